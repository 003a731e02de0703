/*
 * Robolectric tests that launch HomeActivity with fine location granted and check what starting it
 * leaves behind, the drawer rows, the clear-history action and the feedback dialog. Two pieces of
 * state carry between steps: the static HomeActivity.isPaid flag, which resetPaid puts back to
 * false after each test, and the "drarenor" preferences. Saved objects must be written with
 * storeSavedObjects before startHome, because the test expects the started activity to have loaded
 * them already. clickDrawer picks a row by its index in DrawerMenuItem.getCityMenus(isPaid), so
 * the flag must still hold the value it had when the activity was built.
 */
package com.drarenor.transitworld.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.drarenor.transitworld.singapore.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Fixtures in the JSON form of the stored list: type 0 wraps a location and type 1 a trip with
     * source and destination. Only HOME and WORK set a locationType, and the clear-history test
     * expects exactly those two to survive.
     */
    static final String HOME = "{\"type\":0,\"location\":{\"locationType\":\"HOME\",\"position\":{\"latitude\":1.35,\"longitude\":103.9}}}";
    static final String WORK = "{\"type\":0,\"location\":{\"locationType\":\"WORK\",\"position\":{\"latitude\":1.28,\"longitude\":103.85}}}";
    static final String PLACE = "{\"type\":0,\"location\":{\"position\":{\"latitude\":1.3,\"longitude\":103.8}}}";
    static final String TRIP = "{\"type\":1,\"trip\":{\"source\":{\"position\":{\"latitude\":1.3,\"longitude\":103.8}},"
            + "\"destination\":{\"position\":{\"latitude\":1.31,\"longitude\":103.81}}}}";

    /**
     * isPaid is static and outlives each activity, so without this reset a test that sets it would
     * hand the paid drawer to every later test.
     */
    @After
    public void resetPaid() {
        HomeActivity.isPaid = false;
    }

    static HomeActivity startHome() {
        // The permission is granted before setup(), so the whole launch (create, start, resume,
        // visible) runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void storeSavedObjects(String... objects) {
        // The objects are joined into one JSON array string; with no arguments this stores "[]".
        // commit() writes at once, so the value is in place before the next startHome.
        RuntimeEnvironment.getApplication().getSharedPreferences("drarenor", Context.MODE_PRIVATE).edit()
                .putString("StoredSavedObjectData", "[" + String.join(",", objects) + "]").commit();
    }

    static String storedSavedObjects(Context context) {
        // An absent key gives "", which callers can compare against a serialised list.
        return context.getSharedPreferences("drarenor", Context.MODE_PRIVATE).getString("StoredSavedObjectData", "");
    }

    private static List<String> drawerTitles(HomeActivity activity) {
        ListView drawer = activity.findViewById(R.id.drawerList);
        List<String> titles = new ArrayList<>();
        // Each row is built through the adapter, so collecting titles also asserts that every row
        // has an icon drawable.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void clickDrawer(HomeActivity activity, DrawerMenuItem item) {
        ListView drawer = activity.findViewById(R.id.drawerList);
        // The position is the item's index in the menu list for the current isPaid flag; an item
        // missing from that list gives -1.
        drawer.performItemClick(null, DrawerMenuItem.getCityMenus(HomeActivity.isPaid).indexOf(item), 0);
    }

    @Test
    public void startOpensTheDatabaseCountsTheSessionAndShowsTheHomeScreen() {
        HomeActivity activity = startHome();

        // The test expects the database file under the "singapore" folder of external files to
        // exist after one launch.
        assertTrue(new File(activity.getExternalFilesDir("singapore"), "singapore.db").exists());
        Cursor tables = HomeActivity.database.rawQuery(
                "select name from sqlite_master where type='table' and name in ('departures','deltas')", null);
        assertEquals(2, tables.getCount());
        assertEquals(1, AppUtils.getSessionCount(activity));
        // The test keeps the token so it can check that a second launch leaves it unchanged.
        String token = AppUtils.getFirebaseToken(activity);
        assertFalse(token.isEmpty());
        assertTrue(((AutoCompleteTextView) activity.findViewById(R.id.searchBox)).getAdapter() instanceof PlaceAutocompleteAdapter);

        // A second launch shares the same preferences, so the session count moves from 1 to 2
        // while the token must stay the same.
        startHome();
        assertEquals(2, AppUtils.getSessionCount(activity));
        assertEquals(token, AppUtils.getFirebaseToken(activity));
    }

    @Test
    public void drawerShowsTheFreeListUnlessPaid() {
        List<String> free = drawerTitles(startHome());
        // The free drawer has 8 rows, with "Go Premium" first and no "Explore More"; the paid
        // drawer below reverses both.
        assertEquals(8, free.size());
        assertEquals("Go Premium", free.get(0));
        assertFalse(free.contains("Explore More"));

        // The flag is set before startHome because the drawer rows are read from the newly built
        // activity.
        HomeActivity.isPaid = true;
        List<String> paid = drawerTitles(startHome());
        assertFalse(paid.contains("Go Premium"));
        assertTrue(paid.contains("Explore More"));
    }

    @Test
    public void clearHistoryKeepsHomeAndWorkAndShowsTheDialog() {
        storeSavedObjects(HOME, WORK, PLACE, TRIP);
        HomeActivity activity = startHome();
        // All four fixtures (home, work, a place and a trip) are expected to be loaded at start.
        assertEquals(4, HomeActivity.savedObjects.size());

        clickDrawer(activity, DrawerMenuItem.MENU_CLEAR_HISTORY);

        // Clearing drops the plain place and the trip, so 4 entries become 2.
        assertEquals(2, HomeActivity.savedObjects.size());
        assertNotNull(AppUtils.findHomeEntry(HomeActivity.savedObjects));
        assertNotNull(AppUtils.findWorkEntry(HomeActivity.savedObjects));
        // The stored preference string must equal Gson's form of the in-memory list, so the
        // cleared state persists.
        assertEquals(new Gson().toJson(HomeActivity.savedObjects), storedSavedObjects(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals("Your history has been cleared.",
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        // Dismissal is checked only after a second of posted main-looper work has run, so any
        // delayed steps of closing the dialog can finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    private static Dialog openFeedback(HomeActivity activity) {
        // A RoboMenu lets the activity inflate its options menu without a real action bar; the
        // test expects Feedback as the first item.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Feedback", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackWithTextIsMailedAndThanked() {
        HomeActivity activity = startHome();
        Dialog feedback = openFeedback(activity);
        ((EditText) feedback.findViewById(R.id.feedbackMessage)).setText("  More night buses please ");
        feedback.findViewById(R.id.sendButton).performClick();

        // getNextStartedActivity removes the intent it returns, so the later null checks in this
        // class see only launches made after it.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_address), mail.getDataString());
        assertEquals("More night buses please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(feedback.isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thanks for your feedback!", ((TextView) thanks.findViewById(R.id.title_text)).getText().toString());
        thanks.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(thanks.isShowing());
    }

    @Test
    public void feedbackWithoutTextClosesAndTheCloseButtonCancels() {
        HomeActivity activity = startHome();
        Dialog feedback = openFeedback(activity);
        feedback.findViewById(R.id.sendButton).performClick();
        assertFalse(feedback.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No new dialog appeared, so the latest one is still the closed feedback dialog.
        assertEquals(feedback, ShadowDialog.getLatestDialog());

        // A second feedback dialog is opened so the close button can be tried on a fresh one.
        Dialog second = openFeedback(activity);
        second.findViewById(R.id.closeButton).performClick();
        assertFalse(second.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
