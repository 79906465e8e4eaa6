/*
 * Shows one dish in detail for a given place: the bundle carries the top category, the place id
 * and name, and the dish, and onViewBound fills the screen from them. The dish card reuses
 * DishesAdapter.VH bound to this controller's own root view, so the basket buttons behave as they
 * do in the list and every change triggers updateCart. Tapping the place name fetches the full
 * institution and opens its tabs screen.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.DishesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.HtmlCompat;

public class DishController extends BaseController {
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";
    private static final String ARG_PLACE_ID = "ARG_PLACE_ID";
    private static final String ARG_PLACE_NAME = "ARG_PLACE_NAME";
    private static final String ARG_DISH = "ARG_DISH";

    TopCategory topCategory;
    String institutionId;
    Dish dish;
    String institutionName;

    TextView placeTextView;
    TextView textTextView;
    TextView tvItemDiscount;

    public DishController(Bundle bundle) {
        super(bundle);

        // Fields are read back from the bundle in the constructor, so an instance rebuilt from its
        // saved arguments gets the same values; dish must not be null for getTitle and
        // onViewBound.
        topCategory = bundle.getParcelable(ARG_TOP_CATEGORY);
        institutionId = bundle.getString(ARG_PLACE_ID);
        institutionName = bundle.getString(ARG_PLACE_NAME);
        dish = bundle.getParcelable(ARG_DISH);
    }

    public static DishController newInstance(TopCategory topCategory, String placeId, String placeName, Dish dish) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_TOP_CATEGORY, topCategory);
        bundle.putString(ARG_PLACE_ID, placeId);
        bundle.putString(ARG_PLACE_NAME, placeName);
        bundle.putParcelable(ARG_DISH, dish);
        return new DishController(bundle);
    }

    @Override
    protected String getTitle() {
        return dish.getProduct().name;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        isShowBasket = true;
        initView(view);

        placeTextView.setText(institutionName);
        placeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved polygon id is sent only for delivery; in pickup mode null is passed
                // instead. Errors are ignored, so a failed request leaves the user on this screen
                // with no message.
                executeRequest(ApiFactory.getService().getInstitution(institutionId, !App.isPickup ? App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null) : null),
                        new RequestRunner.OnResponseListener<InstitutionItem>() {
                            @Override
                            public void onResponse(RequestRunner.Response<InstitutionItem> response) {
                                show(PlaceTabsController.newInstance(topCategory, response.data));
                            }

                            @Override
                            public void onError(RequestRunner.Error error) {

                            }
                        });

            }
        });

        // The holder is built over the whole controller view, so this layout must contain the
        // views that VH looks up; all three basket callbacks simply refresh the cart.
        DishesAdapter.VH dishViewHolder = new DishesAdapter.VH(view, new Helper.OnUpdateBasketItemListener() {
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
        // The point cost comes from the dish itself, which DishesController sets on each dish when
        // it loads the list.
        dishViewHolder.setPlace(topCategory, institutionId, App.isPickup, dish.getPointCost());

        dishViewHolder.bind(dish);
        textTextView.setText(HtmlCompat.fromHtml(dish.getProduct().description));
        // The discount is a fraction: with the "#.##" pattern, 0.15 shows as "15" and 0.125 as
        // "12.5" inside discount_n. The text is set even when the label is hidden.
        if (dish.getDiscount() > 0) {
            tvItemDiscount.setVisibility(View.VISIBLE);
        } else {
            tvItemDiscount.setVisibility(View.GONE);
        }
        tvItemDiscount.setText(String.format(App.getInstance().getString(R.string.discount_n), new DecimalFormat("#.##").format(dish.getDiscount() * 100)));

    }


    /**
     * Assigns the inherited toolbar and this class's views; it must run before anything reads
     * them.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        placeTextView = view.findViewById(R.id.place_textView);
        textTextView = view.findViewById(R.id.text_textView);
        tvItemDiscount = view.findViewById(R.id.tv_item_discount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_dish;
    }

}
