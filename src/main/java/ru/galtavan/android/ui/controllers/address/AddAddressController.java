/*
 * Creates a saved delivery address or edits an existing one. The bundle carries the address to
 * edit, which is null for a new one, and the count of saved addresses, which is used for the
 * default name. Tapping the address field opens the map activity, and its result fills
 * addressToSave with coordinates, street and building and updates the visible fields. Save checks
 * the name and the address text, then sends an add request or an update request for the existing
 * id, and goes back on success.
 */
package ru.galtavan.android.ui.controllers.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.view.MyAddressView;
import ru.galtavan.android.utils.GeoCoder;
import ru.galtavan.android.utils.ViewUtil;

public class AddAddressController extends BaseController implements View.OnClickListener{
    private static final String ARG_ADDRESS = "ARG_ADDRESS";
    private static final String ARG_ADDRESS_COUNT = "ARG_ADDRESS_COUNT";
    /**
     * The number of addresses already saved, so a new address gets the default name built from
     * addressCount + 1.
     */
    int addressCount;

    protected ImageView newAddressTitleDv;
    protected TextView myAddressesTextView, newAddressTitleTextView;
    protected MyAddressView addressFieldsContainer;
    protected SwitchCompat rememberAddressSwitch;
    protected Button saveButton;

    /**
     * address is the address being edited, or null when adding. addressToSave stays null until a
     * place is picked on the map.
     */
    MyAddress address, addressToSave;
    GeoCoder.PlaceData placeData;

    public AddAddressController(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_add_address;
    }

