/*
 * Lists an institution's menu categories: either the top level, loaded from the server, or the
 * children of a category passed in as prevCategory. Tapping a category with children pushes
 * another instance of this controller for it, and a leaf category opens DishesController. Only the
 * top-level instance, with no prevCategory, registers a receiver for PlaceAboutController's
 * loaded-place broadcast while attached. The broadcast replaces the local place, may insert a
 * bonus category at the head of the list, may show a delivery coefficient notice and shows a
 * not-available dialog when Helper reports the venue closed. Institutions marked freeOrderOnly get
 * no category request: the adapter shows a footer and hides its loader instead.
 */
package ru.galtavan.android.ui.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.DeliveryCoefPlaceCheck;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.CategoriesItem;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.PlaceMenuAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.DeliveryCoefficentInfoDialog;
import ru.galtavan.android.ui.dialog.DialogWithButtons;

public class PlaceCategoriesController extends BaseController {
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";
    private static final String ARG_PLACE = "ARG_PLACE";
    private static final String ARG_CATEGORY = "ARG_CATEGORY";

    TopCategory topCategory;
    InstitutionItem place;
    RecyclerView recyclerView;
    PlaceMenuAdapter placeMenuAdapter=new PlaceMenuAdapter();
    /**
     * Null on the top-level screen; when set, this screen shows that category's children taken
     * from it, without a request.
     */
    CategoriesItem prevCategory;
    /**
     * Holds the open not-available dialog; the dismiss listener clears it, so a later broadcast
     * builds a new one.
     */
    DialogWithButtons dialog;
    /**
     * Created at most once per controller, so the load response and the broadcast cannot both
     * insert it.
     */
    CategoriesItem bonusCategory;
    /**
     * Registered only on the top-level screen, between onAttach and onDetach.
     */
    BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Place is replaced and handed to the adapter before addBonusCategory runs, because
            // that method reads place.
            place=intent.getParcelableExtra(PlaceAboutController.PLACE_INFO);
            placeMenuAdapter.setPlace(place);
            addBonusCategory();
            // The delivery coefficient notice appears only for delivery, only while the app-wide
            // check flag is off, and only once per institution and polygon pair. The pair is
            // stored when the dialog is shown.
            if(!App.isPickup && !App.deliveryCoefCheck && place.getDeliveryCoefficientIncreased()){
                // The key pairs the institution id with the stored polygon id, which is null if
                // none is saved.
                DeliveryCoefPlaceCheck deliveryCoefPlaceCheck=new DeliveryCoefPlaceCheck(place.getInstitution().id
                        ,App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null));
                if(!App.visitedInstitutionsWithDeliveryCoef.contains(deliveryCoefPlaceCheck))showDeliveryCoefficentInfo(place, deliveryCoefPlaceCheck);
            }
            if(!Helper.isVenueAvailable(place.getStartAndEndTime())){
                // An already open dialog is reused, and only show() is called again on it.
                if(dialog==null){
                    dialog=new DialogWithButtons(getActivity());
                    dialog.show();
                    dialog.setText(R.string.dialog_restaurant_not_available)
                            .setFirstBtn(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The qualified this is needed because the listener's parameter has
                            // the same name as the field.
                            PlaceCategoriesController.this.dialog=null;
                        }
                    });
                }
                dialog.show();
            }
        }
    };


    /**
     * The pair is recorded on show, so a broadcast that comes while the dialog is still open
     * does not show another one on top.
     */
    private void showDeliveryCoefficentInfo(InstitutionItem place, DeliveryCoefPlaceCheck deliveryCoefPlaceCheck) {
        // Nothing here depends on whether the user confirms; dismissing in any way triggers the
        // listener.
        DeliveryCoefficentInfoDialog dialog = DeliveryCoefficentInfoDialog.newInstance(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                App.visitedInstitutionsWithDeliveryCoef.add(deliveryCoefPlaceCheck);
            }
        });
        App.visitedInstitutionsWithDeliveryCoef.add(deliveryCoefPlaceCheck);
        dialog.show();
    }

    /**
     * Top-level variant: with no prevCategory, the screen shows a header, requests categories and
     * registers the receiver.
     */
    public static PlaceCategoriesController newInstance(TopCategory topCategory, InstitutionItem place) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TOP_CATEGORY,topCategory);
        args.putParcelable(ARG_PLACE,place);
        return new PlaceCategoriesController(args);
    }

    /**
     * Drill-down variant: prevCategory's children are shown as they are, and the receiver is never
     * registered.
     */
    public static PlaceCategoriesController newInstance(TopCategory topCategory, InstitutionItem place,CategoriesItem prevCategory) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_TOP_CATEGORY,topCategory);
        args.putParcelable(ARG_PLACE,place);
        args.putParcelable(ARG_CATEGORY,prevCategory);
        return new PlaceCategoriesController(args);
    }

    /**
     * Fields are read in the constructor, so they exist before any view; place can later change
     * through the broadcast or restored state.
     */
    public PlaceCategoriesController(Bundle args) {
        super(args);
        place=args.getParcelable(ARG_PLACE);
        topCategory=args.getParcelable(ARG_TOP_CATEGORY);
        prevCategory=args.getParcelable(ARG_CATEGORY);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter)getBaseActivity()).showBottomPanel(false);
        initView(view);

        placeMenuAdapter.setTopCategory(topCategory);
        placeMenuAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<CategoriesItem>() {
            @Override
            public void onItemClick(CategoriesItem category) {

                // A non-empty child list decides drill-down; a null or empty one treats the
                // category as a leaf.
                if (category.getChilds()!=null && !category.getChilds().isEmpty()){
                    //show categories drilldown
                    show(PlaceCategoriesController.newInstance(topCategory,place,category));
                }else {
                    getBaseActivity().show(DishesController.newInstance(topCategory, place, category, null));
                }
            }
        });
        // The retry row of a failed load asks again.
        placeMenuAdapter.setOnLoadMoreRequestListener((position, fromRetry) -> load());
    }

    /**
     * Runs on every attach. The header appears only at the top level and the footer only for
     * freeOrderOnly institutions, e.g. such a place gets a footer and a hidden loader, and load()
     * sends no request.
     */
    private void initView() {
        placeMenuAdapter.setHasHeader(prevCategory == null);
        placeMenuAdapter.setPlace(place);
        boolean onlyPointOrder = place != null && place.getInstitution() != null && place.getInstitution().freeOrderOnly;
        placeMenuAdapter.setHasFooter(onlyPointOrder);
        recyclerView.setAdapter(placeMenuAdapter);
        recyclerView.setHasFixedSize(true);

        if (onlyPointOrder) {
            placeMenuAdapter.hideLoader();
        }
    }

    @Override
    protected void onSaveViewState(@NonNull View view, @NonNull Bundle outState) {
        super.onSaveViewState(view, outState);
        // Uses the key "place", not the argument key; onRestoreViewState reads the same key.
        outState.putParcelable("place",place);
    }

    @Override
    protected void onRestoreViewState(@NonNull View view, @NonNull Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        place=savedViewState.getParcelable("place");
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        initView();
        // The adapter survives view rebinds, so a returning screen keeps its items and only
        // redraws; loading happens only while it is empty.
        if (placeMenuAdapter.isEmpty()){
            load();
        }else{
            placeMenuAdapter.notifyDataSetChanged();
        }
        if (prevCategory==null){
            //only top
            App.getInstance().registerReceiver(broadcastReceiver,new IntentFilter(PlaceAboutController.PLACE_INFO_LOADED_ACTION));
        }
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        if (prevCategory==null){
            //only top
            App.getInstance().unregisterReceiver(broadcastReceiver);
        }
    }

    private void load() {
        if (prevCategory==null){

            // No request is made when place or its institution is missing or the institution is
            // freeOrderOnly.
            if(place != null && place.getInstitution() != null && !place.getInstitution().freeOrderOnly)
                executeRequestWithoutProgress(ApiFactory.getService().getCategoriesByInstitutionId(String.valueOf(place.getInstitution().id))
                        , new RequestRunner.OnResponseListener<List<CategoriesItem>>() {
                            @Override
                            public void onResponse(RequestRunner.Response<List<CategoriesItem>> response) {
                                List<CategoriesItem> categories = response.data;
                                if (categories != null && !categories.isEmpty()) {
                                    // The bonus category goes to index 0 before the server
                                    // categories are added.
                                    addBonusCategory();
                                    placeMenuAdapter.addAll(categories);
                                } else {
                                    // A null or empty list shows the empty state; a failed request
                                    // shows a retry row, which calls load() again through the
                                    // listener set in onViewBound.
                                    placeMenuAdapter.showEmpty();
                                }
                            }

                            @Override
                            public void onError(RequestRunner.Error error) {
                                placeMenuAdapter.showRetryItem(null);
                            }

                        });

        }else{
            // Each child is stamped with the parent's id, e.g. a category with id 12 gives all its
            // children parentId 12, before they are added.
            int top_id=prevCategory.getId();
            List<CategoriesItem> childs=prevCategory.getChilds();
            for(CategoriesItem it :childs) it.setParentId(top_id);
            placeMenuAdapter.addAll(prevCategory.getChilds());
        }
    }

    private void addBonusCategory() {
        // Added only when the institution has a positive pointAssortment; the name comes from the
        // top category.
        if(place!=null && place.getInstitution().pointAssortment > 0 && bonusCategory==null){
            bonusCategory = new CategoriesItem();
            bonusCategory.isBonusCategory = true;
            bonusCategory.customDrawableId = R.drawable.f_food_for_points;
            bonusCategory.setName(topCategory.getBonuscategoryName());
            placeMenuAdapter.add(bonusCategory,0);
        }
    }


    private void initView(View view) {
        toolbar=view.findViewById(R.id.toolbar);
        recyclerView=view.findViewById(R.id.recycler_view);
        // The toolbar of the shared layout is hidden because this screen has no title of its own.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_toolbar_and_recyclerview;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
