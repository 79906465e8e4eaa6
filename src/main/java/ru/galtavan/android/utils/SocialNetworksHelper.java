/*
 * Fetches the signed-in user's profile from Facebook or VK through their SDKs and turns it into a
 * parcelable User. Each getUserDataFrom method starts an asynchronous request with the SDK's
 * current access token and parses the reply in the callback. The result, which may be null, goes
 * to SocialAuthProcessListener.onGetUserDataFromSocialComplete; only the VK path also reports
 * failures through onError. Both methods need a finished SDK login first, because they read the
 * current token. User holds the birthday as epoch milliseconds, where 0 means unknown, and a male
 * flag. Its Parcel layout is a fixed field order that the Parcel constructor mirrors.
 */
package ru.galtavan.android.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialNetworksHelper {

    private final static String TAG = "SocialNetworksHelper";

    /**
     * Public static slot for a User. Nothing in this class reads or writes it; both parsers return
     * their own local User instead.
     */
    public static User user;
    private static final String PARAM_FIELDS = "fields";
    /**
     * Graph fields for the me request. picture.type(large) comes back as a nested
     * picture.data.url, and location{location} comes back as a location object nested in location,
     * which are the shapes parseFBUserInfo walks.
     */
    private static final String PARAM_FIELDS_VALUES = "id,last_name,first_name,gender,email,picture.type(large),location{location}";

    /**
     * Starts the Graph me request asynchronously with the current token. A Graph error is not sent
     * to onError; it reaches the listener as a null User through onGetUserDataFromSocialComplete.
     * With a null listener, the result is dropped.
     */
    public static void getUserDataFromFB(final SocialAuthProcessListener socialAuthProcessListener){
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        if(socialAuthProcessListener != null)
                            socialAuthProcessListener.onGetUserDataFromSocialComplete(parseFBUserInfo(response));
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString(PARAM_FIELDS, PARAM_FIELDS_VALUES);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Returns null on a null response, a Graph error, a missing JSON body or any JSONException.
     * Missing name, birthday and email keys become empty strings. male is true for any gender
     * other than female or missing: male gives true, while female and an absent key give false.
     */
    private static User parseFBUserInfo(GraphResponse response){
        if(response == null) {
            L.w(TAG + " parseFBUserInfo response == null");
            return null;
        }
        try {
            FacebookRequestError error = response.getError();
            if (error == null) {
                JSONObject profile = response.getJSONObject();
                if(profile == null) return null;
                // The social id comes from the current access token, not from the id field in the
                // JSON.
                String social_id = AccessToken.getCurrentAccessToken().getUserId();
                String firstName = profile.has("first_name") ? profile.getString("first_name") : "";
                String lastName = profile.has("last_name") ? profile.getString("last_name") : "";
                String birthdayStr = profile.has("birthday") ? profile.getString("birthday") : "";
                String gender = profile.has("gender") ? profile.getString("gender") : null;
                String email = profile.has("email") ? profile.getString("email") : "";
                // Fallback avatar URL built from the token's user id. It is replaced when the
                // reply has picture.data; if data has no url key, the image becomes null instead
                // of keeping the fallback.
                String urlImage = "http://graph.facebook.com/" + social_id + "/picture?type=large";

                JSONObject pictureObject = profile.has("picture") ? profile.getJSONObject("picture") : null;
                if (pictureObject != null) {
                    JSONObject urlObject = pictureObject.has("data") ? pictureObject.getJSONObject("data") : null;
                    if (urlObject != null) {
                        urlImage = urlObject.has("url") ? urlObject.getString("url") : null;
                    }
                }

                // The birthday stays 0 when absent or unparseable, and saveAndSend turns 0 into a
                // null birth date. The pattern is day first, so 31/12/1990 gives that day at local
                // midnight in epoch milliseconds.
                long birth = 0;
                if (!TextUtils.isEmpty(birthdayStr)) {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        birth = df.parse(birthdayStr).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                User user = new User(social_id, firstName, lastName, birth, !(gender == null || gender.equals("female")), urlImage, email);

                // Once an outer location key exists, getJSONObject and getString throw
                // JSONException if the inner object, city or country is missing. The catch below
                // then returns null for the whole user, not a user without a place.
                JSONObject geoObject = profile.has("location") ? profile.getJSONObject("location").getJSONObject("location") : null;
                if(geoObject != null) {
                    user.city = geoObject.getString("city");
                    user.country = geoObject.getString("country");
                }
                L.w(TAG + " Update user data form FB is complete " + profile.toString());
                return user;
            } else {
                L.w(TAG + " parseFBUserInfo error " + error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Without a current VK token, nothing is requested and the listener is never called; only a
     * log line is written. The listener's onError is called from both the SDK's onError and its
     * attemptFailed callback.
     */
    public static void getUserDataFromVK(final SocialAuthProcessListener authProcessListener){
        final VKAccessToken token = VKAccessToken.currentToken();
        if (token != null) {
            // Asks users.get for the token's own user id with sex, bdate and photo_200. The parser
            // also reads country, city and mobile_phone, which stay as the SDK leaves them.
            VKRequest vkRequest = VKApi.users().get(VKParameters.from("user_id", token.userId, "fields", "sex, bdate, photo_200"));
            vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    L.w(TAG + " " + response.toString());
                    User user = parseVKUserData(response);
                    if (authProcessListener != null)
                        authProcessListener.onGetUserDataFromSocialComplete(user);
                }

                @Override
                public void onError(VKError error) {
                    L.e(TAG + " VK error: " + error.errorMessage);
                    if (authProcessListener != null)
                        authProcessListener.onError();
                }

                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    Log.e(TAG, "VK attemptFailed");
                    if (authProcessListener != null)
                        authProcessListener.onError();
                }
            });
        } else {
            L.e(TAG + " Error getting current user data from vk! token = "+token);
        }
    }

    /**
     * Takes the first entry of the parsed VKList. Any exception, such as a failed cast or an empty
     * list, is caught and yields null, and onComplete then passes that null to the listener.
     */
    private static User parseVKUserData(VKResponse response){
        try {
            if(response != null){
                VKApiUserFull vkUserFull = ((VKList<VKApiUserFull>)response.parsedModel).get(0);
                if(vkUserFull != null){
                    L.w(TAG+" user data form VK is complete");
                    L.w(vkUserFull.first_name + " " + vkUserFull.last_name + " " + vkUserFull.bdate);
                    L.w(vkUserFull.country + " " + vkUserFull.city + " " + vkUserFull.mobile_phone);
                    long birth = 0;
                    try {
                        // VK birth dates may omit the year. 15.3.1990 parses with the first
                        // pattern. 15.3 fails it and falls back to dd.MM, which yields 15 March
                        // 1970 in local time, a non-zero value that downstream code treats as a
                        // real date. If both patterns fail, the birthday stays 0.
                        birth = new SimpleDateFormat("dd.MM.yyyy").parse(vkUserFull.bdate).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        try {
                            birth = new SimpleDateFormat("dd.MM").parse(vkUserFull.bdate).getTime();
                        } catch (ParseException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // A sex value of 1 gives male false; any other value, 0 included, gives true.
                    // email is empty because it is not requested from VK.
                    User user = new User(String.valueOf(vkUserFull.id), vkUserFull.first_name,vkUserFull.last_name, birth, vkUserFull.sex != 1, vkUserFull.photo_200, "");
                    user.phone = vkUserFull.mobile_phone;

                    // VK country and city are objects; only their titles are kept, and they are
                    // null when absent.
                    user.country = vkUserFull.country == null ? null : vkUserFull.country.title;
                    user.city = vkUserFull.city == null ? null : vkUserFull.city.title;
                    return user;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface SocialAuthProcessListener{
        void onGetUserDataFromSocialComplete(User user);
        void onError();
    }

    /**
     * Data holder filled by both parsers. phone, country and city are set after construction and
     * may stay null.
     */
    public static class User implements Parcelable {
        public String socialId;
        public String firstName;
        public String lastName;
        /**
         * Epoch milliseconds; 0 means unknown.
         */
        public long birthday;
        public boolean male;
        public String image;
        public String email;
        public String phone;
        public String country;
        public String city;


        public User(String socialId, String firstName, String lastName, long birthday, boolean male, String image, String email) {
            this.socialId = socialId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.birthday = birthday;
            this.male = male;
            this.image = image;
            this.email = email;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.socialId);
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeLong(this.birthday);
            dest.writeByte(this.male ? (byte) 1 : (byte) 0);
            dest.writeString(this.image);
            dest.writeString(this.email);
            dest.writeString(this.phone);
            dest.writeString(this.country);
            dest.writeString(this.city);
        }

        /**
         * Mirrors writeToParcel field for field; any non-zero byte reads back as male.
         */
        protected User(Parcel in) {
            this.socialId = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.birthday = in.readLong();
            this.male = in.readByte() != 0;
            this.image = in.readString();
            this.email = in.readString();
            this.phone = in.readString();
            this.country = in.readString();
            this.city = in.readString();
        }

        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        @Override
        public String toString() {
            return "User{" +
                    "socialId='" + socialId + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", birthday=" + birthday +
                    ", male=" + male +
                    ", image='" + image + '\'' +
                    ", email='" + email + '\'' +
                    ", phone='" + phone + '\'' +
                    ", country='" + country + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }
}
