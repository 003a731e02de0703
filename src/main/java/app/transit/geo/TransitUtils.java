/*
 * Helpers that turn transit data into per-station departure lists grouped for display, plus
 * request building, date and color parsing, and background reverse geocoding. formatDate and
 * parseDate share one US-locale pattern with no zone suffix, so text from one parses back with the
 * other in the device's time zone. buildDepartures turns each route pattern into a station whose
 * remaining trips are sorted and then grouped by groupDepartures, which removeExpiredDepartures
 * also reruns after pruning. ReverseGeocodeTask runs the geocoder lookup off the main thread and
 * hands the first address line, or an empty string, to its callback.
 */
package app.transit.geo;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;

import com.drarenor.transitworld.main.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import nearby.Departure;
import nearby.NearbyStation;
import route.LinePattern;
import route.LineRoute;
import route.StopInfo;
import route.TripLeg;

public class TransitUtils {
    /**
     * A fresh SimpleDateFormat is built per call because that class holds mutable parsing state;
     * the class-level lock also serializes callers. A time of 9:05 comes out as the date followed
     * by T09:05:00, in the default time zone.
     */
    synchronized public static String formatDate(Date date) {
        return createDateFormat().format(date);
    }

    private static DateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    public interface AddressCallback {
        void onAddressResult(String address);
    }

    /**
     * requestBase is used verbatim as a prefix, so it has to end where a query parameter can
     * start, for example with '?'. A longitude of exactly 0.0 becomes 0.0001 before both the query
     * and the key are built, so the key matches the value actually sent. The time is formatted
     * twice, and both strings have to agree for the key to match the time parameter.
     */
    public static String buildRequestUrl(String requestBase, double lat, double lon, Date date) {
        lon = lon == 0.0 ? 0.0001 : lon;
        return requestBase + "lat=" + lat + "&lon=" + lon +
                "&time=" + TransitUtils.formatDate(date) +
                "&key=" + AppUtils.computeRequestKey(lat, lon,
                TransitUtils.formatDate(date)) + "&city=singapore";
    }

