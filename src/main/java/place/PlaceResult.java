package place;

/**
 * One place found by the place search service; the distance is display text.
 */
public class PlaceResult {
    private String name;
    private String address;
    /**
     * Display text from the service. Any field missing in the answer stays null.
     */
    private String distance;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
