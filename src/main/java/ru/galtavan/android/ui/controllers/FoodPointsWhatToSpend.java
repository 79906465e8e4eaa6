/*
 * Shows the user's point balance and personal code and lists the dishes offered by each
 * institution, with a share button for the code. On attach it reads the balance and code from
 * preferences and attaches the adapter. If the adapter is still empty, it loads the list in two
 * stages: one request for institutions, then one dish request per institution returned. Each dish
 * response appends a divider with the institution's name and distance, followed by that
 * institution's dishes. Every dish is tagged with its institution, so a click can open
 * DishController for it.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.PlaceDivider;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.CommonItem;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.ProfilePromoShareText;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.SearchInstitution;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.PlacesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.StringUtils;

public class FoodPointsWhatToSpend extends BaseController implements View.OnClickListener {

    TextView pointsTextView;
    Button shareCodeButton;
    TextView codeTextView;
    RecyclerView recyclerView;
    /**
     * Created with the controller rather than the view, so items loaded earlier stay in it across
     * detach and re-attach. Every increment, decrement or delete from a row calls updateCart.
     */
    PlacesAdapter placesAdapter = new PlacesAdapter(null, new Helper.OnUpdateBasketItemListener() {
        @Override
        public void onIncrement(Object o) {
            updateCart();
        }
        @Override
        public void onDelete(Object o) {
            updateCart();
        }
        @Override
        public void onDecrement(Object o) {
            updateCart();
        }
    }, true, true);

    /**
     * The first cached top category, or null. It is reset on each attach and passed to
     * DishController when a dish is clicked.
     */
    TopCategory topCategory;

    public FoodPointsWhatToSpend(Bundle args) {
        super(args);
    }

    public static FoodPointsWhatToSpend newInstance() {
        Bundle args = new Bundle();
        return new FoodPointsWhatToSpend(args);
    }


    @Override
    protected void onViewBound(View v) {
        //hide bottomPanel
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(v);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        topCategory = Cache.topCategories != null && !Cache.topCategories.isEmpty() ? Cache.topCategories.get(0) : null;
        pointsTextView.setText(String.format(App.getInstance().getString(R.string.you_have_n_points), App.getPrefs().readInt(PrefsConstants.USER_POINTS)));
        codeTextView.setText(String.format(App.getInstance().getString(R.string.your_personal_code_s), App.getPrefs().read(PrefsConstants.USER_PROMO_CODE)));

        // The adapter and click listener are set again on each attach, because the RecyclerView
        // belongs to the current view.
        recyclerView.setAdapter(placesAdapter);
        recyclerView.setHasFixedSize(true);
        placesAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CommonItem>() {
            DialogWithButtons dialog;
            @Override
            public void onItemClick(CommonItem item) {
                // Only dish rows open details; clicks on dividers and other items are ignored. The
                // institution id and short name read here were stored on the dish when it was
                // loaded.
                if (item instanceof Dish) {
                    Dish dish = (Dish) item;
                    getBaseActivity().show(DishController.newInstance(topCategory,dish.getInstitutionId(), dish.getInstitutionShortName(), dish));
                }
            }
        });

        Log.d("TEST16", "isEmpty:"+ placesAdapter.isEmpty());
        // Loading runs only while the adapter is empty, so re-attaching reuses the kept list
        // instead of adding its sections a second time.
        if (placesAdapter.isEmpty()) {
            loadAssortmentBySearchQuery();
        }
    }

    private void loadAssortmentBySearchQuery() {
        // Falls back to category id 1 when no top category is cached.
        String categoryId = String.valueOf(topCategory == null ? 1 : topCategory.getId());
        // Passes the polygon id stored in preferences, or null if none is stored, along with fixed
        // literal arguments.
        executeRequestWithoutProgress(ApiFactory.getService().getInstitutionsWithProductsByName(categoryId,
                "1000",
                null, null,
                null,
                App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null),
                "1", null, null), new RequestRunner.OnResponseListener<ResponsePaginationList<SearchInstitution>>() {
            @Override
            public void onResponse(RequestRunner.Response<ResponsePaginationList<SearchInstitution>> response) {
                List<SearchInstitution> results = response.data.getResults();
                if (results != null && !results.isEmpty()) {
                    // Sends one dish request per institution. Each section is appended in its own
                    // callback, so sections follow the order in which responses are handled, not
                    // the order of results.
                    for (SearchInstitution searchInstitution : results) {
                        executeRequestWithoutProgress(ApiFactory.getService().searchInInstitutionByCurrency(String.valueOf(searchInstitution.getId()), "1"), new RequestRunner.OnResponseListener<ResponsePaginationList<Dish>>() {
                            @Override
                            public void onResponse(RequestRunner.Response<ResponsePaginationList<Dish>> responseDish) {
                                // The divider is added before the dishes are checked, so it is
                                // present even when the institution has none. Its distance is the
                                // km template filled with GpsTracker's distance, formatted by
                                // StringUtils.formatDouble.
                                PlaceDivider divider = new PlaceDivider();
                                divider.name = searchInstitution.getName();
                                divider.distance = String.format(App.getInstance().getString(R.string.km), StringUtils.formatDouble(GpsTracker.getDistanceInKm(searchInstitution.getLatitude(), searchInstitution.getLongitude())));
                                placesAdapter.addWithoutNotify(divider);
                                ResponsePaginationList<Dish> dishes = responseDish.data;
                                if (dishes.getResults() == null || dishes.getResults().isEmpty()) {
                                    placesAdapter.showEmpty();
                                } else {
                                    for (Dish dish : dishes.getResults()) {
                                        // Stores the owning institution on each dish for the click
                                        // handler in onAttach, and hides the dish's plus button.
                                        dish.setInstitutionId(String.valueOf(searchInstitution.getId()));
                                        dish.setInstitutionShortName(searchInstitution.getName());
                                        dish.setHidePlusButton(true);
                                        placesAdapter.add(dish);
                                    }

                                }
                            }
                            // A failed dish request adds nothing for that institution, not even
                            // its divider.
                            @Override
                            public void onError(RequestRunner.Error error) {

                            }
                        });
                    }
                } else {
                    placesAdapter.showEmpty();
                }
            }

            // Only a failure of the institution request shows the retry item.
            @Override
            public void onError(RequestRunner.Error error) {
                placesAdapter.showRetryItem(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Same share flow as the earning screen, but sends a different analytics action.
        if (v.getId() == R.id.share_code_button) {

            executeRequest(ApiFactory.getService().sharePromocode(), new RequestRunner.OnResponseListener<ProfilePromoShareText>() {
                @Override
                public void onResponse(RequestRunner.Response<ProfilePromoShareText> response) {
                    App.analyticsManager.sendAction("referal_promocode_2");
                    Helper.shareInviteCode(getBaseActivity(), response.data.text);
                }
                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        }
    }

    /**
     * Only the share button gets a click listener here; list items use the adapter's listener set
     * in onAttach.
     */
    private void initView(View v) {
        pointsTextView = v.findViewById(R.id.points_textView);
        codeTextView = v.findViewById(R.id.code_textView);
        shareCodeButton = v.findViewById(R.id.share_code_button);
        shareCodeButton.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.recycler_view);
    }


    @Override
    protected String getTitle() {
        return null;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.controller_food_points_what_to_spend;
    }
}
