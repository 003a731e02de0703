package model;

import java.util.ArrayList;

/**
 * The saved entries in the order they are shown, home and work first.
 */
public class SavedObjectList extends ArrayList<SavedObject> {
}
