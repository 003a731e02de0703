/*
 * Supplies place-search suggestions. Each filter pass sends a Volley GET built by
 * AppUtils.buildPlaceSearchUrl around a fixed location, and Gson parses the JSON reply into
 * PlaceResponse, whose results replace the list before notifyDataSetChanged. getCount, getItem and
 * getView read only that results field, not ArrayAdapter's own storage. publishResults does
 * nothing, so the list changes only when a response arrives.
 */
package com.drarenor.transitworld.main;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.drarenor.transitworld.singapore.R;

import org.json.JSONObject;

import java.util.List;

import place.PlaceResponse;
import place.PlaceResult;

public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceResult> {
    private String placeUrl;
    private LatLng location;
    private List<PlaceResult> results;
    private RequestQueue requestQueue;

    /**
     * resource only reaches the superclass, since rows are inflated from custom_autocomplete_item;
     * the search location stays fixed for the adapter's lifetime.
     */
    public PlaceAutocompleteAdapter(Context context, int resource, LatLng location, RequestQueue requestQueue) {
        super(context, resource);
        placeUrl = context.getString(R.string.aws_place_url);
        this.location = location;
        this.requestQueue = requestQueue;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        PlaceResult data = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_autocomplete_item, parent, false);

        // Lookup view for data population
        TextView tvName = convertView.findViewById(R.id.autoCompleteItem);
        TextView tvDesc = convertView.findViewById(R.id.autoCompleteAddress);
        TextView tvDistance = convertView.findViewById(R.id.distanceText);
        // Populate the data into the template view using the data object

        if(data != null) {
            // A null item, which getItem returns while there are no results, leaves the row's
            // texts untouched.
            tvName.setText(data.getName());
            tvDesc.setText(data.getAddress());
            tvDistance.setText(data.getDistance());
        }
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public PlaceResult getItem(int position) {
        // Returns null while results is null or empty; a non-empty list is indexed directly.
        return results != null && results.size() > 0 ? results.get(position) : null;
    }

    @Override
    public int getCount() {
        // A null results list, including one absent from the parsed response, counts as empty.
        return results != null ? results.size() : 0;
    }

    @Override
    @NonNull
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchText) {
                // performFiltering runs on the Filter's worker thread; it only enqueues the
                // request and returns empty FilterResults at once, and null text sends nothing.
                FilterResults filterResults = new FilterResults();
                if (searchText != null) {
                    // the request runs asynchronously; the list is filled once the response arrives
                    queryPlaces(searchText);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {}
        };
    }

    /**
     * Always returns null; results arrive through the listener, which Volley calls on the main
     * thread, where results is swapped and observers are notified. Earlier requests are not
     * cancelled as typing continues, so the last response to arrive sets the list.
     */
    private List<PlaceResult> queryPlaces(CharSequence keyword) {
        Log.i("DrarenorPlaceAutocomplete", "Starting autocomplete query for: "+keyword);
        // Create a request to the API to find places
        Request<JSONObject> placeRequest = new JsonObjectRequest(Request.Method.GET, AppUtils.buildPlaceSearchUrl(placeUrl, keyword, location), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.logResponse("getPlaces", response.toString());
                        //parse and show Autocomplete list
                        Gson gson = new Gson();
                        PlaceResponse list = gson.fromJson(response.toString(), PlaceResponse.class);
                        results = list.getResults();
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logResponse("getPlaces", "Failed to get result from server: "+error);
                // The previous results stay in place; observers are only told the data set is
                // invalid.
                notifyDataSetInvalidated();
            }
        });
        // Timeout 5000 ms, zero retries and backoff multiplier 0 give one attempt per request.
        placeRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                0,
                0.0F));
        // Add the request to the RequestQueue.
        requestQueue.add(placeRequest);
        return null;
    }
}
