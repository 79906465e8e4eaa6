/*
 * Shows the places of one top category in a RecyclerView and fills it in one of three ways: a
 * plain listing for delivery or pickup, a name search that shows up to three places plus the
 * dishes found in each place, or a full distance-sorted list of places for a search. requestPlaces
 * picks the way from the arguments and the search box, and both the pagination listener and the
 * adapter's reload callback go through it. The cursor, the loading and loaded flags,
 * prevQueryCount and nextUrlForAssortments carry state between calls, and reload() must run before
 * a new search or list so that they let the request through. Reactive searches live in
 * searchDisposable, and assortmentResponseListener acts as a token that late dish results are
 * checked against before they touch the adapter.
 */
package ru.galtavan.android.ui.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.AllItemsDivider;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Filter;
import ru.galtavan.android.data.local.PlaceDivider;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.CommonItem;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.data.remote.model.DeliveryCoefficentGlobal;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.Institution;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.data.remote.model.instituions.SearchInstitution;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.PlacesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.DeliveryCoefficentInfoDialog;
import ru.galtavan.android.utils.EditTextDebounce;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Handles clicks for the filter and location icons itself; initView registers this controller as
 * their click listener.
 */
public class PlacesController extends BaseController implements View.OnClickListener {

    /**
     * Formatted with Locale.ENGLISH so the decimal separator is a dot whatever the device locale;
     * for example latitude 12.5 and longitude 3.25 become "12.500000,3.250000".
     */
    public static final String COORDINATES_FORMAT = "%.6f,%.6f";
    /**
     * Argument keys written by the newInstance factories and read back once in onViewBound.
     */
    private static final String ARG_SEARCH = "ARG_SEARCH";
    private static final String ARG_SHOW_ALL_INSTITUTIONS_FROM_SEARCH = "ARG_SHOW_ALL_INSTITUTIONS_FROM_SEARCH";
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";

    RecyclerView recyclerView;

    ImageView filterImageView;
    ImageView locationImageView;
    LinearLayout searchAndBasketContainer;
    EditText searchEditText;

    TopCategory topCategory;
    /**
     * Paging state for the place listing: null means nothing loaded yet and "" means no more
     * pages, which the loaders set once a non-empty list arrives. requestPlaces only sends a
     * request while it is null or non-empty.
     */
    String cursor;
    /**
     * Query passed in the arguments; when non-empty the search bar is collapsed, the title becomes
     * the search text, and requestPlaces searches by it instead of listing places.
     */
    String searchStr;
    /**
     * Set to true only by initFilters, and no shown code sets it back, so once true it stays true
     * for this controller; requestPlaces needs it to choose the pickup endpoint.
     */
    boolean showFilters;
    /**
     * Guards the place listing and the show-all list: set before a request goes out, cleared by
     * the loaders and by errors so that the retry item can ask again.
     */
    boolean isPlacesListLoading;
    boolean isSearchPlacesListLoading;
    TextWatcher searchTextWatcher;
    EditTextDebounce editTextDebounce;
    /**
     * True once the first page of search results is in the adapter; later calls then skip the
     * place search and only page the dish results.
     */
    boolean isSearchPlacesListLoaded;
    /**
     * Guards loadAssortmentBySearchQuery so that only one page of dish results is in progress; the
     * last posted UI runnable or an error clears it.
     */
    boolean isAssortmentsListLoading;

    /**
     * clear() in reload and handleBack cancels the searches in flight but leaves the container
     * usable; dispose() in onDestroy ends it for good.
     */
    CompositeDisposable searchDisposable = new CompositeDisposable();
    /**
     * Identity token for the current dish search: each callback and background runnable compares
     * itself with this field and stops when it has been replaced or set to null.
     */
    private RequestRunner.OnResponseListener<ResponsePaginationList<SearchInstitution>> assortmentResponseListener;
    /**
     * Length of the last non-empty query passed to search(); -1 after reload().
     */
    private int prevQueryCount = -1;
    /**
     * Paging state for dish results: null or empty means the first page has not been asked for,
     * the text "null" means the last page has arrived, and anything else is the URL of the next
     * page.
     */
    String nextUrlForAssortments;
    /**
     * True when this controller was opened from the "show all" divider of a search; requestPlaces
     * then only builds the full sorted list and search() does nothing.
     */
    boolean showAllInstitutionFromSearch;

    /**
     * Banner taps open the content page; onReload resets all state and asks for the list again;
     * each of the three basket callbacks only refreshes the cart through updateCart.
     */
    PlacesAdapter placesAdapter = new PlacesAdapter(new PlacesAdapter.Listener() {
        @Override
        public void onBannerClick(ContentPage contentPage) {
            App.analyticsManager.sendAction("banner_click");
            getBaseActivity().show(NewsOrStockController.newInstance(contentPage));
        }

        @Override
        public void onReload(boolean hideBasket) {
            reload();
            requestPlaces();
            // In pickup mode the location icon is hidden, in delivery mode it is shown; this is
            // re-evaluated after every reload because the mode may have changed.
            locationImageView.setVisibility(App.isPickup ? View.GONE : View.VISIBLE);

            // When the adapter asks to hide the basket in delivery mode, the out-of-area prompt
            // from showWrongPolygon is shown, which itself only appears while App.polygonFound is
            // false.
            if (hideBasket && !App.isPickup) {
                showWrongPolygon();
            }
        }

    }, new Helper.OnUpdateBasketItemListener() {
        @Override
        public void onIncrement(Object basketItem) {
            updateCart();
        }

        @Override
        public void onDelete(Object basketItem) {
            updateCart();
        }

        @Override
        public void onDecrement(Object basketItem) {
            updateCart();
        }
    }, false, false);

    public PlacesController(Bundle args) {
        super(args);
    }

