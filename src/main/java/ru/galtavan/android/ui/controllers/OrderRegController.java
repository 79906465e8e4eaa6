/*
 * Collects the checkout details for the basket and submits them as an order. onViewBound reads the
 * place and the pickup flag from the arguments and fills the screen. The courier address comes
 * from the map point kept in prefs, from MapActivity's result in onActivityResult, or from a saved
 * address handed over through Cache in onAttach. deliverByTime is set by the time picker or
 * cleared by the ASAP radio, and showTime redraws both radios from it. makeOrder sends the basket,
 * time, comment and address fields; on success it stores the order id, may save the address, then
 * loads the delivery record before opening the invoice.
 */
package ru.galtavan.android.ui.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

import java.util.Calendar;
import java.util.Date;

import pickerview.data.DeliveryDatePickerData;
import pickerview.data.DeliveryDatePickerHelperKotlin;
import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.DiscountInfo;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.OrderDelivery;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.data.remote.model.OrderResponse;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.controllers.address.MyAddressesController;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.TimePickerDialogAntey;
import ru.galtavan.android.ui.view.MyAddressView;
import ru.galtavan.android.utils.GeoCoder;
import ru.galtavan.android.utils.Prefs;

/**
 * Checkout step between the basket and the invoice: the delivery address (courier) or the place's
 * address (pickup), the delivery time and a comment. Creates the order and opens the invoice.
 */
public class OrderRegController extends BaseController implements View.OnClickListener {

    /**
     * Keys of the Bundle that newInstance builds and onViewBound reads back.
     */
    private static final String ARG_PLACE = "ARG_PLACE";
    private static final String ARG_IS_PICKUP = "ARG_IS_PICKUP";

    /**
     * Both are set from the arguments in onViewBound, so they hold their values only after the
     * view has been bound.
     */
    InstitutionItem place;
    boolean isPickup;
    // courier address; street, building and coordinates come from the map or a saved address
    MyAddress address;
    // null means as soon as possible
    Long deliverByTime;

    /**
     * View references, all assigned in initView; onViewBound calls initView before anything below
     * touches them.
     */
    MyAddressView addressView;
    View pickupContainer;
    TextView placeTextView;
    TextView placeAddressTextView;
    RadioButton asapRadio;
    RadioButton byTimeRadio;
    EditText commentEditText;
    Button sendButton;

    public OrderRegController(Bundle args) {
        super(args);
    }

