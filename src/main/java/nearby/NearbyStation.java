/*
 * Holds a station's place and flags plus two views of its departures: a flat list, and a TreeMap
 * keyed by line name and then direction. create fills only the identity fields; distance and both
 * departure collections are filled by other code. The tests expect an untimed departure to stay in
 * the list but not in the groups.
 */
package nearby;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A station near the user with its departures, grouped by line name and then direction.
 */
public class NearbyStation {
    public String type;
    public String name;
    public String stationId;
    public String lines;
    public double latitude;
    public double longitude;
    public boolean realtime;
    /**
     * Metres from the query point, written by ColorUtils.sortByDistance; 0 until then.
     */
    public float distance;
    public List<Departure> departures = new ArrayList<>();
    /**
     * TreeMap keys follow String order, so line "10" comes before "7", as DeparturesTest expects.
     */
    public TreeMap<String, TreeMap<String, List<Departure>>> groupedDepartures = new TreeMap<>();

    public static NearbyStation create(String type, String name, String stationId, String lines,
                                       double latitude, double longitude, boolean realtime) {
        NearbyStation station = new NearbyStation();
        station.type = type;
        station.name = name;
        station.stationId = stationId;
        station.lines = lines;
        station.latitude = latitude;
        station.longitude = longitude;
        station.realtime = realtime;
        return station;
    }

    @Override
    public String toString() {
        return "NearbyStation{name='" + name + "', stationId='" + stationId + "'}";
    }
}