    /**
     * Changes the stations in place and returns the same list. Departures with a null time survive
     * this loop; groupDepartures then skips them and also drops anything before the live clock,
     * not only before date.
     */
    public static ArrayList<NearbyStation> removeExpiredDepartures
            (ArrayList<NearbyStation> stations, Date date) {
        for (int i = 0; i < stations.size(); i++) {
            NearbyStation station = stations.get(i);
            Iterator<Departure> iter = station.departures.iterator();
            while (iter.hasNext()) {
                Date departureTime = iter.next().time;
                if ((departureTime != null) && (departureTime.before(date))) {
                    iter.remove();
                }
            }
            groupDepartures(station);
        }
        return stations;
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern; buildDepartures
     * treats a null arrival as not yet passed.
     */
    private static Date parseDate(String date) {
        try {
            return createDateFormat().parse(date);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * An unparseable color string falls back to black instead of throwing.
     */
    public static int parseColor(String str) {
        try {
            return Color.parseColor(str);
        } catch (IllegalArgumentException ex) {
            return Color.BLACK;
        }
    }

    /**
     * Like any AsyncTask, an instance runs once; onPostExecute delivers the result on the main
     * thread.
     */
    public static class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {
        Geocoder geocoder;
        double latitude, longitude;
        private AddressCallback callback;

        public ReverseGeocodeTask(Geocoder geocoder, double latitude, double longitude,
                                  AddressCallback callback) {
            this.geocoder = geocoder;
            this.latitude = latitude;
            this.longitude = longitude;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return reverseGeocode(geocoder, latitude, longitude);
            } catch (Exception ex) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String address) {
            callback.onAddressResult(address);
        }
    }

    /**
     * Requests at most one result and returns its first address line; a null list, an address with
     * no lines (max index -1) or any exception gives an empty string.
     */
    private static String reverseGeocode(Geocoder geocoder, double latitude, double longitude) {
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnAddress = addresses.get(0);
                if (returnAddress.getMaxAddressLineIndex() >= 0) {
                    return returnAddress.getAddressLine(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds station.groupedDepartures as line name, then direction, then departures, both
     * levels in sorted key order through TreeMap. The new map is attached before the loop, so it
     * replaces any earlier grouping even when nothing qualifies. Departures keep their order from
     * station.departures, so callers sort first.
     */
    public static void groupDepartures(NearbyStation station) {
        List<Departure> departures = station.departures;
        TreeMap<String, TreeMap<String, List<Departure>>> result = new TreeMap<>();
        station.groupedDepartures = result;
        for (int i = 0; i < departures.size(); i++) {
            Departure departure = departures.get(i);
            if (departure.time == null) {
                continue;
            }
            // Compares against the live clock rather than a passed-in date, so the outcome depends
            // on when this runs.
            if (new Date().getTime() > departure.time.getTime()) {
                continue;
            }
            TreeMap<String, List<Departure>> dsMap = new TreeMap<>();
            if (result.get(departure.lineName) != null) {
                dsMap = result.get(departure.lineName);

                // From API 24 on, computeIfAbsent creates a growable list per direction and
                // appends to it; below that, a fixed-size one-element list from Arrays.asList is
                // stored only when the direction is not yet present.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<Departure> dList = dsMap.computeIfAbsent(departure.direction,
                            k -> new ArrayList<>());
                    dList.add(departure);
                } else {
                    if (dsMap.get(departure.direction) == null) {
                        dsMap.put(departure.direction, Arrays.asList(departure));
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<Departure> dList = dsMap.computeIfAbsent(departure.direction,
                            k -> new ArrayList<>());
                    dList.add(departure);
                } else {
                    dsMap.put(departure.direction, Arrays.asList(departure));
                }
                // A new line name gets its freshly built direction map registered here; the branch
                // above reuses the existing one.
                result.put(departure.lineName, dsMap);
            }
        }
    }

    /**
     * Each pattern becomes one station built from the pattern's stop, keeping trips whose arrival
     * is not before currentTime; a trip whose arrival cannot be parsed is kept. Example: trips
     * arriving 08:00 and 08:30 with currentTime 08:15 leave only the 08:30 trip. Stations with no
     * trips left are omitted.
     */
    public static ArrayList<NearbyStation> buildDepartures(LineRoute lineRoute, Date currentTime) {
        ArrayList<NearbyStation> result = new ArrayList<>();
        if (lineRoute.getPatterns() != null) {
            for (LinePattern pattern : lineRoute.getPatterns()) {
                StopInfo stopInfo = pattern.getStop();
                ArrayList<Departure> departures = new ArrayList<>();
                NearbyStation station = NearbyStation.create("",
                        stopInfo.getName(), "" + stopInfo.getId(), "", stopInfo.getLatitude(),
                        stopInfo.getLongitude(), true);
                for (TripLeg tripLeg : pattern.getTrips().getLegs()) {
                    Date departureTime = TransitUtils.parseDate(tripLeg.getDepartureTime());
                    Date arrivalTime = TransitUtils.parseDate(tripLeg.getArrivalTime());
                    if ((arrivalTime != null) && (arrivalTime.before(currentTime))) {
                        continue;
                    }
                    Departure departure = new Departure(departureTime, arrivalTime,
                            tripLeg.getLineName(), tripLeg.getDirection(), tripLeg.getColor(),
                            tripLeg.getLineId(), tripLeg.getType());
                    departures.add(departure);
                }
                // The station is flagged realtime, sorted by Departure's natural order and
                // grouped; grouping again drops anything already past the live clock.
                if (departures.size() > 0) {
                    station.departures.addAll(departures);
                    station.realtime = true;
                    Collections.sort(station.departures);
                    groupDepartures(station);
                    result.add(station);
                }
            }
        }
        return result;
    }
}
