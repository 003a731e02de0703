package model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A saved place; the position is null when the stored data was incomplete.
 */
public class SavedLocation {
    /**
     * Field names are the keys of the stored JSON. Entries without a position are dropped on load.
     */
    private LocationType locationType;
    private LatLng position;

    public LocationType getLocationType() {
        return locationType;
    }

    public LatLng getPosition() {
        return position;
    }
}
