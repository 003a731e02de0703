/*
 * Gson model for a station record with its id under key "i" and its lines under "l"; getLines
 * returns null when that key is absent.
 */
package app.transit.offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Station {
    @Expose
    @SerializedName("i")
    private String id;
    @Expose
    @SerializedName("l")
    private List<Line> lines;

    public List<Line> getLines() {
        return lines;
    }
}
