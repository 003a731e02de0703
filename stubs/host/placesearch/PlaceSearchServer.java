// Stand-in for the place search service, which can't be had here: a small HTTP server on
// localhost, beside the app (not linked into it), that answers the app's place search requests
// from its own list of places in stubs/places.tsv.
package placesearch;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlaceSearchServer {

    /**
     * Serves /places on the given localhost port until the returned server is stopped.
     */
    public static HttpServer start(int port) throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/places.tsv"))) {
            if (!line.isBlank()) places.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/places", exchange -> answer(exchange, places));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> places) throws IOException {
        Map<String, String> params = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) params.put(pair.substring(0, split),
                    URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
        }
        int status = 200;
        String body;
        try {
            String query = params.get("query").trim().toLowerCase(Locale.ROOT);
            if (query.isEmpty()) throw new IllegalArgumentException("empty query");
            double latitude = Double.parseDouble(params.get("lat"));
            double longitude = Double.parseDouble(params.get("lon"));
            List<String[]> matches = new ArrayList<>();
            for (String[] place : places) {
                if (place[0].toLowerCase(Locale.ROOT).contains(query)) matches.add(place);
            }
            matches.sort(Comparator.comparingDouble(place -> metresTo(latitude, longitude, place)));
            List<Map<String, String>> results = new ArrayList<>();
            for (String[] place : matches) {
                double metres = metresTo(latitude, longitude, place);
                Map<String, String> result = new LinkedHashMap<>();
                result.put("name", place[0]);
                result.put("address", place[1]);
                result.put("distance", metres < 1000 ? Math.round(metres) + " m"
                        : String.format(Locale.US, "%.1f km", metres / 1000));
                results.add(result);
            }
            body = new Gson().toJson(Map.of("results", results));
        } catch (RuntimeException e) {
            status = 400;
            body = new Gson().toJson(Map.of("error", "a query, lat and lon are needed"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Great-circle distance on a spherical earth to a place's position.
     */
    private static double metresTo(double lat1, double lon1, String[] place) {
        double lat2 = Double.parseDouble(place[2]);
        double lon2 = Double.parseDouble(place[3]);
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
