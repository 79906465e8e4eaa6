/*
 * Drives one screen that shows the shopping basket in one of three modes, chosen by the arguments:
 * the live basket (no arguments), an invoice for an order already created on the server (order,
 * delivery, pickup flag and discount), or a past order opened from history. onViewBound binds the
 * views, reads the arguments and wires swipe-to-delete and the payment inputs. onAttach then
 * starts the server requests for delivery zones, the institution or the refreshed order, and each
 * response calls buildUi, setData or updateBasket again. buildUi decides what is visible for the
 * mode, setData fills the list and the history figures, and updateBasket recomputes totals from
 * BasketManager and the loaded institution. updateShippingMethod writes the courier/pickup choice
 * both to this controller and to the global App.isPickup, then reruns updateBasket. The fields
 * place, isPickup, basketInfo and the single dialog field are shared by all of these callbacks.
 */
package ru.galtavan.android.ui.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.local.Storage;
import ru.galtavan.android.data.local.basket.BasketInfo;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.ApiManager;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.DiscountInfo;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.OrderDelivery;
import ru.galtavan.android.data.remote.model.OrderPromoCode;
import ru.galtavan.android.data.remote.model.OrderPromoCodeData;
import ru.galtavan.android.data.remote.model.OrderResponse;
import ru.galtavan.android.data.remote.model.Payment;
import ru.galtavan.android.data.remote.model.Product;
import ru.galtavan.android.data.remote.model.Tariff;
import ru.galtavan.android.data.remote.model.history.Item;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.OrderPaymentActivity;
import ru.galtavan.android.ui.adapter.BasketAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.ui.widget.NestedScrollView;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.ItemTouchHelperExtension;
import ru.galtavan.android.utils.IntentUtils;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Also serves as the click listener for every view that initView registers; onClick tells them
 * apart by view id.
 */
public class BasketController extends BaseController implements View.OnClickListener {

    /**
     * Argument keys written by newInstanceForInvoice and newInstanceForHistory and read in
     * onViewBound. A key that is absent reads back as false or null, and that is how the plain
     * basket mode is selected when newInstance passes an empty bundle.
     */
    private static final String ARG_IS_INVOICE = "ARG_IS_INVOICE";
    private static final String ARG_IS_PICKUP = "ARG_IS_PICKUP";
    private static final String ARG_ORDER = "ARG_ORDER";

    private static final String ARG_ORDER_DELIVERY = "ARG_ORDER_DELIVERY";

    private static final String ARG_ORDER_HISTORY = "ARG_ORDER_HISTORY";
    private static final String ARG_DISCOUNT_INFO = "ARG_DISCOUNT_INFO";

    /**
     * Formats for the delivery time line. Both are built with the device's default locale and time
     * zone as they are when the class loads. DATE_FORMAT is used for any day other than today or
     * tomorrow.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm d/MM/yy");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");


    /**
     * Inputs for the amount the customer will pay in cash. The payment radio group listener hides
     * them whenever a method other than cash to courier is checked.
     */
    LinearLayout llChangeContainer;
    TextInputEditText edSumChangeFor;
    View changeDivider;

    /**
     * Free-form order line: the label, the text the customer typed, and a divider.
     * updateShippingMethod shows them only for courier delivery.
     */
    TextView freeOrderFormTextView;
    TextView freeOrderFormTextTextView;
    View freeOrderFormTextDv;

    /**
     * Shipping toggle. The selected state of btnPickup is treated as the current choice by
     * onSaveViewState, updateBasket, the free-order click and onMakeOrderClick.
     */
    TextView btnPickup;
    TextView btnCourier;
    RecyclerView recyclerView;

    /**
     * Swipe helper for basket rows. It is attached only in plain basket mode, and setData and
     * onDelete close any row it has left open.
     */
    ItemTouchHelperExtension itemTouchHelperExtension;
    /**
     * Set once the feedback screen has been shown for a completed, unrated order, so that a later
     * onAttach reloads the order instead of showing feedback again. It is saved and restored with
     * the view state.
     */
    boolean showFeedback;

