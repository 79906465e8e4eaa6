/*
 * Tests utility code with no screen: GeoCoder parsing a reverse-geocode JSON answer into
 * PlaceData, Parcel round trips of PlaceData and IdentityParcelable, the inclusive date range of
 * DateUtils, and the GpsTracker distance before and after a position is known.
 */
package ru.galtavan.android.utils;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    // Reverse geocode answer: the first result lacks the city, which the second one has.
    private static final String GEOCODE = "{\"status\":\"OK\",\"results\":["
            + "{\"formatted_address\":\"улица Красная, 5, Краснодар\","
            + "\"geometry\":{\"location\":{\"lat\":45.04,\"lng\":38.97}},"
            + "\"address_components\":["
            + "{\"long_name\":\"5\",\"short_name\":\"5\",\"types\":[\"street_number\"]},"
            + "{\"long_name\":\"улица Красная\",\"short_name\":\"ул. Красная\",\"types\":[\"route\"]}]},"
            + "{\"formatted_address\":\"Краснодар\",\"geometry\":{\"location\":{\"lat\":45.0,\"lng\":39.0}},"
            + "\"address_components\":["
            + "{\"long_name\":\"Краснодар\",\"short_name\":\"Краснодар\",\"types\":[\"locality\",\"political\"]},"
            + "{\"long_name\":\"улица Другая\",\"short_name\":\"ул. Другая\",\"types\":[\"route\"]}]}]}";

    @Test
    public void geoCoderReadsStreetHouseAndCityOfGoogleAnswer() {
        // True selects short names, false selects long ones; street and house come from the first
        // result, while the city comes from the second, the only one with a locality.
        GeoCoder.PlaceData data = GeoCoder.getFromGoogleApi(GEOCODE, true);
        assertEquals("ул. Красная", data.streetStr);
        assertEquals("5", data.streetNumberStr);
        assertEquals("Краснодар", data.cityStr);
        assertEquals(45.04, data.latLng.latitude, 1e-9);
        assertEquals(38.97, data.latLng.longitude, 1e-9);
        assertEquals("улица Красная", GeoCoder.getFromGoogleApi(GEOCODE, false).streetStr);

        // A non-OK answer with no results and non-JSON text both give null.
        assertNull(GeoCoder.getFromGoogleApi("{\"status\":\"ZERO_RESULTS\",\"results\":[]}", true));
        assertNull(GeoCoder.getFromGoogleApi("<html>", true));
    }

    @Test
    public void placeDataAndIdentityParcelableSurviveParcel() {
        GeoCoder.PlaceData data = GeoCoder.getFromGoogleApi(GEOCODE, true);
        data.comment = "домофон 12";
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        Object record = new Object();
        // Both objects go into one parcel, one after the other, and must be read back in the same
        // order after rewinding.
        new IdentityParcelable(record).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        GeoCoder.PlaceData copy = GeoCoder.PlaceData.CREATOR.createFromParcel(parcel);
        assertEquals("ул. Красная", copy.streetStr);
        assertEquals("5", copy.streetNumberStr);
        assertEquals("домофон 12", copy.comment);
        assertEquals(data.latLng, copy.latLng);
        // the tasks record of a screen comes back as the very same object
        assertSame(record, IdentityParcelable.CREATOR.createFromParcel(parcel).content);
        parcel.recycle();
    }

    @Test
    public void promoDateRangeIncludesBothEnds() {
        Date start = new Date(1000), end = new Date(2000);
        // Both ends count: 1000 and 2000 ms are inside the range, while 999 and 2001 are not.
        assertTrue(DateUtils.isWithinRange(new Date(1000), start, end));
        assertTrue(DateUtils.isWithinRange(new Date(2000), start, end));
        assertFalse(DateUtils.isWithinRange(new Date(999), start, end));
        assertFalse(DateUtils.isWithinRange(new Date(2001), start, end));
    }

    @Test
    public void distanceIsUnknownUntilTheDevicePositionIsSet() throws Exception {
        // known is static, so it is reset through reflection to keep a position set by another
        // test from leaking in.
        java.lang.reflect.Field known = GpsTracker.class.getDeclaredField("known");
        known.setAccessible(true);
        known.setBoolean(null, false);
        // With no known position, the distance is zero or negative.
        assertTrue(GpsTracker.getDistanceInKm(45.0, 39.0) <= 0);
        GpsTracker.setLocation(45.0, 38.0);
        // one degree of longitude at 45° N is about 78.8 km
        assertEquals(78.8, GpsTracker.getDistanceInKm(45.0, 39.0), 0.5);
    }
}
