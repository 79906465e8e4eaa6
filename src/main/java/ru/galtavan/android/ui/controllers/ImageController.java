/*
 * Shows one image full-screen. newInstance stores the URL under ARG_URL, and onViewBound reads it
 * back and gives it to the progress image view.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.View;

import ru.galtavan.android.R;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;

public class ImageController extends BaseController {
    private static final String ARG_URL = "ARG_URL";

    protected NetworkImageViewWithProgress image;


    String url;
    public ImageController(Bundle args) {
        super(args);
    }

    public static ImageController newInstance(String url){
        Bundle args=new Bundle();
        args.putString(ARG_URL,url);
        return new ImageController(args);

    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void onViewBound(View view) {
        url=getArgs().getString(ARG_URL);
        initView(view);
        // initView must run first, because image stays null until it is bound.
        image.loadImage(url);

    }

    private void initView(View view) {
        image=view.findViewById(R.id.image);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_image;
    }
}
