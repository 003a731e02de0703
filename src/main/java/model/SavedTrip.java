package model;

/**
 * A saved trip between two places.
 */
public class SavedTrip {
    /**
     * Field names are stored JSON keys. A trip whose destination has no position is dropped on
     * load.
     */
    private SavedLocation source;
    private SavedLocation destination;

    public SavedLocation getSource() {
        return source;
    }

    public SavedLocation getDestination() {
        return destination;
    }
}
