/*
 * Holds one line departure from a station. It is built either with just time, line name, direction
 * and id, or with arrival, colour and type as well, and it sorts by departure time.
 */
package nearby;

import java.util.Date;

/**
 * One departure of a line from a station; ordered by time, with untimed departures last.
 */
public class Departure implements Comparable<Departure> {
    public Date time;
    public Date arrival;
    public String lineName;
    public String direction;
    public String color;
    public int lineId;
    public String type;

    public Departure(Date departure, Date arrival, String lineName, String direction, String color,
                     int lineId, String type) {
        // The short constructor sets the core fields; arrival, colour and type stay null when only
        // that constructor is used.
        this(departure, lineName, direction, lineId);
        this.arrival = arrival;
        this.color = color;
        this.type = type;
    }

    public Departure(Date departure, String lineName, String direction, int lineId) {
        this.time = departure;
        this.lineName = lineName;
        this.direction = direction;
        this.lineId = lineId;
    }

    @Override
    public int compareTo(Departure other) {
        if (time == null || other.time == null) {
            // A null time sorts after any non-null one and ties with another null: (null, 06:00)
            // gives 1 and (06:00, null) gives -1.
            return time == null ? (other.time == null ? 0 : 1) : -1;
        }
        return time.compareTo(other.time);
    }
}
