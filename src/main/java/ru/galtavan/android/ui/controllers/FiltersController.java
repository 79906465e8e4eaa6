/*
 * Shows the filter screen for one top category and turns the user's choices into a Filter stored
 * in Cache under that category's id. On attach it fills the sticker list, the category list and
 * the seek bar maximum, each from Cache or, on a miss, from a request whose result is then cached.
 * It then restores the minimum cost and the payment flags from the last saved Filter. Every
 * checkbox or seek bar change runs check(), which enables the search button and shows the clear
 * action. The search click saves the new Filter and leaves the screen.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Filter;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.Category;
import ru.galtavan.android.data.remote.model.MaxOrderCost;
import ru.galtavan.android.data.remote.model.Sticker;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.SmoothCheckBox;

public class FiltersController extends BaseController
        implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the top category and onViewBound reads it back.
     */
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";

    /**
     * Read from the arguments in onViewBound; when null, onAttach loads nothing and the search
     * click caches no Filter.
     */
    TopCategory topCategory;

    protected ViewGroup clearFilterContainer;
    protected TextView minCostSeekBarTextView;
    protected IndicatorSeekBar minMinCostSeekBar;
    protected TextView minMaxCostSeekBarTextView;
    protected LinearLayout parametersContainer;
    protected TextView parametersTextView;
    protected TextView paymentByCardToCourierTextView;
    protected SmoothCheckBox paymentByCardToCourierCheckBox;
    protected LinearLayout paymentByCardToCourierContainer;
    protected TextView paymentByCardOnlineTextView;
    protected SmoothCheckBox paymentByCardOnlineCheckBox;
    protected LinearLayout paymentByCardOnlineContainer;
    protected LinearLayout paymentMethodsContainer;
    protected TextView typesTextView;
    protected LinearLayout typesContainer;
    protected Button searchButton;
    /**
     * Whether the screen already had a filter when the last attach finished; while true, check()
     * keeps the search button enabled whatever the user unchecks.
     */
    boolean hasFiltersAfterAttach;

    public FiltersController(Bundle args) {
        super(args);
    }

    /**
     * The only shown way to build the controller with its argument; the top category is kept in
     * the Bundle so that it is read again in onViewBound.
     */
    public static FiltersController newInstance(TopCategory topCategory) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TOP_CATEGORY, topCategory);
        return new FiltersController(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.title_filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_filters;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        // Must run before onAttach, which keys every cache lookup by this category's id.
        topCategory = getArgs().getParcelable(ARG_TOP_CATEGORY);
        initView(view);
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Each of the three blocks below is keyed by the id as a string, so for id 12 all lookups
        // use "12".
        if (topCategory != null){
            String topCategoryId = String.valueOf(topCategory.getId());
            if (Cache.stickersByTopCategoryMap.get(topCategoryId) == null) {
                // Cache miss: the stickers are fetched and the block is built when the response
                // arrives, which can be after check() at the end of this method has run.
                executeRequest(ApiFactory.getService().stickers(topCategoryId),
                        new RequestRunner.OnResponseListener<List<Sticker>>() {
                            @Override
                            public void onResponse(RequestRunner.Response<List<Sticker>> response) {
                                boolean hasResponse = response.data != null && !response.data.isEmpty();
                                List<Sticker> stickerList = response.data;
                                // Only a non-empty list is cached, so an empty answer is requested
                                // again on the next attach; the block is still built, which hides
                                // the header for a null or empty list.
                                if (hasResponse){
                                    Cache.stickersByTopCategoryMap.put(topCategoryId, stickerList);
                                }

                                buildStickersBlock(stickerList);
                            }

                            @Override
                            public void onError(RequestRunner.Error error) {
                                // On failure only the header is hidden; rows from an earlier build
                                // stay in the container.
                                parametersTextView.setVisibility(View.GONE);
                            }
                        });
            } else {
                buildStickersBlock(Cache.stickersByTopCategoryMap.get(topCategoryId));
            }

            // Same cache-or-request pattern as the stickers, for the category list.
            if (Cache.categoriesByTopCategoryMap.get(topCategoryId) == null) {
                executeRequest(ApiFactory.getService().categoriesByTopCategoryId(topCategoryId),
                        new RequestRunner.OnResponseListener<List<Category>>() {
                            @Override
                            public void onResponse(RequestRunner.Response<List<Category>> response) {
                                boolean hasResponse = response.data != null && !response.data.isEmpty();
                                List<Category> categoryList = response.data;
                                if (hasResponse){
                                    Cache.categoriesByTopCategoryMap.put(topCategoryId, response.data);
                                }

                                buildCategoriesBlock(categoryList);
                            }

                            @Override
                            public void onError(RequestRunner.Error error) {
                                typesTextView.setVisibility(View.GONE);
                            }
                        });
            } else {
                buildCategoriesBlock(Cache.categoriesByTopCategoryMap.get(topCategoryId));
            }

            if (Cache.maxOrderCostByTopCategoryMap.get(topCategoryId) == null) {
                // The maximum order cost also depends on the polygon id saved in preferences, read
                // with null as its default.
                executeRequest(ApiFactory.getService().getMaxordercost(
                        topCategoryId,
                        App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null)),
                        new RequestRunner.OnResponseListener<MaxOrderCost>() {
                    @Override
                    public void onResponse(RequestRunner.Response<MaxOrderCost> response) {
                        // Unlike the lists, this value is cached without checking for an empty
                        // answer.
                        Cache.maxOrderCostByTopCategoryMap.put(topCategoryId, response.data.getMaxOrderCost());
                        setMaxOrderCost(response.data.getMaxOrderCost());
                    }

                    @Override
                    public void onError(RequestRunner.Error error) {

                    }
                });
            } else {
                setMaxOrderCost(Cache.maxOrderCostByTopCategoryMap.get(topCategoryId));
            }

            // Only the minimum cost and the payment flags are restored from the saved Filter;
            // sticker and category checkboxes get their state from the cached objects' isChecked()
            // when their blocks are built.
            Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);
            if (filter != null){
                if (filter.minCost != null){
                    minMinCostSeekBar.setProgress(filter.minCost);
                }
                if (filter.online != null){
                    paymentByCardOnlineCheckBox.setChecked(filter.online);
                }
                if (filter.card != null){
                    paymentByCardToCourierCheckBox.setChecked(filter.card);
                }
            }
        }
        // Sets the button and clear action for the restored state before the flag below is
        // recorded.
        check();
        hasFiltersAfterAttach =  hasFilter();
    }

    /**
     * Adds one checkbox row per sticker, with a divider between rows but not after the last. Three
     * stickers give five children: row, divider, row, divider, row. The rows of an earlier attach
     * are removed first.
     */
    private void buildStickersBlock(List<Sticker> stickerList) {
        parametersContainer.removeAllViews();
        boolean stickersExist = stickerList != null && !stickerList.isEmpty();

        parametersTextView.setVisibility(stickersExist ? View.VISIBLE : View.GONE);

        if (!stickersExist) {
            return;
        }

        for (int i = 0; i < stickerList.size(); i++) {
            final Sticker sticker = stickerList.get(i);
            View itemFilter = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter, parametersContainer, false);
            final SmoothCheckBox checkBox = itemFilter.findViewById(R.id.filter_check_box);
            checkBox.setChecked(sticker.isChecked());
            checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    sticker.setChecked(isChecked);
                    check();
                }
            });
            TextView filter_textView = itemFilter.findViewById(R.id.filter_textView);
            filter_textView.setText(sticker.getName());
            itemFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.callOnClick();
                }
            });
            parametersContainer.addView(itemFilter);
            if (i < stickerList.size() - 1) {
                View divider = LayoutInflater.from(getActivity()).inflate(R.layout.dv_filters, parametersContainer, false);
                parametersContainer.addView(divider);
            }
        }
    }

    /**
     * Builds the category rows the same way buildStickersBlock builds the sticker rows: rows from
     * an earlier attach are removed first, the header is hidden for a null or empty list, and a
     * divider sits between rows but not after the last.
     */
    private void buildCategoriesBlock(List<Category> listCategories) {
        typesContainer.removeAllViews();
        boolean typesExist = listCategories != null && !listCategories.isEmpty();

        typesTextView.setVisibility( typesExist ? View.VISIBLE : View.GONE);

        if (!typesExist) {
            return;
        }

        for (int i = 0; i < listCategories.size(); i++) {
            final Category category = listCategories.get(i);
            View itemFilter = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter, typesContainer, false);

            final SmoothCheckBox checkBox = itemFilter.findViewById(R.id.filter_check_box);
            // The checked state is set before the listener is attached, so restoring it does not
            // call check() or write back to the category.
            checkBox.setChecked(category.isChecked());
            checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // The choice is written into the cached Category object, which the search
                    // click reads back, so it outlives this view.
                    category.setChecked(isChecked);
                    check();
                }
            });

            TextView filter_textView = itemFilter.findViewById(R.id.filter_textView);
            filter_textView.setText(category.getName());
            // A tap anywhere on the row is passed on to the checkbox's own click handling, so the
            // row and the box behave alike.
            itemFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.callOnClick();
                }
            });
            typesContainer.addView(itemFilter);
            if (i < listCategories.size() - 1) {
                View divider = LayoutInflater.from(getActivity()).inflate(R.layout.dv_filters, typesContainer, false);
                typesContainer.addView(divider);
            }
        }
    }

    /**
     * Scans every child of the sticker container; a child with no filter_check_box, such as a
     * divider, gives null and is skipped.
     */
    private boolean hasStickersChecked() {
        for (int i = 0; i < parametersContainer.getChildCount(); i++) {
            SmoothCheckBox checkBox = parametersContainer.getChildAt(i).findViewById(R.id.filter_check_box);
            if (checkBox != null && checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The payment part of hasFilter(): true when either payment checkbox is checked.
     */
    private boolean hasPaymentsChecked() {
        return paymentByCardToCourierCheckBox.isChecked() || paymentByCardOnlineCheckBox.isChecked();
    }

    /**
     * Same scan as hasStickersChecked(), over the category rows.
     */
    private boolean hasTypesChecked() {
        for (int i = 0; i < typesContainer.getChildCount(); i++) {
            SmoothCheckBox checkBox = typesContainer.getChildAt(i).findViewById(R.id.filter_check_box);
            if (checkBox != null && checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecks every sticker row's checkbox, skipping children without one.
     */
    private void resetStickersChecked() {
        for (int i = 0; i < parametersContainer.getChildCount(); i++) {
            SmoothCheckBox checkBox = parametersContainer.getChildAt(i).findViewById(R.id.filter_check_box);
            if (checkBox != null) {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Unchecks every category row's checkbox, skipping children without one.
     */
    private void resetTypesChecked() {
        for (int i = 0; i < typesContainer.getChildCount(); i++) {
            SmoothCheckBox checkBox = typesContainer.getChildAt(i).findViewById(R.id.filter_check_box);
            if (checkBox != null) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clear: every control is reset, and an empty Filter with reload set replaces the cached
        // one, so the cleared state is saved before the user presses search.
        if (view.getId() == R.id.clear_filter_container) {
            minMinCostSeekBar.setProgress(0);
            paymentByCardOnlineCheckBox.setChecked(false);
            paymentByCardToCourierCheckBox.setChecked(false);

            resetStickersChecked();
            resetTypesChecked();

            if (topCategory != null){
                Filter filter = new Filter();
                filter.reload = true;
                String topCategoryId = String.valueOf(topCategory.getId());
                filter.hasFilter = false;
                Cache.filterByTopCategoryMap.put(topCategoryId, filter);
            }

            // Left enabled after clearing so the user can still apply the empty filter.
            searchButton.setEnabled(true);
        } else if (view.getId() == R.id.search_button) {

            Filter filter = new Filter();
            // A progress of 0 means no minimum and is stored as null; a progress of 500 is stored
            // as 500.
            filter.minCost = (minMinCostSeekBar.getProgress() == 0) ? null : minMinCostSeekBar.getProgress();
            // The payment flags are stored as true or null, never false, so an unchecked box
            // leaves no condition.
            filter.online = (paymentByCardOnlineCheckBox.isChecked()) ? true : null;
            filter.card = (paymentByCardToCourierCheckBox.isChecked()) ? true : null;

            filter.sticker = new ArrayList<>();
            filter.category = new ArrayList<>();
            if (topCategory != null){
                String topCategoryId = String.valueOf(topCategory.getId());
                // The selected ids are read from the cached lists, whose isChecked() flags the row
                // listeners keep in step, not from the views.
                List<Sticker> stickerList = Cache.stickersByTopCategoryMap.get(topCategoryId);
                if (stickerList != null){
                    for (int i = 0; i < stickerList.size(); i++) {
                        Sticker sticker = stickerList.get(i);
                        if (sticker.isChecked()){
                            filter.sticker.add(String.valueOf(sticker.getId()));
                        }
                    }
                }

                List<Category> categoryList = Cache.categoriesByTopCategoryMap.get(topCategoryId);
                if (categoryList != null){
                    for (int i = 0; i < categoryList.size(); i++) {
                        Category category = categoryList.get(i);
                        if (category.isChecked()){
                            filter.category.add(String.valueOf(category.getId()));
                        }
                    }
                }

                filter.reload = true;
                // The Filter is cached before hasFilter is set below; the map holds the same
                // object, so the later assignment is still seen through it.
                Cache.filterByTopCategoryMap.put(topCategoryId, filter);
            }

            filter.hasFilter = hasFilter();

            // Leaves the screen once the Filter is stored.
            getRouter().handleBack();
        }
    }

    /**
     * Keeps the search button and the clear action in step with the current choices; runs on every
     * seek bar move and checkbox change, and once at the end of onAttach.
     */
    private void check() {
        // A filter present at attach keeps the button enabled so the user can apply a reduced
        // filter; the clear action is then not hidden here.
        if (hasFiltersAfterAttach) {
            searchButton.setEnabled(true);
            return;
        }
        if (hasFilter()) {
            clearFilterContainer.setVisibility(View.VISIBLE);
            searchButton.setEnabled(true);
        } else {
            clearFilterContainer.setVisibility(View.GONE);
            searchButton.setEnabled(false);
        }
    }

    /**
     * True when any control differs from its empty state: a non-zero minimum cost, or any sticker,
     * payment or category box checked.
     */
    private boolean hasFilter() {
        return minMinCostSeekBar.getProgress() > 0 || hasStickersChecked() || hasPaymentsChecked() || hasTypesChecked();
    }

    private void initView(View view) {
        // The toolbar field is declared outside this class and is assigned here with the other
        // views.
        toolbar = view.findViewById(R.id.toolbar);
        clearFilterContainer = view.findViewById(R.id.clear_filter_container);
        clearFilterContainer.setOnClickListener(this);
        minCostSeekBarTextView = view.findViewById(R.id.min_cost_seek_bar_textView);
        minMinCostSeekBar = view.findViewById(R.id.min_min_cost_seek_bar);
        minMaxCostSeekBarTextView = view.findViewById(R.id.min_max_cost_seek_bar_textView);
        parametersContainer = view.findViewById(R.id.parameters_container);
        searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        // Only progress changes matter; each one re-runs check(), so moving the minimum cost off 0
        // enables search.
        minMinCostSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                check();
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar thumbSeekBar, int thumbPosition, String textBelowTick, boolean fromTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        parametersTextView = view.findViewById(R.id.parameters_textView);
        paymentByCardToCourierTextView = view.findViewById(R.id.payment_by_card_to_courier_textView);
        paymentByCardToCourierCheckBox = view.findViewById(R.id.payment_by_card_to_courier_check_box);
        paymentByCardToCourierContainer = view.findViewById(R.id.payment_by_card_to_courier_container);
        paymentByCardOnlineTextView = view.findViewById(R.id.payment_by_card_online_textView);
        paymentByCardOnlineCheckBox = view.findViewById(R.id.payment_by_card_online_check_box);
        paymentByCardOnlineContainer = view.findViewById(R.id.payment_by_card_online_container);
        paymentMethodsContainer = view.findViewById(R.id.payment_methods_container);
        typesTextView = view.findViewById(R.id.types_textView);
        typesContainer = view.findViewById(R.id.types_container);


        // One listener is shared by both payment checkboxes, since each change only needs check()
        // to run again.
        SmoothCheckBox.OnCheckedChangeListener onCheckedChangeListener = new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                check();
            }
        };

        paymentByCardToCourierCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        paymentByCardOnlineCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        // Taps on a payment row are passed on to its checkbox, as the sticker and category rows
        // do.
        paymentByCardToCourierContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentByCardToCourierCheckBox.callOnClick();
            }
        });
        paymentByCardOnlineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentByCardOnlineCheckBox.callOnClick();
            }
        });
    }

    /**
     * Rebuilds the seek bar with the new upper bound and shows that bound as text beside it;
     * called from the cache or from the response.
     */
    private void setMaxOrderCost(int maxOrderCost) {
        minMinCostSeekBar.getBuilder()
                .setMax(maxOrderCost)
                .apply();
        minMaxCostSeekBarTextView.setText(String.valueOf(maxOrderCost));
    }
}
