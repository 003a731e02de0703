/*
 * Static helpers with no shared state: sortByDistance writes each NearbyStation's distance from a
 * point and orders the list by it. colorForType maps a transport type to a fixed hex colour.
 * normalizeColor and toColorInt turn colour text into the leading-hash form and into a colour int
 * through TransitUtils.parseColor.
 */
package color;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.transit.geo.TransitUtils;
import nearby.NearbyStation;

/**
 * Colours for transport types and distance ordering of stations.
 */
public class ColorUtils {

    /**
     * Sets each station's distance in metres from the given point and sorts the list nearest
     * first; the list passed in is changed and returned.
     */
    public static ArrayList<NearbyStation> sortByDistance(double latitude, double longitude,
                                                          ArrayList<NearbyStation> stations) {
        // One reused buffer, because Location.distanceBetween writes the distance in metres into
        // index 0 on each call.
        float[] results = new float[1];
        for (NearbyStation station : stations) {
            Location.distanceBetween(latitude, longitude, station.latitude, station.longitude, results);
            station.distance = results[0];
        }
        // Collections.sort is stable, so stations at equal distance keep their input order.
        Collections.sort(stations, Comparator.comparingDouble(station -> station.distance));
        return stations;
    }

    /**
     * Railway and Urban share one colour, and a type not listed, such as "Monorail", gets the
     * default blue. A null type throws, as any switch on a String does.
     */
    public static String colorForType(String type) {
        switch (type) {
            case "Bus":
                return "#2E7D32";
            case "Taxi":
                return "#F9A825";
            case "Tram":
                return "#C62828";
            case "Ferry":
                return "#0277BD";
            case "Railway":
            case "Urban":
                return "#6A1B9A";
            case "Funicular":
                return "#4E342E";
            case "Flight":
                return "#37474F";
            default:
                return "#1565C0";
        }
    }

    /**
     * Adds "#" only when it is missing: "FF0000" becomes "#FF0000", and "#FF0000" is returned
     * unchanged.
     */
    public static String normalizeColor(String color) {
        return color.startsWith("#") ? color : "#" + color;
    }

    /**
     * AppUtilsTest expects text that cannot be parsed to give black.
     */
    public static int toColorInt(String color) {
        return TransitUtils.parseColor(color);
    }
}
