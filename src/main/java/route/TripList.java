package route;

import java.util.List;

/**
 * The trip legs of one pattern.
 */
public class TripList {
    /**
     * Null when the JSON has no legs key.
     */
    private List<TripLeg> legs;

    public List<TripLeg> getLegs() {
        return legs;
    }
}
