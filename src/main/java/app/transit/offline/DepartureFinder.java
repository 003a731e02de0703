/*
 * Builds departure lists for nearby stations from the stored offline timetable. A station's JSON
 * is loaded from the shared database and parsed with Gson into Station, Line, DirectionSchedule
 * and WeekSchedule. Each direction's day schedule is then expanded from a start time plus
 * run-length-encoded minute gaps into concrete times. Today's times are collected, plus tomorrow's
 * when fewer than 40, then sorted, capped at 40, grouped and flagged not realtime. HomeActivity's
 * static database, city name and holiday list must be set before any call.
 */
package app.transit.offline;

import android.location.Location;

import com.google.gson.Gson;
import com.drarenor.transitworld.main.AppUtils;
import com.drarenor.transitworld.main.HomeActivity;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import color.ColorUtils;
import app.transit.geo.TransitUtils;
import nearby.Departure;
import nearby.NearbyStation;

public class DepartureFinder {
    final static String TAG = "h";

    /**
     * Example: ["5:3", "10:1"] expands to [5, 5, 5, 10]. A count of zero adds nothing; an entry
     * without ':' or with non-numeric parts throws.
     */
    private static List<Integer> expandCounts(List<String> deltas) {
        // Deltas are stored as "value:count"; each value is repeated count times in a row.
        List<Integer> result = new ArrayList<>();
        for (String delta : deltas) {
            String values[] = delta.split(":");
            int value = Integer.parseInt(values[0]);
            int count = Integer.parseInt(values[1]);
            for (int i = 0; i < count; i++) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Looks at no more than the ten nearest stations and stops once five have departures or once
     * one is farther than 2000; the early break relies on the list being sorted by distance. A
     * station that fails to load or parse is logged and skipped, so one bad record does not empty
     * the result.
     */
    public static ArrayList<NearbyStation> findNearbyDepartures(Location here, Date date,
                                                                ArrayList<NearbyStation> curNearbyStations,
                                                                HashMap<String, String> lineToId) {
        AppUtils.logResponse(TAG, "In findNearbyStationsOfflineData()");
        Gson gson = new Gson();
        ArrayList<NearbyStation> nearestStations = ColorUtils.sortByDistance(here.getLatitude(),
                here.getLongitude(), curNearbyStations);
        ArrayList<NearbyStation> result = new ArrayList<>();
        for (int i = 0; i < 10 && i < nearestStations.size() && result.size() < 5; i++) {
            if (nearestStations.get(i).distance > 2000) {
                break; // Keep only departures from stops within a distance of 2000.
            }
            try {
                NearbyStation station = fillStationDepartures(nearestStations.get(i), gson,
                        date, lineToId);
                if (station.departures.size() > 0) {
                    result.add(station);
                }
            } catch (Exception ex) {
                AppUtils.logResponse("OfflineDeparture", "Not able to get offline departures for " +
                        nearestStations.get(i).toString());
            }
        }
        return result;
    }

    /**
     * Example: 25 remaining departures today pull in tomorrow's too; if that makes 70, sorting
     * puts them in time order and the first 40 are kept. With 40 or more today, tomorrow is never
     * read.
     */
    public static List<Departure> collectDepartures(Station station, Date date,
                                                    HashMap<String, String> lineToId) {
        List<Departure> result = new ArrayList<>();
        result.addAll(collectDeparturesForDay(station, date, 0, lineToId));
        if (result.size() < 40) {
            result.addAll(collectDeparturesForDay(station, date, 1, lineToId));
        }
        Collections.sort(result);
        if (result.size() > 40) {
            result = new ArrayList<>(result.subList(0, 40));
        }
        return result;
    }

    /**
     * Times are generated for date shifted by dayOffset days, and only those strictly after date
     * are kept; for offset 1 every generated time is on the next day and passes. lineToId must
     * hold every line name, or parseInt receives null and throws.
     */
    private static List<Departure> collectDeparturesForDay(Station station, Date date, int dayOffset,
                                                            HashMap<String, String> lineToId) {
        date = new Date(date.getTime());
        List<Departure> result = new ArrayList<>();
        for (Line line : station.getLines()) {
            int lineId = Integer.parseInt(lineToId.get(line.getName()));
            for (DirectionSchedule direction : line.getDirections()) {
                List<Date> departures = getDepartureTimes(direction.getSchedule(),
                        addDays(date, dayOffset));
                for (Date departure : departures) {
                    if (departure.after(date)) {
                        result.add(new Departure(departure, line.getName(),
                                direction.getDirection(), lineId));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the Sunday schedule for Sundays and listed holidays, Saturday's for Saturdays and the
     * weekday one otherwise. The first time is the start's hour and minute on the given date, with
     * its seconds and milliseconds unchanged, and each expanded delta adds minutes to the previous
     * time. Example: start "06:00" with deltas [5, 5, 10] gives 06:00, 06:05, 06:10, 06:20. A
     * missing start, or one of two characters or fewer, gives no times. The passed-in date is
     * modified.
     */
    private static List<Date> getDepartureTimes(WeekSchedule weekSchedule, Date date) {
        TimeSchedule schedule;
        Calendar weekDate = Calendar.getInstance();
        weekDate.setTime(new Date(date.getTime()));
        int day = weekDate.get(Calendar.DAY_OF_WEEK); // 1 = sun, 7 = sat
        if (day == Calendar.SUNDAY || isHoliday(date)) {
            schedule = weekSchedule.getSunday();
        } else if (day == Calendar.SATURDAY) {
            schedule = weekSchedule.getSaturday();
        } else {
            schedule = weekSchedule.getWeekday();
        }
        List<Date> result = new ArrayList<>();
        String start = schedule.getStart();
        if (start != null && start.length() > 2) {
            String[] starts = start.split(":");
            int hours = Integer.parseInt(starts[0]);
            int mins = Integer.parseInt(starts[1]);
            date.setHours(hours);
            date.setMinutes(mins);
            result.add(new Date(date.getTime()));
            for (int delta : expandCounts(DepartureDatabase.loadDeltas(schedule.getDeltas(),
                    HomeActivity.database))) {
                date.setTime(date.getTime() + delta * 60 * 1000); // delta in minutes
                result.add(new Date(date.getTime()));
            }
        }
        return result;
    }

    /**
     * Clears the station's earlier departures before adding the new ones, so the same object can
     * be refilled. Exceptions from loading or parsing propagate; findNearbyDepartures catches them
     * per station.
     */
    public static NearbyStation fillStationDepartures(NearbyStation station, Gson gson,
                                                      Date curDate, HashMap<String, String> lineToId) {
        String json = DepartureDatabase.loadDepartureJson(station.stationId, HomeActivity.database);
        StationResponse stationResponse = gson.fromJson(json, StationResponse.class);
        station.departures.clear();
        station.departures.addAll(collectDepartures(stationResponse.getStation(), curDate, lineToId));
        TransitUtils.groupDepartures(station);
        station.realtime = false;
        return station;
    }

    /**
     * Holidays are matched as two-digit year, month and day in the default time zone, and only
     * when the city name contains "singapore" and a holiday set is loaded.
     */
    private static boolean isHoliday(Date date) {
        Format df = new SimpleDateFormat("yyMMdd");
        if (HomeActivity.cityName.contains("singapore") &&
                HomeActivity.publicHolidays != null) {
            return HomeActivity.publicHolidays.contains(df.format(date));
        } else {
            return false;
        }
    }

    /**
     * Adds whole 24-hour spans in milliseconds; casting to long first keeps the product from
     * overflowing int. Across a daylight-saving change the wall-clock time moves by the offset.
     */
    private static Date addDays(Date d, int days) {
        return new Date(d.getTime() + (long) (days) * 24 * 3600 * 1000);
    }
}
