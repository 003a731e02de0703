/*
 * Gson model of one trip leg, read only through its getters. The times stay as text, and
 * DeparturesTest expects a leg whose text does not parse, such as "soon", to become a departure
 * with no time.
 */
package route;

/**
 * One trip's leg from a stop; times are "yyyy-MM-dd'T'HH:mm:ss" text.
 */
public class TripLeg {
    private String departureTime;
    private String arrivalTime;
    private String lineName;
    private String direction;
    private String color;
    private int lineId;
    private String type;

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getLineName() {
        return lineName;
    }

    public String getDirection() {
        return direction;
    }

    public String getColor() {
        return color;
    }

    public int getLineId() {
        return lineId;
    }

    public String getType() {
        return type;
    }
}
