package ru.galtavan.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

import okhttp3.ResponseBody;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ApiConfigurations;
import ru.galtavan.android.data.remote.model.CheckCoordinatesResponse;
import ru.galtavan.android.data.remote.model.LatLngRequest;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.SuggestionAddressResp;
import ru.galtavan.android.ui.controllers.address.DadataAddressDelegate;
import ru.galtavan.android.ui.controllers.address.DadataListController;
import ru.galtavan.android.utils.GeoCoder;
import ru.galtavan.android.utils.L;
import ru.galtavan.android.utils.PermissionUtils;
import ru.galtavan.android.utils.TasksRecord;
import ru.galtavan.android.utils.ViewUtil;

/**
 * One instance receives all of these callbacks: the map ready and location-source calls through
 * getMapAsync and setLocationSource, the API client calls through buildGoogleApiClient, view
 * clicks through initView, and address picks through the DadataListController listener methods.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, LocationSource, DadataListController.DadataListControllerListener {
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    /**
     * Request code passed to requestPermissions in enableMyLocation; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 101;

    /**
     * Для передачи Latitude и Longitude в качестве параметра
     */
    public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    /**
     * Boolean extra; when true the bottom change-address panel is hidden, the aim overlay is
     * shown, and onMapReady puts no marker on the initial latLng.
     */
    static public final String EXTRA_CHOOSE_LOCATION = "EXTRA_CHOOSE_LOCATION";
    /**
     * Boolean extra; hides the bottom panel, shows the aim overlay and makes a successful check
     * return placeData through setResult instead of opening MainActivity.
     */
    static public final String EXTRA_CHOOSE_LOCATION_FOR_REG_ORDER = "EXTRA_CHOOSE_LOCATION_FOR_REG_ORDER";

    /**
     * Boolean extra; shows the aim overlay and makes a successful check return placeData through
     * setResult.
     */
    public static final String EXTRA_CHOOSE_LOCATION_FOR_FAVORITE_ADDRESS = "EXTRA_CHOOSE_LOCATION_FOR_FAVORITE_ADDRESS";
    static public final String EXTRA_CIRCLE_MARKER = "EXTRA_CIRCLE_MARKER";
    /**
     * Boolean extra; when true onCreate opens the address list controller right away.
     */
    static public final String EXTRA_CHANGE_LOCATION = "EXTRA_CHANGE_LOCATION";
    /**
     * Boolean extra; true hides the toolbar's up arrow.
     */
    static public final String EXTRA_HIDE_BACK = "EXTRA_HIDE_BACK";
    /**
     * Boolean extra; shows the aim overlay and makes a successful check return placeData through
     * setResult.
     */
    public static final String EXTRA_CHANGE_LOCATION_FOR_REG_ORDER = "EXTRA_CHANGE_LOCATION_FOR_REG_ORDER";
    /**
     * Boolean extra; true shows the new-address form and hides the bottom panel, after the
     * mode-based hiding has run.
     */
    public static final String EXTRA_NEW_ADDRESS = "EXTRA_NEW_ADDRESS";
    public static final String RESULT_LAT_LNG = "RESULT_LAT_LNG";

    /**
     * Result Intent key holding the picked GeoCoder.PlaceData, with the comment and, on two of the
     * paths, the house number taken at check time.
     */
    public static final String EXTRA_OUTPUT_PLACE_DATA = "EXTRA_OUTPUT_PLACE_DATA";

    MapView mapView;
    Button imHereButton;
    Button imHereButton3;
    ImageView aimView;
    TextView addressTextView;
    EditText houseNumberEditText;
    TextView cityTextView;
    EditText autoCompleteTextView;
    /**
     * Built once in buildGoogleApiClient, connected in onStart and disconnected in onStop.
     */
    GoogleApiClient googleApiClient;
    String addressFromSearchField;

    /**
     * A picked suggestion goes straight to the coordinate check with its own position; the map
     * camera is not moved.
     */
    @Override
    public void onAddressPicked(DadataAddressDelegate.CoordInfo model, SuggestionAddressResp resp) {
       Log.d("TEST5", "onAddressPicked: " + model.toString());
       checkCoordinatesAndGoNextScreenYandex(model.getPos(), model, resp);
    }

    /**
     * A saved address is checked with its stored coordinates and fields; no map geocode is
     * involved.
     */
    @Override
    public void onMyAddressPicked(MyAddress model) {
        checkCoordinatesAndGoNextScreenMyAddress(model);
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in updateValuesFromBundle.
     */
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Last known device fix, from getLastLocation, onLocationChanged or restored state;
     * updateLocationUI zooms to it only while a my-location button press is pending.
     */
    Location currentLocation;
    /**
     * Set by onDeviceLocation; onMapReady zooms to it at level 18 on the first ready map after it
     * is known, or after a button press.
     */
    LatLng deviceLatLng;

    /**
     * Tracks whether the user has requested an update.
     */
    boolean requestingLocationUpdates;

    /**
     * Used only in onCreate to fetch the last known fix once.
     */
    private FusedLocationProviderClient fusedLocationClient;
    EditText commentEditText;
    boolean isCircleMarker;
    /**
     * Set by the map's my-location button and cleared when the zoom animation finishes or is
     * cancelled; while set, onDeviceLocation and updateLocationUI trigger another zoom.
     */
    boolean isMyLocationBtnPressed = false;
    /**
     * Allows one automatic zoom to the device position; onMapReady clears it the first time it
     * runs with deviceLatLng known.
     */
    boolean firstInitMyLocation = true;

    /**
     * Shows a new DadataListController through the base activity's show method; this activity
     * implements that controller's listener, so picks come back in onAddressPicked or
     * onMyAddressPicked.
     */
    private void showAutoCompleteField() {
        show(DadataListController.newInstance());
    }

    ScrollView newAddressLayout;
    /**
     * While visible it takes the first back press, which only hides it.
     */
    LinearLayout bottomPanelChangeAddress;

    boolean isChooseLocation;
    Toolbar toolbar;
    boolean isChooseLocationForRegOrder;
    boolean isChooseLocationForFavAddress;
    boolean isChangeLocationForRegOrder;
    ImageView editImageView;
    /**
     * Null until onMapReady runs; onClick reads the camera target only once it is set.
     */
    GoogleMap map;
    /**
     * Container the Conductor router attaches to in onCreate.
     */
    ChangeHandlerFrameLayout controllerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must run before the router attaches and before the extras
        // toggle panels, since those steps use the views it finds, and mapView.onCreate must come
        // before syncMap asks for the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initView();

        // The router is restored from savedInstanceState into controllerContainer; the change
        // listener dismisses the snackbar and hides the keyboard on every controller change.
        router = Conductor.attachRouter(this, controllerContainer, savedInstanceState);
        router.addChangeListener(controllerChangeListener);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!getIntent().getBooleanExtra(EXTRA_HIDE_BACK, false));
        // The navigation arrow finishes directly, so it skips the bottom-panel hiding that
        // onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A passed location becomes the initial camera target and marker position; the
        // last-location callback below may replace it.
        latLng = getIntent().getParcelableExtra(EXTRA_LOCATION);
        isChooseLocation = getIntent().getBooleanExtra(EXTRA_CHOOSE_LOCATION, false);
        isChooseLocationForRegOrder = getIntent().getBooleanExtra(EXTRA_CHOOSE_LOCATION_FOR_REG_ORDER, false);
        isChangeLocationForRegOrder = getIntent().getBooleanExtra(EXTRA_CHANGE_LOCATION_FOR_REG_ORDER, false);
        isChooseLocationForFavAddress = getIntent().getBooleanExtra(EXTRA_CHOOSE_LOCATION_FOR_FAVORITE_ADDRESS, false);
        isCircleMarker = getIntent().getBooleanExtra(EXTRA_CIRCLE_MARKER, false);
        // On recreation this restores currentLocation and the flags; its updateUI call moves
        // nothing, since isMyLocationBtnPressed starts false in a new instance.
        updateValuesFromBundle(savedInstanceState);

        // The client is only built here; onStart connects it.
        buildGoogleApiClient();
        boolean isChangeLocation = getIntent().getBooleanExtra(EXTRA_CHANGE_LOCATION, false);


        if (isChangeLocation) {
            showAutoCompleteField();
        }
        // The new-address block below runs afterwards and can show the form while the panel stays
        // hidden.
        if (isChooseLocation || isChooseLocationForRegOrder)
            bottomPanelChangeAddress.setVisibility(View.GONE);
        if (getIntent().getBooleanExtra(EXTRA_NEW_ADDRESS, false)) {
            newAddressLayout.setVisibility(View.VISIBLE);
            bottomPanelChangeAddress.setVisibility(View.GONE);
        }
        // MapView lifecycle calls are wrapped so that a failure in them is only logged.
        try {
            mapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        syncMap();
        // In any of the four choose or change modes the aim overlay marks the camera center as the
        // pick point.
        if (isChooseLocation || isChooseLocationForRegOrder || isChangeLocationForRegOrder
                || isChooseLocationForFavAddress) {
            aimView.setVisibility(View.VISIBLE);
        } else {
            aimView.setVisibility(View.GONE);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // This result arrives asynchronously: if it comes before onMapReady, the map centers on
        // (and outside choose mode marks) the device fix instead of the EXTRA_LOCATION value; if
        // it comes later, only the camera follows, and only while a button press is pending.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        currentLocation = location;
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        updateLocationUI();
                    }
                });

    }

    /**
     * Each delivery runs onMapReady again, which clears the map and reinstalls listeners, the
     * marker and the camera moves; it is called at create, after a pause and when the device
     * position arrives.
     */
    private void syncMap() {
        mapView.getMapAsync(this);
    }



    /**
     * Set in onPause; onResumeFragments consumes it to request the map once more.
     */
    boolean isPause;

    @Override
    public void onMapReady(GoogleMap map) {
        MapActivity.this.map = map;
        // Clearing first keeps repeated runs from stacking markers.
        map.clear();

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setMapToolbarEnabled(true);

        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);

        uiSettings.setRotateGesturesEnabled(true);
        // The activity becomes the location source, so fixes passed to onLocationChanged reach the
        // listener the map hands to activate.
        map.setLocationSource(this);
        // Returning true stops the map's own move to the location; the press flag instead makes
        // the next device position or fix trigger a zoom.
        map.setOnMyLocationButtonClickListener(() -> {
            isMyLocationBtnPressed = true;
            updateGpsLocation(true);
            return true;
        });

        map.setOnCameraIdleListener(() -> {
            latLngFromSuggestions = null;
            addressFromSearchField = null;
            LatLng latLng = map.getCameraPosition().target;
            addressTextView.setText(R.string.loading);
            cityTextView.setText(R.string.loading);
            getGeolocByLatLng(latLng);
        });
        // With a known target the map zooms to it at level 14, adding the marker only outside
        // choose mode.
        if (latLng != null) {
            if (!isChooseLocation) {
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble));
                map.addMarker(markerOptions);
            }
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
        }
        // With no target and no earlier focus, the camera goes to the server-configured center at
        // zoom 10, or to the fixed fallback point when the configuration or its center is missing;
        // isFocused is saved, so a recreated activity does not refocus.
        if (latLng == null && !isFocused) {

            ApiConfigurations api = Cache.getApiConfigurations();
            LatLng coordFocus;
            if (api != null && api.anteycenter != null) {
                coordFocus = new LatLng(api.anteycenter.latitude, api.anteycenter.longitude);
            } else {
                coordFocus = new LatLng(45.040861, 38.975279);
            }

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordFocus, 10.0f));
            isFocused = true;
        }
        // Zoom to the device at level 18 when a press is pending, or once on the first run after
        // deviceLatLng is known.
        if ((isMyLocationBtnPressed) || (firstInitMyLocation && deviceLatLng != null)) {

            if (firstInitMyLocation && deviceLatLng != null) {
                firstInitMyLocation = false;
            }
            try {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLng, 18.0f), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        imHereButton.setEnabled(true);
                        isMyLocationBtnPressed = false;
                    }

                    @Override
                    public void onCancel() {
                        imHereButton.setEnabled(true);
                        isMyLocationBtnPressed = false;
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The my-location layer is enabled only while fine location is granted; onPause turns it
        // off.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // The button stays disabled during camera moves; a geocode with a non-empty street or the
        // end of a device zoom enables it again.
        map.setOnCameraMoveListener(() -> {
            imHereButton.setEnabled(false);
        });
    }

    /**
     * Last geocoded or picked place: filled by getGeolocByLatLng, replaced on the saved-address
     * path and partly overwritten on the suggestion path; the check methods store its street and
     * return it as the result.
     */
    GeoCoder.PlaceData placeData;
    /**
     * When non-null it overrides the map center in onClick; every camera idle clears it.
     */
    LatLng latLngFromSuggestions;

    /**
     * Sends the point as a "lat,lng" string with the maps key, without a progress UI; for example
     * 45.5 and 38.25 become "45.5,38.25".
     */
    private void getGeolocByLatLng(LatLng latLng) {

        // Captured once per request; all view updates are handed to its executeOnVisible, and with
        // no record the views are not changed.
        final TasksRecord tasksRecord = getTasksRecord();
        executeRequestWithoutProgress(ApiFactory.getService().getAddress(String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude), App.getInstance().getString(R.string.google_maps_key)), new RequestRunner.OnResponseListener<ResponseBody>() {
            @Override
            public void onResponse(RequestRunner.Response<ResponseBody> response) {


                // Defaults that stay in place when parsing fails before these fields are read.
                String addressWithoutCity = "";
                String cityStr = null;


                try {

                    // Parses the geocoder JSON into placeData. An IOException or
                    // NullPointerException here is caught and clears placeData, so no address of
                    // an earlier request stays with this point. A null placeData stops the update
                    // with a toast.
                    placeData = GeoCoder.getFromGoogleApi(response.data.string(), true);
                    placeData.latLng = latLng;
                    cityStr = placeData.cityStr;
                    addressWithoutCity = placeData.streetStr;


                } catch (IOException e) {
                    e.printStackTrace();
                    placeData = null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    placeData = null;
                }
                // The failure toast is shown directly rather than through tasksRecord, and the
                // labels keep their loading text.
                if (placeData == null) {
                    ViewUtil.showToast(App.getInstance(), R.string.toast_failed_coordinates);
                    return;
                }


                if (tasksRecord != null) {
                    // Final copies for the inner Runnable, taken from this response and not from
                    // the shared field at run time.
                    String finalAddressWithoutCity = addressWithoutCity;
                    String finalCityStr = cityStr;
                    String finalStreetNumber = placeData.streetNumberStr;
                    tasksRecord.executeOnVisible(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();


                            // For street "Main" and number "5" the address label reads "Main, 5";
                            // an empty street leaves the loading text and keeps the button
                            // disabled.
                            if (!TextUtils.isEmpty(finalAddressWithoutCity)) {
                                addressTextView.setText(finalAddressWithoutCity + ", " + finalStreetNumber);

                                imHereButton.setEnabled(true);
                                cityTextView.setText(finalCityStr);
                                houseNumberEditText.setText(finalStreetNumber);
                                if (autoCompleteTextView != null) {
                                    autoCompleteTextView.setText(finalCityStr);
                                }
                            } else {
                                ViewUtil.showToast(App.getInstance(), R.string.toast_failed_address);

                            }

                        }
                    });
                }
            }

            @Override
            public void onError(RequestRunner.Error error) {
                if (tasksRecord != null) {
                    tasksRecord.executeOnVisible(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ViewUtil.showToast(App.getInstance(), R.string.toast_failed_address);
                        }
                    });
                }
            }
        });

    }

    /**
     * Initial map target from EXTRA_LOCATION or the last device fix; onMapReady marks it and zooms
     * to it.
     */
    LatLng latLng;

    @Override
    public void onDeviceLocation(LatLng latLng) {
        super.onDeviceLocation(latLng);
        if (latLng != null) {
            this.deviceLatLng = latLng;
            if (isMyLocationBtnPressed || firstInitMyLocation) {
                syncMap();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_imageView) {
            showAutoCompleteField();
        } else if (view.getId() == R.id.im_here_button || view.getId() == R.id.im_here2_button || view.getId() == R.id.im_here_button3) {
            // Uses the camera center once the map is ready; a null point leads to the failure
            // toast in the check.
            LatLng finalLatLng = map == null ? null : map.getCameraPosition().target;
            if (latLngFromSuggestions != null) {
                finalLatLng = latLngFromSuggestions;
            }

            checkCoordinatesAndGoNextScreen(finalLatLng);

        }


    }

    private void checkCoordinatesAndGoNextScreen(LatLng finalLatLng) {
        // The server reply sets App.polygonFound and shows its comment; only when a polygon is
        // returned are its id, the point, the street and the form's house number and comment
        // written to prefs. A successful check then either returns placeData or opens
        // MainActivity.
        if (finalLatLng != null) {
            LatLngRequest req = new LatLngRequest();
            req.setLatitude(finalLatLng.latitude);
            req.setLongitude(finalLatLng.longitude);
            executeRequest(ApiFactory.getService().checkCoordinates(req), new RequestRunner.OnResponseListener<CheckCoordinatesResponse>() {
                @Override
                public void onResponse(RequestRunner.Response<CheckCoordinatesResponse> response) {
                    App.polygonFound = response.data.isFound();
                    if (!TextUtils.isEmpty(response.data.getComment())) {
                        ViewUtil.showToast(getApplicationContext(), response.data.getComment());
                    }
                    // The stored village is removed on this path, while the saved-address and
                    // suggestion paths write one.
                    App.getPrefs().remove(PrefsConstants.CURRENT_VILLAGE);

                    if (response.data.getPolygon() != null) {
                        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, response.data.getPolygon().getId());
                        App.getPrefs().writeDouble("currentLatitude", finalLatLng.latitude);
                        App.getPrefs().writeDouble("currentLongitude", finalLatLng.longitude);
                        if (placeData != null)
                            App.getPrefs().write(PrefsConstants.CURRENT_STREET, placeData.streetStr);
                        App.getPrefs().write(PrefsConstants.CURRENT_HOUSE_NUMBER, houseNumberEditText.getText().toString());
                        App.getPrefs().write(PrefsConstants.CURRENT_ADDRESS_COMMENT, commentEditText.getText().toString());

                    }
                    // In the return modes the form's house number and comment overwrite placeData
                    // before it is returned; with no placeData, after a failed geocode, a toast
                    // shows and the activity stays, though the prefs above may already be written.
                    if (isChangeLocationForRegOrder || isChooseLocationForRegOrder || isChooseLocationForFavAddress) {
                        if (placeData == null) {
                            ViewUtil.showToast(App.getInstance(), R.string.toast_failed_coordinates);
                            return;
                        }
                        placeData.streetNumberStr = houseNumberEditText.getText().toString();
                        placeData.comment = commentEditText.getText().toString();

                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PLACE_DATA, placeData));

                        finish();
                    } else {
                        // Outside the return modes, CLEAR_TASK with NEW_TASK removes the current
                        // task, including this activity, and starts MainActivity in a fresh one.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }


                }

                @Override
                public void onError(RequestRunner.Error error) {
                }
            });
        } else {
            ViewUtil.showToast(App.getInstance(), R.string.toast_failed_address);
        }
    }

    private void checkCoordinatesAndGoNextScreenMyAddress(MyAddress model) {
        LatLng finalLatLng = new LatLng(model.getLatitude(), model.getLongitude());
        LatLngRequest req = new LatLngRequest();
        req.setLatitude(finalLatLng.latitude);
        req.setLongitude(finalLatLng.longitude);
        // placeData is rebuilt from the saved address before the request, so any earlier geocode
        // result is dropped on this path.
        placeData = new GeoCoder.PlaceData(model.getLocality(), model.getAddressStr(), model.getStreet(), model.getBuilding());
        placeData.latLng = finalLatLng;
        executeRequest(ApiFactory.getService().checkCoordinates(req), new RequestRunner.OnResponseListener<CheckCoordinatesResponse>() {
            @Override
            public void onResponse(RequestRunner.Response<CheckCoordinatesResponse> response) {
                App.polygonFound = response.data.isFound();
                if (!TextUtils.isEmpty(response.data.getComment())) {
                    ViewUtil.showToast(getApplicationContext(), response.data.getComment());
                }

                // The village is written even when no polygon comes back.
                App.getPrefs().write(PrefsConstants.CURRENT_VILLAGE, model.getVillage());
                if (response.data.getPolygon() != null) {
                    App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, response.data.getPolygon().getId());
                    App.getPrefs().writeDouble("currentLatitude", finalLatLng.latitude);
                    App.getPrefs().writeDouble("currentLongitude", finalLatLng.longitude);
                    if (placeData != null)
                        App.getPrefs().write(PrefsConstants.CURRENT_STREET, placeData.streetStr);
                    // The house number comes from the saved address, not from the form.
                    App.getPrefs().write(PrefsConstants.CURRENT_HOUSE_NUMBER, model.getBuilding());
                    App.getPrefs().write(PrefsConstants.CURRENT_ADDRESS_COMMENT, commentEditText.getText().toString());

                }
                if (isChangeLocationForRegOrder || isChooseLocationForRegOrder || isChooseLocationForFavAddress) {
                    if (placeData == null) {
                        ViewUtil.showToast(App.getInstance(), R.string.toast_failed_coordinates);
                        return;
                    }
                    // Only the comment is taken from the form; the other fields stay as built from
                    // the saved address.
                    placeData.comment = commentEditText.getText().toString();


                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PLACE_DATA, placeData));

                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(RequestRunner.Error error) {
            }
        });

    }


    @Override
    public void onBackPressed() {
        // The first back press hides a visible bottom panel; only the next one reaches the default
        // handling.
        if (bottomPanelChangeAddress.getVisibility() == View.VISIBLE) {
            bottomPanelChangeAddress.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed after the base class; a failure there is only logged.
        super.onDestroy();
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (isPause) {
            isPause = false;
            syncMap();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the pause so that the next onResumeFragments requests the map again.
        isPause = true;


        // setMyLocationEnabled needs the location permission, so the layer is turned off only when
        // it is held.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (map != null) {
                map.setMyLocationEnabled(false);
            }
        }

        // Clearing the markers and dropping the listeners stops geocoding and button handling
        // while paused; the location source stays this activity.
        if (map != null) {
            map.setLocationSource(this);
            clearMap();
            map.setOnMyLocationButtonClickListener(null);
            map.setOnMapClickListener(null);
            map.setOnMapLongClickListener(null);
            map.setOnCameraMoveStartedListener(null);
            map.setOnInfoWindowClickListener(null);
            map.setOnCameraIdleListener(null);
            map.setOnMarkerClickListener(null);
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears markers when a map exists; a failure is only logged.
     */
    private void clearMap() {
        if (map != null) {
            try {
                map.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateValuesFromBundle(final Bundle savedInstanceState) {
        // Each key is read only when present, so missing keys keep the field defaults; nothing
        // happens for a fresh start.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                requestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                currentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains("isPermissionRequest")) {
                isPermissionRequest = savedInstanceState.getBoolean("isPermissionRequest");
            }
            if (savedInstanceState.keySet().contains("isFocused")) {
                isFocused = savedInstanceState.getBoolean("isFocused");
            }

            updateUI();
        }
    }


    /**
     * Builds a GoogleApiClient with the location and places APIs.
     */
    protected synchronized void buildGoogleApiClient() {
        if (googleApiClient == null)
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            mapView.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Connects on every start; onStop disconnects it, connected or still connecting.
        googleApiClient.connect();
        // Runs on every start: the first time it asks for the permission, later it starts updates
        // and the location layer once permission is held.
        enableMyLocation();

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mapView.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the connect in onStart.
        googleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        L.i("Connected to GoogleApiClient");


        // Without a known location there is nothing to show unless the location permission is granted.
        if (currentLocation == null && ActivityCompat.checkSelfPermission(MapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }


        // Also runs when a restored or fetched location exists but the permission is missing.
        updateLocationUI();
    }


    @Override
    public void onLocationChanged(Location location) {
        if (locationChangedListener != null) {

            locationChangedListener.onLocationChanged(location);
        }
        currentLocation = location;
        updateLocationUI();
        L.i("location updated ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
        // Shows the raw error code to the user as well as logging it.
        Toast.makeText(this, "Could not connect to Google API Client: Error " + result.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        L.i("Connection suspended");

        // Reconnect the client.
        googleApiClient.connect();
    }

    /**
     * Updates all UI fields.
     */
    private void updateUI() {
        // On a restore the map is still null, but updateLocationUI only touches it while a press
        // is pending.
        setButtonsEnabledState();
        updateLocationUI();
    }

    /**
     * Only logs the saved flag; it changes no views.
     */
    private void setButtonsEnabledState() {
        L.i("setButtonsEnabledState " + requestingLocationUpdates);

    }

    private void updateLocationUI() {
        // Moves the camera only when a fix exists and a my-location press is pending; the press
        // flag is cleared when the animation finishes or is cancelled.
        if (currentLocation != null) {

            if (isMyLocationBtnPressed) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 18.0f);
                map.animateCamera(cu, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        isMyLocationBtnPressed = false;
                    }

                    @Override
                    public void onCancel() {
                        isMyLocationBtnPressed = false;
                    }
                });


                // The following syncMap runs onMapReady again, which also zooms to deviceLatLng if
                // the press flag is still set by then.
                syncMap();
            }
        }


    }

    /**
     * Saved in the instance state so that the permission dialog is asked for at most once per
     * activity, across recreation too; after a denial later starts do not ask again.
     */
    boolean isPermissionRequest;

    /**
     * Called from onStart and after a grant; without permission it requests it once, with
     * permission it starts location updates and turns on the map layer when the map exists.
     */
    private void enableMyLocation() {
        // 1. Check if permission has been granted

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 2. If permission has not been granted, request it now and provide a code
            // in the request. The code is used in the callback onRequestPermissionsResult.
            if (!isPermissionRequest) {
                isPermissionRequest = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {

            // 3. Otherwise, request location updates.
            updateGpsLocation(true);
            if (map != null) {
                map.setMyLocationEnabled(true);
            }


        }
    }

    boolean isFocused;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for this code re-enters enableMyLocation, which now takes the granted branch; a
        // denial shows the snackbar instead.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error snackbar.
            PermissionUtils.displayConditionalPermissionDenialSnackbar(this, R.string.location_permission_denied, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The activity fields go into the bundle before super, and the MapView state after it, all
        // in the same bundle.
        savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES,
                requestingLocationUpdates);
        savedInstanceState.putParcelable(KEY_LOCATION, currentLocation);
        savedInstanceState.putBoolean("isPermissionRequest", isPermissionRequest);
        savedInstanceState.putBoolean("isFocused", isFocused);
        super.onSaveInstanceState(savedInstanceState);
        try {
            mapView.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the map through activate once it uses this activity as its location source, and
     * cleared by deactivate.
     */
    OnLocationChangedListener locationChangedListener;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }


    @Override
    public void onLowMemory() {

        // The low-memory call is passed on to the MapView; a failure is only logged.
        super.onLowMemory();
        try {
            mapView.onLowMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each controller change dismisses any snackbar and hides the keyboard before the new
     * controller shows.
     */
    ControllerChangeHandler.ControllerChangeListener controllerChangeListener = new ControllerChangeHandler.ControllerChangeListener() {
        @Override
        public void onChangeStarted(@Nullable com.bluelinelabs.conductor.Controller to, @Nullable com.bluelinelabs.conductor.Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {
            dismissSnackbar();
            ViewUtil.hideKeyboard((Activity) container.getContext());
        }

        @Override
        public void onChangeCompleted(@Nullable com.bluelinelabs.conductor.Controller to, @Nullable com.bluelinelabs.conductor.Controller from, boolean isPush, @NonNull ViewGroup container, @NonNull ControllerChangeHandler handler) {

        }

    };

    private void initView() {
        controllerContainer = findViewById(R.id.controller_container);
        toolbar = findViewById(R.id.toolbar);
        mapView = findViewById(R.id.mapView);
        aimView = findViewById(R.id.aimView);
        addressTextView = findViewById(R.id.address_textView);
        houseNumberEditText = findViewById(R.id.house_number_editText);
        commentEditText = findViewById(R.id.comment_editText);
        cityTextView = findViewById(R.id.city_textView);
        editImageView = findViewById(R.id.edit_imageView);
        editImageView.setOnClickListener(this);
        imHereButton = findViewById(R.id.im_here_button);
        imHereButton.setOnClickListener(this);
        imHereButton3 = findViewById(R.id.im_here_button3);
        imHereButton3.setOnClickListener(this);

        // The second button is wired but kept in no field, so camera moves do not disable it.
        findViewById(R.id.im_here2_button).setOnClickListener(this);
        bottomPanelChangeAddress = findViewById(R.id.bottom_panel_change_address);
        newAddressLayout = findViewById(R.id.new_address_layout);

    }

    /**
     * An existing placeData is reused with the picked suggestion's point, city and street; its
     * address line may still come from an earlier map geocode. The house number is captured before
     * the request so the callback uses the picked suggestion's value.
     */
    private void checkCoordinatesAndGoNextScreenYandex(LatLng finalLatLng, DadataAddressDelegate.CoordInfo model, SuggestionAddressResp resp) {
        // Without a point from the suggestion, only the failure toast is shown and no request is
        // sent.
        if (finalLatLng != null) {
            LatLngRequest req = new LatLngRequest();
            req.setLatitude(finalLatLng.latitude);
            req.setLongitude(finalLatLng.longitude);
            if (placeData == null) {
                placeData = new GeoCoder.PlaceData();
            }
            placeData.latLng = finalLatLng;
            placeData.cityStr = model.getAddress().getCity();
            placeData.streetStr = model.getAddress().getStreet();
            String houseNumber =  model.getAddress().getHouse();
            executeRequest(ApiFactory.getService().checkCoordinates(req), new RequestRunner.OnResponseListener<CheckCoordinatesResponse>() {
                @Override
                public void onResponse(RequestRunner.Response<CheckCoordinatesResponse> response) {
                    App.polygonFound = response.data.isFound();
                    if (!TextUtils.isEmpty(response.data.getComment())) {
                        ViewUtil.showToast(getApplicationContext(), response.data.getComment());
                    }

                    if (response.data.getPolygon() != null) {
                        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, response.data.getPolygon().getId());
                        App.getPrefs().writeDouble("currentLatitude", finalLatLng.latitude);
                        App.getPrefs().writeDouble("currentLongitude", finalLatLng.longitude);
                        if (placeData != null)
                            App.getPrefs().write(PrefsConstants.CURRENT_STREET, placeData.streetStr);
                        // The suggestion's settlement is stored as the village only when a polygon
                        // comes back, together with the other prefs.
                        App.getPrefs().write(PrefsConstants.CURRENT_VILLAGE, model.getAddress().getSettlement());

                        App.getPrefs().write(PrefsConstants.CURRENT_HOUSE_NUMBER, houseNumber);
                        App.getPrefs().write(PrefsConstants.CURRENT_ADDRESS_COMMENT, commentEditText.getText().toString());

                    }
                    // In the return modes the captured house number and the form's comment go into
                    // placeData before it is returned; otherwise MainActivity opens in a fresh
                    // task.
                    if (isChangeLocationForRegOrder || isChooseLocationForRegOrder || isChooseLocationForFavAddress) {
                        if (placeData == null) {
                            ViewUtil.showToast(App.getInstance(), R.string.toast_failed_coordinates);
                            return;
                        }
                        placeData.streetNumberStr = houseNumber;
                        placeData.comment = commentEditText.getText().toString();

                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PLACE_DATA, placeData));

                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }


                }

                @Override
                public void onError(RequestRunner.Error error) {
                }
            });
        } else {
            ViewUtil.showToast(App.getInstance(), R.string.toast_failed_address);
        }
    }
}
