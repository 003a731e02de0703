/*
 * Robolectric test that drives the app's search box against a local PlaceSearchServer started on
 * the port of the aws_place_url string. It waits until results arrive, checks the rendered rows,
 * then stops the server so the next search fails, and expects the adapter to report invalidation
 * while keeping the earlier rows. waitFor is also used by TransitMapsTest.
 */
package com.drarenor.transitworld.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarenor.transitworld.singapore.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import placesearch.PlaceSearchServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /**
     * Polls up to 500 times; each round sleeps 20 ms so background threads can run and advances
     * the main looper by 50 ms, giving about 10 s of real waiting. A timeout returns quietly, so
     * each caller asserts afterwards.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchBoxShowsTheServiceMatchesAndKeepsThemWhenItFails() throws Exception {
        HomeActivity activity = HomeScreenTest.startHome();
        HttpServer server = PlaceSearchServer.start(Uri.parse(activity.getString(R.string.aws_place_url)).getPort());
        AutoCompleteTextView searchBox = activity.findViewById(R.id.searchBox);
        ListAdapter adapter = searchBox.getAdapter();
        // A one-element array lets the observer set a flag that the lambdas below read.
        boolean[] invalidated = new boolean[1];
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                invalidated[0] = true;
            }
        });
        // The server is stopped as soon as results arrive, and even if waiting throws, so the
        // later "zoo" search cannot reach it.
        try {
            searchBox.setText("gardens");
            waitFor(() -> adapter.getCount() > 0);
        } finally {
            server.stop(0);
        }

        // Two places match "gardens", with the nearer one first.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, (ViewGroup) searchBox.getParent());
        assertEquals("Gardens by the Bay", text(row, R.id.autoCompleteItem));
        assertEquals("18 Marina Gardens Drive, Singapore 018953", text(row, R.id.autoCompleteAddress));
        // The distance text comes from the server's answer as shown, in km with one decimal place.
        assertEquals("1.6 km", text(row, R.id.distanceText));
        assertEquals("Singapore Botanic Gardens",
                text(adapter.getView(1, null, (ViewGroup) searchBox.getParent()), R.id.autoCompleteItem));

        // With the server stopped this request fails, which should invalidate the adapter without
        // clearing it.
        searchBox.setText("zoo");
        waitFor(() -> invalidated[0]);
        assertTrue(invalidated[0]);
        assertEquals(2, adapter.getCount());
        assertEquals("Gardens by the Bay", text(adapter.getView(0, null, (ViewGroup) searchBox.getParent()), R.id.autoCompleteItem));
    }
}
