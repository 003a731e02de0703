/*
 * Gson wrapper whose key "a" holds the station parsed from each stored JSON record.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationResponse {
    @Expose
    @SerializedName("a")
    private Station station;

    public Station getStation() {
        return station;
    }
}
