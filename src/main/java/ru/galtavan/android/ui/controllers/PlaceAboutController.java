/*
 * Shows one institution's details: a photo gallery, address, working hours, description and a
 * static map of its coordinates. The place passed in the arguments fills the screen on every
 * attach, so content appears before any request finishes. On the first attach the controller asks
 * the server for fresh institution data, passing the current polygon id only in delivery mode. The
 * response replaces the place, redraws the views and is broadcast under PLACE_INFO_LOADED_ACTION,
 * which PlaceCategoriesController listens for. Saved view state keeps the newest place across view
 * recreation.
 */
package ru.galtavan.android.ui.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.Image;
import ru.galtavan.android.data.remote.model.instituions.Institution;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.adapter.ImagesPagerAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.AutoViewPager;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.ui.widget.NetworkProgressView;
import ru.galtavan.android.ui.widget.ViewPagerIndicator;
import ru.galtavan.android.utils.HtmlCompat;

public class PlaceAboutController extends BaseController {
    private static final String ARG_PLACE = "ARG_PLACE";
    /**
     * Action of the broadcast sent once fresh institution data arrives; PLACE_INFO is the extra
     * key that carries the loaded InstitutionItem.
     */
    public static final String PLACE_INFO_LOADED_ACTION = "PLACE_INFO_LOADED_ACTION";
    public static final String PLACE_INFO = "PLACE_INFO";

    /**
     * Stores the place as a parcelable argument so the controller can be rebuilt from its Bundle
     * alone.
     */
    public static PlaceAboutController newInstance(InstitutionItem place) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLACE, place);
        return new PlaceAboutController(args);
    }
    
    /**
     * Starts as the argument place and is replaced by the server response or by restored view
     * state; update() always draws from this field.
     */
    InstitutionItem place;
    protected AutoViewPager viewPager;
    protected ViewPagerIndicator indicator;
    protected TextView addressTextView;
    protected TextView worktimeTextView;
    protected TextView descriptionTextView;
    protected ScrollView scrollView;
    protected NetworkProgressView progressView;
    protected NetworkImageViewWithProgress mapImage;
    /**
     * Created with the controller rather than the view, so it outlives view rebinding; initView
     * attaches it to each newly bound pager.
     */
    ImagesPagerAdapter imagesPagerAdapter=new ImagesPagerAdapter();

    public PlaceAboutController(Bundle args) {
        super(args);
    }

    @Override
    protected void onViewBound(View view) {
        // Each view bind resets place to the argument value; newer data comes back only through
        // the response or restored state.
        place=getArgs().getParcelable(ARG_PLACE);
        initView(view);
    }

    @Override
    protected void onFirstAttach() {
        super.onFirstAttach();
        // The spinner covers the content until update() swaps the two visibilities back.
        progressView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // The institution id is sent as a string; in pickup mode the polygon id is null, otherwise
        // it is read from preferences, with null if none is stored.
        executeRequest(ApiFactory.getService().getInstitution(String.valueOf(place.getInstitution().id),(App.isPickup)?null:App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null)),
                new RequestRunner.OnResponseListener<InstitutionItem>() {
                    @Override
            public void onResponse(RequestRunner.Response<InstitutionItem> response) {
                place=response.data;
                update();
                // Broadcast after update(), so listeners receive the same object this screen now
                // shows.
                App.getInstance().sendBroadcast(new Intent(PLACE_INFO_LOADED_ACTION).putExtra(PLACE_INFO,response.data));
            }

            @Override
            public void onError(RequestRunner.Error error) {

            }
        },progressView);
    }

    @Override
    protected void onSaveViewState(@NonNull View view, @NonNull Bundle outState) {
        super.onSaveViewState(view, outState);
        // Saved under the argument key, so the restored value is the latest loaded place rather
        // than the original argument.
        outState.putParcelable(ARG_PLACE,place);
    }

    @Override
    protected void onRestoreViewState(@NonNull View view, @NonNull Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        place=savedViewState.getParcelable(ARG_PLACE);
    }


    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Redraws on every attach, which also hides the spinner, from whatever place currently
        // holds.
        update();
    }


    private void update() {

        // Posting to the scroll view runs the block on the main thread after pending layout, so it
        // also works when called from the response callback.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Visibilities flip even when place or its institution is null, which leaves an
                // empty content area instead of the spinner.
                progressView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                if (place!=null){
                    Institution institution=place.getInstitution();
                    if (institution!=null) {
                        ArrayList<Image> gallery = institution.gallery;
                        // Defaults to an empty array, so a null gallery gives the adapter zero
                        // pages and the pager stays hidden as initView left it.
                        String [] images={};
                        if (gallery!=null){
                            images=new String[gallery.size()];
                            for (int i = 0; i < gallery.size(); i++) {
                                images[i]=gallery.get(i).image;
                            }
                            // The pager is only ever made visible here; the indicator appears for
                            // two or more images, e.g. one image leaves it GONE and three make it
                            // VISIBLE.
                            if (images.length>0) viewPager.setVisibility(View.VISIBLE);
                            indicator.setVisibility((images.length > 1) ? View.VISIBLE : View.GONE);
                        }
                        imagesPagerAdapter.setCrop(true);
                        imagesPagerAdapter.refresh(images);
                        indicator.setupWithViewPager(viewPager);
                        // Position indexes the gallery list directly, which works because images
                        // was filled from gallery in the same order; empty URLs open nothing.
                        imagesPagerAdapter.setOnPageClickListener(new ImagesPagerAdapter.OnPageClickListener() {
                            @Override
                            public void onPageClick(int position) {
                                if (gallery!=null) {
                                    String url=gallery.get(position).image;
                                    if (!TextUtils.isEmpty(url))
                                        getBaseActivity().show(ImageController.newInstance(url));
                                }
                            }
                        });
                        // The localized format string gets the address and the result is parsed as
                        // HTML; an empty or null worktime is shown as "-".
                        addressTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.address_), institution.address)));
                        worktimeTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.worktime_), TextUtils.isEmpty(institution.worktime)?"-":institution.worktime)));
                        // Hidden when empty, but the text is still set.
                        descriptionTextView.setVisibility((TextUtils.isEmpty(institution.description))?View.GONE:View.VISIBLE);
                        descriptionTextView.setText(HtmlCompat.fromHtml(institution.description));
                        // For example latitude 55.75 and longitude 37.61 give center=55.75,37.61
                        // and one red marker at the same point; %7C is the URL-encoded bar that
                        // separates marker style from position.
                        String lat=String.valueOf(institution.latitude);
                        String lon=String.valueOf(institution.longitude);
                        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?" +
                                "center=" + lat + "," + lon +
                                "&markers=color:red%7C" + lat + "," + lon +
                                "&zoom=16&size=350x250&sensor=true&lang=ru";
                        mapImage.loadImage(mapUrl);
                    }
                }
            }
        });
    }

    private void initView(View view) {
        viewPager=view.findViewById(R.id.view_pager);
        indicator=view.findViewById(R.id.indicator);
        addressTextView=view.findViewById(R.id.address_textView);
        worktimeTextView=view.findViewById(R.id.worktime_textView);
        descriptionTextView=view.findViewById(R.id.description_textView);
        // The adapter is attached before any data arrives; update() later fills it through
        // refresh().
        viewPager.setAdapter(imagesPagerAdapter);
        scrollView=view.findViewById(R.id.scrollView);
        progressView=view.findViewById(R.id.progressView);
        mapImage=view.findViewById(R.id.map_image);
        // Both start hidden and are revealed only by update() once images exist.
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_place_about;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
