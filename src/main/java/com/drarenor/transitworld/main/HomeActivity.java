/*
 * Starts the app. onCreate opens the offline departures database and fills the static fields that
 * other code reads: database, publicHolidays and savedObjects. Through AppUtils it then counts the
 * session and checks the push token, and it wires the drawer list, the content list and the place
 * search box. A drawer click either shows the clear-history dialog or loads a JSON asset into the
 * content list and hides the drawer, and the home button toggles the drawer. The statics are only
 * set in onCreate, so code that reads them needs the activity created first, as the tests do.
 */
package com.drarenor.transitworld.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.drarenor.transitworld.singapore.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.transit.offline.DepartureDatabase;
import maps.MapThumbnail;
import maps.TransitMap;
import model.SavedObjectList;

/**
 * The launcher: opens the offline timetable database, loads the saved places, and shows the
 * drawer menu, the place search box and a content list for the drawer's maps and tariffs.
 */
public class HomeActivity extends Activity {
    /**
     * Shared with the offline timetable code; DeparturesTest inserts its departures and deltas
     * rows through this handle after the activity is created.
     */
    public static SQLiteDatabase database;
    public static String cityName = "singapore";
    /**
     * Read from the public_holidays string array; DeparturesTest expects a holiday to run the
     * Sunday timetable.
     */
    public static List<String> publicHolidays;
    /**
     * AppUtilsTest shows that loading drops invalid entries and writes the cleaned list back to
     * storage.
     */
    static SavedObjectList savedObjects;
    /**
     * The app has no purchase code, so nothing in it sets this and the free menus show.
     */
    static boolean isPaid;

    /**
     * Fallback for currentLocation when permission is missing, location is off or GPS has no
     * cached fix.
     */
    private static final LatLng CITY_CENTRE = new LatLng(1.2903, 103.8519);

    private ArrayList<DrawerMenuItem> menuItems;
    private ListView drawerList;
    private ListView contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // getWritableDatabase opens or creates the database; the handle stays open in the static
        // field and is not closed in this class.
        database = new DepartureDatabase(this, cityName).getWritableDatabase();
        publicHolidays = Arrays.asList(getResources().getStringArray(R.array.public_holidays));
        savedObjects = AppUtils.loadSavedObjects(this, new Gson());
        AppUtils.incrementSessionCount(this);
        // Runs on every create; AppUtilsTest shows that a token already stored is kept.
        AppUtils.ensureFirebaseToken(this);

        menuItems = DrawerMenuItem.getCityMenus(isPaid);
        drawerList = findViewById(R.id.drawerList);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawerList.setAdapter(new DrawerMenuAdapter(this, menuItems));
        // The item is looked up by position in the same list the adapter shows, so the two must
        // stay the same list.
        drawerList.setOnItemClickListener((parent, view, position, id) -> onMenuClick(menuItems.get(position)));
        contentList = findViewById(R.id.contentList);

        AutoCompleteTextView searchBox = findViewById(R.id.searchBox);
        // The position is read once, here; a permission granted later does not update the position
        // the adapter was given.
        searchBox.setAdapter(new PlaceAutocompleteAdapter(this, R.layout.custom_autocomplete_item,
                currentLocation(), Volley.newRequestQueue(this)));
    }

    private void onMenuClick(DrawerMenuItem item) {
        switch (item) {
            case MENU_CLEAR_HISTORY:
                AppUtils.showClearHistoryDialog(this);
                break;
            case MENU_TRANSIT_MAPS:
                // Each click parses the asset again and replaces the content adapter; hiding the
                // drawer leaves the content list in view.
                contentList.setAdapter(new MapListAdapter(this, readAssetList("maps.json", TransitMap[].class)));
                drawerList.setVisibility(View.GONE);
                break;
            case MENU_TARIFF:
                contentList.setAdapter(new MapThumbnailAdapter(this, readAssetList("tariffs.json", MapThumbnail[].class)));
                drawerList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a JSON array asset into a modifiable list. On a read error it prints the trace and
     * returns an empty list, so the adapter shows nothing instead of the activity failing.
     */
    private <T> ArrayList<T> readAssetList(String assetName, Class<T[]> type) {
        try (Reader reader = new InputStreamReader(getAssets().open(assetName))) {
            // The Gson array is copied into a new ArrayList because Arrays.asList gives a
            // fixed-size view.
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, type)));
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The last known position when location is on and permitted, else the city's centre; the
     * permission is asked for when it is missing.
     */
    private LatLng currentLocation() {
        // Without permission the request is made and the centre is returned at once; the user's
        // later answer does not change this call's result.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else if (AppUtils.isLocationEnabled(this)) {
            Location last = ((LocationManager) getSystemService(LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // getLastKnownLocation gives null when GPS has no cached fix, which falls through to
            // the centre.
            if (last != null) return new LatLng(last.getLatitude(), last.getLongitude());
        }
        return CITY_CENTRE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The one item gets no explicit id, so onOptionsItemSelected treats any item other than
        // home as feedback.
        menu.add(R.string.feedback);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer; the one other item is feedback.
        if (item.getItemId() == android.R.id.home) {
            drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            AppUtils.showFeedbackDialog(this);
        }
        return true;
    }
}
