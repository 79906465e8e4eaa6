/*
 * Shows a single content page. The ContentPage passed in the arguments is displayed at once: its
 * header is filled by the list's view-holder binding, and its HTML goes into a WebView. Each time
 * the view attaches, the page is requested again by id, and the WebView is reloaded with the
 * returned content.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.NewsOrStocksAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;

public class NewsOrStockController extends BaseController {
    protected TextView placeTextView;
    protected NetworkImageViewWithProgress imageView;
    protected TextView titleTextView;
    protected WebView textWebView;
    protected TextView stickerTextView;
    protected TextView timeTextView;

    ContentPage contentPage;

    private static final String ARG_PAGE="ARG_PAGE";

    public NewsOrStockController(Bundle args) {
        super(args);
    }

    public static NewsOrStockController newInstance(ContentPage page){
        Bundle args=new Bundle();
        args.putParcelable(ARG_PAGE,page);
        return new NewsOrStockController(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.news_and_stocks);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(view);
        contentPage = getArgs().getParcelable(ARG_PAGE);

        // Reuses the list row binding code on this whole layout, so the header fields are filled
        // the same way as in the list.
        new NewsOrStocksAdapter.VH(view).bind(contentPage);
        // Forced visible after the bind, whatever visibility the bind set for the place label.
        placeTextView.setVisibility(View.VISIBLE);
        // The HTML is loaded with an empty base URL and declared as UTF-8, so non-ASCII text
        // renders correctly.
        textWebView.loadDataWithBaseURL("", contentPage.getContent(), "text/html; charset=utf-8", "UTF-8", "");

    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // The institution name is set only when the page has an institution; otherwise the label
        // keeps the text from the bind.
        if(contentPage.getInstitution()!=null){
            placeTextView.setText(contentPage.getInstitutionName());
        }
        // The id is turned into a string for the request. If the request fails, the WebView keeps
        // the content taken from the arguments.
        executeRequest(ApiFactory.getService().contentPage(String.valueOf(contentPage.getId())), new RequestRunner.OnResponseListener<ContentPage>() {
            @Override
            public void onResponse(RequestRunner.Response<ContentPage> response) {
                textWebView.loadDataWithBaseURL("", response.data.getContent(), "text/html; charset=utf-8", "UTF-8", "");
            }

            @Override
            public void onError(RequestRunner.Error error) {

            }
        });
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        placeTextView = view.findViewById(R.id.place_textView);
        imageView = view.findViewById(R.id.imageView);
        titleTextView = view.findViewById(R.id.title_textView);
        textWebView = view.findViewById(R.id.text_textView);
        stickerTextView = view.findViewById(R.id.sticker_textView);
        timeTextView = view.findViewById(R.id.time_textView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_news_and_stock;
    }
}
