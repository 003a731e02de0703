/*
 * Gson model for one line of a station: its name under "n", which DepartureFinder looks up in the
 * line-to-id map, and its direction schedules under "t". The constructor starts directions as an
 * empty list, so a missing key leaves it empty.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Line {
    @Expose
    @SerializedName("n")
    private String name;
    @Expose
    @SerializedName("t")
    private List<DirectionSchedule> directions = null;

    public Line() {
        directions = new ArrayList<DirectionSchedule>();
    }

    public List<DirectionSchedule> getDirections() {
        return directions;
    }

    public String getName() {
        return name;
    }
}
