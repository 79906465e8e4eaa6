/*
 * Hosts the main screen: a Conductor router in the controller container and a bottom bar whose
 * first row is built at runtime from up to four top categories fetched from the server. Fixed
 * actions cover promotions, free-form orders, history, info, sign-in and profile. Most tab clicks
 * clear the selection on every tab, mark themselves and replace the router root, while the more
 * button toggles a second row. Login state decides which account actions show, and is reread on
 * resume and after each controller change. Push intents and the payment page's result both lead
 * into the same order-history display.
 */
package ru.galtavan.android.ui.activity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.ApiManager;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.service.MyFirebaseInstanceIDService;
import ru.galtavan.android.service.MyFirebaseMessagingService;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.AboutAppController;
import ru.galtavan.android.ui.controllers.AuthController;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.HistoryController;
import ru.galtavan.android.ui.controllers.NewsOrStocksController;
import ru.galtavan.android.ui.controllers.PlacesController;
import ru.galtavan.android.ui.controllers.ProfileController;
import ru.galtavan.android.ui.controllers.SummaryOrderController;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.ui.widget.DrawShadowLinearLayout;
import ru.galtavan.android.utils.IntentUtils;
import ru.galtavan.android.utils.TintTarget;
import ru.galtavan.android.utils.ViewUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityRouter {

    /**
     * Request codes shared with callers; only ORDER_REG_REQUEST_CODE is matched here, in
     * onActivityResult, against the payment page's result.
     */
    public static final int ORDER_REG_REQUEST_CODE = 5;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 4;
    public static final int CHOOSE_COORDINATES_REQUEST_CODE = 6;

    /**
     * Fixed bottom-bar actions, bound in initView and dispatched in onClick by view id.
     */
    LinearLayout actionStocks;
    LinearLayout actionAdditionalOrder;
    LinearLayout actionHistory;
    LinearLayout actionInfo;
    LinearLayout actionSignin;
    LinearLayout actionProfile;

    /**
     * Holds the category tabs inflated from the server response; its child count also decides
     * whether onCreate fetches them.
     */
    LinearLayout dynamicBottomNavigation;
    LinearLayout actionMore;

    /**
     * Extra row opened and closed by the more button; actionMoreImage and actionMoreTextView show
     * whether it is open.
     */
    LinearLayout secondBottomNavigation;
    ChangeHandlerFrameLayout controllerContainer;
    /**
     * Whole bottom panel; showBottomPanel toggles it and initView gives it a layout transition.
     */
    DrawShadowLinearLayout bottomNavigation;
    ImageView actionMoreImage;
    TextView actionMoreTextView;

    LinearLayout firstBottomNavigation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        // initView must run before Conductor.attachRouter, because the router is attached to
        // controllerContainer, which initView looks up.
        initView();
        // Token registration and the configuration request run on every creation, including
        // recreation from saved state.
        MyFirebaseInstanceIDService.sendRegistrationToServer();
        ApiManager.requestConfigurations(getTasksRecord(), null);
        // attachRouter restores the saved backstack when savedInstanceState holds one, which is
        // why the category response below checks for an existing root.
        router = Conductor.attachRouter(this, controllerContainer, savedInstanceState);
        router.addChangeListener(controllerChangeListener);
        // Categories are requested only while the dynamic container has no tabs.
        if(dynamicBottomNavigation.getChildCount() == 0)
            executeRequest(ApiFactory.getService().topCategories(null), new RequestRunner.OnResponseListener<List<TopCategory>>() {
                @Override
                public void onResponse(RequestRunner.Response<List<TopCategory>> response) {

                    // With a null or empty list the container is left empty and no tab gets
                    // selected.
                    List<TopCategory> topCategories = response.data;
                    // Keeps at most four categories: a response of 6 gives subList(0, 4), a
                    // response of 3 keeps all three.
                    if(topCategories != null)
                        topCategories = topCategories.subList(0,topCategories.size() <= 4 ? topCategories.size() : 4);
                    // The trimmed list is stored in Cache even when it is null.
                    Cache.topCategories = topCategories;
                    // Clearing first keeps tabs from doubling if the container was filled before
                    // the response arrived.
                    dynamicBottomNavigation.removeAllViews();
                    if (topCategories != null && !topCategories.isEmpty()) {
                        for (int i = 0; i < topCategories.size(); i++) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_navigation, dynamicBottomNavigation, false);
                            ImageView actionImg = view.findViewById(R.id.action_image_view);
                            TextView actionTextView = view.findViewById(R.id.action_text_view);
                            TopCategory topCategory = topCategories.get(i);
                            // Known codenames, compared without case, get a bundled icon; a null
                            // or unknown codename falls through to the remote image below.
                            if(topCategory.getCodename() != null) {
                                if(topCategory.getCodename().equalsIgnoreCase("FOOD"))
                                    actionImg.setImageResource(R.drawable.food_noactive);
                                else if(topCategory.getCodename().equalsIgnoreCase("PRODUCTS"))
                                    actionImg.setImageResource(R.drawable.products);
                                else if(topCategory.getCodename().equalsIgnoreCase("GIFTS"))
                                    actionImg.setImageResource(R.drawable.gifts_noactive);
                                else if(topCategory.getCodename().equalsIgnoreCase("PHARMACY"))
                                    actionImg.setImageResource(R.drawable.goods_noactive);
                            }
                            // Only when no icon is set at this point is the category image loaded
                            // from its URL, bypassing Glide's memory and disk caches, into a
                            // TintTarget built with the view's current tint list.
                            if(actionImg.getDrawable() == null) {
                                RequestOptions requestOptions = new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                                Glide.with(getContext()).load(topCategory.getImage()).apply(requestOptions).into(new TintTarget(actionImg, ImageViewCompat.getImageTintList(actionImg)));
                            }
                            actionTextView.setText(topCategory.getName());
                            // The tag lets the click handler recover which category this tab
                            // stands for.
                            view.setTag(topCategory);
                            dynamicBottomNavigation.addView(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        TopCategory clickedCategory = (TopCategory) v.getTag();
                                        // The id as a string is the key of both per-category maps;
                                        // removing it drops any saved filter and search query for
                                        // this category before its places screen becomes root.
                                        String customCategoryId = String.valueOf(clickedCategory.getId());

                                        App.analyticsManager.sendAction("select_"+clickedCategory.getCodename());
                                        Cache.filterByTopCategoryMap.remove(customCategoryId);
                                        Cache.searchQueryByTopCategoryMap.remove(customCategoryId);
                                        // Order of steps: clear every tab, mark this one, close
                                        // the extra row, then replace the router root.
                                        resetAllBottomTabs();
                                        v.setSelected(true);
                                        hideSecondBottomNavigation();
                                        setRoot(PlacesController.newInstance(clickedCategory));
                                }
                            });
                        }
                        // If the router already holds a restored root, its top controller is
                        // re-attached instead of switching tabs; otherwise the first category tab
                        // is clicked so its places screen becomes root.
                        int stackSize = router.getBackstack().size();
                        if (router.hasRootController() && stackSize != 0) {
                            // The top entry's tag is used to look the controller up again through
                            // the router.
                            String tag = router.getBackstack().get(stackSize - 1).tag();
                            Controller controller = router.getControllerWithTag(tag);
                            // Force the top controller to be attached again once the router rebinds
                            try {
                                Field needsAttachField = Controller.class.getDeclaredField("needsAttach");
                                needsAttachField.setAccessible(true);
                                needsAttachField.setBoolean(controller, true);
                                router.rebindIfNeeded();
                            } catch (Exception e) {
                                // A reflection failure is only printed; nothing else is done with
                                // it.
                                e.printStackTrace();
                            }

                        } else {
                            showPlaces();
                        }
                    }
                }
                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        // The GPS location is refreshed only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            updateGpsLocation(true);
        }
        // The launching intent is handled last, once the router exists.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so handleIntent reads the new one rather than the
        // intent that first launched the activity.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        if (getIntent() == null) {
            return;
        }
        // A profile action shows the profile screen. A link action opens its URL in a browser when
        // the URL is present. Any other intent opens an order only if it carries an order id, so a
        // plain launch does nothing here.
        if (MyFirebaseMessagingService.ACTION_SHOW_PROFILE.equals(getIntent().getAction())) {
            showWithoutAnimation(ProfileController.newInstance());
        } else if (MyFirebaseMessagingService.ACTION_OPEN_LINK.equals(getIntent().getAction())) {
            String url = getIntent().getStringExtra(MyFirebaseMessagingService.EXTRA_LINK_URL);
            if (url != null) {
                IntentUtils.openBrowser(this, url);
            }
        } else {
            String id = getIntent().getStringExtra(MyFirebaseMessagingService.EXTRA_ORDER_ID);
            if (id != null) {
                showOrderFromHistory(id);
            }
        }
    }

    /**
     * Fetches the order by id and, on response, shows it in a history-mode basket screen with the
     * history tab marked; on error nothing changes, and a null id sends no request.
     */
    public void showOrderFromHistory(String orderId) {
        if (orderId != null) {
            executeRequest(ApiFactory.getService().getOrderHistory(orderId), new RequestRunner.OnResponseListener<OrderHistory>() {
                @Override
                public void onResponse(RequestRunner.Response<OrderHistory> response) {
                    showWithoutAnimation(BasketController.newInstanceForHistory(response.data));
                    resetAllBottomTabs();
                    actionHistory.setSelected(true);
                }

                @Override
                public void onError(RequestRunner.Error error) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state may have changed while the activity was in the background, so the account
        // actions are refreshed on each resume.
        updateBottomMenu();
    }

    private void initView() {
        controllerContainer = findViewById(R.id.controller_container);
        actionMoreTextView = findViewById(R.id.action_more_text_view);
        actionMore = findViewById(R.id.action_more);
        actionMoreImage = findViewById(R.id.action_more_img);
        actionMore.setOnClickListener(this);

        firstBottomNavigation = findViewById(R.id.first_bottom_navigation);

        actionStocks = findViewById(R.id.action_stocks);
        actionStocks.setOnClickListener(this);

        actionAdditionalOrder = findViewById(R.id.action_additional_order);
        actionAdditionalOrder.setOnClickListener(this);

        actionHistory = findViewById(R.id.action_history);
        actionHistory.setOnClickListener(this);

        actionInfo = findViewById(R.id.action_info);
        actionInfo.setOnClickListener(this);

        actionSignin = findViewById(R.id.action_signin);
        actionSignin.setOnClickListener(this);

        actionProfile = findViewById(R.id.action_profile);
        actionProfile.setOnClickListener(this);

        secondBottomNavigation = findViewById(R.id.second_bottom_navigation);
        bottomNavigation = findViewById(R.id.bottom_navigation);


        dynamicBottomNavigation = findViewById(R.id.dynamic_bottom_navigation);

        // Panel changes animate over 150 ms, but views that become visible appear at once because
        // APPEARING is disabled.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(150);
        transition.disableTransitionType(LayoutTransition.APPEARING);
        bottomNavigation.setLayoutTransition(transition);
            enableScrollBars(false);
    }

    /**
     * Clears the selected state of every category tab and fixed action and dismisses any snackbar,
     * so callers can then mark exactly one tab.
     */
    private void resetAllBottomTabs() {
        dismissSnackbar();
        for (int i = 0; i < dynamicBottomNavigation.getChildCount(); i++) {
            dynamicBottomNavigation.getChildAt(i).setSelected(false);
        }
        actionMore.setSelected(false);
        actionStocks.setSelected(false);
        actionAdditionalOrder.setSelected(false);
        actionHistory.setSelected(false);
        actionInfo.setSelected(false);
        actionSignin.setSelected(false);
        actionProfile.setSelected(false);
    }

    /**
     * Closes the extra row and puts the more button back to its closed look: label shown, icon
     * unrotated.
     */
    private void hideSecondBottomNavigation() {
        secondBottomNavigation.setVisibility(View.GONE);
        actionMoreTextView.setVisibility(View.VISIBLE);
        actionMoreImage.setRotation(0);

    }

    private void hideFirstBottomNavigation() {
        firstBottomNavigation.setVisibility(View.GONE);
        actionMoreTextView.setVisibility(View.VISIBLE);
        actionMoreImage.setRotation(0);
    }

    private void updateBottomMenu() {
        // Logged in: history and profile are shown and sign-in is hidden. Logged out: history is
        // removed from layout, while profile goes INVISIBLE and keeps its space.
        if (Data.isLoggedIn()) {
            actionHistory.setVisibility(View.VISIBLE);
            actionProfile.setVisibility(View.VISIBLE);
            actionSignin.setVisibility(View.GONE);
        } else {
            actionHistory.setVisibility(View.GONE);
            actionProfile.setVisibility(View.INVISIBLE);
            actionSignin.setVisibility(View.VISIBLE);
        }
        fixPadding(controllerContainer);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_more) {
            // The icon turns to 90 degrees on every press, and hideSecondBottomNavigation sets it
            // back to 0 when the row closes, so the open state is 90 and the closed state is 0.
            actionMoreImage.setRotation(90);
            if(secondBottomNavigation.getVisibility() == View.GONE) {
                // The analytics action is sent only when the row opens.
                App.analyticsManager.sendAction("select_burger_menu");
                secondBottomNavigation.setVisibility(View.VISIBLE);
                actionMoreTextView.setVisibility(View.GONE);
            } else {
                hideSecondBottomNavigation();
            }
            updateBottomMenu();
        } else if (view.getId() == R.id.action_stocks) {
            resetAllBottomTabs();
            actionStocks.setSelected(true);
            App.analyticsManager.sendAction("select_promo");
            setRoot(NewsOrStocksController.newInstance(null, null, false));
        } else if (view.getId() == R.id.action_additional_order) {
            resetAllBottomTabs();
            actionAdditionalOrder.setSelected(true);
            App.analyticsManager.sendAction("select_any_order");
            setRoot(SummaryOrderController.newInstance(false, true));
        } else if (view.getId() == R.id.action_history) {
            resetAllBottomTabs();
            actionHistory.setSelected(true);
            App.analyticsManager.sendAction("select_history");
            setRoot(HistoryController.newInstance());
        } else if (view.getId() == R.id.action_info) {
            resetAllBottomTabs();
            actionInfo.setSelected(true);
            App.analyticsManager.sendAction("select_info");
            setRoot(AboutAppController.newInstance());
        } else if (view.getId() == R.id.action_signin) {
            // Sign-in is pushed over the current screen rather than made root, and the tabs are
            // cleared again afterwards so no tab stays marked for it; no analytics action is sent.
            resetAllBottomTabs();
            actionSignin.setSelected(true);
            show(AuthController.newInstance());
            resetAllBottomTabs();
        } else if (view.getId() == R.id.action_profile) {
            resetAllBottomTabs();
            actionProfile.setSelected(true);
            App.analyticsManager.sendAction("select_profile");
            setRoot(ProfileController.newInstance());
        }
    }

    @Override
    public void updateCart() {
    }

    @Override
    public void updateMenu() {
        // Exposes the bottom-menu refresh through MainActivityRouter.
        updateBottomMenu();
    }

    @Override
    public void showPlaces() {
        // Clicks the first category tab, reusing its listener to reset the tabs, close the extra
        // row and set the places root.
        dynamicBottomNavigation.getChildAt(0).performClick();
    }

    @Override
    public void showBottomPanel(boolean show) {
        // GONE removes the panel from layout as well as from view.
        bottomNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on every controller transition: at the start it dismisses the snackbar and hides the
     * keyboard of the hosting activity, and at completion it refreshes the account actions.
     */
    ControllerChangeHandler.ControllerChangeListener controllerChangeListener = new ControllerChangeHandler.ControllerChangeListener() {

        @Override
        public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
            dismissSnackbar();
            ViewUtil.hideKeyboard((Activity) container.getContext());
        }

        @Override
        public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
            updateBottomMenu();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first forwarded to the controller at the top of the backstack; an empty
        // backstack skips this.
        if (getRouter().getBackstackSize() > 0) {
            getRouter().getBackstack().get(getRouter().getBackstackSize() - 1).controller().onActivityResult(requestCode, resultCode, data);
        }
        // The payment page returns RESULT_OK for both its success and fail URLs; closing it any
        // other way gives no OK result, so nothing happens here.
        if (ORDER_REG_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The id and flag are read with the keys OrderPaymentActivity puts on its result
                // intent.
                String id = data.getStringExtra(OrderPaymentActivity.ARG_ID);
                boolean isSuccess = data.getBooleanExtra(OrderPaymentActivity.ARG_IS_SUCCESS, false);
                if (id != null) {
                    // On success the basket is emptied, history becomes root, the paid order is
                    // fetched and shown over it, and a dialog confirms payment; on failure only a
                    // toast is shown.
                    if (isSuccess) {
                        BasketManager.clear();
                        setRoot(HistoryController.newInstance());
                        showOrderFromHistory(id);
                        final DialogWithButtons dialog = new DialogWithButtons(this);
                                    dialog.setText(App.getInstance().getString(R.string.order_pay))
                                    .setFirstBtn(R.string.ok, view -> dialog.dismiss());
                            dialog.show();
                    } else
                        ViewUtil.showToast(App.getInstance(), R.string.toast_error_payment);
                }
            }

        }
    }

    private void enableScrollBars(boolean show) {
    }

    private void fixPadding(ViewGroup container) {
    }
}
