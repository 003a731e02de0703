package maps;

/**
 * A transit map entry; assetPath is empty for a map that is not bundled, and fileType is "pdf"
 * for a PDF asset.
 */
public class TransitMap {
    /**
     * Gson fills these by name from maps.json, so the field names must match the JSON keys.
     */
    public String title;
    public String subtitle;
    public String assetPath;
    public String fileType;
}
