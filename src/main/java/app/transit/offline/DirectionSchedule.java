/*
 * Gson model for one direction of a line: its label under key "e" and its week of timetables under
 * "w", which stays an empty schedule when absent.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DirectionSchedule {
    @Expose
    @SerializedName("e")
    private String dir;
    @Expose
    @SerializedName("w")
    private WeekSchedule days = new WeekSchedule();

    public WeekSchedule getSchedule() {
        return days;
    }

    public String getDirection() {
        return dir;
    }
}