    public static AddAddressController newInstance(MyAddress address, int addressCount) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ADDRESS, address);
        bundle.putInt(ARG_ADDRESS_COUNT, addressCount);
        return new AddAddressController(bundle);
    }

    @Override
    protected String getTitle() {
        // The title follows address: null selects the add title, anything else the edit title.
        return App.getInstance().getString(address == null ? R.string.add_address_order : R.string.edit_address_order);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        address = getArgs().getParcelable(ARG_ADDRESS);
        addressCount = getArgs().getInt(ARG_ADDRESS_COUNT);

        initView(view);

        addressFieldsContainer.addressFieldClickListener = v -> {
            // The map is asked for a location for a favourite address, and its answer comes back
            // in onActivityResult under the same request code.
            startActivityForResult(new Intent(App.getInstance(), MapActivity.class).putExtra(MapActivity.EXTRA_CHOOSE_LOCATION_FOR_FAVORITE_ADDRESS, true), MainActivity.CHOOSE_COORDINATES_REQUEST_CODE);
        };
    }

    @Override
    protected void onFirstAttach() {
        super.onFirstAttach();
        addressFieldsContainer.fill(address);
        // Only a new address gets a default name: with 2 saved addresses, address_n is formatted
        // with 3.
        if (address == null) addressFieldsContainer.addressNameEditText.setText(String.format(App.getInstance().getString(R.string.address_n), addressCount + 1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Another request code, a cancelled pick or missing data leaves the current fields and
        // addressToSave unchanged.
        if (requestCode == MainActivity.CHOOSE_COORDINATES_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            placeData = data.getParcelableExtra(MapActivity.EXTRA_OUTPUT_PLACE_DATA);
            if (placeData != null) {
                // A new object is built from the current fields and then overwritten with the
                // picked location, so each later pick replaces it again.
                addressToSave = addressFieldsContainer.toMyAddress();
                addressToSave.setLatitude(placeData.latLng.latitude);
                addressToSave.setLongitude(placeData.latLng.longitude);
                addressToSave.setStreet(placeData.streetStr);
                addressToSave.setBuilding(placeData.streetNumberStr);

                // The visible address reads "street, number"; for example street "Main" and number
                // "5" give "Main, 5".
                addressFieldsContainer.suburbNameEditText.setText(placeData.streetStr + ", " + placeData.streetNumberStr);
                addressFieldsContainer.addressCommentEditText.setText(placeData.comment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_button:
                // Text typed after the map pick is merged into addressToSave before the checks.
                // Without a map pick, addressToSave stays null.
                if (addressToSave != null) addressToSave = addressFieldsContainer.convertToAddress(addressToSave);

                // Each field's error is reset just before that field's own check, and the first
                // failed check returns, so later checks don't run.
                addressFieldsContainer.addressNameInputLayout.setErrorEnabled(false);
                if (addressFieldsContainer.addressNameEditText.getText().length() == 0) { //noinspection ConstantConditions
                    addressFieldsContainer.addressNameInputLayout.setErrorEnabled(true);
                    addressFieldsContainer.addressNameInputLayout.setError(App.getInstance().getString(R.string.enter_address_name));
                    return;
                }

                addressFieldsContainer.suburbNameInputLayout.setErrorEnabled(false);
                if (addressFieldsContainer.suburbNameEditText.getText().length() == 0) { //noinspection ConstantConditions
                    addressFieldsContainer.suburbNameInputLayout.setErrorEnabled(true);
                    addressFieldsContainer.suburbNameInputLayout.setError(App.getInstance().getString(R.string.enter_address));
                    return;
                }

                // checkAddress is a further check made by the view, and false ends the save
                // without a request.
                if (!addressFieldsContainer.checkAddress()) return;

                //region Добавление и сохранение адреса через запрос
                if (address == null) { //добавление
                    // Adding sends addressToSave, the object built from the map pick and the
                    // fields.
                    executeRequest(ApiFactory.getService().addMyAddress(addressToSave), new RequestRunner.OnResponseListener<MyAddress>() {
                        @Override
                        public void onResponse(RequestRunner.Response<MyAddress> response) {
                            // The address returned by the server is stored in Cache.newMyAddress
                            // before the screen goes back.
                            Cache.newMyAddress = response.data;
                            ViewUtil.showToast(App.getInstance(), R.string.address_added);
                            getRouter().handleBack();
                        }

                        @Override
                        public void onError(RequestRunner.Error error) {

                        }
                    });

                } else { //сохранение
                    // Editing keeps the original id and merges the current field values into the
                    // existing object, and the street, building and coordinates of a point picked
                    // on the map.
                    address = addressFieldsContainer.convertToAddress(address);
                    if (addressToSave != null) {
                        address.setStreet(addressToSave.getStreet());
                        address.setBuilding(addressToSave.getBuilding());
                        address.setLatitude(addressToSave.getLatitude());
                        address.setLongitude(addressToSave.getLongitude());
                    }
                    // The response data is not read here; success only shows a toast and goes
                    // back.
                    executeRequest(ApiFactory.getService().updateMyAddress(address.getId(), address), new RequestRunner.OnResponseListener<MyAddress>() {
                        @Override
                        public void onResponse(RequestRunner.Response<MyAddress> response) {
                            ViewUtil.showToast(App.getInstance(), R.string.address_updated);
                            getRouter().handleBack();
                        }

                        @Override
                        public void onError(RequestRunner.Error error) {

                        }
                    });

                }
                //endregion
                break;
        }
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        myAddressesTextView = view.findViewById(R.id.my_addresses_text_view);
        newAddressTitleDv = view.findViewById(R.id.new_address_title_dv);
        newAddressTitleTextView = view.findViewById(R.id.new_address_title_text_view);
        addressFieldsContainer = view.findViewById(R.id.address_fields_container);
        rememberAddressSwitch = view.findViewById(R.id.remember_address_switch);
        saveButton = view.findViewById(R.id.save_button);

        saveButton.setOnClickListener(this);

        // Removing the name field and adding it again at index 0 moves it to the top of the
        // container.
        addressFieldsContainer.removeView(addressFieldsContainer.addressNameInputLayout);
        addressFieldsContainer.addView(addressFieldsContainer.addressNameInputLayout, 0);

        // This screen shows its own toolbar and hides the shared view's title, divider and
        // remember switch.
        toolbar.setVisibility(View.VISIBLE);
        myAddressesTextView.setVisibility(View.GONE);
        newAddressTitleDv.setVisibility(View.GONE);
        newAddressTitleTextView.setVisibility(View.GONE);
        rememberAddressSwitch.setVisibility(View.GONE);

    }



}
