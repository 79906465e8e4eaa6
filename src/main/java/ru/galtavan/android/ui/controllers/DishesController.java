/*
 * Lists a place's dishes for one category or for a search query, loading pages from the assortment
 * endpoint as the user scrolls. Arguments are read in onViewBound, while the adapter and the
 * paging state, offset and isDishesListLoading, live in fields that outlive the view, so onAttach
 * loads only when the adapter is empty. load() turns the current offset, category hierarchy,
 * filter and delivery mode into one request, then advances offset from the response's next link.
 * Tapping a dish opens DishController, and tapping the place name opens the place's tabs.
 */
package ru.galtavan.android.ui.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Filter;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.CategoriesItem;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.DishesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.StringUtils;

public class DishesController extends BaseController {
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    private static final String ARG_PLACE = "ARG_PLACE";
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";
    private static final String ARG_QUERY = "ARG_QUERY";
    TopCategory topCategory;
    InstitutionItem place;
    CategoriesItem categoriesItem;
    String query;
    TextView placeTextView;
    RecyclerView recyclerView;
    /**
     * Created with the controller rather than the view, so loaded dishes and the paging position
     * persist across view rebuilds; a basket change from any row calls updateCart.
     */
    DishesAdapter dishesAdapter = new DishesAdapter(new Helper.OnUpdateBasketItemListener() {
        @Override
        public void onIncrement(Object entity) {
            updateCart();
        }

        @Override
        public void onDelete(Object entity) {
            updateCart();
        }

        @Override
        public void onDecrement(Object entity) {
            updateCart();
        }

    });
    /**
     * Paging cursor: null before the first page, the value taken from the last next link after
     * that, and "" once a response has no next link.
     */
    String offset;
    /**
     * Blocks a second request while one is in flight, for example when the pagination listener
     * fires repeatedly near the end of the list.
     */
    boolean isDishesListLoading;

    public DishesController(Bundle bundle) {
        super(bundle);
    }

    public static DishesController newInstance(TopCategory topCategory, InstitutionItem place, CategoriesItem categoriesItem, String query) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_TOP_CATEGORY, topCategory);
        bundle.putParcelable(ARG_PLACE, place);
        bundle.putParcelable(ARG_CATEGORY, categoriesItem);
        bundle.putString(ARG_QUERY, query);
        return new DishesController(bundle);
    }

    @Override
    protected String getTitle() {
        // Falls back to the search query as the title when no category was given.
        return categoriesItem != null ? categoriesItem.getName() : query;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        isShowBasket = true;

        // Arguments are read here rather than in the constructor, so they are reloaded each time a
        // view is bound; place must not be null for the lines below.
        topCategory = getArgs().getParcelable(ARG_TOP_CATEGORY);
        place = getArgs().getParcelable(ARG_PLACE);
        categoriesItem = getArgs().getParcelable(ARG_CATEGORY);
        query = getArgs().getString(ARG_QUERY);

        initView(view);
        placeTextView.setText(place.getInstitution().name);
        placeTextView.setOnClickListener(v -> {
            show(PlaceTabsController.newInstance(topCategory, place));
        });
        // The place id, pickup mode and point cost are passed so that rows can act on the basket
        // for this place.
        dishesAdapter.setPlace(String.valueOf(place.getInstitution().id), App.isPickup, place.getInstitution().pointCost);
        recyclerView.setAdapter(dishesAdapter);
        recyclerView.setHasFixedSize(true);
        dishesAdapter.setOnItemClickListener(dish -> show(DishController.newInstance(topCategory, String.valueOf(place.getInstitution().id), place.getInstitution().name, dish)));
        // Both retry and next page call load, because offset already tells it which page to fetch.
        Helper.addPaginationListener(recyclerView, dishesAdapter, new Helper.OnPaginationListener() {
            @Override
            public void onReload() {
                load();
            }

            @Override
            public void onLoadNextPage() {
                load();
            }
        });

        dishesAdapter.setTopCategory(topCategory);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Skips loading when returning to a screen that already has rows.
        if (dishesAdapter.isEmpty()) {
            load();
        }
    }

    private void load() {
        if (isDishesListLoading) return;
        // an empty offset means the last page has already been loaded
        if (offset != null && offset.isEmpty()) return;
        isDishesListLoading = true;


        String topCategoryId = String.valueOf(topCategory.getId());
        // Filters are stored per top-category id; when none is stored, no filter category is sent.
        Filter filter = Cache.filterByTopCategoryMap.get(topCategoryId);

        // A category whose parentId is >= 0 is sent as a subcategory under its parent; otherwise
        // it is sent as the category itself. For example, id 12 with parent 3 sends "3" and "12",
        // and id 5 with parent -1 sends "5" and null. Without a category both are null, and the
        // query selects the dishes.
        boolean hasParentCategory = categoriesItem != null && categoriesItem.getParentId() >= 0;
        String categoryId = (categoriesItem != null && categoriesItem.getId() >= 0) ? String.valueOf(categoriesItem.getId()) : null;
        // The polygon id is sent in both modes. The bonus flag is "1" or "0", and the pickup and
        // delivery flags are converted from App.isPickup and its negation.
        executeRequestWithoutProgress(ApiFactory.getService().getAssortment(String.valueOf(place.getInstitution().id),
                offset,
                hasParentCategory ? String.valueOf(categoriesItem.getParentId()) : categoryId,
                hasParentCategory ? categoryId : null,
                query,
                null,
                filter != null ? filter.category : null,
                App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                String.valueOf((categoriesItem != null && categoriesItem.isBonusCategory) ? 1 : 0),
                StringUtils.convertBooleanToTrueOrNull(App.isPickup),
                StringUtils.convertBooleanToTrueOrNull(!App.isPickup)),
                new RequestRunner.OnResponseListener<ResponsePaginationList<Dish>>() {

                    @Override
                    public void onResponse(RequestRunner.Response<ResponsePaginationList<Dish>> response) {
                        isDishesListLoading = false;
                        // An answer without a body counts as the last page, and the check below
                        // shows it as empty.
                        if (response.data != null && response.data.getNext() != null) {
                            dishesAdapter.showLoader();
                            // Only the offset query parameter of the next URL is kept: a next link
                            // ending in "?offset=40" sets offset to "40".
                            Uri uri = Uri.parse(response.data.getNext());
                            offset = uri.getQueryParameter("offset");
                        } else {
                            dishesAdapter.hideLoader();
                            offset = "";
                        }

                        if (response.data == null || response.data.getResults() == null || response.data.getResults().isEmpty()) {
                            dishesAdapter.showEmpty();
                            return;
                        }
                        // Each dish gets the place's point cost before it reaches the adapter;
                        // DishController later reads it through getPointCost.
                        for (Dish dish : response.data.getResults()) {
                            dish.setPointCost(place.getInstitution().pointCost);
                        }
                        dishesAdapter.addAll(response.data.getResults());
                    }

                    @Override
                    public void onError(RequestRunner.Error error) {
                        // offset is left unchanged, so the retry item asks for the same page
                        // again.
                        isDishesListLoading = false;
                        dishesAdapter.showRetryItem(null);
                    }
                });

    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        placeTextView = view.findViewById(R.id.place_textView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_dishes;
    }

}
