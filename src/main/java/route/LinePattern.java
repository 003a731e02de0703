package route;

/**
 * A stop of a line route with the trips that leave it.
 */
public class LinePattern {
    private StopInfo stop;
    /**
     * Null when the pattern's JSON has no trips key.
     */
    private TripList trips;

    public StopInfo getStop() {
        return stop;
    }

    public TripList getTrips() {
        return trips;
    }
}
