/*
 * Keeps small pieces of app state in one private preferences file and offers Activity dialogs and
 * request URL builders on top of it. The state covers the session count, online mode, the
 * promotion flag, the last ad time, the Firebase messaging token, and the saved places and trips
 * stored as one Gson JSON string. Saved objects pass through loadSavedObjects, which drops entries
 * lacking positions and writes the filtered list back, while showClearHistoryDialog rewrites the
 * same key down to the home and work entries. Both URL builders add a key from computeRequestKey,
 * which parses its time string with getUtcFormat.
 */
package com.drarenor.transitworld.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;
import com.drarenor.transitworld.singapore.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.LocationType;
import model.SavedLocation;
import model.SavedObject;
import model.SavedObjectList;
import model.SavedTrip;
import app.transit.geo.TransitUtils;

/**
 * Static helpers around the private "drarenor" preferences file, dialogs shown on an Activity, and
 * URL building for the route and place services.
 */
public class AppUtils {

    /**
     * All keys in this class live in this single file; each edit below is committed with apply(),
     * which updates memory at once and writes to disk in the background.
     */
    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("drarenor", Context.MODE_PRIVATE);
    }
    public static void incrementSessionCount(Context context){
        // Read-then-write with no locking: the new value is the stored count plus one, and an
        // absent key reads as 0, so the first call stores 1.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("session_count", getSessionCount(context)+1);
        editor.apply();
    }

    public static void logResponse(String tag, String msg){
    }
    /**
     * Opens the system app-details settings screen for this package; FLAG_ACTIVITY_NEW_TASK lets
     * the launch work from a non-Activity context.
     */
    static void openAppSettings(Context context){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivitySafely(context, intent);
    }
    static void showClearHistoryDialog(Context context){
        // The stored list is already cut down to its home and work entries, and the shared
        // HomeActivity list is replaced, before the dialog appears. The dialog only confirms a
        // change that has happened, and dismissing it undoes nothing.
        HomeActivity.savedObjects = updateHomeWorkEntries(context, HomeActivity.savedObjects);
        Dialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.clear_history))
                .setContentText(context.getString(R.string.history_cleared))
                .setConfirmText(context.getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);

        // The context is cast to Activity, so a non-Activity context throws ClassCastException; a
        // finishing activity gets no dialog.
        if(!((Activity) context).isFinishing())dialog.show();
    }

    static void setOnlineMode(Context context, boolean onlineMode){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("onlineMode", onlineMode);
        editor.apply();
    }

    static boolean isOnlineMode(Context context){
        // Defaults to true when the key was never written.
        return getPreferences(context).getBoolean("onlineMode", true);
    }

    static boolean isLocationEnabled(Context context) {
        int locationMode;
        try {
            // A missing LOCATION_MODE setting counts as disabled; any mode other than
            // LOCATION_MODE_OFF counts as enabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if(locationMode != Settings.Secure.LOCATION_MODE_OFF) {
            return true;
        }
        return false;
    }

    static void showFeedbackDialog(final Context context){
        View view =  View.inflate(context, R.layout.feedback_dialog, null);
        final EditText feedbackMessage = view.findViewById(R.id.feedbackMessage);
        ImageView closeButton = view.findViewById(R.id.closeButton);
        Button sendButton = view.findViewById(R.id.sendButton);
        sendButton.setBackgroundResource(R.drawable.blue_button_background);

        // A title-less dialog wrapping the inflated feedback layout; both listeners below close it
        // through this captured reference.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check is on the untrimmed text, so whitespace-only input passes and
                // is sent as an empty string after trim. Truly empty input just closes the dialog
                // without sending.
                if(feedbackMessage.getText().length() > 0){
                    FeedbackHelper.sendFeedback(context, feedbackMessage.getText().toString().trim());
                    dialog.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(context.getString(R.string.thanks))
                            .setConfirmText(context.getString(R.string.close))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
                else dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        if(!((Activity) context).isFinishing())dialog.show();
    }

    public static void setPromotionShown(Context context, boolean promotionShown){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("PROMOTION_SHOWN", promotionShown);
        editor.apply();
    }
    public static boolean isPromotionShown(Context context){
        // Defaults to false when the key was never written.
        return getPreferences(context).getBoolean("PROMOTION_SHOWN", false);
    }
    public static int getSessionCount(Context context){
        return getPreferences(context).getInt("session_count", 0);
    }

    public static Long getAdDisplayTime(Context context){
        // Epoch milliseconds of the last saveAdDisplayTime call, or 0 if none was made.
        return getPreferences(context).getLong("adDisplayTime", 0);
    }

    public static void saveAdDisplayTime(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("adDisplayTime", new Date().getTime());
        editor.apply();
    }

    public static void ensureFirebaseToken(final Context context) {
        // Fetches only when no token is stored; the fetch is asynchronous, so the stored token can
        // still be empty right after this returns.
        if(getFirebaseToken(context).isEmpty()) fetchFirebaseToken(context);
    }

    private static void fetchFirebaseToken(final Context context) {
        OnCompleteListener<InstanceIdResult> listener = new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On failure or a null result nothing is written, leaving the stored token empty
                // so the next ensureFirebaseToken call tries again.
                if (!task.isSuccessful() || task.getResult() == null) {
                    Log.w("NOTIFICATIONS", "getInstanceId failed", task.getException());
                } else {
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    editor.putString("firebase_token", task.getResult().getToken());
                    editor.apply();
                }
            }
        };
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(listener);
    }

    static SavedLocation findWorkEntry(SavedObjectList savedObjectList){
        // Work may sit at index 0 when there is no home, or at index 1 behind home, matching the
        // home-then-work order updateHomeWorkEntries writes. Type 0 marks a single-location entry.
        // Null or short lists give null.
        if(savedObjectList != null && savedObjectList.size()>0 && savedObjectList.get(0).getType() == 0 && savedObjectList.get(0).getLocation().getLocationType() == LocationType.WORK) {
            return savedObjectList.get(0).getLocation();
        }
        else if(savedObjectList != null && savedObjectList.size()>1  && savedObjectList.get(1).getType() == 0 && savedObjectList.get(1).getLocation().getLocationType() == LocationType.WORK) {
            return savedObjectList.get(1).getLocation();
        }
        return null;
    }

    static SavedLocation findHomeEntry(SavedObjectList savedObjectList){
        // Home is only looked for at index 0.
        if(savedObjectList != null && savedObjectList.size()>0 && savedObjectList.get(0).getType() == 0 && savedObjectList.get(0).getLocation().getLocationType() == LocationType.HOME){
            return savedObjectList.get(0).getLocation();
        }
        return null;
    }

    static String getFirebaseToken(Context context){
        return getPreferences(context).getString("firebase_token", "");
    }
    public static String formatDuration(int totalSecs) {

        // Example: 90061 seconds gives 1 day with 3661 left, then 1 hr with 61 left, then 1 minute
        // and 1 second, producing "1 day 1 hr 1 mins". Seconds above 30 round the minutes up, so
        // 95 gives "2 mins", but the carry never reaches hours, so 3599 gives "60 mins". With no
        // minutes the text ends in a space ("1 hr "). -1, other negatives and 0 to 30 seconds give
        // "".
        if (totalSecs == -1) return "";

        int days = totalSecs / 86400, daySecs = totalSecs % 86400;
        int hours = daySecs / 3600, hourSecs = daySecs % 3600;
        int minutes = hourSecs / 60, seconds = hourSecs % 60;
        if(seconds > 30) minutes++;

        return (days > 0 ? (days + " day ") : "")
                + (hours > 0 ? (hours + " hr ") : "")
                + (minutes > 0 ? (minutes + " mins") : "");
    }

    public static void startActivitySafely(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if(intent == null) return;
        context.startActivity(intent);
    }

    static SavedObjectList loadSavedObjects(Context context, Gson gson){
        String jsonString = getPreferences(context).getString("StoredSavedObjectData", "");
        // An absent key reads as "", which Gson parses to null, giving a fresh empty list;
        // malformed JSON makes Gson throw instead.
        SavedObjectList list = gson.fromJson(jsonString, SavedObjectList.class);
        return list != null ? filterValidItems(context, list) : new SavedObjectList();
    }

    /**
     * Keeps type 0 entries whose location has a position, and type 1 trips whose source and
     * destination both have positions; any other type is dropped. The result is saved back over
     * the stored data, so every load also rewrites the preferences.
     */
    private static SavedObjectList filterValidItems(Context context, SavedObjectList list) {
        SavedObjectList filteredList = new SavedObjectList();

        for (SavedObject object : list){
            if(object.getType() == 0) {

                // add only if location has valid data
                if(object.getLocation().getPosition() != null) filteredList.add(object);
                continue;
            }
            if(object.getType() == 1) {
                SavedTrip trip = object.getTrip();
                SavedLocation source = trip.getSource();
                SavedLocation destination = trip.getDestination();

                // add only if both location has valid data
                if(source.getPosition() != null && destination.getPosition() != null) filteredList.add(object);
            }
        }
        AppUtils.saveSavedObjects(context, filteredList);
        return filteredList;
    }

    public static void saveSavedObjects(Context context, SavedObjectList savedObjects){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        String json = new Gson().toJson(savedObjects);
        editor.putString("StoredSavedObjectData", json);
        editor.apply();
    }
    /**
     * Builds a new list with the home entry first, if present, then the work entry. It overwrites
     * the stored data with that list and returns it; with neither present, the stored list becomes
     * empty.
     */
    private static SavedObjectList updateHomeWorkEntries(Context context, SavedObjectList savedObjectList) {
        SavedLocation homeEntry = findHomeEntry(savedObjectList);
        SavedLocation workEntry = findWorkEntry(savedObjectList);

        SavedObjectList newSavedList = new SavedObjectList();

        if(homeEntry != null) newSavedList.add(SavedObject.fromLocation(homeEntry));
        if(workEntry != null) newSavedList.add(SavedObject.fromLocation(workEntry));

        Gson gson = new Gson();
        SharedPreferences.Editor editor = getPreferences(context).edit();
        String json = gson.toJson(newSavedList);
        editor.putString("StoredSavedObjectData", json);
        editor.apply();
        return newSavedList;
    }


    // Appends the route request parameters to the given url
    public static String buildRouteUrl(String url, LatLng source, LatLng destination, Date requestedTime, int checkMode){
        String formattedRequestTime = TransitUtils.formatDate(requestedTime);
        // computeRequestKey parses this string with the UTC pattern, so if TransitUtils.formatDate
        // produces another layout the parse fails and the key part is 1.
        long requestKey = computeRequestKey(source.latitude, source.longitude, formattedRequestTime);
        String language = Locale.getDefault().getLanguage();

        // Nothing is put before the first parameter, so the base url must already end with '?' or
        // '&'; coordinates and time are not URL-encoded.
        url += "lat=" + source.latitude;
        url += "&lon=" + source.longitude;
        url += "&lat1=" + destination.latitude;
        url += "&lon1=" + destination.longitude;

        url += "&time=" + formattedRequestTime;
        // The key sent is the computed number, an underscore, then the requested time in epoch
        // milliseconds.
        url += "&key=" + requestKey + "_" + requestedTime.getTime();
        url += "&city=singapore";
        url += "&lang=" + language;
        url += "&arrival=" + checkMode;
        return url;
    }

    public static SimpleDateFormat getTimeFormat(String formattedTime) {
        // Picks a parse pattern from the string's shape: "10:30 PM" gives "hh:mm a", "10:30PM"
        // gives "hh:mma", and "22:30" or null gives "HH:mm".
        if(hasAmPm(formattedTime)){
            if(formattedTime.contains(" "))
                return new SimpleDateFormat("hh:mm a", Locale.getDefault());
            else return new SimpleDateFormat("hh:mma", Locale.getDefault());
        }
        else return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    private static boolean hasAmPm(String formattedTime){
        // Any 'a' or 'p' in either case counts, not only an AM/PM marker.
        return  formattedTime != null && (formattedTime.toLowerCase().contains("a") || formattedTime.toLowerCase().contains("p"));
    }

    public static long computeRequestKey(double latitude, double longitude, String timeString){
        try {
            // Worked numbers: lat and lon become whole units of 1e-7 degrees (1.5 becomes
            // 15000000), and total is 1 plus the character codes of "singapore", 969.
            // time*total*lat is multiplied left to right in long arithmetic and wraps once past
            // the long range, then is divided by lon. A parse failure, or lon truncating to 0, is
            // caught and gives 1.
            long time = getUtcFormat().parse(timeString).getTime();
            long lat = (long) (latitude*10000000);
            long lon = (long) (longitude*10000000);
            char[] ch = "singapore".toCharArray();
            int total = 1;
            for(char c1 : ch)
                total += c1;
            return time*total*lat/lon;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 1;
        }

    }

    public static String buildPlaceSearchUrl(String url, CharSequence nameHint, LatLng currentLocation){
        DateFormat dateFormat = getUtcFormat();
        // Formatted with the same UTC pattern computeRequestKey parses, so the key comes from the
        // current time to the second.
        String timeString = dateFormat.format(new Date());
        long requestKey = computeRequestKey(currentLocation.latitude, currentLocation.longitude, timeString);

        url += "lat=" + currentLocation.latitude;
        url += "&lon=" + currentLocation.longitude;
        url += "&time=" + timeString;
        url += "&key=" + requestKey;
        url += "&city=singapore";
        // Only the query is URL-encoded; a null hint is sent as the text "null".
        url += "&query=" + Uri.encode(String.valueOf(nameHint));
        return url;
    }

    private static DateFormat getUtcFormat() {
        // A new instance per call, so no formatter state is shared between callers; output has no
        // zone suffix.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }
}
