/*
 * Login state and the current venue live in the app-wide Prefs. A non-empty user token means
 * logged in. logout removes the stored profile keys and then empties the basket. The chosen venue
 * id is kept as a string under CURRENT_VENUE_ID.
 */
package ru.galtavan.android.data.local;

import android.text.TextUtils;

import ru.galtavan.android.App;

public class Data {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_TOKEN));
    }

    public static void logout() {
        App.getPrefs().remove(PrefsConstants.USER_TOKEN);
        App.getPrefs().remove(PrefsConstants.USER_ID);
        App.getPrefs().remove(PrefsConstants.USER_PHONE);
        App.getPrefs().remove(PrefsConstants.USER_FIRST_NAME);
        App.getPrefs().remove(PrefsConstants.USER_LAST_NAME);
        App.getPrefs().remove(PrefsConstants.USER_PATRONYMIC);
        App.getPrefs().remove(PrefsConstants.USER_DATE_OF_BIRTH);
        App.getPrefs().remove(PrefsConstants.USER_AVATAR);
        App.getPrefs().remove(PrefsConstants.SOC_AVATAR);
        App.getPrefs().remove(PrefsConstants.USER_POINTS);
        App.getPrefs().remove(PrefsConstants.USER_PROMO_CODE);
        App.getPrefs().remove(PrefsConstants.USER_IS_PROMO_ACTIVATED);
        App.getPrefs().remove(PrefsConstants.CURRENT_VENUE_ID);

        // This also removes CURRENT_ORDER and the stored basket. Keys such as ANTEY_CONFIG, the
        // push flags and the address fields are not touched by logout.
        BasketManager.clear();
    }

    public static void saveCurrentInstitution(String institution) {
        App.getPrefs().write(PrefsConstants.CURRENT_VENUE_ID, institution);
    }

    public static String getCurrentInstitutionId() {
        return App.getPrefs().read(PrefsConstants.CURRENT_VENUE_ID);
    }

    public static void clearCurrentInstitution() {
        App.getPrefs().remove(PrefsConstants.CURRENT_VENUE_ID);
    }
}