    /**
     * Opens the plain listing of a category; without a search argument, filters and banners are
     * enabled.
     */
    public static PlacesController newInstance(TopCategory topCategory) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TOP_CATEGORY, topCategory);
        return new PlacesController(args);
    }

    /**
     * Opens a search screen: with showAllFromSearch true it shows every matching place sorted by
     * distance instead of the top three plus dishes.
     */
    public static PlacesController newInstance(TopCategory topCategory, String searchSt, boolean showAllFromSearch) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TOP_CATEGORY, topCategory);
        args.putString(ARG_SEARCH, searchSt);
        args.putBoolean(ARG_SHOW_ALL_INSTITUTIONS_FROM_SEARCH, showAllFromSearch);
        return new PlacesController(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_places;
    }

    @Override
    protected String getTitle() {
        // Returns null outside search mode, leaving the title to the base controller.
        return searchStr != null ? App.getInstance().getString(R.string.search) : null;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(true);
        // The arguments are read before initView and before any request, because requestPlaces,
        // onFirstAttach and the item listener all dereference topCategory.
        topCategory = getArgs().getParcelable(ARG_TOP_CATEGORY);
        searchStr = getArgs().getString(ARG_SEARCH);
        showAllInstitutionFromSearch = getArgs().getBoolean(ARG_SHOW_ALL_INSTITUTIONS_FROM_SEARCH);

        initView(view);

        recyclerView.setAdapter(placesAdapter);
        recyclerView.setHasFixedSize(true);

        placesAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CommonItem>() {
            @Override
            public void onItemClick(CommonItem item) {
                // Routes a tap by item type: a place opens its tabs, a divider opens either the
                // dishes of one place or the full place list for the typed query, a place heading
                // loads the full place first, and a dish opens its own screen.
                if (item instanceof InstitutionItem) {
                    InstitutionItem institutionItem = (InstitutionItem) item;

                    show(PlaceTabsController.newInstance(topCategory, institutionItem));
                } else if (item instanceof AllItemsDivider) {
                    AllItemsDivider allItemsDivider = (AllItemsDivider) item;
                    // A dish "see all" divider only carries the place id and name, so a bare
                    // InstitutionItem is built from them; the current box text is passed on as the
                    // dish query.
                    if (allItemsDivider.showAssortment) {
                        InstitutionItem institutionItem = new InstitutionItem();
                        Institution institution = new Institution();
                        institution.id = allItemsDivider.institutionId;
                        institution.name = allItemsDivider.institutionName;
                        institutionItem.setInstitution(institution);
                        show(DishesController.newInstance(topCategory, institutionItem, null, searchEditText.getText().toString()));
                    } else {
                        show(PlacesController.newInstance(topCategory, searchEditText.getText().toString(), true));
                    }
                } else if (item instanceof PlaceDivider) {
                    PlaceDivider place = (PlaceDivider) item;

                    // The polygon id is only sent for delivery; in pickup mode the place is
                    // requested without it.
                    String polygonId = App.isPickup ? null : App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null);

                    // A PlaceDivider holds only the id and name of a place, so the full place is
                    // fetched before its tabs can be shown; on error the tap does nothing.
                    executeRequest(ApiFactory.getService().getInstitution(String.valueOf(place.institutionId), polygonId), new RequestRunner.OnResponseListener<InstitutionItem>() {
                        @Override
                        public void onResponse(RequestRunner.Response<InstitutionItem> response) {
                            show(PlaceTabsController.newInstance(topCategory, response.data));
                        }

                        @Override
                        public void onError(RequestRunner.Error error) {
                        }
                    });
                } else if (item instanceof Dish) {
                    Dish dish = (Dish) item;

                    show(DishController.newInstance(topCategory, dish.getInstitutionId(), dish.getInstitutionShortName(), dish));
                }
            }
        });

        // Both the retry and the next-page callbacks only call requestPlaces, which decides from
        // the flags, the cursor and the search state whether any request goes out.
        Helper.addPaginationListener(recyclerView, placesAdapter, new Helper.OnPaginationListener() {
            @Override
            public void onReload() {
                requestPlaces();
            }

            @Override
            public void onLoadNextPage() {
                requestPlaces();
            }
        });

        placesAdapter.setTopCategory(topCategory);
    }

    /**
     * Filters are offered only when there is neither a search argument nor any typed text; for
     * example opening a category with an empty box turns them on, while opening it with the search
     * argument "pizza" turns them off.
     */
    private void initFilters() {
        if (TextUtils.isEmpty(searchStr) && searchEditText.length() <= 0) {
            showFilters = true;
            placesAdapter.initFilter(true);
        } else {
            placesAdapter.initFilter(false);
        }
    }

    /**
     * Runs once for this controller: collapses the search bar in search mode or loads banners when
     * none are shown, restores the query typed last for this category, and builds the text watcher
     * that onAttach adds and onDetach removes.
     */
    @Override
    protected void onFirstAttach() {
        Log.d(TAG, "onFirstAttach: " + searchStr);
        super.onFirstAttach();

        if (!TextUtils.isEmpty(searchStr)) {
            showSearchAndFilter(false);
         } else if (placesAdapter.getContentPages() == null || placesAdapter.getContentPages().isEmpty()) {
            requestBanners();
        }

        String topCategoryId = String.valueOf(topCategory.getId());

        Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);
        // A restored query of two or more characters makes the next requestPlaces search by it
        // online instead of listing places; for example a cached "pi" leads to
        // searchPlacesByNameOnline("pi").
        searchEditText.setText(Cache.searchQueryByTopCategoryMap.get(topCategoryId));

        showWrongPolygon();

        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search icon stays at the start; the clear icon is placed at the end only
                // while there is text, and the touch listener from searchEditTextClearButton looks
                // for that end drawable.
                Drawable iconSearchDrawable = getResources().getDrawable(R.drawable.search);
                Drawable iconClearSearchDrawable = getResources().getDrawable(R.drawable.clear_search);
                if (TextUtils.isEmpty(s)) {
                    searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconSearchDrawable, null, null, null);
                } else {
                    searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(iconSearchDrawable, null, iconClearSearchDrawable, null);
                }
            }
        };
    }

    /**
     * Does nothing while App.polygonFound is true; otherwise the prompt's action switches the app
     * to pickup, resets all state and reloads the list for pickup.
     */
    public void showWrongPolygon() {
        if (!App.polygonFound) {
            Helper.showWrongPolygon(getBaseActivity(), false, true, new Runnable() {
                @Override
                public void run() {
                    App.isPickup = true;
                    reload();
                    requestPlaces();
                    locationImageView.setVisibility(App.isPickup ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Runs on every attach, for example after returning from the filters screen: re-evaluates
     * filters, reloads when the category's filter asks for it or the list is empty, checks the
     * delivery coefficient and attaches the text watcher.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        initFilters();

        String topCategoryId = String.valueOf(topCategory.getId());

        Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);

        // The reload flag is consumed here: it is set back to false before reloading so that one
        // filter change causes one reload. Without the flag, a list that already has items is left
        // as it is and nothing is requested.
        boolean reloadData = filter != null && filter.reload;

        if (reloadData || placesAdapter.isEmpty()) {
            if (reloadData) {
                filter.reload = false;
                reload();
            }
            requestPlaces();
        }

        requestDeliveryCoef();

        // The filled filter icon shows that a filter is active for this category.
        filterImageView.setImageResource(filter != null && filter.hasFilter ? R.drawable.ic_filter_on : R.drawable.ic_filter);

        // show searchEditText hint
        String hint = topCategory.getHint();
        if (hint != null) {
            searchEditText.setHint(hint);
        }
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Returns all paging and loading state to the first-load values, drops the searches still on
     * their way, then empties the adapter and shows the loader. Callers must request data again
     * afterwards.
     */
    private void reload() {
        initFilters();

        prevQueryCount = -1;
        cursor = null;
        isPlacesListLoading = false;
        isSearchPlacesListLoading = false;
        isSearchPlacesListLoaded = false;
        isAssortmentsListLoading = false;
        nextUrlForAssortments = null;
        searchDisposable.clear();
        assortmentResponseListener = null;
        placesAdapter.showLoader();
        placesAdapter.clear();
        placesAdapter.notifyDataSetChanged();
    }

    /**
     * Collapsing narrows the container to its content and hides the box and the filter icon;
     * requestLayout is needed because the width is changed on the existing layout params object.
     */
    private void showSearchAndFilter(boolean expanded) {
        if (expanded) {
            searchAndBasketContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchEditText.setVisibility(View.VISIBLE);
            filterImageView.setVisibility(View.VISIBLE);
        } else {
            searchAndBasketContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            searchEditText.setVisibility(View.GONE);
            filterImageView.setVisibility(View.GONE);
        }
        searchAndBasketContainer.requestLayout();
    }

    /**
     * Picks the data source in a fixed order: show-all mode, then the search argument, then typed
     * text of at least two characters, and only then the plain listing. For example a single typed
     * letter "p" falls through to the listing.
     */
    private void requestPlaces() {
        Log.d(TAG, "requestPlaces: ");
        String topCategoryId = String.valueOf(topCategory.getId());
        Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);
        if (showAllInstitutionFromSearch) {
            if (!isPlacesListLoading) {
                // an empty cursor means everything is already loaded
                boolean hasMorePages = cursor == null || !cursor.isEmpty();
                if (hasMorePages) {
                    isPlacesListLoading = true;
                    showAllInstFromSearch();
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(searchStr)) {
            Log.d(TAG, "requestPlaces: searchStr is not empty");
            searchPlacesByNameOnline(searchStr);
            return;
        }
        if (searchEditText.length() >= 2) {
            Log.d(TAG, "requestPlaces: searchEditTextLengt");
            searchPlacesByNameOnline(searchEditText.getText().toString());
            return;
        }

        if (!isPlacesListLoading) {
            boolean hasMorePages = cursor == null || !cursor.isEmpty();

            if (hasMorePages) {
                // The position is read when the request is built and sent as "lat,lon" so that the
                // server can order by the "distance" sort key.
                double currentLatitude = GpsTracker.getLatitude();
                double currentLongitude = GpsTracker.getLongitude();
                String coordinates = String.format(Locale.ENGLISH, COORDINATES_FORMAT, currentLatitude, currentLongitude);
                isPlacesListLoading = true;
                // The pickup endpoint takes only the category and filter values, with neither
                // cursor nor coordinates; every other case uses the delivery listing with the
                // current polygon id.
                if (showFilters && App.isPickup) {
                    executeRequestWithoutProgress(ApiFactory.getService().getInstitutionsForPickup(topCategoryId,
                            filter != null ? filter.online : null,
                            filter != null ? filter.card : null,
                            filter != null ? filter.sticker : null,
                            filter != null ? filter.category : null
                    ), new RequestRunner.OnResponseListener<List<InstitutionItem>>() {
                        @Override
                        public void onResponse(RequestRunner.Response<List<InstitutionItem>> response) {
                            onPickupInstitutionsLoaded(response);
                        }

                        // Clearing the flag lets the request from the retry item go out again.
                        @Override
                        public void onError(RequestRunner.Error error) {
                            isPlacesListLoading = false;
                            placesAdapter.showRetryItem(null);
                        }
                    });
                } else {
                    executeRequestWithoutProgress(ApiFactory.getService().getInstitutions(topCategoryId, cursor,
                            filter != null ? filter.minCost : null,
                            null,
                            filter != null ? filter.online : null,
                            filter != null ? filter.card : null,
                            filter != null ? filter.sticker : null,
                            filter != null ? filter.category : null,
                            "distance",
                            coordinates,
                            App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                            null,
                            null), new RequestRunner.OnResponseListener<List<InstitutionItem>>() {
                        @Override
                        public void onResponse(RequestRunner.Response<List<InstitutionItem>> response) {
                            onDeliveryInstitutionsLoaded(response);
                        }

                        @Override
                        public void onError(RequestRunner.Error error) {
                            isPlacesListLoading = false;
                            placesAdapter.showRetryItem(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only asked for in delivery mode and while App.deliveryCoefCheck is false; dismissing the
     * dialog sets it to true, so later attaches skip the check. Errors are ignored.
     */
    private void requestDeliveryCoef() {
        if (!App.isPickup && !App.deliveryCoefCheck) {
            executeRequestWithoutProgress(ApiFactory.getService().globalDeliveryCoefficent(), new RequestRunner.OnResponseListener<DeliveryCoefficentGlobal>() {
                @Override
                public void onResponse(RequestRunner.Response<DeliveryCoefficentGlobal> response) {
                    if (response.data.isCoefficientIncreased()) {
                        showDeliveryCoefficentIncreasedDialog();
                    }
                }

                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        }
    }

    /**
     * The flag is set on dismissal rather than on showing, so the dialog may appear again on a
     * later attach until the user has dismissed it once.
     */
    private void showDeliveryCoefficentIncreasedDialog() {
        DeliveryCoefficentInfoDialog dialog = DeliveryCoefficentInfoDialog.newInstance(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                App.deliveryCoefCheck = true;
            }
        });
        dialog.show();
    }

    /**
     * Builds the full place list for a search: the server list is flattened into single items,
     * sorted by distance from the position read here, and gathered back into one list before it
     * fills the adapter.
     */
    private void showAllInstFromSearch() {
        placesAdapter.setHasHeader(false);
        String topCategoryId = String.valueOf(topCategory.getId());

        double currentLatitude = GpsTracker.getLatitude();
        double currentLongitude = GpsTracker.getLongitude();
        String coordinates = String.format(Locale.ENGLISH, COORDINATES_FORMAT, currentLatitude, currentLongitude);
        Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);
        searchDisposable.add(ApiFactory.getService().getInstitutionsReactive(topCategoryId, cursor,
                filter != null ? filter.minCost : null,
                searchStr,
                filter != null ? filter.online : null,
                filter != null ? filter.card : null,
                filter != null ? filter.sticker : null,
                filter != null ? filter.category : null,
                "distance",
                coordinates,
                App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                null,
                null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapIterable(list -> list)

                .toSortedList(distanceComparator(currentLatitude, currentLongitude))
                .toObservable()
                .doOnNext(new Consumer<List<InstitutionItem>>() {
                    @Override
                    public void accept(List<InstitutionItem> institutionItems) throws Exception {
                        for (InstitutionItem institutionItem : institutionItems) {
                            placesAdapter.addWithoutNotify(institutionItem);
                        }
                        placesAdapter.notifyDataSetChanged();
                        placesAdapter.hideLoader();
                        // showEmpty is only used when nothing at all ended up in the adapter after
                        // adding this result.
                        if (placesAdapter.getRealItemCount() == 0) {
                            placesAdapter.showEmpty();
                        }
                    }
                })
                .subscribe(PlacesController::accept, e -> {
                    e.printStackTrace();
                    // The retry row asks for the list again.
                    isPlacesListLoading = false;
                    placesAdapter.showRetryItem(null);
                }));
    }

    /**
     * A non-empty delivery list replaces the cached delivery places and fills the adapter; cursor
     * "" then stops further requests until reload(). An empty or missing list shows the empty
     * state and leaves cursor unchanged, so a later requestPlaces asks again.
     */
    private void onDeliveryInstitutionsLoaded(RequestRunner.Response<List<InstitutionItem>> response) {
        isPlacesListLoading = false;
        if (response.data != null && !response.data.isEmpty()) {
            Cache.institutionsForDelivery.clear();

            for (InstitutionItem item : response.data) {
                placesAdapter.addWithoutNotify(item);
                Cache.institutionsForDelivery.add(item);
            }

            placesAdapter.notifyDataSetChanged();
            placesAdapter.hideLoader();
            cursor = "";

        } else {
            placesAdapter.showEmpty();
        }
    }

    /**
     * Same flow as for delivery, but the adapter is filled from the cache after the cache has been
     * replaced by this response.
     */
    private void onPickupInstitutionsLoaded(RequestRunner.Response<List<InstitutionItem>> response) {
        isPlacesListLoading = false;
        if (response.data != null && !response.data.isEmpty()) {
            Cache.institutionsForPickup.clear();
            for (InstitutionItem item : response.data) {
                Cache.institutionsForPickup.add(item);
            }

            for (InstitutionItem item : Cache.institutionsForPickup) {
                placesAdapter.addWithoutNotify(item);
            }

            placesAdapter.notifyDataSetChanged();
            placesAdapter.hideLoader();
            cursor = "";

        } else {
            placesAdapter.showEmpty();
        }
    }

    /**
     * Sorts in place by distance from the current GPS position. Places without coordinates (0)
     * go last.
     */
    private void sort(List<InstitutionItem> institutionItems) {
        double currentLatitude = GpsTracker.getLatitude();
        double currentLongitude = GpsTracker.getLongitude();

        Collections.sort(institutionItems, distanceComparator(currentLatitude, currentLongitude));
    }

    /**
     * Orders places by distance from the given position. Places without coordinates (0) go last.
     */
    private static Comparator<InstitutionItem> distanceComparator(double currentLatitude, double currentLongitude) {
        return new Comparator<InstitutionItem>() {
            @Override
            public int compare(InstitutionItem place1, InstitutionItem place2) {
                int result = 0;
                // A place with a coordinate equal to 0 has no position, so it goes after
                // the located ones; such places keep their order, as the sort is stable.
                if (place1 != null && place2 != null) {
                    double lat1 = place1.getInstitution().latitude, lon1 = place1.getInstitution().longitude,
                            lat2 = place2.getInstitution().latitude, lon2 = place2.getInstitution().longitude;
                    if (lat1 != 0d && lon1 != 0d && lat2 != 0d && lon2 != 0d) {
                        // Location.distanceBetween writes the distance in meters into the first
                        // slot of the results array, so a one-element array is enough.
                        float[] distance1 = new float[1];
                        Location.distanceBetween(currentLatitude, currentLongitude, lat1, lon1, distance1);
                        float[] distance2 = new float[1];
                        Location.distanceBetween(currentLatitude, currentLongitude, lat2, lon2, distance2);
                        result = Float.compare(distance1[0], distance2[0]);
                    } else {
                        result = Boolean.compare(lat1 == 0d || lon1 == 0d, lat2 == 0d || lon2 == 0d);
                    }
                }
                return result;
            }
        };
    }

    /**
     * Turns the banner header on only when the category has at least one content page; errors are
     * ignored and the list simply shows without banners.
     */
    private void requestBanners() {
        executeRequestWithoutProgress(ApiFactory.getService().contentPages(null, null, String.valueOf(topCategory.getId()), null, null), new RequestRunner.OnResponseListener<ResponsePaginationList<ContentPage>>() {
            @Override
            public void onResponse(RequestRunner.Response<ResponsePaginationList<ContentPage>> response) {
                if (response.data != null) {
                    ResponsePaginationList<ContentPage> data = response.data;

                    if (data.getResults() != null && !data.getResults().isEmpty()) {
                        placesAdapter.setHasHeader(true);
                        placesAdapter.setContentPages(data.getResults());
                    }
                }
            }

            @Override
            public void onError(RequestRunner.Error error) {

            }
        });
    }

    /**
     * Searches through the server. In pickup mode all matching places are shown; in delivery mode
     * at most three places are shown with a count divider, and the dish results are then loaded
     * page by page. Blank or whitespace-only queries are ignored.
     */
    private void searchPlacesByNameOnline(String query) {
        Log.d(TAG, "searchPlacesByNameOnline: " + query);
        if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
            return;
        }

        if (App.isPickup) {

            // isSearchPlacesListLoaded blocks a second place request for the same query until
            // reload() clears it, and isSearchPlacesListLoading one while a request is on its way.
            if (!isSearchPlacesListLoaded && !isSearchPlacesListLoading) {
                isSearchPlacesListLoading = true;
                // Search results are shown without the banner header.
                placesAdapter.setHasHeader(false);

                String topCategoryId = String.valueOf(topCategory.getId());

                Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);
                // After reload() the cursor is null, so the first page of results is asked for.
                searchDisposable.add(ApiFactory.getService().getInstitutionsForPickupReactive(topCategoryId, cursor,
                        filter != null ? filter.minCost : null,
                        query,
                        filter != null ? filter.online : null,
                        filter != null ? filter.card : null,
                        filter != null ? filter.sticker : null,
                        filter != null ? filter.category : null,
                        App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                        null,
                        null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<List<InstitutionItem>>() {
                            @Override
                            public void accept(List<InstitutionItem> institutionItems) throws Exception {
                                for (InstitutionItem institutionItem : institutionItems) {
                                    placesAdapter.addWithoutNotify(institutionItem);
                                }
                                placesAdapter.notifyDataSetChanged();
                                placesAdapter.hideLoader();
                                if (placesAdapter.getRealItemCount() == 0) {
                                    placesAdapter.showEmpty();
                                }
                                isSearchPlacesListLoaded = true;
                            }
                        })
                        .subscribe(PlacesController::accept, e -> {
                            e.printStackTrace();
                            isSearchPlacesListLoading = false;
                            placesAdapter.showRetryItem(null);
                        })
                );

            }

        } else {

            // The count divider and the dish search are only used when this controller was not
            // opened with a search argument, that is when the query comes from the box.
            boolean showAllInstitutionsBySearch = TextUtils.isEmpty(searchStr);

            if (!isSearchPlacesListLoaded && !isSearchPlacesListLoading) {
                isSearchPlacesListLoading = true;
                placesAdapter.setHasHeader(false);

                String topCategoryId = String.valueOf(topCategory.getId());

                Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);

                double currentLatitude = GpsTracker.getLatitude();
                double currentLongitude = GpsTracker.getLongitude();
                String coordinates = String.format(Locale.ENGLISH, COORDINATES_FORMAT, currentLatitude, currentLongitude);

                searchDisposable.add(ApiFactory.getService().getInstitutionsReactive(topCategoryId, cursor,
                        filter != null ? filter.minCost : null,
                        query,
                        filter != null ? filter.online : null,
                        filter != null ? filter.card : null,
                        filter != null ? filter.sticker : null,
                        filter != null ? filter.category : null,
                        "distance",
                        coordinates,
                        App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                        null,
                        null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<List<InstitutionItem>>() {
                                    @Override
                                    public void accept(List<InstitutionItem> institutionItems) throws Exception {
                                        Log.d(TAG, "accept: " + institutionItems.size());

                                    }
                                })
                        .doOnNext(new Consumer<List<InstitutionItem>>() {
                            @Override
                            public void accept(List<InstitutionItem> institutionItems) throws Exception {
                                // show at most 3 places
                                int max = institutionItems.size();
                                if (institutionItems.size() > 3) {
                                    max = 3;
                                }

                                int current = 0;
                                for (InstitutionItem item : institutionItems) {
                                    if (current == max) {
                                        break;
                                    }
                                    placesAdapter.addWithoutNotify(item);
                                    current++;
                                }

                                placesAdapter.notifyDataSetChanged();
                                placesAdapter.hideLoader();
                                if (placesAdapter.getRealItemCount() == 0) {
                                    placesAdapter.showEmpty();
                                }

                                // Example: 5 places found means 3 are added, and the divider reads
                                // "found" followed by the plural text for 5 with isShowAllText
                                // true, so tapping it opens a show-all PlacesController; with 2
                                // places both are added and isShowAllText is false.
                                int foundInstSize = institutionItems.size();

                                if (showAllInstitutionsBySearch && foundInstSize > 0) {
                                    AllItemsDivider allItemsDivider = new AllItemsDivider();

                                    allItemsDivider.isShowAllText = foundInstSize > 3;
                                    allItemsDivider.count = App.getInstance().getString(R.string.found) + " "
                                            + App.getInstance().getResources().getQuantityString(R.plurals.views_count_restaurants, foundInstSize, foundInstSize);
                                    // Inserted at position 0 so that the count sits above the
                                    // places just added.
                                    placesAdapter.add(allItemsDivider, 0);
                                }
                            }
                        })
                        .subscribeWith(new DisposableObserver<List<InstitutionItem>>() {
                            // onNext has nothing to do because both doOnNext steps already handled
                            // the list.
                            @Override
                            public void onNext(List<InstitutionItem> institutionItems) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                isSearchPlacesListLoading = false;
                                placesAdapter.showRetryItem(null);
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "onComplete: ");
                                isSearchPlacesListLoaded = true;
                                if (isSearchPlacesListLoaded && showAllInstitutionsBySearch) {
                                    loadAssortmentBySearchQuery(query);
                                }
                            }
                        })
                );
            }

            // On a later call, for example from the pagination listener through requestPlaces, the
            // places are already loaded and this line asks for the next page of dish results
            // instead.
            if (isSearchPlacesListLoaded && showAllInstitutionsBySearch) {
                loadAssortmentBySearchQuery(query);
            }
        }
    }

    /**
     * Empty onNext for subscriptions whose items are already handled in doOnNext.
     */
    private static void accept(List<InstitutionItem> institutionItems) {
    }

    /**
     * Works without the network on the place lists cached by the listing loaders, with the same
     * layout as the online search: all matches for pickup, and at most three places plus a count
     * divider for delivery.
     */
    private void searchPlacesByName(String query) {

        Log.d(TAG, "searchPlacesByName: " + query);
        if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
            return;
        }

        if (App.isPickup) {

            if (!isSearchPlacesListLoaded) {
                placesAdapter.setHasHeader(false);
                for (InstitutionItem item : filterPlaces(query, Cache.institutionsForPickup)) {
                    placesAdapter.addWithoutNotify(item);
                }
                placesAdapter.notifyDataSetChanged();
                placesAdapter.hideLoader();
                if (placesAdapter.getRealItemCount() == 0) {
                    placesAdapter.showEmpty();
                }
                isSearchPlacesListLoaded = true;
            }

        } else {

            Log.d(TAG, "searchPlacesByName: " + query);

            boolean showAllInstitutionsBySearch = TextUtils.isEmpty(searchStr);

            if (!isSearchPlacesListLoaded) {
                placesAdapter.setHasHeader(false);
                List<InstitutionItem> foundInstitutions = filterPlaces(query, Cache.institutionsForDelivery);

                // show at most 3 places
                int max = foundInstitutions.size();
                if (foundInstitutions.size() > 3) {
                    max = 3;
                }

                int current = 0;
                for (InstitutionItem item : foundInstitutions) {
                    if (current == max) {
                        break;
                    }
                    placesAdapter.addWithoutNotify(item);
                    current++;
                }

                placesAdapter.notifyDataSetChanged();
                placesAdapter.hideLoader();
                if (placesAdapter.getRealItemCount() == 0) {
                    placesAdapter.showEmpty();
                }

                int foundInstSize = foundInstitutions.size();

                if (showAllInstitutionsBySearch && foundInstSize > 0) {
                    AllItemsDivider allItemsDivider = new AllItemsDivider();

                    allItemsDivider.isShowAllText = foundInstSize > 3;
                    allItemsDivider.count = App.getInstance().getString(R.string.found) + " "
                            + App.getInstance().getResources().getQuantityString(R.plurals.views_count_restaurants, foundInstSize, foundInstSize);
                    placesAdapter.add(allItemsDivider, 0);
                }
                isSearchPlacesListLoaded = true;
            }

            if (isSearchPlacesListLoaded && showAllInstitutionsBySearch) {
                loadAssortmentBySearchQuery(query);
            }
        }
    }

    /**
     * Case-insensitive substring match on the name, the short name or the specializations joined
     * by single spaces, using the default locale for lower-casing; the result keeps the order of
     * the input list. For example specializations "Pizza" and "Sushi" become "Pizza Sushi", so the
     * query "za su" matches.
     */
    private List<InstitutionItem> filterPlaces(String constraint, List<InstitutionItem> list) {
        String specsText;

        List<InstitutionItem> result = new ArrayList<>();

        for (InstitutionItem place : list) {
            Institution institution = place.getInstitution();
            List<String> specs = place.getInstitution().specializations;

            specsText = "";
            if (specs != null) {
                for (int i = 0; i < specs.size(); i++) {
                    specsText += specs.get(i);
                    if (i != specs.size() - 1) {
                        specsText += " ";
                    }
                }
            }

            Log.d(TAG, "filterPlaces: name " + institution.name+" query "+constraint);
            Log.d(TAG, "filterPlaces: "+institution.name.toLowerCase());
            if (institution.name.toLowerCase().contains(constraint.toLowerCase())
                    || institution.shortName.toLowerCase().contains(constraint.toLowerCase())
                    || specsText.toLowerCase().contains(constraint.toLowerCase())
            ) {
                result.add(place);
            }
        }

        return result;
    }

    /**
     * Loads one page of places that have dishes matching the query, then fetches the dishes of
     * each place in the background and adds a heading, an optional "see all" divider and the
     * dishes for each place. The first call uses the query parameters; later calls use the stored
     * next-page URL.
     */
    private void loadAssortmentBySearchQuery(String query) {
        Log.d(TAG, "loadAssortmentBySearchQuery: " + query + " " + isAssortmentsListLoading);

        if (!isAssortmentsListLoading) {
            isAssortmentsListLoading = true;
            placesAdapter.showLoader();

            String topCategoryId = String.valueOf(topCategory.getId());
            Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);

            assortmentResponseListener = new RequestRunner.OnResponseListener<ResponsePaginationList<SearchInstitution>>() {
                @Override
                public void onResponse(RequestRunner.Response<ResponsePaginationList<SearchInstitution>> response) {
                    // reload() clears the listener and each new page replaces it, so a page of an
                    // earlier search is dropped.
                    if (assortmentResponseListener != this) return;
                    // Kept as a plain reference because inside the nested runnables this would
                    // mean the runnable, not this listener.
                    Object listener = this;
                    // A missing body or result list becomes an empty list, so the loop does
                    // nothing but the final posted runnable still clears the loading flag.
                    List<SearchInstitution> institutions = response.data != null && response.data.getResults() != null
                            ? response.data.getResults() : new ArrayList<>();

                    // The dish requests run one after another on the app executor with blocking
                    // execute() calls, so the main thread is not held; every adapter change is
                    // posted back to the UI handler.
                    App.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: " + institutions.size());
                            // reload() and handleBack set the listener to null, and a newer page
                            // replaces it. That ends the work started here both before the loop
                            // and inside each posted result.
                            if (assortmentResponseListener == listener) {

                                for (SearchInstitution searchInstitution : institutions) {

                                    try {
                                        // One request per place, in the order of the page, so the
                                        // place blocks appear in that same order.
                                        Response<ResponsePaginationList<Dish>> dishes = ApiFactory.getService().searchInInstitution(String.valueOf(searchInstitution.getId()), query).execute();

                                        /*
                                         *   show name, distance of place and all dishes
                                         *
                                         */
                                        App.uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again on the main thread because a reload
                                                // or back press may have replaced the token while
                                                // the request was in flight.
                                                if (assortmentResponseListener == listener) {

                                                    // A failed response only skips this place after
                                                    // showing an error toast; the loop goes on with the
                                                    // next place.
                                                    if (dishes == null || !dishes.isSuccessful()) {
                                                        ViewUtil.showToast(App.getInstance(), RequestRunner.error(dishes, null));
                                                        return;
                                                    }

                                                    List<Dish> dishesResults = dishes.body().getResults();

                                                    // The heading shows the place name and its distance
                                                    // in kilometres from the current position; tapping
                                                    // it fetches the full place through onItemClick.
                                                    PlaceDivider placeDivider = new PlaceDivider();
                                                    placeDivider.institutionId = String.valueOf(searchInstitution.getId());
                                                    placeDivider.name = searchInstitution.getName();
                                                    placeDivider.distance = String.format(App.getInstance().getString(R.string.km),
                                                            StringUtils.formatDouble(GpsTracker.getDistanceInKm(searchInstitution.getLatitude(), searchInstitution.getLongitude())));

                                                    placesAdapter.addWithoutNotify(placeDivider);

                                                    // Example: a place with 4 matching dishes gets a
                                                    // divider with the text "found" followed by 4 and
                                                    // showAssortment set, whose tap opens the dishes
                                                    // screen with the query; a place with 2 dishes gets
                                                    // no divider.
                                                    if (dishesResults.size() >= 3) {
                                                        AllItemsDivider allItemsDivider = new AllItemsDivider();
                                                        allItemsDivider.isShowAllText = true;
                                                        allItemsDivider.showAssortment = true;
                                                        allItemsDivider.institutionId = searchInstitution.getId();
                                                        allItemsDivider.institutionName = searchInstitution.getName();

                                                        allItemsDivider.count = App.getInstance().getString(R.string.found) + " " + dishesResults.size();

                                                        placesAdapter.addWithoutNotify(allItemsDivider);
                                                    }

                                                    // Each dish is given the place id, name and point
                                                    // cost so that a tap can open DishController without
                                                    // loading the place first.
                                                    for (Dish dish : dishesResults) {
                                                        dish.setPointCost(searchInstitution.getPointCost());
                                                        dish.setInstitutionId(String.valueOf(searchInstitution.getId()));
                                                        dish.setInstitutionShortName(searchInstitution.getName());
                                                        placesAdapter.addWithoutNotify(dish);
                                                    }

                                                }
                                            }
                                        });
                                    } catch (IOException e) {
                                        App.uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ViewUtil.showToast(App.getInstance(), RequestRunner.error(null, e));
                                            }
                                        });
                                        // An I/O failure stops the dishes for the remaining places
                                        // on this page after one error toast. The page still ends
                                        // below, so later pages and searches can load.
                                        break;
                                    }
                                }

                                // The UI handler runs posts in the order they were made, so this
                                // runs after every place block of the page has been added; it then
                                // refreshes the list once and lets the next page load.
                                App.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run: runnable ");
                                        placesAdapter.notifyDataSetChanged();
                                        isAssortmentsListLoading = false;
                                    }
                                });
                            }
                        }
                    });

                    // This part runs on the main thread right away, while the background work for
                    // the same page is still going; the loader stays visible only while there is a
                    // next page.
                    if (response.data != null) {
                        if (response.data.getNext() != null) {
                            placesAdapter.showLoader();
                        } else {
                            placesAdapter.hideLoader();
                        }

                        // "null" marks that there are no more pages
                        nextUrlForAssortments = response.data.getNext() == null ? "null" : response.data.getNext();

                        // The empty state is shown when the adapter holds nothing or only a
                        // divider at index 0.
                        if (placesAdapter.getRealItemCount() == 0 || (placesAdapter.getRealItemCount() == 1 && (placesAdapter.getItems().get(0) instanceof AllItemsDivider))) {
                            placesAdapter.showEmpty();
                        }
                    } else {
                        // Without a body the page state becomes "", so the next call asks for the
                        // first page again.
                        placesAdapter.hideLoader();
                        nextUrlForAssortments = "";
                    }
                }

                @Override
                public void onError(RequestRunner.Error error) {
                    // Errors of a replaced search are ignored; otherwise the flag is cleared so
                    // that the retry item can request the page again.
                    if (assortmentResponseListener != this) return;
                    isAssortmentsListLoading = false;
                    placesAdapter.showRetryItem(null);
                }
            };

            // The first page carries the query, filter values and the polygon id, which is only
            // sent in delivery mode, plus one mode flag each for pickup and delivery.
            if (TextUtils.isEmpty(nextUrlForAssortments)) {
                executeRequestWithoutProgress(ApiFactory.getService().getInstitutionsWithProductsByName(topCategoryId,
                                null,
                                query,
                                filter != null ? filter.sticker : null,
                                filter != null ? filter.category : null,
                                App.isPickup ? null : App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                                null,
                                StringUtils.convertBooleanToTrueOrNull(App.isPickup),
                                StringUtils.convertBooleanToTrueOrNull(!App.isPickup)
                        ),
                        assortmentResponseListener);
            } else {
                // The text "null" means the last page has already arrived, so no request goes out.
                if (!nextUrlForAssortments.equals("null")) {
                    executeRequestWithoutProgress(ApiFactory.getService().getInstitutionsWithProductsByName(nextUrlForAssortments), assortmentResponseListener);
                }
            }
        }
    }

    /**
     * Binds the views, including the toolbar field of the base controller, and wires the icons and
     * the search box.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);

        filterImageView = view.findViewById(R.id.filter_imageView);
        filterImageView.setOnClickListener(this);

        locationImageView = view.findViewById(R.id.location_imageView);
        locationImageView.setOnClickListener(this);

        searchAndBasketContainer = view.findViewById(R.id.search_and_basket_container);

        searchEditText = view.findViewById(R.id.search_editText);

        searchEditTextClearButton();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action stores the query for this category, so it is restored on
                // the next first attach, then runs search(); returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    App.analyticsManager.sendActionWithParam("search", v.getText().toString());
                    Cache.searchQueryByTopCategoryMap.put(String.valueOf(topCategory.getId()), searchEditText.getText().toString());
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Index 2 is the right slot in the left, top, right, bottom order of getCompoundDrawables. A
     * touch that ends inside the rightmost strip as wide as that drawable counts as a tap on it;
     * for example with a box 600 pixels wide and a 48-pixel icon, x of 552 or more. That tap
     * clears the search through handleBack when there is text, and is consumed either way.
     */
    private void searchEditTextClearButton() {
        final int DRAWABLE_RIGHT = 2;
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                        if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            if (searchEditText.length() > 0) {
                                handleBack();
                            }
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Reruns the search for the text in the box. Example: "pizza" gives countQuery -1 and sets
     * prevQueryCount to 5, and since 5 differs from -1 the list is reset and searched; reload()
     * then puts prevQueryCount back to -1. A single letter "p" sets prevQueryCount to 1 and stops
     * at the length check.
     */
    private void search() {
        if (showAllInstitutionFromSearch) {
            return;
        }
        String query = searchEditText.getText().toString();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // reload() has to run first so that the loaded and loading flags let the new
                // search through and the old results are removed.
                reload();
                searchPlacesByNameOnline(query);
            }
        };

        if (prevQueryCount == 0) {
            runnable.run();
        }

        int countQuery = prevQueryCount;
        if (query.length() > 0) {
            prevQueryCount = query.length();
        }

        if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
            return;
        }

        if (query.length() < 2) {
            return;
        }

        if (countQuery != query.length()) {
            runnable.run();
        }
    }

    /**
     * The filter icon opens the filters for this category, and the location icon opens the map to
     * choose a location.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_imageView) {
            App.analyticsManager.sendAction("filters");
            show(FiltersController.newInstance(topCategory));
        } else if (v.getId() == R.id.location_imageView) {
            App.analyticsManager.sendAction("geo_click");
            startActivity(new Intent(App.getInstance(), MapActivity.class).putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true));
        }
    }

    /**
     * Acts as normal back navigation when the screen was opened with a search argument or the box
     * is empty; otherwise it leaves the typed search, drops the category's filter and in-flight
     * searches, and returns to the plain listing. The clear button goes through here too.
     */
    @Override
    public boolean handleBack() {
        if (!TextUtils.isEmpty(searchStr) || searchEditText.length() <= 0) {
            return super.handleBack();
        } else {
            // The box is emptied before reload() so that initFilters turns filters back on and
            // requestPlaces takes the listing path, since the length is now below two.
            searchEditText.setText("");
            Cache.filterByTopCategoryMap.remove(String.valueOf(topCategory.getId()));
            searchDisposable.clear();
            assortmentResponseListener = null;
            reload();
            requestPlaces();
            return true;
        }
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Paired with the addTextChangedListener call in onAttach so that repeated attaches do not
        // stack watchers.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        super.onDetach(view);
    }

    @Override
    public void onDestroy() {
        // Searches still on their way have no screen left to fill.
        searchDisposable.dispose();
        // Nulling the token makes background dish work and posted results stop at their next
        // check.
        assortmentResponseListener = null;
        super.onDestroy();
    }
}
