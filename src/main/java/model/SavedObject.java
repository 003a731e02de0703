/*
 * A tagged entry in which type picks the field in use: 0 for location, 1 for trip. fromLocation
 * builds a type 0 entry and leaves trip null, and Gson fills all three fields when the list is
 * loaded.
 */
package model;

/**
 * One saved entry: type 0 holds a location, type 1 a trip.
 */
public class SavedObject {
    private int type;
    private SavedLocation location;
    private SavedTrip trip;

    public static SavedObject fromLocation(SavedLocation location) {
        SavedObject object = new SavedObject();
        object.type = 0;
        object.location = location;
        return object;
    }

    public int getType() {
        return type;
    }

    public SavedLocation getLocation() {
        return location;
    }

    public SavedTrip getTrip() {
        return trip;
    }
}
