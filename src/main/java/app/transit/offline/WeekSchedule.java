/*
 * Gson model holding one TimeSchedule per day type under keys "2", "7" and "1". DepartureFinder
 * picks Sunday also for holidays, Saturday for Saturdays and weekday otherwise. Each field
 * defaults to an empty schedule whose null start yields no departures.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeekSchedule {
    @Expose
    @SerializedName("2")
    private TimeSchedule weekday = new TimeSchedule();
    @Expose
    @SerializedName("7")
    private TimeSchedule saturday = new TimeSchedule();
    @Expose
    @SerializedName("1")
    private TimeSchedule sunday = new TimeSchedule();

    public TimeSchedule getWeekday() {
        return weekday;
    }

    public TimeSchedule getSaturday() {
        return saturday;
    }

    public TimeSchedule getSunday() {
        return sunday;
    }
}