    /**
     * Order matters here: views are bound before anything writes to them, and the arguments are
     * read before buildUi, which branches on isInvoice and orderHistory.
     */
    @Override
    protected void onViewBound(View view) {
        // The cast requires the hosting activity to implement MainActivityRouter; otherwise a
        // ClassCastException is thrown.
        isShowBasket = false;
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(view);
        isInvoice = getArgs().getBoolean(ARG_IS_INVOICE);
        backFlag = false;
        isPickup = getArgs().getBoolean(ARG_IS_PICKUP);
        order = getArgs().getParcelable(ARG_ORDER);
        orderDelivery = getArgs().getParcelable(ARG_ORDER_DELIVERY);
        orderHistory = getArgs().getParcelable(ARG_ORDER_HISTORY);
        discountInfo = getArgs().getParcelable(ARG_DISCOUNT_INFO);
        // buildUi runs before itemTouchHelperExtension exists. That works because neither buildUi
        // nor the updateShippingMethod and updateBasket calls it makes touch the helper. setData,
        // which does touch it, is first called from onAttach.
        buildUi();
        // Rows can be swiped toward the start edge to reveal a delete area. The callback draws the
        // swipe itself instead of letting the whole row move.
        itemTouchHelperExtension = new ItemTouchHelperExtension(new ItemTouchHelperExtension.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                // No drag directions (0) and a single swipe direction, START, so rows can be
                // swiped but not reordered.
                return makeMovementFlags(0, ItemTouchHelper.START);
            }

            @Override
            public void onMoved(RecyclerView rv, RecyclerView.ViewHolder viewHolder, int fromPos,
                                RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(rv, viewHolder, fromPos, target, toPos, x, y);
            }

            // Moves only the row's content by dX and widens the delete container to the swiped
            // distance. A START swipe in a left-to-right layout gives a negative dX, so -dX is the
            // width. For example, dX = -120 gives a container 120 px wide, and the icon appears
            // once 120 reaches the holder's action width.
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView rv, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof BasketAdapter.VH) {
                    BasketAdapter.VH vh = (BasketAdapter.VH) viewHolder;
                    vh.contentView.setTranslationX(dX);
                    float swipeWidth = -dX;
                    vh.delContainer.setMinimumWidth((int) swipeWidth);
                    // the delete icon appears only once the swipe is wider than the action area
                    if (swipeWidth >= vh.getActionWidth()) {
                        vh.delImageView.setVisibility(View.VISIBLE);
                    } else {
                        vh.delImageView.setVisibility(View.GONE);
                    }
                }
            }

            // Undoes everything onChildDraw changed, so that a recycled holder does not show up
            // shifted or with the delete icon visible.
            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof BasketAdapter.VH) {
                    BasketAdapter.VH vh = (BasketAdapter.VH) viewHolder;
                    vh.contentView.setTranslationX(0f);
                    vh.delImageView.setVisibility(View.GONE);
                    vh.delContainer.setMinimumWidth(0);
                }
                super.clearView(rv, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        // Per-row buttons, and the swipe attached below, are offered only for the editable basket,
        // not for an invoice or a history order.
        basketAdapter.setShowButtons(!isInvoice && orderHistory == null);
        basketAdapter.setEmptyText(App.getInstance().getString(R.string.basket_is_empty));
        basketAdapter.hideLoader();
        // The list sits inside the NestedScrollView. With nested scrolling turned off, the outer
        // scroll view does all the scrolling.
        recyclerView.setAdapter(basketAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (!isInvoice && orderHistory == null) {
            itemTouchHelperExtension.attachToRecyclerView(recyclerView);
        }
        // Only hides the change-amount block. Nothing in this controller shows it again when cash
        // is checked.
        paymentMethodRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != R.id.payment_by_cash_to_courier_radio) {
                llChangeContainer.setVisibility(View.GONE);
                changeDivider.setVisibility(View.GONE);
            }
        });
        // Rewrites the change-amount field on every edit so it holds only digits followed by the
        // currency symbol. The watcher removes itself before setText, because otherwise setText
        // would call onTextChanged again and recurse, and it re-adds itself afterwards.
        edSumChangeFor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edSumChangeFor.removeTextChangedListener(this);
                String text = s.toString();
                String suffix = "";
                // Removing every non-digit also strips the old suffix, so it is never doubled. For
                // example, "12  X" with one more digit typed becomes "123" and then "123  X",
                // where X stands for the symbol. Clearing all digits leaves an empty field with no
                // suffix.
                String value = text.replaceAll("\\D", "");
                if (!value.isEmpty()) {
                    // The symbol comes from the currency of the device's default locale, with two
                    // spaces before it.
                    suffix = "  " + Currency.getInstance(Locale.getDefault()).getSymbol();
                    value = value + suffix;
                }
                edSumChangeFor.setText(value);
                // keep the cursor in front of the currency suffix
                edSumChangeFor.setSelection(value.length() - suffix.length());
                edSumChangeFor.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Saves the shipping choice from the button state rather than from isPickup, so that
     * onRestoreViewState can reapply it through updateShippingMethod.
     */
    @Override
    protected void onSaveViewState(View view, Bundle outState) {
        super.onSaveViewState(view, outState);
        outState.putBoolean("is_pickup", btnPickup.isSelected());
        outState.putBoolean("showFeedback", showFeedback);
    }

    @Override
    protected void onRestoreViewState(View view, Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);
        updateShippingMethod(savedViewState.getBoolean("is_pickup"));
        showFeedback = savedViewState.getBoolean("showFeedback");
        Log.d(TAG, "onRestoreViewState: " + BasketManager.isOnlyForPickup());
        if (App.isPickup && !isInvoice) {
            updateShippingMethod(true);
        }

    }

    @Override
    protected void onFirstAttach() {
        super.onFirstAttach();
        Log.d(TAG, "onFirstAttach: " + BasketManager.isOnlyForPickup());
        if (!isInvoice) {
            updateShippingMethod(false);
        }
    }

    /**
     * Loads the data for the current mode. In plain mode the list and totals are filled from local
     * storage right away. History mode either opens the feedback screen or reloads the order.
     * Plain and invoice modes fetch the institution, and plain mode first fetches its delivery
     * zones.
     */
    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // This container works as a clear-basket button that asks for confirmation first.
        ViewGroup basketImgContainer = view.findViewById(R.id.basket_image_container);

        basketImgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One dialog at a time: the shared field stays set while a dialog is alive, and
                // its dismiss listener clears the field so that the next click builds a fresh
                // dialog.
                if (dialog == null) {
                    dialog = new DialogWithButtons(getActivity());
                    dialog.show();
                    dialog.setText(R.string.dialog_clear_basket2)
                            .setFirstBtn(R.string.yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    clearBasket();
                                }
                            })
                            .setSecondBtn(R.string.no, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    BasketController.this.dialog = null;
                                }
                            });
                }
                dialog.show();
            }
        });
        // Shown only in the editable basket, and only while BasketManager reports items.
        basketImgContainer.setVisibility(!isInvoice && orderHistory == null && BasketManager.hasItems() ? View.VISIBLE : View.GONE);
        // setData runs before updateBasket because updateBasket decides between the empty screen
        // and the list from basketAdapter.isEmpty().
        if (orderHistory == null)
            setData();
        if (orderHistory == null)
            updateBasket();
        if (orderHistory != null) {
            // A completed order with rating 0 opens the feedback screen on the first attach only.
            // Once showFeedback is set, later attaches fetch the order instead.
            if (!showFeedback && orderHistory.status == OrderHistory.COMPLETE && orderHistory.rating == 0) {
                showFeedback = true;
                show(SendFeedbackController.newInstance(orderHistory.id));
            } else {
                // Replaces the order passed in the arguments with the server's copy, then rebuilds
                // the labels, the list and the point cost from it.
                executeRequest(ApiFactory.getService().getOrderHistory(orderHistory.id), new RequestRunner.OnResponseListener<OrderHistory>() {
                    @Override
                    public void onResponse(RequestRunner.Response<OrderHistory> resp) {
                        orderHistory = resp.data;
                        buildUi();
                        setData();
                        if (orderHistory.institution != null) {
                            updateDishesPointCost(orderHistory.institution.pointCost);
                        }
                    }

                    @Override
                    public void onError(RequestRunner.Error err) {

                    }
                });
            }
        } else {
            // The polygon id is the delivery zone saved in preferences. It is null when none was
            // saved, and in that case the zone check below finds no match.
            String currentInstitutionId = Data.getCurrentInstitutionId();
            String polygonId = App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null);
            if (!isInvoice) {
                BasketManager.Dishes.getDishesCount();
                // Captured before the request, so the callback uses the summary state at request
                // time, not at response time.
                boolean hasSummary = !TextUtils.isEmpty(BasketManager.Summary.getSummary());
                if (!TextUtils.isEmpty(currentInstitutionId)) {
                    executeRequest(ApiFactory.getService().getPolygons(currentInstitutionId), new RequestRunner.OnResponseListener<List<Tariff>>() {
                        @Override
                        public void onResponse(RequestRunner.Response<List<Tariff>> resp) {
                            // Recomputed from scratch on every response. Pickup is allowed only if
                            // some tariff has the fixed polygon name, is pickup-only, and the
                            // basket has no free-form summary. inPolygon is true if any tariff's
                            // polygon id equals the saved id.
                            isPickupAcceptable = false;
                            boolean inPolygon = false;
                            for (Tariff t : resp.data) {
                                if (t.getPolygon().equals("Центральный 1") && t.isPickupOnly() && !hasSummary) {
                                    isPickupAcceptable = true;
                                }
                                if (polygonId != null && polygonId.equals(t.getPolygonId())) {
                                    inPolygon = true;
                                }
                            }
                            Log.d(TAG, "onResponse: " + Thread.currentThread().getName() + " " + isPickupAcceptable);
                            // The buttons follow the tariffs. updateBasket later enables pickup
                            // only if isPickupAcceptable is true, and disables it again while a
                            // summary exists.
                            btnPickup.setEnabled(isPickupAcceptable);
                            btnCourier.setEnabled(inPolygon);
                            // With a summary, isPickupAcceptable is false by construction. So the
                            // error dialog appears when pickup is chosen, or when the saved zone
                            // is not among the tariffs, and in no other case.
                            if (hasSummary) {
                                if (isPickup && !isPickupAcceptable) {
                                    showErrorDelivery();
                                } else if (!isPickup && !inPolygon)
                                    showErrorDelivery();
                                else if (!inPolygon) {
                                    showErrorDelivery();
                                }
                            }
                            // The institution is loaded only while place is still null, so a later
                            // attach that already has it makes no request.
                            if (place == null && !TextUtils.isEmpty(currentInstitutionId)) {
                                // inPolygon is true in this branch, so the polygon id is left out
                                // only when pickup is chosen.
                                if (inPolygon) {
                                    executeRequest(ApiFactory.getService().getInstitution(currentInstitutionId,
                                            (isPickup || !inPolygon) ? null : App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null)), new RequestRunner.OnResponseListener<InstitutionItem>() {
                                        @Override
                                        public void onResponse(RequestRunner.Response<InstitutionItem> resp) {
                                            place = resp.data;
                                            buildUi();
                                            updateBasket();
                                            // read from the response: updateBasket drops place
                                            // when the basket is left with only a summary
                                            updateDishesPointCost(resp.data.getInstitution().pointCost);
                                        }

                                        @Override
                                        public void onError(RequestRunner.Error err) {

                                        }
                                    });
                                } else {

                                    Log.d(TAG, "onResponse: pickuponly basket");
                                    // The saved zone is not served, so the institution is loaded
                                    // in its pickup-only form.
                                    executeRequest(ApiFactory.getService().getInstitutionPickupOnly(currentInstitutionId, null), new RequestRunner.OnResponseListener<InstitutionItem>() {
                                        @Override
                                        public void onResponse(RequestRunner.Response<InstitutionItem> resp) {
                                            place = resp.data;
                                            buildUi();
                                            updateBasket();
                                            // read from the response: updateBasket drops place
                                            // when the basket is left with only a summary
                                            updateDishesPointCost(resp.data.getInstitution().pointCost);
                                            // Only the button states are switched to pickup.
                                            // updateShippingMethod is not called, so isPickup,
                                            // App.isPickup and the delivery rows keep their
                                            // previous values.
                                            btnCourier.setSelected(false);
                                            btnPickup.setSelected(true);
                                        }

                                        @Override
                                        public void onError(RequestRunner.Error err) {

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(RequestRunner.Error err) {

                        }
                    });
                }
            } else {
                // Invoice mode: the institution is needed for its name, address and payment flags
                // in buildUi. It is fetched by the order's shipping type passed in the arguments.
                Log.d(TAG, "onAttach: " + isPickup);
                if (place == null && !TextUtils.isEmpty(currentInstitutionId)) {
                    if (!isPickup) {
                        // isPickup is false inside this branch, so the saved polygon id is always
                        // the one sent.
                        executeRequest(ApiFactory.getService().getInstitution(currentInstitutionId,
                                (isPickup) ? null : App.getPrefs().read(PrefsConstants.CURRENT_POLYGON_ID, null)), new RequestRunner.OnResponseListener<InstitutionItem>() {
                            @Override
                            public void onResponse(RequestRunner.Response<InstitutionItem> resp) {
                                place = resp.data;
                                buildUi();
                                updateBasket();
                                updateDishesPointCost(place.getInstitution().pointCost);
                            }

                            @Override
                            public void onError(RequestRunner.Error err) {

                            }
                        });
                    } else {
                        Log.d(TAG, "onAttach: pickuponly invoice");
                        executeRequest(ApiFactory.getService().getInstitutionPickupOnly(currentInstitutionId, null), new RequestRunner.OnResponseListener<InstitutionItem>() {
                            @Override
                            public void onResponse(RequestRunner.Response<InstitutionItem> resp) {
                                place = resp.data;
                                buildUi();
                                updateBasket();
                                updateDishesPointCost(place.getInstitution().pointCost);
                            }

                            @Override
                            public void onError(RequestRunner.Error err) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sets what is visible and which labels are used for the current mode. It is called again
     * after each server response, so every branch must set visibility both ways instead of
     * assuming the layout defaults.
     */
    private void buildUi() {
        boolean isFromHistory = orderHistory != null;
        // For an editable basket, a basket restricted to pickup forces pickup. The App.isPickup
        // check right after still sees that value, because updateShippingMethod has just written
        // it.
        if (BasketManager.isOnlyForPickup() && !isFromHistory && !isInvoice) {
            updateShippingMethod(true);
        }
        if (App.isPickup && !isInvoice) {
            updateShippingMethod(true);
        } else if (!App.isPickup && !isInvoice) {
            updateShippingMethod(false);
        }

        // A history order takes its shipping type and delivery details from the server data. Type
        // 1 is treated as pickup throughout this controller, and setData reads the address from
        // orderDelivery.
        if (isFromHistory && orderHistory.delivery != null) {
            isPickup = orderHistory.delivery.getDeliveryType() == 1;
            orderDelivery = orderHistory.delivery;
        }
        if ((isInvoice) || (isFromHistory)) {
            shippingMethodTextView.setGravity(Gravity.LEFT);
            shippingMethodTextView.setText((isPickup) ? R.string.shipping_method_pickup : R.string.shipping_method_courier);

            if (isFromHistory) {
                paymentMethodTypeTextView.setVisibility(View.VISIBLE);
                // Shows "-" when the order has no payment or a type other than the three handled
                // here.
                String method = "-";
                if (orderHistory.payment != null) {
                    if (orderHistory.payment.paymentType == Payment.ONLINE) {
                        method = App.getInstance().getString(R.string.payment_by_card_online);
                    } else if (orderHistory.payment.paymentType == Payment.CASH) {
                        method = App.getInstance().getString(R.string.payment_by_cash_to_courier);
                    } else if (orderHistory.payment.paymentType == Payment.CARD) {
                        // The card wording depends on shipping: paying by card at pickup, or by
                        // card to the courier.
                        method = App.getInstance().getString((isPickup) ? R.string.payment_by_card : R.string.payment_by_card_to_courier);
                    }
                }

                paymentMethodTypeTextView.setText(
                        App.getInstance().getString(R.string.payment_method)
                                + ": "
                                + method
                );
            }
            deliveryAddressTextView.setText(isPickup ? R.string.order_issuing_address_ : R.string.delivery_address_);
            deliveryAddressTextView.setVisibility((isInvoice || isFromHistory) ? View.VISIBLE : View.GONE);
            deliveryAddressTextTextView.setVisibility((!isPickup && (isInvoice || isFromHistory)) ? View.VISIBLE : View.GONE);
            orderCostDv.setVisibility(isFromHistory ? View.VISIBLE : View.GONE);
            placeTextView.setVisibility((isInvoice || isFromHistory) ? View.VISIBLE : View.GONE);
            streetTextView.setVisibility((isInvoice || isFromHistory) ? View.VISIBLE : View.GONE);
            byTimeTextView.setVisibility((isInvoice || isFromHistory) ? View.VISIBLE : View.GONE);

            // On the first buildUi, called from onViewBound, place is still null, so name and
            // address are hidden. The rerun after the institution response first makes them
            // visible again above, then fills them.
            if (isInvoice) {
                if (place != null && place.getInstitution() != null) {
                    if (!TextUtils.isEmpty(place.getInstitution().name)) {
                        placeTextView.setText(place.getInstitution().name);
                    } else {
                        placeTextView.setVisibility(View.GONE);
                        // Without the place name, the address and time lines lose their left
                        // indent so they line up on the left.
                        streetAndTimeViewToLeft();
                    }
                    if (!TextUtils.isEmpty(place.getInstitution().address)) {
                        streetTextView.setText(place.getInstitution().address);
                    } else {
                        streetTextView.setVisibility(View.GONE);
                    }
                } else {
                    placeTextView.setVisibility(View.GONE);
                    streetTextView.setVisibility(View.GONE);
                }
                // Invoice mode needs orderDelivery from the arguments. Its time is worded relative
                // to the current day.
                formatDeliveryTimeFromToday(orderDelivery.getDeliverByTime());
            }
            if (isFromHistory) {
                if (orderHistory.institution != null) {
                    if (!TextUtils.isEmpty(orderHistory.institution.shortName)) {
                        placeTextView.setText(orderHistory.institution.shortName);
                    } else {
                        placeTextView.setVisibility(View.GONE);
                        streetAndTimeViewToLeft();
                    }
                    if (!TextUtils.isEmpty(orderHistory.institution.address)) {
                        streetTextView.setText(orderHistory.institution.address);
                    } else {
                        streetTextView.setVisibility(View.GONE);
                    }
                } else {
                    placeTextView.setVisibility(View.GONE);
                    streetTextView.setVisibility(View.GONE);
                }
                // A history order's time is worded relative to the day the order was created, not
                // the current day.
                formatDeliveryTime(orderHistory.deliveryTime, orderHistory.created);
            }
            // order is set only in invoice mode. There, the shipping choice follows the created
            // order, and a courier order hides the institution's street line. In history mode the
            // calls return early inside updateShippingMethod.
            if (order != null) {
                boolean isPickup = order.getDeliveryType() == 1;
                updateShippingMethod(isPickup);
                if (!isPickup)
                    streetTextView.setVisibility(View.GONE);
            } else {
                updateShippingMethod(false);
            }

            shippingMethodSwitcherContainer.setVisibility(View.GONE);
        } else {
            shippingMethodTextView.setGravity(Gravity.CENTER);
            shippingMethodTextView.setText(R.string.choose_shipping_method_);
            shippingMethodSwitcherContainer.setVisibility(View.VISIBLE);
        }

        // An invoice's free-form text is read-only: the click listener and the edit arrow are
        // removed, and the text comes from the local summary.
        if (isInvoice) {
            freeOrderFormTextView.setOnClickListener(null);
            freeOrderFormTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (isInvoice && !TextUtils.isEmpty(BasketManager.Summary.getSummary())) {
                freeOrderFormTextView.setVisibility(View.VISIBLE);
                freeOrderFormTextDv.setVisibility(View.VISIBLE);
                freeOrderFormTextTextView.setVisibility(View.VISIBLE);
                freeOrderFormTextTextView.setText(BasketManager.Summary.getSummary());
            } else {
                freeOrderFormTextView.setVisibility(View.GONE);
                freeOrderFormTextTextView.setVisibility(View.GONE);
                freeOrderFormTextDv.setVisibility(View.GONE);
            }
        }

        // The total-to-pay divider and the operator call button appear only on a pickup invoice.
        totalToPaymentDv.setVisibility(isInvoice && isPickup ? View.VISIBLE : View.GONE);
        callBtnContainer.setVisibility(isInvoice && isPickup ? View.VISIBLE : View.GONE);


        paymentMethodTextView.setVisibility(isInvoice ? View.VISIBLE : View.GONE);
        paymentMethodRadioGroup.setVisibility(isInvoice ? View.VISIBLE : View.GONE);
        paymentByCardToCourierRadio.setVisibility(isInvoice ? View.VISIBLE : View.GONE);
        paymentByCardToCourierRadio.setText(!isPickup ? R.string.payment_by_card_to_courier : R.string.payment_by_card);

        // The button reads "repeat order" for history, "make order" for the basket and "to order"
        // for an invoice. onMakeOrderClick uses the same three-way split.
        makeOrderButton.setText(isFromHistory ? R.string.repeat_order : !isInvoice ? R.string.make_order : R.string.to_order);
        basketInfo.setShowDeliveryInfo(!isInvoice);
        // a past order can be repeated once it was delivered
        if (isFromHistory && !isInvoice && (orderHistory.status != OrderHistory.COMPLETE))
            makeOrderButton.setEnabled(false);

        totalLabelAndValueContainer.setVisibility(isInvoice ? View.GONE : View.VISIBLE);
        totalLabelTextView.setText(isInvoice ? R.string.total_ : R.string.preliminary_order_value);
        totalLabelTextView.setAllCaps(isInvoice);
        // The promo code input appears only on an invoice with no bonus dishes and not for a
        // basket that holds only a free-form summary.
        boolean hasBonusDishes = BasketManager.Dishes.getBonusDishesCount() > 0;
        promoCodeContainer.setVisibility(BasketManager.hasOnlySummaryOrder() ? View.GONE : (isInvoice && !hasBonusDishes ? View.VISIBLE : View.GONE));

        invoiceContainer.setVisibility((!isFromHistory && !isInvoice) ? View.GONE : View.VISIBLE);

        // A courier invoice that carries a free-form summary shows a hint and preselects cash
        // instead of online payment.
        if (isInvoice && !isPickup && !TextUtils.isEmpty(BasketManager.Summary.getSummary())) {
            freeOrderHintTextView.setVisibility(View.VISIBLE);
            freeOrderHintDv.setVisibility(View.VISIBLE);
            paymentByCardOnlineRadio.setChecked(false);
            paymentByCashToCourierRadio.setChecked(true);
        } else {
            freeOrderHintTextView.setVisibility(View.GONE);
            freeOrderHintDv.setVisibility(View.GONE);
        }

        // Institution flags remove payment options on a courier invoice. Whatever was checked,
        // cash becomes the checked fallback.
        if (isInvoice && !isPickup && place != null && place.getInstitution() != null && !place.getInstitution().acceptOnline) {
            paymentByCardOnlineRadioDv.setVisibility(View.GONE);
            paymentByCardOnlineRadio.setVisibility(View.GONE);
            paymentByCardOnlineRadio.setChecked(false);
            paymentByCashToCourierRadio.setChecked(true);
        }

        if (isInvoice && !isPickup && place != null && place.getInstitution() != null && !place.getInstitution().acceptCard) {
            paymentByCardToCourierRadio.setVisibility(View.GONE);
            paymentByCardToCourierRadio.setChecked(false);
            paymentByCashToCourierRadio.setChecked(true);
        }
        // An invoice for a summary-only basket leaves cash to the courier as the single visible
        // option.
        if (isInvoice && BasketManager.hasOnlySummaryOrder()) {
            paymentByCashToCourierRadio.setVisibility(View.VISIBLE);
            paymentByCashToCourierRadio.setChecked(true);
            paymentByCashToCourierRadioDv.setVisibility(View.GONE);
            paymentByCardOnlineRadioDv.setVisibility(View.GONE);
            paymentByCardOnlineRadio.setVisibility(View.GONE);
            paymentByCardToCourierRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Zeroing the margins on the existing LayoutParams does not schedule a layout by itself, so
     * requestLayout is called on each view to apply the change.
     */
    private void streetAndTimeViewToLeft() {
        ((ViewGroup.MarginLayoutParams) streetTextView.getLayoutParams()).leftMargin = 0;
        ((ViewGroup.MarginLayoutParams) byTimeTextView.getLayoutParams()).leftMargin = 0;
        streetTextView.requestLayout();
        streetTextView.invalidate();
        byTimeTextView.requestLayout();
        byTimeTextView.invalidate();
    }

    /**
     * Words the day as a calendar-day difference in the device time zone, the one the time is
     * shown in: 0 gives "today", 1 gives "tomorrow", anything else the full date. A parse failure
     * leaves the line unchanged.
     */
    private void formatDeliveryTime(String deliveryTime, String created) {
        try {
            Log.d(TAG, "formatDeliveryTime: " + deliveryTime + " " + created);
            Date date = ApiFactory.dateFormatSSDEVICE.parse(deliveryTime);
            long deliveryTimeStamp = date.getTime();
            long createdTimeStamp = ApiFactory.dateFormatSSDEVICE.parse(created).getTime();

            // toDays counts UTC days, so each time is moved by the zone offset first: created at
            // 02:30 and delivered at 03:15 Moscow time (23:30 and 00:15 UTC) gives 0, "today".
            TimeZone zone = TimeZone.getDefault();
            long daysCount = TimeUnit.MILLISECONDS.toDays(deliveryTimeStamp + zone.getOffset(deliveryTimeStamp))
                    - TimeUnit.MILLISECONDS.toDays(createdTimeStamp + zone.getOffset(createdTimeStamp));
            // A delivery dated before the creation day gives a negative count and gets the full
            // date.
            if (daysCount == 0) {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + App.getInstance().getString(R.string.today) + " " + TIME_FORMAT.format(deliveryTimeStamp));
            } else if (daysCount == 1) {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + App.getInstance().getString(R.string.tomorrow) + " " + TIME_FORMAT.format(deliveryTimeStamp));
            } else {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + DATE_FORMAT.format(deliveryTimeStamp));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Words the day relative to the current moment in the device time zone. Subtracting one day
     * turns the "is it tomorrow" question into DateUtils.isToday. For example, at Monday 18:00 a
     * delivery at Tuesday 10:00 minus 24 h is Monday 10:00, which is today, so the line says
     * "tomorrow". A parse failure leaves the line unchanged.
     */
    private void formatDeliveryTimeFromToday(String deliveryTime) {
        try {
            Log.d(TAG, "formatDeliveryTimeFromToday: " + deliveryTime);

            Date date = ApiFactory.dateFormatSSDEVICE.parse(deliveryTime);
            Log.d(TAG, "formatDeliveryTimeFromToday: " + date + " " + date.toString());
            long deliveryTimeStamp = date.getTime();

            if (DateUtils.isToday(deliveryTimeStamp)) {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + App.getInstance().getString(R.string.today) + " " + TIME_FORMAT.format(deliveryTimeStamp));
            } else if (DateUtils.isToday(deliveryTimeStamp - DateUtils.DAY_IN_MILLIS)) {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + App.getInstance().getString(R.string.tomorrow) + " " + TIME_FORMAT.format(deliveryTimeStamp));
            } else {
                byTimeTextView.setText(App.getInstance().getString(R.string.at_time) + " - " + DATE_FORMAT.format(deliveryTimeStamp));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a local dialog rather than the shared field, so it neither blocks nor is blocked by the
     * one-dialog guard. "Return" goes back through handleBack, and the other button empties the
     * basket.
     */
    private void showErrorDelivery() {
        DialogWithButtons dialog = new DialogWithButtons(getActivity());
        dialog.setText(R.string.dialog_error_delivery_to_current_polygon)
                .setFirstBtn(R.string.return_, view -> {
                    dialog.dismiss();
                    handleBack();
                })
                .setSecondBtn(R.string.clear_basket, view -> {
                    dialog.dismiss();
                    clearBasket();
                })
                .show();
    }

    /**
     * Rebuilds the list from scratch: from the history order's items in history mode, otherwise
     * from the stored basket. It also fills the history-only figures and the discount row.
     */
    private void setData() {
        // Closes any swiped row before the list is cleared, so a row that is reused does not stay
        // shifted.
        itemTouchHelperExtension.closeOpened();
        basketAdapter.clear();
        List<Dish> basketDishes;
        if (orderHistory != null) {
            basketAdapter.setOrderHistory(orderHistory);
            basketDishes = new ArrayList<>();
            if (orderHistory.items != null) {
                // Each history item is turned into a Dish for the adapter. Product fields are
                // copied only when the item carries a product, and the amount is always copied.
                for (Item item : orderHistory.items) {
                    Dish dish = new Dish();
                    {
                        Product product = new Product();
                        product.amount = item.amount;
                        if (item.product != null) {
                            product.id = item.product.id;
                            product.name = item.product.name;
                            product.characterstics = item.product.characterstics;
                            product.image = item.product.image;
                        }
                        dish.setDiscount(item.discountPercent);
                        // The unit price is rebuilt from the line cost in double arithmetic. For
                        // example, a cost of 300 for 2 items gives 150. An amount of 0 gives an
                        // infinite price rather than an exception.
                        dish.setPrice(item.cost / (double) item.amount);
                        dish.setOldPrice(item.oldPrice);
                        dish.setCurrency(item.currency);
                        dish.setCurrencyString(item.currencyString);
                        dish.setProduct(product);
                        basketDishes.add(dish);
                    }
                }
                if (orderHistory.freeorder != null) {
                    freeOrderFormTextTextView.setText(orderHistory.freeorder.text);
                    freeOrderFormTextTextView.setVisibility(View.VISIBLE);
                }
            }
            // History mode swaps in a fresh BasketInfo that holds only the order's delivery cost,
            // in both the delivery and the free-delivery fields. The adapter is handed the new
            // object.
            basketInfo = new BasketInfo();
            basketInfo.setDeliveryCost(orderHistory.deliveryCost);
            basketInfo.setFreeDeliveryCost(orderHistory.deliveryCost);
            basketAdapter.setBasketInfo(basketInfo);
            if (orderHistory.freeorder != null && !TextUtils.isEmpty(orderHistory.freeorder.text)) {
                freeOrderFormTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_grey, 0);
                freeOrderFormTextView.setVisibility(View.VISIBLE);
                freeOrderFormTextTextView.setVisibility(View.VISIBLE);
                freeOrderFormTextTextView.setText(orderHistory.freeorder.text);
                freeOrderFormTextDv.setVisibility(View.VISIBLE);
            } else {
                freeOrderFormTextView.setOnClickListener(null);
                freeOrderFormTextView.setVisibility(View.GONE);
                freeOrderFormTextTextView.setVisibility(View.GONE);
                freeOrderFormTextDv.setVisibility(View.GONE);
            }

            totalValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(orderHistory.totalCost)));

            if (orderHistory.delivery != null) {
                updateShippingMethod(orderHistory.delivery.getDeliveryType() == 1);
            }


            basketIsEmptyTextView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            totalLabelAndValueContainer.setVisibility(View.GONE);

            totalToPaymentValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(orderHistory.totalCost)));
            orderCostValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(orderHistory.productCost)));

            // For a pickup order the delivery row becomes a discount row. For example, a
            // pickupDiscount of 10 and a product cost of 1000 give 0.1 × 1000 = 100. There is no
            // discount when the order has no institution.
            if (orderHistory.delivery.getDeliveryType() == 1) {
                deliveryValueTextView.setVisibility(View.GONE);
                deliveryTextView.setVisibility(View.GONE);
                deliveryDiscountValueTextView.setVisibility(View.VISIBLE);
                deliveryDiscountTextView.setVisibility(View.VISIBLE);
                double discountValue = orderHistory.institution != null ? (orderHistory.institution.pickupDiscount / 100f) * orderHistory.productCost : 0;
                deliveryDiscountValueTextView.setText(String.format(App.getInstance().getString(R.string.discount), StringUtils.formatAmount(discountValue)));
            } else {
                deliveryDiscountTextView.setVisibility(View.GONE);
                deliveryDiscountValueTextView.setVisibility(View.GONE);
                deliveryValueTextView.setVisibility(View.VISIBLE);
                deliveryTextView.setVisibility(View.VISIBLE);
                deliveryValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(orderHistory.deliveryCost)));
            }
            // orderDelivery was replaced with the history delivery in buildUi, so this is the
            // history order's address.
            deliveryAddressTextTextView.setText(orderDelivery.getAddressStr());

            if (!TextUtils.isEmpty(orderDelivery.getOrderComment())) {
                orderCommentTextView.setVisibility(View.VISIBLE);
                String prefix = App.getInstance().getString(R.string.comment_to_order) + ": ";
                orderCommentTextView.setText(StringUtils.makeSectionOfTextBold(prefix + orderDelivery.getOrderComment(), prefix, -1, true));
            } else {
                orderCommentTextView.setVisibility(View.GONE);
            }

            // The delivery note belongs only to courier orders, delivery type 0.
            if (orderHistory.delivery.getDeliveryType() == 0 && !TextUtils.isEmpty(orderDelivery.getComment())) {
                deliveryCommentTextView.setVisibility(View.VISIBLE);
                String prefix = App.getInstance().getString(R.string.delivery_note) + ": ";
                deliveryCommentTextView.setText(StringUtils.makeSectionOfTextBold(prefix + orderDelivery.getComment(), prefix, -1, true));
            } else {
                deliveryCommentTextView.setVisibility(View.GONE);
            }


            // The check reads the local basket through BasketManager, not the history order.
            if (!BasketManager.hasOnlySummaryOrder()) {
                // The plural form uses the points truncated to an int, while the number is printed
                // with at most one decimal. For example, 2.5 points selects the form for 2 and
                // prints "2.5".
                String points = App.getInstance().getResources().getQuantityString(R.plurals.views_count_points, (int) orderHistory.totalPoints);
                pointsValueTextView.setText("+ " + new DecimalFormat("#.#").format(orderHistory.totalPoints) + " " + points);
            }
        } else {
            basketDishes = Storage.BasketDishes.getList();
        }

        // The summary is read from the local basket in every mode, including history.
        boolean hasSummary = !TextUtils.isEmpty(BasketManager.Summary.getSummary());

        // Here "empty" means no dishes and no summary. updateBasket uses the same name for a
        // different case.
        boolean isEmpty = basketDishes.isEmpty() && !hasSummary;
        recyclerView.setVisibility(basketDishes.isEmpty() ? View.GONE : View.VISIBLE);

        // The header appears only when dishes exist, and the footer unless the whole basket is
        // empty. With only a summary there is a footer but no rows.
        basketAdapter.setHasHeader(!basketDishes.isEmpty());
        basketAdapter.setHasFooter(!isEmpty);
        if (!isEmpty) {
            basketAdapter.addAll(basketDishes);
        } else {
            basketAdapter.showEmpty();
        }

        // The discount passed in DiscountInfo wins. A positive discount stored on the history
        // order is used only if that one is absent or not positive.
        double discount = 0;
        if (discountInfo != null && discountInfo.getDiscount() > 0) {
            discount = discountInfo.getDiscount();
        } else if (orderHistory != null && orderHistory.discount > 0) {
            discount = orderHistory.discount;
        }
        if (discount > 0) {
            productDiscountValue.setText(String.format(App.getInstance().getString(R.string.discount), StringUtils.formatAmount(discount)));
            productDiscountValue.setVisibility(View.VISIBLE);
            productDiscount.setVisibility(View.VISIBLE);
        } else {
            productDiscountValue.setText(String.format(App.getInstance().getString(R.string.discount), StringUtils.formatAmount(discount)));
            productDiscountValue.setVisibility(View.GONE);
            productDiscount.setVisibility(View.GONE);
        }
    }


    /**
     * Recomputes the order cost, delivery cost, pickup discount and totals from BasketManager and
     * the loaded institution. In invoice mode it also shows the server's order figures. It returns
     * at once in history mode, where setData fills those figures.
     */
    private void updateBasket() {
        if (orderHistory != null)
            return;
        boolean isBasketEmpty = BasketManager.Dishes.getDishesCount() <= 0;
        String summary = BasketManager.Summary.getSummary();
        boolean hasSummary = !TextUtils.isEmpty(summary);
        // only a free-form order without any dishes
        boolean isEmpty = isBasketEmpty && hasSummary;
        // A free-form summary requires courier delivery: a selected pickup is switched back and
        // the pickup button is disabled.
        if (hasSummary) {
            freeOrderFormTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.edit, 0);
            freeOrderFormTextTextView.setText(summary);
            freeOrderFormTextTextView.setVisibility(View.VISIBLE);
            if (btnPickup.isSelected())
                updateShippingMethod(false);
            btnPickup.setEnabled(false);
        } else {
            freeOrderFormTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_grey, 0);
            freeOrderFormTextTextView.setVisibility(View.GONE);
            Log.d(TAG, "updateBasket:   btnPickup.setEnabled(true);");
            // Without a summary, pickup is re-enabled only if the last tariff response allowed it.
            // Otherwise the button keeps its state.
            if (isPickupAcceptable) {
                btnPickup.setEnabled(true);
            }
        }
        // The empty screen needs both no summary and an empty list, so this reads the adapter's
        // current contents.
        if (!hasSummary && basketAdapter.isEmpty()) {
            basketIsEmptyTextView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            basketIsEmptyTextView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        double orderValue = BasketManager.getTotalPrice();

        orderCostValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(orderValue)));
        // Delivery figures need the loaded institution and are skipped for a summary-only basket.
        if (place != null && !isEmpty) {
            double deliveryCost = place.getDeliveryCost(orderValue);
            Double freeDeliveryCost = place.getFreeDeliveryCost();
            // Delivery becomes free only when the order value is strictly above the threshold. For
            // example, with a threshold of 1000, an order of 1000 still pays delivery and one of
            // 1001 does not.
            boolean freeDelivery = freeDeliveryCost != null && freeDeliveryCost < orderValue;
            basketInfo.setDeliveryCost(deliveryCost);
            basketInfo.setFreeDelivery(freeDelivery);
            basketInfo.setFreeDeliveryCost(freeDeliveryCost);
            basketInfo.setPointsCost(place.getInstitution().pointCost);
            basketInfo.setMinOrderCost(place.getInstitution().minOrderCost);
            basketInfo.setSummOfDishes(orderValue);
            basketInfo.setDeliveryLimits(place.getDeliveryLimits());
            basketAdapter.setPlace(place);
            basketAdapter.setBasketInfo(basketInfo);
            // Courier always adds the delivery cost. With pickup selected, it is added only for an
            // invoice whose order is a courier order. The orderHistory test never passes, because
            // this method has already returned for history.
            if (!freeDelivery) {

                if (btnPickup.isSelected()) {
                    if (order == null || order.getDeliveryType() == 1) {
                        if (orderHistory != null
                                && orderHistory.delivery != null
                                && orderHistory.delivery.getDeliveryType() != 1)
                            orderValue += deliveryCost;
                    } else {
                        orderValue += deliveryCost;
                    }
                } else {
                    orderValue += deliveryCost;
                }
            }

            deliveryValueTextView.setVisibility(isPickup ? View.GONE : View.VISIBLE);
            deliveryTextView.setVisibility(isPickup ? View.GONE : View.VISIBLE);
            // Free delivery shows "0", as the basket footer does.
            deliveryValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                    freeDelivery
                            ? "0"
                            : StringUtils.formatAmount(deliveryCost)));
        }

        totalValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                StringUtils.formatAmount(orderValue)));

        totalToPaymentValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                StringUtils.formatAmount(orderValue)));

        // An invoice replaces the locally computed totals with the server's product and total
        // costs for the order.
        if (isInvoice) {
            freeOrderFormTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_grey, 0);
            totalValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                    StringUtils.formatAmount(order.getProductCost())));
            totalToPaymentValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                    StringUtils.formatAmount(order.getTotalCost())));
            if (place != null && place.getInstitution() != null && order.getDeliveryType() == 1) {
                deliveryValueTextView.setVisibility(View.GONE);
                deliveryTextView.setVisibility(View.GONE);
                deliveryDiscountValueTextView.setVisibility(View.VISIBLE);
                deliveryDiscountTextView.setVisibility(View.VISIBLE);
                // The pickup discount is a percentage of orderValue. For example, a pickupDiscount
                // of 5 on 2000 gives 100.
                double discountValue = (place.getInstitution().pickupDiscount / 100f) * orderValue;
                deliveryDiscountValueTextView.setText(String.format(App.getInstance().getString(R.string.discount), StringUtils.formatAmount(discountValue)));
            } else {
                deliveryDiscountTextView.setVisibility(View.GONE);
                deliveryDiscountValueTextView.setVisibility(View.GONE);
                deliveryValueTextView.setVisibility(View.VISIBLE);
                deliveryTextView.setVisibility(View.VISIBLE);
                deliveryValueTextView.setText(String.format(App.getInstance().getString(R.string.price), StringUtils.formatAmount(order.getDeliveryCost())));
            }
            deliveryAddressTextTextView.setText(orderDelivery.getAddressStr());
        } else if (isEmpty) {
            place = null;
            Data.clearCurrentInstitution();
            totalValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                    StringUtils.formatAmount(250.0)));
        }

        // For an editable pickup basket the discount is subtracted from the shown total. For
        // example, 1500 with a pickupDiscount of 10 shows a discount of 150 and a total of 1350.
        if (place != null && place.getInstitution() != null && !isInvoice && btnPickup.isSelected()) {
            deliveryDiscountValue2TextView.setVisibility(View.VISIBLE);
            deliveryDiscount2TextView.setVisibility(View.VISIBLE);
            double discountValue = (place.getInstitution().pickupDiscount / 100f) * orderValue;
            deliveryDiscountValue2TextView.setText(String.format(App.getInstance().getString(R.string.price),
                    StringUtils.formatAmount(discountValue)));
            totalValueTextView.setText(String.format(App.getInstance().getString(R.string.price),
                    StringUtils.formatAmount(orderValue - discountValue)));
        } else {
            deliveryDiscount2TextView.setVisibility(View.GONE);
            deliveryDiscountValue2TextView.setVisibility(View.GONE);
        }

        // Points come from the server's order, so only an invoice that is not summary-only fills
        // them.
        if (place != null && place.getInstitution() != null
                && basketAdapter != null && basketAdapter.getItems() != null) {
            if (isInvoice && !BasketManager.hasOnlySummaryOrder()) {
                String points = App.getInstance().getResources().getQuantityString(R.plurals.views_count_points, (int) order.getTotalPoints());

                pointsValueTextView.setText("+ " + new DecimalFormat("#.#").format(order.getTotalPoints()) + " " + points);
            }
        }

        totalLabelAndValueContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        paymentMethodTypeTextViewDv.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);


        // An invoice hides the preliminary total. A summary-only invoice also hides every cost
        // row, since there are no priced dishes.
        if (isInvoice) {
            totalLabelAndValueContainer.setVisibility(View.GONE);


            if (BasketManager.hasOnlySummaryOrder()) {
                orderCostTextView.setVisibility(View.GONE);
                orderCostValueTextView.setVisibility(View.GONE);
                deliveryTextView.setVisibility(View.GONE);
                deliveryValueTextView.setVisibility(View.GONE);
                deliveryDiscountTextView.setVisibility(View.GONE);
                deliveryDiscountValueTextView.setVisibility(View.GONE);
                pointsTextView.setVisibility(View.GONE);
                pointsValueTextView.setVisibility(View.GONE);
                totalToPaymentTextView.setVisibility(View.GONE);
                totalToPaymentValueTextView.setVisibility(View.GONE);
            }

            boolean hasBonusDishes = BasketManager.Dishes.getBonusDishesCount() > 0;

            // Only hides: buildUi shows the input, and an accepted code hides it for good.
            if (hasBonusDishes || BasketManager.hasOnlySummaryOrder())
                promoCodeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps the institution's point cost onto every dish in the list, then refreshes the whole
     * list. Zero or a negative cost leaves the dishes untouched.
     */
    private void updateDishesPointCost(int cost) {
        if (cost <= 0)
            return;
        if (basketAdapter != null && basketAdapter.getItems() != null) {
            for (Dish dish : basketAdapter.getItems()) {
                dish.setPointCost(cost);
            }
            basketAdapter.notifyDataSetChanged();
        }
    }

    TextView deliveryTextView;
    TextView deliveryValueTextView;

    TextView deliveryDiscountTextView;
    TextView deliveryDiscountValueTextView;

    TextView deliveryDiscount2TextView;
    TextView deliveryDiscountValue2TextView;

    TextView pointsTextView;
    TextView pointsValueTextView;

    TextView totalToPaymentTextView;
    TextView totalToPaymentValueTextView;

    TextView totalValueTextView;
    TextView totalLabelTextView;
    TextView plusPointsTextView;
    EditText promoCodeEditText;


    TextInputLayout promoCodeInputLayout;

    TextView applyPromoCodeTextView;

    Button makeOrderButton;
    TextView deliveryCommentTextView;
    TextView orderCommentTextView;

    LinearLayout courierOrPickupAndInfoContainer;
    TextView basketIsEmptyTextView;
    /**
     * Adapter callbacks. onUpdate recomputes the totals, then rebuilds the list from storage, and
     * clears everything once the last dish is gone and no summary remains. updateBasket runs
     * first, so its empty-screen check sees the list as it was when the adapter reported the
     * change.
     */
    BasketAdapter basketAdapter = new BasketAdapter(new BasketAdapter.OnUpdateListener() {
        @Override
        public void onUpdate() {
            updateBasket();
            setData();
            if (basketAdapter.isEmpty() && TextUtils.isEmpty(BasketManager.Summary.getSummary()))
                clearBasket();
        }

        // After a row is deleted, any open swipe is closed, the list is refreshed and pending
        // animations are finished, so that no half-animated row is left behind.
        @Override
        public void onDelete() {
            itemTouchHelperExtension.closeOpened();
            basketAdapter.notifyDataSetChanged();
            recyclerView.getItemAnimator().endAnimations();
        }
    });

    NestedScrollView scrollView;

    /**
     * Handles every click registered in initView, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        // In history mode the free-form text opens as a read-only dialog. Otherwise it opens the
        // summary editor, which is refused while pickup is selected. buildUi removes this listener
        // for an invoice, so an invoice never reaches this branch.
        if (v.getId() == R.id.free_order_form_text_view) {
            App.analyticsManager.sendAction("free_order_form");
            if (orderHistory != null) {
                if (orderHistory.freeorder != null) {
                    if (dialog == null) {
                        dialog = new DialogWithButtons(getActivity());
                        dialog.show();
                        dialog.setText(orderHistory.freeorder.text)
                                .setFirstBtn(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        BasketController.this.dialog = null;
                                    }
                                });
                    }
                    dialog.show();
                }
                return;
            } else {
                if (btnPickup.isSelected()) {
                    ViewUtil.showToast(getBaseActivity(), R.string.dialog_summary_order_is_available_only_with_delivery);
                    return;
                }
                show(SummaryOrderController.newInstance(true, !isInvoice));
            }
        } else if (v.getId() == R.id.btn_courier) {
            updateShippingMethod(false);

        } else if (v.getId() == R.id.btn_pickup) {
            updateShippingMethod(true);
        } else if (v.getId() == R.id.apply_promo_code_textView) {
            // An empty code sends no request.
            if (promoCodeEditText.getText() == null || promoCodeEditText.getText().toString().equals(""))
                return;
            App.analyticsManager.sendAction("add_promocode");

            // Looks the code up for the current institution. The checks below run in order: wrong
            // institution, order too small, outside the valid dates. The first one that fails
            // shows a toast and stops.
            executeRequest(ApiFactory.getService().searchPromoCodebyInstitution(promoCodeEditText.getText().toString(), (Data.getCurrentInstitutionId())), new RequestRunner.OnResponseListener<OrderPromoCodeData>() {
                @Override
                public void onResponse(RequestRunner.Response<OrderPromoCodeData> resp) {
                    OrderPromoCodeData promoCodeData = resp.data;
                    String currentInstitutionId = Data.getCurrentInstitutionId();
                    if (currentInstitutionId != null
                            && promoCodeData.assortment != null
                            && !currentInstitutionId.equals(String.valueOf(promoCodeData.assortment.institution.id))) {
                        ViewUtil.showToast(getApplicationContext(), String.format(App.getInstance().getString(R.string.promocode_place_error), place.getInstitution().name));
                        return;
                    } else if (order.getProductCost() < promoCodeData.orderSum) {
                        ViewUtil.showToast(getApplicationContext(), String.format(App.getInstance().getString(R.string.promocode_ordersum_error), String.valueOf(promoCodeData.orderSum)));
                        return;
                    } else {
                        boolean valid = false;
                        try {
                            // The start and end strings are read as wall time in that zone. This
                            // changes the shared static parser for every later use. If parsing
                            // fails, valid stays false and the date error is shown.
                            ApiFactory.dateFormatSS.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
                            valid = ru.galtavan.android.utils.DateUtils.isWithinRange(new Date(), ApiFactory.dateFormatSS.parse(promoCodeData.dateStart), ApiFactory.dateFormatSS.parse(promoCodeData.dateEnd));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!valid) {
                            ViewUtil.showToast(getApplicationContext(), R.string.promocode_date_error);
                            return;
                        }
                    }
                    // The code is attached to the order on the server first. Only after success is
                    // a free dish built from the promo product added to the list. The dish is not
                    // written to BasketManager, and the promo input is hidden.
                    OrderPromoCode promoCode = new OrderPromoCode();
                    promoCode.promo = promoCodeData.id;
                    executeRequest(ApiFactory.getService().appendPromocodeForOrder(String.valueOf(order.getId()), promoCode), new RequestRunner.OnResponseListener<Void>() {
                        @Override
                        public void onResponse(RequestRunner.Response<Void> resp) {
                            Dish dish = new Dish();
                            Product product = new Product();
                            product.amount = 1;
                            product.id = promoCodeData.assortment.product.id;
                            product.name = promoCodeData.assortment.product.name;
                            product.description = promoCodeData.assortment.product.description;
                            product.characterstics = promoCodeData.assortment.product.characterstics;
                            product.image = promoCodeData.assortment.product.image;
                            product.category = promoCodeData.assortment.product.category;
                            product.specialProduct = promoCodeData.assortment.product.specialProduct;
                            dish.setId(Integer.parseInt(promoCodeData.assortment.id));
                            dish.setPrice(0.0);
                            dish.setCurrency(promoCodeData.assortment.currency);
                            dish.setCurrencyString(promoCodeData.assortment.currencyString);
                            dish.setStickers(promoCodeData.assortment.stickers);
                            dish.setProduct(product);
                            basketAdapter.addWithoutNotify(dish);
                            basketAdapter.notifyDataSetChanged();
                            promoCodeContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(RequestRunner.Error err) {

                        }
                    });
                }

                @Override
                public void onError(RequestRunner.Error err) {
                    // showErrors is set false only for 404, which is answered here with the
                    // not-found dialog. Other error codes keep showErrors true.
                    err.showErrors = err.code != HttpURLConnection.HTTP_NOT_FOUND;
                    if (err.code == HttpURLConnection.HTTP_NOT_FOUND) {
                        if (dialog == null) {
                            dialog = new DialogWithButtons(getActivity());
                            dialog.setText(
                                    App.getInstance().getString(R.string.promocode_not_found)
                            ).setFirstBtn(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    BasketController.this.dialog = null;
                                }
                            });
                        }
                        dialog.show();
                    }
                }
            });
        } else if (v.getId() == R.id.make_order_button) {
            onMakeOrderClick();
        } else if (v.getId() == R.id.call_btn_container) {
            // The phone number comes from the API configuration, which is requested first. Nothing
            // is dialled if the configuration or its phone entry is missing.
            ApiManager.requestConfigurations(getTasksRecord(), new Runnable() {
                @Override
                public void run() {
                    if (Cache.getApiConfigurations() != null
                            && Cache.getApiConfigurations().feedbackphone != null) {
                        IntentUtils.call(getBaseActivity(), Cache.getApiConfigurations().feedbackphone.phone);
                    }
                }
            });
        }
    }

    /**
     * The invoice sets the payment method and either opens online payment or confirms the order. A
     * history order is repeated into the basket. The editable basket checks minimum amounts, then
     * opens order registration.
     */
    private void onMakeOrderClick() {
        if (isInvoice) {
            double orderValue = BasketManager.getTotalPrice();
            if (place != null) {
                String orderSumValue = String.format(new Locale("RU"), "%f_%s", orderValue, place.getInstitution().name);
                App.analyticsManager.sendAction("make_order");
            }
            // Baskets with special products cannot be paid online.
            if (Storage.BasketDishes.hasSpecialProduct() && paymentByCardOnlineRadio.isChecked()) {
                ViewUtil.showToast(getApplicationContext(), R.string.toast_special_product);
                return;
            }
            // The check below treats -1 as "no method chosen", so a Payment that none of the
            // radios updated is rejected.
            Payment payment = new Payment();
            if (paymentByCardToCourierRadio.isChecked())
                payment.paymentType = Payment.CARD;
            if (paymentByCashToCourierRadio.isChecked())
                payment.paymentType = Payment.CASH;
            if (paymentByCardOnlineRadio.isChecked())
                payment.paymentType = Payment.ONLINE;
            if(payment.paymentType == -1){
                ViewUtil.showToast(getApplicationContext(), R.string.choose_payment_type);
                return;
            }
            executeRequest(ApiFactory.getService().updatePayment(String.valueOf(order.getId()), payment), new RequestRunner.OnResponseListener<Payment>() {
                @Override
                public void onResponse(RequestRunner.Response<Payment> resp) {
                    // The server's reply decides the next step. Online payment opens the payment
                    // screen with the merchant link, and its result goes to the activity. Any
                    // other type shows the confirmation dialog.
                    if (resp.data.paymentType == Payment.ONLINE) {
                        getBaseActivity().startActivityForResult(new Intent(getActivity(), OrderPaymentActivity.class)
                                .putExtra(OrderPaymentActivity.ARG_ID, String.valueOf(order.getId()))
                                .putExtra(OrderPaymentActivity.ARG_TITLE, App.getInstance().getString(R.string.payment_by_card_online))
                                .putExtra(OrderPaymentActivity.ARG_URL, resp.data.merchantLink), MainActivity.ORDER_REG_REQUEST_CODE);
                    } else {
                        if (dialog == null) {
                            dialog = new DialogWithButtons(getActivity());
                            dialog.setText(App.getInstance().getString(R.string.order_registered))
                                    .setFirstBtn(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        // Closing the confirmation empties the basket, then opens
                                        // this order from history and makes the history list the
                                        // root.
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            BasketController.this.dialog = null;
                                            clearBasket();
                                            ((MainActivity) getBaseActivity()).showOrderFromHistory(String.valueOf(order.getId()));
                                            setRoot(HistoryController.newInstance());
                                        }
                                    });
                        }
                        dialog.show();
                    }
                }

                @Override
                public void onError(RequestRunner.Error err) {

                }
            });
        } else {
            // Repeating an order replaces the basket. The user is asked first only when the basket
            // already holds items.
            if (orderHistory != null) {
                if (BasketManager.hasItems()) {
                    if (dialog == null) {
                        dialog = new DialogWithButtons(getActivity());
                        dialog.setText(R.string.dialog_clear_basket)
                                .setFirstBtn(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        clearBasket();
                                        repeatOrder();
                                    }
                                })
                                .setSecondBtn(R.string.no, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        BasketController.this.dialog = null;
                                    }
                                });
                    }
                    dialog.show();
                } else {
                    clearBasket();
                    repeatOrder();
                }
            } else {
                // The minimum comes from basketInfo as updateBasket last filled it. For example, a
                // minimum of 800 with dishes worth 650 shows a toast asking for 150 more.
                if (!BasketManager.hasOnlySummaryOrder() && basketInfo.getMinOrderCost() > basketInfo.getSummOfDishes()) {
                    ViewUtil.showToast(App.getInstance(), String.format(App.getInstance().getString(R.string.not_enough_dishes_to_order), StringUtils.formatAmount(basketInfo.getMinOrderCost() - basketInfo.getSummOfDishes())));
                    return;
                }

                // Dishes paid with points need a higher minimum, checked once place is loaded.
                if (BasketManager.hasProductsForPoints() && place != null && place.getInstitution().minOrderCostWithPoints > basketInfo.getSummOfDishes()) {
                    ViewUtil.showToast(getApplicationContext(), String.format(App.getInstance().getString(R.string.toast_product_for_points_limit),
                            StringUtils.formatAmount(place.getInstitution().minOrderCostWithPoints - basketInfo.getSummOfDishes())));
                    return;
                }
                // The saved current order is dropped before registration starts a new one.
                App.getPrefs().remove(PrefsConstants.CURRENT_ORDER);
                App.analyticsManager.sendAction("basket_1_step");
                show(OrderRegController.newInstance(place, btnPickup.isSelected()));

            }
        }
    }

    /**
     * Asks the server for the dishes of the history order and saves its institution as current. It
     * adds each dish flagged for pickup if the order was a pickup order, restores its free-form
     * text, and opens a new plain basket.
     */
    private void repeatOrder() {
        executeRequest(ApiFactory.getService().orderRepeat(String.valueOf(orderHistory.id)), new RequestRunner.OnResponseListener<List<Dish>>() {
            @Override
            public void onResponse(RequestRunner.Response<List<Dish>> resp) {
                if (orderHistory.institution != null) {
                    Data.saveCurrentInstitution(String.valueOf(orderHistory.institution.id));
                }
                for (Dish d : resp.data) {
                    d.setForPickup(orderHistory.delivery.getDeliveryType() == 1);
                    Helper.addDishToBasket(d);
                }

                if (orderHistory.freeorder != null) {
                    BasketManager.Summary.setSummary(orderHistory.freeorder.text, orderHistory.institution != null ? orderHistory.institution.topCategorySlug : null);
                }
                show(newInstance());
            }

            @Override
            public void onError(RequestRunner.Error err) {

            }
        });
    }

    /**
     * Delivery and minimum-order figures shared with the adapter. updateBasket fills them while an
     * institution is loaded, and history mode replaces the object in setData.
     */
    BasketInfo basketInfo = new BasketInfo();

    /**
     * Changes nothing in history mode. Otherwise it writes the choice to App.isPickup as well,
     * which buildUi reads on later screens. The buttons are set before updateBasket runs. So when
     * updateBasket switches a summary basket back to courier, the inner call sees pickup already
     * deselected and does not recurse again.
     */
    private void updateShippingMethod(boolean isPickup) {
        if (orderHistory != null)
            return;

        App.isPickup = isPickup;
        this.isPickup = isPickup;

        freeOrderFormTextView.setVisibility(!isPickup ? View.VISIBLE : View.GONE);
        freeOrderFormTextTextView.setVisibility(!isPickup ? View.VISIBLE : View.GONE);
        freeOrderFormTextTextView.setVisibility(!isPickup ? View.VISIBLE : View.GONE);
        freeOrderFormTextDv.setVisibility(!isPickup ? View.VISIBLE : View.GONE);

        deliveryValueTextView.setVisibility(!isPickup ? View.VISIBLE : View.GONE);
        basketInfo.setShowDeliveryCost(!isPickup);
        basketAdapter.setBasketInfo(basketInfo);
        btnCourier.setSelected(!isPickup);
        btnPickup.setSelected(isPickup);
        updateBasket();
    }

    /**
     * Empties the stored basket and the list, recomputes the totals, resets to courier and
     * re-enables pickup, whatever the last tariff response allowed.
     */
    private void clearBasket() {
        BasketManager.clear();
        basketAdapter.clear();
        basketAdapter.showEmpty();
        updateBasket();
        updateShippingMethod(false);
        btnPickup.setEnabled(true);
    }

    /**
     * An empty bundle selects the plain basket mode.
     */
    public static BasketController newInstance() {
        Bundle args = new Bundle();
        return new BasketController(args);
    }

    /**
     * Invoice mode needs the created order and its delivery. buildUi and updateBasket read both
     * without null checks.
     */
    public static BasketController newInstanceForInvoice(OrderResponse order, OrderDelivery orderDelivery, boolean isPickup, DiscountInfo discountInfo) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_INVOICE, true);
        args.putBoolean(ARG_IS_PICKUP, isPickup);
        args.putParcelable(ARG_ORDER, order);
        args.putParcelable(ARG_ORDER_DELIVERY, orderDelivery);
        args.putParcelable(ARG_DISCOUNT_INFO, discountInfo);
        return new BasketController(args);
    }


    /**
     * History mode. A DiscountInfo is built from the order's product discount fields, and setData
     * reads it for the discount row.
     */
    public static BasketController newInstanceForHistory(OrderHistory orderHistory) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ORDER_HISTORY, orderHistory);
        DiscountInfo discountInfo = new DiscountInfo();
        discountInfo.setId(orderHistory.id);
        discountInfo.setProductDiscount(orderHistory.productDiscount);
        discountInfo.setProductCostWithDiscount(orderHistory.productCostWithDiscount);
        args.putParcelable(ARG_DISCOUNT_INFO, discountInfo);
        return new BasketController(args);
    }

    /**
     * The bundle is kept by the base class and read back through getArgs in onViewBound.
     */
    public BasketController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getTitle() {
        return orderHistory != null ? App.getInstance().getString(R.string.title_history) : App.getInstance().getString(R.string.title_basket);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_basket;
    }

    /**
     * Binds every view field from the layout and registers this controller as the click listener
     * for the ids that onClick handles.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        freeOrderFormTextView = view.findViewById(R.id.free_order_form_text_view);
        freeOrderFormTextTextView = view.findViewById(R.id.free_order_form_text_text_view);
        freeOrderFormTextDv = view.findViewById(R.id.free_order_form_text_dv);
        freeOrderFormTextView.setOnClickListener(this);
        btnCourier = view.findViewById(R.id.btn_courier);
        btnCourier.setOnClickListener(this);
        btnPickup = view.findViewById(R.id.btn_pickup);
        btnPickup.setOnClickListener(this);
        promoCodeEditText = view.findViewById(R.id.promo_code_editText);
        promoCodeInputLayout = view.findViewById(R.id.promo_code_inputLayout);
        applyPromoCodeTextView = view.findViewById(R.id.apply_promo_code_textView);
        applyPromoCodeTextView.setOnClickListener(this);
        totalLabelTextView = view.findViewById(R.id.total_label_textView);
        totalValueTextView = view.findViewById(R.id.total_value_textView);
        plusPointsTextView = view.findViewById(R.id.plus_points_textView);
        makeOrderButton = view.findViewById(R.id.make_order_button);
        makeOrderButton.setOnClickListener(this);
        deliveryCommentTextView = view.findViewById(R.id.delivery_comment_text_view);
        orderCommentTextView = view.findViewById(R.id.order_comment_text_view);
        courierOrPickupAndInfoContainer = view.findViewById(R.id.courier_or_pickup_and_info_container);

        basketIsEmptyTextView = view.findViewById(R.id.basket_is_empty_textView);
        scrollView = view.findViewById(R.id.scrollView);

        paymentMethodTypeTextView = view.findViewById(R.id.payment_method_type_text_view);
        paymentMethodTypeTextViewDv = view.findViewById(R.id.payment_method_type_text_view_dv);
        shippingMethodTextView = view.findViewById(R.id.shipping_method_text_view);
        shippingMethodSwitcherContainer = view.findViewById(R.id.shipping_method_switcher_container);
        deliveryAddressTextView = view.findViewById(R.id.delivery_address_text_view);
        deliveryAddressTextTextView = view.findViewById(R.id.delivery_address_text_text_view);
        placeTextView = view.findViewById(R.id.place_textView);
        streetTextView = view.findViewById(R.id.street_textView);
        byTimeTextView = view.findViewById(R.id.by_time_textView);
        orderCostDv = view.findViewById(R.id.order_cost_dv);
        orderCostTextView = view.findViewById(R.id.order_cost_text_view);
        orderCostValueTextView = view.findViewById(R.id.order_cost_value_textView);
        deliveryTextView = view.findViewById(R.id.delivery_text_view);
        deliveryValueTextView = view.findViewById(R.id.delivery_value_textView);
        deliveryDiscountTextView = view.findViewById(R.id.delivery_discount_text_view);
        deliveryDiscountValueTextView = view.findViewById(R.id.delivery_discount_value_textView);
        deliveryDiscount2TextView = view.findViewById(R.id.delivery_discount2_text_view);
        deliveryDiscountValue2TextView = view.findViewById(R.id.delivery_discount_value2_textView);
        pointsTextView = view.findViewById(R.id.points_text_view);
        pointsValueTextView = view.findViewById(R.id.points_value_textView);
        totalToPaymentTextView = view.findViewById(R.id.total_to_payment_text_view);
        totalToPaymentValueTextView = view.findViewById(R.id.total_to_payment_value_textView);
        totalToPaymentDv = view.findViewById(R.id.total_to_payment_dv);
        freeOrderHintTextView = view.findViewById(R.id.free_order_hint_textView);
        freeOrderHintDv = view.findViewById(R.id.free_order_hint_dv);

        contactOperatorTextView = view.findViewById(R.id.contact_operator_textView);
        callBtnContainer = view.findViewById(R.id.call_btn_container);
        callBtnContainer.setOnClickListener(this);
        invoiceContainerDv = view.findViewById(R.id.invoice_container_dv);
        totalLabelAndValueContainer = view.findViewById(R.id.total_label_and_value_container);
        paymentMethodTextView = view.findViewById(R.id.payment_method_textView);
        paymentByCardOnlineRadio = view.findViewById(R.id.payment_by_card_online_radio);
        paymentByCardOnlineRadioDv = view.findViewById(R.id.payment_by_card_online_radio_dv);
        paymentByCashToCourierRadio = view.findViewById(R.id.payment_by_cash_to_courier_radio);
        paymentByCashToCourierRadioDv = view.findViewById(R.id.payment_by_cash_to_courier_radio_dv);
        paymentByCardToCourierRadio = view.findViewById(R.id.payment_by_card_to_courier_radio);
        paymentMethodRadioGroup = view.findViewById(R.id.payment_method_radioGroup);

        invoiceContainer = view.findViewById(R.id.invoice_container);
        promoCodeContainer = view.findViewById(R.id.promo_code_container);
        productDiscount = view.findViewById(R.id.product_discount_text_view);
        productDiscountValue = view.findViewById(R.id.product_discount_value_text_view);

        edSumChangeFor = view.findViewById(R.id.sum_change_for);
        llChangeContainer = view.findViewById(R.id.ll_change_container);
        changeDivider = view.findViewById(R.id.change_divider);
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        Log.d(TAG, "onDetach: ");
    }


    View paymentMethodTypeTextViewDv;
    TextView paymentMethodTypeTextView;
    TextView shippingMethodTextView;
    LinearLayout shippingMethodSwitcherContainer;
    TextView deliveryAddressTextView;
    TextView deliveryAddressTextTextView;
    TextView placeTextView;
    TextView streetTextView;
    TextView byTimeTextView;
    ImageView orderCostDv;
    TextView orderCostTextView;
    TextView orderCostValueTextView;
    TextView freeOrderHintTextView;
    ImageView freeOrderHintDv;
    TextView contactOperatorTextView;
    LinearLayout callBtnContainer;
    ImageView totalToPaymentDv;
    View invoiceContainerDv;
    RelativeLayout totalLabelAndValueContainer;
    TextView paymentMethodTextView;
    RadioButton paymentByCardOnlineRadio;
    View paymentByCardOnlineRadioDv;
    RadioButton paymentByCashToCourierRadio;
    View paymentByCashToCourierRadioDv;
    RadioButton paymentByCardToCourierRadio;
    RadioGroup paymentMethodRadioGroup;

    ViewGroup invoiceContainer;
    LinearLayout promoCodeContainer;

    /**
     * The shared dialog. It is non-null while one built through this field is alive, and every
     * such dialog clears it in its dismiss listener.
     */
    DialogWithButtons dialog;
    /**
     * Set only after the server confirms the cancellation. The next handleBack then passes through
     * instead of cancelling again.
     */
    private boolean backFlag;

    OrderResponse order;
    OrderDelivery orderDelivery;
    OrderHistory orderHistory;
    /**
     * The loaded institution, or null until a request in onAttach returns. updateBasket sets it
     * back to null for a summary-only basket.
     */
    InstitutionItem place;

    TextView productDiscount;
    TextView productDiscountValue;
    DiscountInfo discountInfo;
    boolean isPickup;
    boolean isInvoice;
    /**
     * Result of the last tariff response: whether pickup may be re-enabled when no summary is
     * present.
     */
    private boolean isPickupAcceptable;

    /**
     * Outside invoice mode, back behaves normally. On an invoice, the first back cancels the order
     * on the server and is consumed. After a successful cancel, backFlag lets the router's second
     * handleBack through. A failed cancel leaves the screen as it is.
     */
    @Override
    public boolean handleBack() {
        if (backFlag || !isInvoice) {
            return super.handleBack();
        } else {
            checkOrder();
            return true;
        }
    }

    private void checkOrder() {
        if (isInvoice) {
            cancelOrder();
        }
    }

    /**
     * Asks for confirmation, then cancels the order on the server. The dialog is local and does
     * not use the shared dialog field.
     */
    private void showOrderCancelDialog() {
        DialogWithButtons dialog = new DialogWithButtons(getBaseActivity());
        dialog.setText(R.string.cancel_order_dialog_title)
                .setFirstBtn(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasketController.this.cancelOrder();
                        dialog.dismiss();
                    }
                })
                .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
        dialog.show();

    }

    /**
     * On success the saved current order is removed and backFlag is set before the router handles
     * back, so that handleBack passes the event on instead of cancelling again.
     */
    private void cancelOrder() {
        executeRequest(ApiFactory.getService().cancelOrder(String.valueOf(order.getId())), new RequestRunner.OnResponseListener<OrderDelivery>() {
            @Override
            public void onResponse(RequestRunner.Response<OrderDelivery> resp) {
                App.getPrefs().remove(PrefsConstants.CURRENT_ORDER);
                backFlag = true;
                getRouter().handleBack();
            }

            @Override
            public void onError(RequestRunner.Error err) {

            }
        });
    }


}
