/*
 * Gson model of a route stop; a stop sent without latitude or longitude reads them as 0.0.
 */
package route;

/**
 * A stop of a line route.
 */
public class StopInfo {
    private String name;
    private String id;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
