/*
 * Checks AppUtils and TransitUtils helpers under Robolectric: loading and saving saved places, the
 * home and work lookups by list position, preference values and defaults, and intents and the
 * location setting. It also covers the formatters and URL builders. The saved-object fixtures and
 * the start and storage helpers come from HomeScreenTest. Robolectric gives each test a fresh app,
 * so after one start of HomeActivity the session count is 1.
 */
package com.drarenor.transitworld.main;

import static com.drarenor.transitworld.main.HomeScreenTest.HOME;
import static com.drarenor.transitworld.main.HomeScreenTest.PLACE;
import static com.drarenor.transitworld.main.HomeScreenTest.TRIP;
import static com.drarenor.transitworld.main.HomeScreenTest.WORK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.transit.geo.TransitUtils;
import model.SavedObjectList;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Builds a list straight from JSON with Gson, without AppUtils' loading checks, so any entries
     * can be fed in.
     */
    private static SavedObjectList list(String... objects) {
        return new Gson().fromJson("[" + String.join(",", objects) + "]", SavedObjectList.class);
    }

    @Test
    public void savedPlacesDropInvalidItemsOnLoadAndWriteThemBack() {
        // Five stored entries: a home with no position, a valid WORK, a trip with an empty
        // destination, a valid TRIP and an unknown type 2. Loading keeps only WORK and TRIP, in
        // that order, and stores the cleaned list.
        String noPosition = "{\"type\":0,\"location\":{\"locationType\":\"HOME\"}}";
        String tripWithoutDestination = "{\"type\":1,\"trip\":{\"source\":{\"position\":{\"latitude\":1.3,\"longitude\":103.8}},\"destination\":{}}}";
        HomeScreenTest.storeSavedObjects(noPosition, WORK, tripWithoutDestination, TRIP, "{\"type\":2}");
        HomeActivity activity = HomeScreenTest.startHome();

        assertEquals(2, HomeActivity.savedObjects.size());
        assertEquals(1, HomeActivity.savedObjects.get(1).getType());
        assertEquals(new Gson().toJson(HomeActivity.savedObjects), HomeScreenTest.storedSavedObjects(activity));

        // A save-and-load round trip keeps both valid entries, and the HOME fixture's longitude is
        // 103.9.
        AppUtils.saveSavedObjects(activity, list(HOME, PLACE));
        SavedObjectList loaded = AppUtils.loadSavedObjects(activity, new Gson());
        assertEquals(2, loaded.size());
        assertEquals(103.9, AppUtils.findHomeEntry(loaded).getPosition().longitude, 0);
    }

    @Test
    public void homeIsFoundFirstAndWorkFirstOrSecond() {
        // Home counts only at index 0 and work at index 0 or 1. So WORK at index 2 or HOME behind
        // a trip is not found, and a null list gives null.
        SavedObjectList homeWork = list(HOME, WORK);
        assertSame(homeWork.get(0).getLocation(), AppUtils.findHomeEntry(homeWork));
        assertSame(homeWork.get(1).getLocation(), AppUtils.findWorkEntry(homeWork));
        SavedObjectList workHome = list(WORK, HOME);
        assertSame(workHome.get(0).getLocation(), AppUtils.findWorkEntry(workHome));
        assertNull(AppUtils.findHomeEntry(workHome));
        assertNull(AppUtils.findWorkEntry(list(HOME, PLACE, WORK)));
        assertNull(AppUtils.findHomeEntry(list(TRIP, HOME)));
        assertNull(AppUtils.findWorkEntry(null));
    }

    @Test
    public void preferencesKeepTheirValuesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // A token stored before the start survives ensureFirebaseToken.
        context.getSharedPreferences("drarenor", Context.MODE_PRIVATE).edit().putString("firebase_token", "kept").commit();
        HomeActivity activity = HomeScreenTest.startHome();
        assertEquals("kept", AppUtils.getFirebaseToken(activity));
        assertEquals(1, AppUtils.getSessionCount(activity));

        // Defaults when nothing is stored: online mode on, promotion not shown, ad time 0.
        assertTrue(AppUtils.isOnlineMode(activity));
        AppUtils.setOnlineMode(activity, false);
        assertFalse(AppUtils.isOnlineMode(activity));
        assertFalse(AppUtils.isPromotionShown(activity));
        AppUtils.setPromotionShown(activity, true);
        assertTrue(AppUtils.isPromotionShown(activity));
        assertEquals(0L, (long) AppUtils.getAdDisplayTime(activity));
        long before = System.currentTimeMillis();
        AppUtils.saveAdDisplayTime(activity);
        // The stored ad time is the clock at the call, so it is at least the time read just
        // before.
        assertTrue(AppUtils.getAdDisplayTime(activity) >= before);
    }

    @Test
    public void systemHelpersOpenSettingsReadLocationAndIgnoreANullIntent() {
        HomeActivity activity = HomeScreenTest.startHome();
        // Opens this app's details page in system settings, addressed by a package: URI.
        AppUtils.openAppSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A null intent starts nothing and does not throw.
        AppUtils.startActivitySafely(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Off gives false, while sensors-only, with no network location, already counts as
        // enabled.
        Settings.Secure.putInt(activity.getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(AppUtils.isLocationEnabled(activity));
        Settings.Secure.putInt(activity.getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
        assertTrue(AppUtils.isLocationEnabled(activity));
    }

    @Test
    public void durationsRoundOnlyAboveThirtySeconds() {
        // Negative values and up to 30 seconds give empty text. 1830 s (30.5 min) shows 30 mins,
        // 3631 s shows 1 hr 1 mins, and 3599 s (59.98 min) shows 60 mins rather than 1 hr. 93600 s
        // (26 h) shows days and hours with a trailing space and no minutes.
        assertEquals("", AppUtils.formatDuration(-1));
        assertEquals("", AppUtils.formatDuration(30));
        assertEquals("30 mins", AppUtils.formatDuration(1830));
        assertEquals("1 hr 1 mins", AppUtils.formatDuration(3631));
        assertEquals("60 mins", AppUtils.formatDuration(3599));
        assertEquals("1 day 2 hr ", AppUtils.formatDuration(93600));
    }

    @Test
    public void timeFormatsAndColoursFollowTheirText() {
        // The pattern follows the sample text: a space before PM gives "hh:mm a", lowercase am
        // with no space gives "hh:mma", and 24-hour or null text gives "HH:mm".
        assertEquals("hh:mm a", AppUtils.getTimeFormat("10:30 PM").toPattern());
        assertEquals("hh:mma", AppUtils.getTimeFormat("10:30am").toPattern());
        assertEquals("HH:mm", AppUtils.getTimeFormat("22:30").toPattern());
        assertEquals("HH:mm", AppUtils.getTimeFormat(null).toPattern());
        assertEquals("2026-12-15T06:00:05", TransitUtils.formatDate(new GregorianCalendar(2026, Calendar.DECEMBER, 15, 6, 0, 5).getTime()));
        assertEquals(Color.RED, TransitUtils.parseColor("#FF0000"));
        assertEquals(Color.BLACK, TransitUtils.parseColor("not a colour"));
    }

    @Test
    public void serviceUrlsCarryTheirParametersAndKey() {
        // 10 s after the epoch, times 1 + the char codes of "singapore" (969), times lat/lon = 1.
        assertEquals(9690000, AppUtils.computeRequestKey(1.0, 1.0, "1970-01-01T00:00:10"));
        // A zero longitude, or a time that cannot be parsed, makes the key 1.
        assertEquals(1, AppUtils.computeRequestKey(1.0, 0.0, "1970-01-01T00:00:10"));
        assertEquals(1, AppUtils.computeRequestKey(1.0, 1.0, "ten seconds"));

        Date time = new Date(1781500000000L);
        String formatted = TransitUtils.formatDate(time);
        // The route URL carries both points, the formatted time, and the key joined by an
        // underscore to the epoch milliseconds, then city, language and the arrival flag from the
        // last argument.
        String route = AppUtils.buildRouteUrl("http://route/?", new LatLng(1.3, 103.8), new LatLng(1.35, 103.9), time, 1);
        assertEquals("http://route/?lat=1.3&lon=103.8&lat1=1.35&lon1=103.9&time=" + formatted
                + "&key=" + AppUtils.computeRequestKey(1.3, 103.8, formatted) + "_1781500000000"
                + "&city=singapore&lang=en&arrival=1", route);

        String place = AppUtils.buildPlaceSearchUrl("http://place/?", "Marina Bay", new LatLng(1.3, 103.8));
        // Place search stamps the current time, so only the URL's shape is checked; the query is
        // percent-encoded, and a null query is sent as the text null.
        assertTrue(place.matches("http://place/\\?lat=1\\.3&lon=103\\.8&time=[-0-9T:]{19}&key=-?\\d+&city=singapore&query=Marina%20Bay"));
        assertTrue(AppUtils.buildPlaceSearchUrl("", null, new LatLng(1.3, 103.8)).endsWith("&query=null"));

        String request = TransitUtils.buildRequestUrl("http://departures/?", 1.3, 0.0, time);
        // A zero longitude is sent as 1.0E-4, so the departures key is not the zero-longitude
        // value of 1.
        assertTrue(request.startsWith("http://departures/?lat=1.3&lon=1.0E-4&time=" + formatted + "&key="));
        assertFalse(request.contains("&key=1&"));
        assertTrue(request.endsWith("&city=singapore"));
    }
}
