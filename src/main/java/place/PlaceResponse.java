package place;

import java.util.List;

/**
 * Gson model of the place search service's answer.
 */
public class PlaceResponse {
    /**
     * Gson leaves this null when the answer has no results key.
     */
    private List<PlaceResult> results;

    public List<PlaceResult> getResults() {
        return results;
    }
}
