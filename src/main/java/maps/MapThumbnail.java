package maps;

/**
 * A bundled image shown as a thumbnail, such as a tariff table.
 */
public class MapThumbnail {
    /**
     * Gson fills these by name from tariffs.json, so the field names must match the JSON keys.
     */
    public String title;
    public String subtitle;
    public String assetPath;
}
