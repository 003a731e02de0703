package route;

import java.util.List;

/**
 * Gson model of a line route answer: one pattern per stop.
 */
public class LineRoute {
    /**
     * Null when the answer has no patterns key.
     */
    private List<LinePattern> patterns;

    public List<LinePattern> getPatterns() {
        return patterns;
    }
}
