/*
 * Gson model for one day type: the start time under "s" as hours:minutes, and under "d" the id of
 * the deltas row in the database.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSchedule {
    @Expose
    @SerializedName("s")
    private String start;
    @Expose
    @SerializedName("d")
    private String deltas = "";

    public String getDeltas() {
        return deltas;
    }

    public String getStart() {
        return start;
    }
}
