// Stand-in for the VK SDK `VKApiUserFull`: the user fields the app reads, from users.get JSON.
package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Copies a users.get JSON object into fields; absent numbers give 0, and absent bdate, photo_200,
 * mobile_phone, city or country give null.
 */
public final class VKApiUserFull {
    public int id;
    public String first_name;
    public String last_name;
    public String bdate;
    public int sex;
    public String photo_200;
    public String mobile_phone;
    public Place city;
    public Place country;

    public VKApiUserFull(JSONObject json) {
        id = json.optInt("id");
        first_name = json.optString("first_name");
        last_name = json.optString("last_name");
        bdate = json.optString("bdate", null);
        sex = json.optInt("sex");
        photo_200 = json.optString("photo_200", null);
        mobile_phone = json.optString("mobile_phone", null);
        city = Place.from(json.optJSONObject("city"));
        country = Place.from(json.optJSONObject("country"));
    }

    public static final class Place {
        public int id;
        public String title;

        static Place from(JSONObject json) {
            if (json == null) return null;
            Place place = new Place();
            place.id = json.optInt("id");
            place.title = json.optString("title");
            return place;
        }
    }
}
