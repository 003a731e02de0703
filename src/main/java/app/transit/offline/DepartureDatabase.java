/*
 * SQLite helper for the offline timetable with two lookup tables: station ids mapped to JSON text,
 * and delta ids mapped to a serialized list of delta strings. The static loaders take an already
 * open database, read only the first matching row and return an empty result when none matches.
 * onCreate creates both tables only if they are absent, and onUpgrade does nothing at the current
 * version.
 */
package app.transit.offline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DepartureDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "id";
    private static final String DEPARTURE_TABLE_NAME = "departures";
    private static final String DEPARTURE_JSON_NAME = "jsonData";
    private static final String STATION_COLUMN_ID = "stationId";
    private static final String DELTA_TABLE_NAME = "deltas";
    private static final String DELTA_COLUMN_ID = "deltaId";
    private static final String DELTA_DATA = "deltaData";

    /**
     * Expects the stored text in the bracketed comma-space form that List.toString produces; the
     * brackets are stripped and the rest is split. Example: "[5:3, 10:2]" gives ["5:3", "10:2"].
     * Text of two characters or fewer, such as "[]", gives an empty list. The list from
     * Arrays.asList is fixed-size.
     */
    public static List<String> loadDeltas(String deltaId, SQLiteDatabase db) {
        final String selectQuery = "select * from " + DELTA_TABLE_NAME +
                " where " + DELTA_COLUMN_ID + "=?";
        List<String> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deltaId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String deltas = cursor.getString(cursor.getColumnIndex(DELTA_DATA));
            result = new ArrayList<>();
            if (deltas != null && deltas.length() > 2) {
                result = Arrays.asList(deltas.substring(1, deltas.length() - 1).split(", "));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns an empty string when no row matches; otherwise it returns whatever the column holds,
     * which may be null.
     */
    public static String loadDepartureJson(String stationId, SQLiteDatabase db) {
        final String selectQuery = "select * from " + DEPARTURE_TABLE_NAME +
                " where " + STATION_COLUMN_ID + "=?";
        String result = "";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stationId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(DEPARTURE_JSON_NAME));
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + DEPARTURE_TABLE_NAME + " ("
                + KEY_ID + " INTEGER PRIMARY KEY," + STATION_COLUMN_ID + " text,"
                + DEPARTURE_JSON_NAME + " text" + ")";
        db.execSQL(CREATE_TABLE);
        String CREATE_DELTA_TABLE = "CREATE TABLE IF NOT EXISTS " + DELTA_TABLE_NAME + " ("
                + KEY_ID + " INTEGER PRIMARY KEY," + DELTA_COLUMN_ID + " text,"
                + DELTA_DATA + " text" + ")";
        db.execSQL(CREATE_DELTA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The path joins the app's external files directory for dbName with dbName.db, so the file
     * lives in external app storage rather than the default databases folder.
     */
    public DepartureDatabase(Context context, String dbName) {
        super(context, context.getExternalFilesDir(dbName) + "/" + dbName + ".db", null,
                DATABASE_VERSION);
    }
}
