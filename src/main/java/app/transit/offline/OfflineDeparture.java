/*
 * Holds one offline line service with its id, type, display color, name, direction and
 * comma-separated stop list, and maps its type to an icon. The full constructor normalizes a given
 * color through ColorUtils, or derives one from the type when the color is empty. The no-argument
 * constructor leaves every field unset, so type and stops must be set before the getters that use
 * them.
 */
package app.transit.offline;

import com.drarenor.transitworld.singapore.R;

import color.ColorUtils;

public class OfflineDeparture {
    private int id;
    private String type;
    private String color;
    private String name;
    private String dir;
    private String stops;
    private byte typeId;

    /**
     * color must not be null, since isEmpty is called on it.
     */
    public OfflineDeparture(int id, String type, String color, String name,
                            String dir, String stops) {
        this.id = id;
        this.type = type;
        this.color = color.isEmpty() ? ColorUtils.colorForType(type) : ColorUtils.normalizeColor(color);
        this.name = name;
        this.dir = dir;
        this.stops = stops;
    }

    public OfflineDeparture() {
    }

    public int getColorValue() {
        return ColorUtils.toColorInt(color);
    }

    /**
     * Railway and Urban share the underground icon; any unlisted type, including one cased
     * differently, gets the subway icon. Switching on a null type throws.
     */
    public int getIconResource() {
        switch (type) {
            case "Bus":
                return R.drawable.ic_bus;
            case "Taxi":
                return R.drawable.ic_taxi;
            case "Tram":
                return R.drawable.ic_tram;
            case "Ferry":
                return R.drawable.ic_ferry;
            case "Railway":
            case "Urban":
                return R.drawable.ic_underground;
            case "Funicular":
                return R.drawable.ic_funicular;
            case "Flight":
                return R.drawable.ic_flight;
            default:
                return R.drawable.ic_subway;
        }
    }

    /**
     * A null direction is reported as an empty string.
     */
    public String getDirection() {
        return dir == null ? "" : dir;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Splits on bare commas, so spaces around entries are kept; an empty stops string gives one
     * empty entry.
     */
    public String[] getStopList() {
        return stops.split(",");
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "OfflineDeparture{" +
                "id=" + id +
                ", type=" + type +
                ", color=" + color +
                ", name='" + name + '\'' +
                ", dir='" + dir + '\'' +
                ", stops='" + stops + '\'' +
                '}';
    }
}
