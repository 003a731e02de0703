package model;

/**
 * The kinds of saved place that get their own shortcut.
 */
public enum LocationType {
    /**
     * Gson stores these by constant name, such as "HOME", so renaming a constant breaks loading of
     * saved data.
     */
    HOME, WORK
}
