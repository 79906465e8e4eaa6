package ru.galtavan.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of Google's reverse geocoder (maps/api/geocode/json).
 */
public class GeoCoder {

    /**
     * Takes each part from the first result that has it: the street number, the street (route)
     * and the city (locality); latLng and addressStr come from the first result. shortNames picks
     * short_name ("ул. Красная") over long_name ("улица Красная"). Returns null when the answer
     * is not "OK" or holds no result.
     */
    public static PlaceData getFromGoogleApi(String json, boolean shortNames) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray results = root.optJSONArray("results");
            if (!"OK".equals(root.optString("status")) || results == null || results.length() == 0) {
                return null;
            }
            PlaceData data = new PlaceData();
            JSONObject first = results.getJSONObject(0);
            data.addressStr = first.optString("formatted_address", null);
            JSONObject location = first.optJSONObject("geometry") == null ? null
                    : first.getJSONObject("geometry").optJSONObject("location");
            if (location != null) {
                data.latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            }
            String nameKey = shortNames ? "short_name" : "long_name";
            for (int i = 0; i < results.length(); i++) {
                JSONArray components = results.getJSONObject(i).optJSONArray("address_components");
                for (int j = 0; components != null && j < components.length(); j++) {
                    JSONObject component = components.getJSONObject(j);
                    JSONArray types = component.optJSONArray("types");
                    String name = component.optString(nameKey, null);
                    for (int k = 0; types != null && k < types.length(); k++) {
                        String type = types.getString(k);
                        if (data.streetNumberStr == null && "street_number".equals(type)) {
                            data.streetNumberStr = name;
                        } else if (data.streetStr == null && "route".equals(type)) {
                            data.streetStr = name;
                        } else if (data.cityStr == null && "locality".equals(type)) {
                            data.cityStr = name;
                        }
                    }
                }
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class PlaceData implements Parcelable {

        public LatLng latLng;
        public String cityStr;
        public String addressStr;
        public String streetStr;
        public String streetNumberStr;
        public String comment;

        public PlaceData() {
        }

        public PlaceData(String locality, String addressStr, String street, String building) {
            this.cityStr = locality;
            this.addressStr = addressStr;
            this.streetStr = street;
            this.streetNumberStr = building;
        }

        protected PlaceData(Parcel in) {
            latLng = in.readParcelable(LatLng.class.getClassLoader());
            cityStr = in.readString();
            addressStr = in.readString();
            streetStr = in.readString();
            streetNumberStr = in.readString();
            comment = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(latLng, flags);
            dest.writeString(cityStr);
            dest.writeString(addressStr);
            dest.writeString(streetStr);
            dest.writeString(streetNumberStr);
            dest.writeString(comment);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PlaceData> CREATOR = new Creator<PlaceData>() {
            @Override
            public PlaceData createFromParcel(Parcel in) {
                return new PlaceData(in);
            }

            @Override
            public PlaceData[] newArray(int size) {
                return new PlaceData[size];
            }
        };
    }
}