    /**
     * The place goes in with putParcelable, so it must be Parcelable; nothing is read here until
     * onViewBound.
     */
    public static OrderRegController newInstance(InstitutionItem place, boolean isPickup) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLACE, place);
        args.putBoolean(ARG_IS_PICKUP, isPickup);
        return new OrderRegController(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.order_reg_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_order_reg;
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        // Read again on every bind, so a rebound view gets the same place and mode.
        place = getArgs().getParcelable(ARG_PLACE);
        isPickup = getArgs().getBoolean(ARG_IS_PICKUP);
        initView(view);
        // Only when nothing is held yet: an address already picked on this controller (map or
        // saved list) survives a rebind, and pickup orders never load one.
        if (address == null && !isPickup) {
            address = readCurrentAddress();
        }
        ((TextView) view.findViewById(R.id.order_reg_shipping_text_view)).setText(isPickup ? R.string.shipping_method_pickup : R.string.shipping_method_courier);
        // Exactly one of the address fields and the pickup block is visible, chosen by the same
        // flag.
        addressView.setVisibility(isPickup ? View.GONE : View.VISIBLE);
        pickupContainer.setVisibility(isPickup ? View.VISIBLE : View.GONE);
        // With no place or institution, the two place text views keep whatever the layout gives
        // them.
        if (place != null && place.getInstitution() != null) {
            placeTextView.setText(place.getInstitution().name);
            placeAddressTextView.setText(place.getInstitution().address);
        }
        // saved addresses and remembering one need a signed-in user
        boolean loggedIn = Data.isLoggedIn();
        view.findViewById(R.id.my_addresses_text_view).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.remember_address_switch).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Pickup never fills the address view; showTime always runs so the radios match
        // deliverByTime.
        if (!isPickup) showAddress();
        showTime();
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // an address picked in MyAddressesController (picker mode) replaces the current one
        if (Cache.currentMyAddress != null) {
            address = Cache.currentMyAddress;
            Cache.currentMyAddress = null;
            showAddress();
        }
    }

    /**
     * The point chosen on the map (prefs written by MapActivity); the last delivery address is
     * reused whole when it is the same point, so entrance, floor and flat stay filled.
     */
    private MyAddress readCurrentAddress() {
        Prefs prefs = App.getPrefs();
        String street = prefs.read(PrefsConstants.CURRENT_STREET);
        // No stored street means no map point yet; address stays null and makeOrder will then show
        // the enter-address error.
        if (TextUtils.isEmpty(street)) return null;
        double latitude = prefs.readDouble(PrefsConstants.CURRENT_LATITUDE);
        double longitude = prefs.readDouble(PrefsConstants.CURRENT_LONGITUDE);
        MyAddress last = null;
        try {
            // A failed parse is only logged; last stays null and a fresh address is built below.
            last = LoganSquare.parse(prefs.read(PrefsConstants.LAST_DELIVERY_ADDRESS), MyAddress.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exact double equality: the last address is reused only when the stored point is
        // unchanged since that order; any move, however small, builds a new address without
        // entrance, floor or flat.
        if (last != null && last.getLatitude() == latitude && last.getLongitude() == longitude) {
            return last;
        }
        // A fresh address has no id, so rememberAddress treats it as new and may save it.
        MyAddress current = new MyAddress();
        current.setStreet(street);
        current.setBuilding(prefs.read(PrefsConstants.CURRENT_HOUSE_NUMBER));
        current.setVillage(prefs.read(PrefsConstants.CURRENT_VILLAGE));
        current.setComment(prefs.read(PrefsConstants.CURRENT_ADDRESS_COMMENT));
        current.setLatitude(latitude);
        current.setLongitude(longitude);
        return current;
    }

    private void showAddress() {
        if (address != null) {
            addressView.fill(address);
        }
    }

    private void showTime() {
        // Both radios are set from the one value, so they cannot disagree whatever the user last
        // tapped.
        asapRadio.setChecked(deliverByTime == null);
        byTimeRadio.setChecked(deliverByTime != null);
        // For example a chosen time of 14:30 today is shown through order_reg_by_time_value with
        // formatTime's "today 14:30".
        byTimeRadio.setText(deliverByTime == null ? App.getInstance().getString(R.string.order_reg_by_time)
                : App.getInstance().getString(R.string.order_reg_by_time_value, formatTime(deliverByTime)));
    }

    /**
     * Today and tomorrow get the word before "HH:mm"; any other day gets day/two-digit
     * month/two-digit year, a space, then the time.
     */
    private String formatTime(long millis) {
        Date date = new Date(millis);
        String time = android.text.format.DateFormat.format("HH:mm", date).toString();
        if (TimePickerDialogAntey.isToday(date)) {
            return App.getInstance().getString(R.string.today) + " " + time;
        } else if (TimePickerDialogAntey.isTomorrow(date)) {
            return App.getInstance().getString(R.string.tomorrow) + " " + time;
        }
        return android.text.format.DateFormat.format("d/MM/yy ", date) + time;
    }

    /**
     * Days, hours and minutes within the place's working hours; a place without hours works
     * around the clock.
     */
    private void showTimePicker() {
        // Defaults: start and end both at today's midnight, used when the place is missing or
        // lacks either hour.
        DateTime start = DateTime.now().withTimeAtStartOfDay();
        DateTime end = start;
        if (place != null && !TextUtils.isEmpty(place.getTimeStart()) && !TextUtils.isEmpty(place.getTimeEnd())) {
            // The hours must match Helper.dateTimeFormatter's pattern; Joda's parseDateTime throws
            // on text that doesn't.
            start = Helper.dateTimeFormatter.parseDateTime(place.getTimeStart());
            end = Helper.dateTimeFormatter.parseDateTime(place.getTimeEnd());
        }
        DeliveryDatePickerHelperKotlin helper = new DeliveryDatePickerHelperKotlin();
        helper.initParams(start, end, DateTime.now());
        DeliveryDatePickerData data = helper.getDatePickerData();
        // The picker opens on the time chosen before, or on the current time when there is none.
        Calendar selected = Calendar.getInstance();
        if (deliverByTime != null) selected.setTimeInMillis(deliverByTime);
        TimePickerDialogAntey dialog = new TimePickerDialogAntey.Builder()
                .setCancelStringId(App.getInstance().getString(R.string.order_reg_time_done))
                .setDataPickerData(data)
                .setSelectedTime(selected)
                .setCallBack((d, date, millis) -> {
                    // The chosen time is kept and the radios are redrawn to show it.
                    deliverByTime = millis;
                    showTime();
                })
                .build(getActivity());
        // closed without a choice: back to "as soon as possible" unless a time was set before
        dialog.setOnDismissListener(d -> showTime());
        dialog.show();
    }

    private void chooseAddressOnMap() {
        Intent intent = new Intent(getActivity(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_NEW_ADDRESS, true);
        // A point at exactly 0,0 counts as no location: the map then opens in choose mode instead
        // of change mode centred on the address.
        if (address != null && (address.getLatitude() != 0 || address.getLongitude() != 0)) {
            intent.putExtra(MapActivity.EXTRA_CHANGE_LOCATION_FOR_REG_ORDER, true)
                    .putExtra(MapActivity.EXTRA_LOCATION, new LatLng(address.getLatitude(), address.getLongitude()));
        } else {
            intent.putExtra(MapActivity.EXTRA_CHOOSE_LOCATION_FOR_REG_ORDER, true);
        }
        // MainActivity hands the result to the top controller
        getBaseActivity().startActivityForResult(intent, MainActivity.CHOOSE_COORDINATES_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled map and an empty result all leave the current address
        // untouched.
        if (requestCode != MainActivity.CHOOSE_COORDINATES_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null)
            return;
        GeoCoder.PlaceData placeData = data.getParcelableExtra(MapActivity.EXTRA_OUTPUT_PLACE_DATA);
        if (placeData == null) return;
        // what was typed stays; a new point is a new address, not an edit of a saved one
        MyAddress picked = addressView.convertToAddress(new MyAddress());
        picked.setStreet(placeData.streetStr);
        picked.setBuilding(placeData.streetNumberStr);
        picked.setComment(placeData.comment);
        // The village is read from prefs rather than from placeData.
        picked.setVillage(App.getPrefs().read(PrefsConstants.CURRENT_VILLAGE));
        // Without latLng the coordinates stay as the new MyAddress holds them.
        if (placeData.latLng != null) {
            picked.setLatitude(placeData.latLng.latitude);
            picked.setLongitude(placeData.latLng.longitude);
        }
        address = picked;
        showAddress();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; these are the four views initView registers with this listener.
        if (v.getId() == R.id.order_reg_button) {
            makeOrder();
        } else if (v.getId() == R.id.my_addresses_text_view) {
            // The chosen address comes back through Cache.currentMyAddress and is applied in
            // onAttach.
            show(MyAddressesController.newInstance(false));
        } else if (v.getId() == R.id.order_reg_by_time_radio) {
            // The radio's checked state is set again by showTime when a time is chosen or the
            // dialog is dismissed.
            showTimePicker();
        } else if (v.getId() == R.id.order_reg_asap_radio) {
            // ASAP drops any chosen time, so makeOrder will send none.
            deliverByTime = null;
            showTime();
        }
    }

    private void makeOrder() {
        OrderRequest request = new OrderRequest();
        // Items and summary are taken from BasketManager at the moment of sending.
        request.setItems(BasketManager.getOrderItemsForRequest());
        request.freeorder = BasketManager.Summary.getSummary();
        // 1 for pickup, 0 for courier.
        request.deliveryType = isPickup ? 1 : 0;
        // "as soon as possible" sends no time
        if (deliverByTime != null) request.deliverByTime = ApiFactory.dateFormatSSDEVICE.format(new Date(deliverByTime));
        // Sent as typed, empty text included.
        request.orderComment = commentEditText.getText().toString();
        if (!isPickup) {
            // The old error is cleared first, so a later tap with a valid address hides it.
            addressView.suburbNameInputLayout.setErrorEnabled(false);
            // A courier order needs a street; without one nothing is sent.
            if (address == null || TextUtils.isEmpty(address.getStreet())) {
                addressView.suburbNameInputLayout.setErrorEnabled(true);
                addressView.suburbNameInputLayout.setError(App.getInstance().getString(R.string.enter_address));
                return;
            }
            // Whatever is in the fields now (entrance, floor, flat and so on) is written into the
            // held address before its parts are copied to the request.
            address = addressView.convertToAddress(address);
            request.street = address.getStreet();
            request.building = address.getBuilding();
            request.village = address.getVillage();
            request.entrance = address.getEntrance();
            request.floor = address.getFloor();
            request.room = address.getRoom();
            request.intercom = address.getIntercom();
            request.latitude = address.getLatitude();
            request.longitude = address.getLongitude();
            request.comment = address.getComment();
            String line = addressView.suburbNameEditText.getText().toString();
            // For example village "Lesnoe" and line "Main St 5" give "Lesnoe, Main St 5"; with no
            // village only the line is sent.
            request.addressStr = TextUtils.isEmpty(address.getVillage()) ? line : address.getVillage() + ", " + line;
        }
        executeRequest(ApiFactory.getService().createOrder(request), new RequestRunner.OnResponseListener<OrderResponse>() {
            @Override
            public void onResponse(RequestRunner.Response<OrderResponse> resp) {
                OrderResponse order = resp.data;
                // The new order's id becomes the current order in prefs.
                App.getPrefs().write(PrefsConstants.CURRENT_ORDER, String.valueOf(order.getId()));
                if (!isPickup) {
                    // rememberAddress runs before serializing, so a name it fills in from the
                    // address line is also stored in LAST_DELIVERY_ADDRESS, which
                    // readCurrentAddress reuses next time.
                    rememberAddress();
                    try {
                        App.getPrefs().write(PrefsConstants.LAST_DELIVERY_ADDRESS, LoganSquare.serialize(address));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showInvoice(order);
            }

            @Override
            public void onError(RequestRunner.Error err) {
            }
        });
    }

    /**
     * The invoice shows the delivery as the server keeps it (address line, deliver-by time).
     */
    private void showInvoice(OrderResponse order) {
        // A second request: the invoice opens only after the delivery record arrives.
        executeRequest(ApiFactory.getService().getDeliveryOrder(String.valueOf(order.getId())), new RequestRunner.OnResponseListener<OrderDelivery>() {
            @Override
            public void onResponse(RequestRunner.Response<OrderDelivery> resp) {
                // Discount info is built from the created order's id and product cost.
                DiscountInfo discountInfo = new DiscountInfo();
                discountInfo.setId(String.valueOf(order.getId()));
                discountInfo.setProductCost(order.getProductCost());
                show(BasketController.newInstanceForInvoice(order, resp.data, isPickup, discountInfo));
            }

            @Override
            public void onError(RequestRunner.Error err) {
            }
        });
    }

    /**
     * A new address is saved to "my addresses" when the switch is on.
     */
    private void rememberAddress() {
        View view = getView();
        // Skipped when the view is gone, the address already has an id (a saved one), or the
        // switch is off.
        if (view == null || address.getId() != null
                || !((SwitchCompat) view.findViewById(R.id.remember_address_switch)).isChecked())
            return;
        // An unnamed address is named after the address line field.
        if (TextUtils.isEmpty(address.getName())) {
            address.setName(addressView.suburbNameEditText.getText().toString());
        }
        executeRequestWithoutProgress(ApiFactory.getService().addMyAddress(address), new RequestRunner.OnResponseListener<MyAddress>() {
            @Override
            public void onResponse(RequestRunner.Response<MyAddress> resp) {
                // The saved address is left in Cache.newMyAddress for the code that reads it.
                Cache.newMyAddress = resp.data;
            }

            @Override
            public void onError(RequestRunner.Error err) {
            }
        });
    }

    private void initView(View view) {
        // toolbar is not declared here; it is inherited.
        toolbar = view.findViewById(R.id.toolbar);
        addressView = view.findViewById(R.id.address_fields_container);
        // Tapping the address field opens the map instead of typing.
        addressView.addressFieldClickListener = v -> chooseAddressOnMap();
        pickupContainer = view.findViewById(R.id.order_reg_pickup_container);
        placeTextView = view.findViewById(R.id.order_reg_place_text_view);
        placeAddressTextView = view.findViewById(R.id.order_reg_place_address_text_view);
        asapRadio = view.findViewById(R.id.order_reg_asap_radio);
        asapRadio.setOnClickListener(this);
        byTimeRadio = view.findViewById(R.id.order_reg_by_time_radio);
        byTimeRadio.setOnClickListener(this);
        commentEditText = view.findViewById(R.id.order_reg_comment_edit_text);
        sendButton = view.findViewById(R.id.order_reg_button);
        sendButton.setOnClickListener(this);
        view.findViewById(R.id.my_addresses_text_view).setOnClickListener(this);
    }
}
