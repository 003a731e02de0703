/*
 * Checks departure building under Robolectric against the real HomeActivity database. Offline
 * timetables and delta rows are inserted once the activity has created the database, and then
 * DepartureFinder is queried from a fixed point. Realtime legs are parsed from LineRoute JSON and
 * expired against the clock, and OfflineDeparture's icon, colour and stops and the reverse-geocode
 * callback are checked too. Each test that reads the database must call startHomeWithTimetables
 * first, because HomeActivity.database is only set in onCreate.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.drarenor.transitworld.main.HomeActivity;
import com.drarenor.transitworld.singapore.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.transit.geo.TransitUtils;
import app.transit.offline.DepartureFinder;
import app.transit.offline.OfflineDeparture;
import nearby.Departure;
import nearby.NearbyStation;
import route.LineRoute;

@RunWith(RobolectricTestRunner.class)
public class DeparturesTest {

    /**
     * Two format slots: the station id, and the delta id for the first of three timetable entries,
     * which start at 06:00, 07:00 and 08:00. The other two entries always use the sat and sun
     * delta rows.
     */
    private static final String STATION = "{\"a\":{\"i\":\"%s\",\"l\":[{\"n\":\"NE\",\"t\":[{\"e\":\"Punggol\","
            + "\"w\":{\"2\":{\"s\":\"06:00\",\"d\":\"%s\"},\"7\":{\"s\":\"07:00\",\"d\":\"sat\"},\"1\":{\"s\":\"08:00\",\"d\":\"sun\"}}}]}]}}";

    /**
     * Writes through the static database handle, so HomeActivity must already have been created.
     */
    private static void insert(String table, String key, String keyValue, String column, String value) {
        ContentValues row = new ContentValues();
        row.put(key, keyValue);
        row.put(column, value);
        HomeActivity.database.insert(table, null, row);
    }

    /**
     * Every test station lies on longitude 103.85, so only latitude sets its distance from the
     * query point; the station's name and id are the same text.
     */
    private static NearbyStation station(String id, double latitude) {
        return NearbyStation.create("", id, id, "", latitude, 103.85, false);
    }

    /**
     * Queries from 1.29, 103.85 at the given local time; NE maps to line id 7, which the
     * assertions read back.
     */
    private static List<NearbyStation> find(String date, ArrayList<NearbyStation> stations) throws Exception {
        Location here = new Location("test");
        here.setLatitude(1.29);
        here.setLongitude(103.85);
        HashMap<String, String> lineToId = new HashMap<>();
        lineToId.put("NE", "7");
        return DepartureFinder.findNearbyDepartures(here,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date), stations, lineToId);
    }

    /**
     * Renders each departure as weekday and time in a US locale, so the assertions hold under any
     * default locale.
     */
    private static List<String> times(NearbyStation station) {
        List<String> times = new ArrayList<>();
        for (Departure departure : station.departures) {
            times.add(new SimpleDateFormat("EEE HH:mm", Locale.US).format(departure.time));
        }
        return times;
    }

    /**
     * near and far use the wk deltas, while broken holds text that is not JSON; with wk, the 06:00
     * entry yields 06:00, 06:10 and 06:20 in the expectations below.
     */
    private static void startHomeWithTimetables() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        insert("departures", "stationId", "near", "jsonData", String.format(STATION, "near", "wk"));
        insert("departures", "stationId", "far", "jsonData", String.format(STATION, "far", "wk"));
        insert("departures", "stationId", "broken", "jsonData", "{not json");
        insert("deltas", "deltaId", "wk", "deltaData", "[10:2]");
        insert("deltas", "deltaId", "sat", "deltaData", "[15:1]");
        insert("deltas", "deltaId", "sun", "deltaData", "[30:1]");
    }

    @Test
    public void offlineDeparturesFollowTheDayTimetables() throws Exception {
        startHomeWithTimetables();
        // Only near is returned. missing has no row and broken fails to parse, yet neither makes
        // the call throw, and far, about 3.3 km off, is left out even though its data is valid.
        ArrayList<NearbyStation> stations = new ArrayList<>(List.of(station("far", 1.32),
                station("missing", 1.2901), station("broken", 1.2902), station("near", 1.2903)));

        // A Tuesday at 06:05: the 06:00 run has already left, so the list starts at 06:10 and runs
        // on into Wednesday.
        List<NearbyStation> weekday = find("2026-12-15 06:05", stations);
        assertEquals(1, weekday.size());
        NearbyStation near = weekday.get(0);
        assertEquals("near", near.stationId);
        // near lies about 33 m north, and offline results are not marked realtime.
        assertTrue(near.distance > 0 && !near.realtime);
        assertEquals(List.of("Tue 06:10", "Tue 06:20", "Wed 06:00", "Wed 06:10", "Wed 06:20"), times(near));
        assertEquals(7, near.departures.get(0).lineId);
        assertEquals("Punggol", near.departures.get(0).direction);

        // From 05:00 on a Saturday, Saturday's two runs come first, then Sunday's two.
        assertEquals(List.of("Sat 07:00", "Sat 07:15", "Sun 08:00", "Sun 08:30"),
                times(find("2026-12-19 05:00", stations).get(0)));
        // 1 May is a public holiday on a Friday: the Sunday timetable runs.
        assertEquals(List.of("Fri 08:00", "Fri 08:30", "Sat 07:00", "Sat 07:15"),
                times(find("2026-05-01 05:00", stations).get(0)));
    }

    @Test
    public void offlineDeparturesKeepFiveStationsAndFortyDepartures() throws Exception {
        startHomeWithTimetables();
        // Every station in this test uses the many deltas, which give more runs per day than the
        // cap allows.
        insert("deltas", "deltaId", "many", "deltaData", "[1:59]");
        ArrayList<NearbyStation> stations = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            insert("departures", "stationId", "s" + i, "jsonData", String.format(STATION, "s" + i, "many"));
            stations.add(station("s" + i, 1.29 + i * 0.001));
        }
        // Seven stations from 0 to about 670 m north, and only the five nearest are kept, s0 at
        // the query point first.
        List<NearbyStation> found = find("2026-12-15 05:00", stations);
        assertEquals(5, found.size());
        assertEquals("s0", found.get(0).stationId);
        List<String> times = times(found.get(0));
        assertEquals(40, times.size());
        // The 40-departure cap ends s0's list at 06:39 on the same day.
        assertEquals("Tue 06:39", times.get(39));
    }

    /**
     * Local timestamp text for now plus the given minutes, in the yyyy-MM-dd'T'HH:mm:ss form that
     * formatDate writes.
     */
    private static String at(long offsetMinutes) {
        return TransitUtils.formatDate(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    /**
     * Colour, line id 3 and type Bus are the same for every leg.
     */
    private static String leg(String departure, String arrival, String line, String direction) {
        return "{\"departureTime\":\"" + departure + "\",\"arrivalTime\":\"" + arrival + "\",\"lineName\":\"" + line
                + "\",\"direction\":\"" + direction + "\",\"color\":\"FF0000\",\"lineId\":3,\"type\":\"Bus\"}";
    }

    @Test
    public void realtimeDeparturesAreBuiltGroupedAndExpired() {
        String route = "{\"patterns\":[{\"stop\":{\"name\":\"Bugis\",\"id\":\"B1\",\"latitude\":1.3,\"longitude\":103.85},"
                + "\"trips\":{\"legs\":[" + leg(at(20), at(21), "10", "East") + "," + leg(at(5), at(6), "10", "East")
                + "," + leg(at(8), at(9), "7", "West") + "," + leg(at(-6), at(-5), "10", "East")
                + "," + leg("soon", "later", "10", "East") + "]}},"
                + "{\"stop\":{\"name\":\"Past\",\"id\":\"P1\"},\"trips\":{\"legs\":[" + leg(at(-9), at(-8), "10", "East") + "]}}]}";

        // Built against now: legs already gone are left out, so Past, with none left, yields no
        // station.
        ArrayList<NearbyStation> stations = TransitUtils.buildDepartures(new Gson().fromJson(route, LineRoute.class), new Date());

        assertEquals(1, stations.size());
        NearbyStation bugis = stations.get(0);
        assertTrue(bugis.realtime);
        assertEquals("B1", bugis.stationId);
        // The -6 leg is dropped, leaving +5, +8, +20 and the untimed leg, which sorts last.
        assertEquals(4, bugis.departures.size());
        assertEquals(at(5), TransitUtils.formatDate(bugis.departures.get(0).time));
        assertNull(bugis.departures.get(3).time);
        // "10" precedes "7" in String order; only the two timed legs are grouped under 10 East,
        // not the untimed one.
        assertEquals(List.of("10", "7"), new ArrayList<>(bugis.groupedDepartures.keySet()));
        assertEquals(2, bugis.groupedDepartures.get("10").get("East").size());

        TransitUtils.removeExpiredDepartures(stations, new Date(System.currentTimeMillis() + 10 * 60000));
        assertEquals(2, bugis.departures.size());
        assertNull(bugis.departures.get(1).time);
        assertEquals(1, bugis.groupedDepartures.get("10").get("East").size());
        assertEquals(List.of("10"), new ArrayList<>(bugis.groupedDepartures.keySet()));
    }

    @Test
    public void offlineLineInfoGivesIconColourAndStops() {
        // The bus is built with an empty colour, a null where the rail has its direction, and
        // three comma-separated stops.
        OfflineDeparture bus = new OfflineDeparture(1, "Bus", "", "10", null, "Bugis,Lavender,Kallang");
        assertEquals(R.drawable.ic_bus, bus.getIconResource());
        // An empty colour text falls back to colorForType for the type.
        assertEquals(TransitUtils.parseColor(color.ColorUtils.colorForType("Bus")), bus.getColorValue());
        assertEquals("", bus.getDirection());
        assertEquals(3, bus.getStopList().length);

        // An empty stop text still gives one entry, and "FF0000" without a hash parses to opaque
        // red.
        OfflineDeparture rail = new OfflineDeparture(2, "Urban", "FF0000", "NE", "Punggol", "");
        assertEquals(R.drawable.ic_underground, rail.getIconResource());
        assertEquals(0xFFFF0000, rail.getColorValue());
        assertEquals(1, rail.getStopList().length);
        // Monorail gets the subway icon, while Urban gets the underground icon.
        assertEquals(R.drawable.ic_subway, new OfflineDeparture(3, "Monorail", "", "S", "", "").getIconResource());
    }

    /**
     * The shadow Geocoder answers with the given list. The task body runs inline on the calling
     * thread, and idling the main looper delivers the callback before result[0] is read.
     */
    private static String reverseGeocode(List<Address> addresses) {
        Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication());
        shadowOf(geocoder).setFromLocation(addresses);
        String[] result = new String[1];
        new TransitUtils.ReverseGeocodeTask(geocoder, 1.29, 103.85, address -> result[0] = address)
                .executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void reverseGeocodeGivesTheFirstAddressLineOrEmpty() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "5 Raffles Place");
        // The first address line is returned, and an empty answer gives an empty string rather
        // than null.
        assertEquals("5 Raffles Place", reverseGeocode(List.of(address)));
        assertEquals("", reverseGeocode(List.of()));
    }
}
