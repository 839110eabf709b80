/*
 * Runs one local HTTP server that takes the first path segment as the host and hands the rest to
 * that host's Route. Routes record what they receive under a kind, in lists guarded by one lock,
 * and answer from printfest-data.json.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands for every outside server the app talks to: the print REST API (see {@link PrintApi}), the
 * places lookup, the analytics "collect" endpoint and the images they link to. unnamed.ServerUrls
 * sends https://host/path to {@code <url()>/host/path}; requests are dispatched on that host.
 * Answers are computed from the request and from the one data file printfest-data.json.
 */
public class StandInServer {

    /** One request as a route sees it: the path after the host, the query and form fields, the body. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Headers headers;
        /** The body as sent. */
        public final byte[] bytes;

        Request(String method, String host, String path, Map<String, String> params, byte[] bytes, Headers headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            String value = params.get(name);
            return value == null ? otherwise : Integer.parseInt(value);
        }

        public JSONObject json() throws Exception {
            return new JSONObject(body);
        }
    }

    /** An answer: a status, a content type and the bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        /** Headers besides the content type. */
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> stored = new HashMap<>();
    final JSONObject data;
    /** The photo services, and the folder of images they show. */
    public final PhotoServices photos;

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("printfest-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("printfest-data.json not readable", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        photos = new PhotoServices(this, new PrintApi(this));
        route("places.example", this::places);
        route("s3.amazonaws.com", new S3Storage(this));
        route("www.google-analytics.com", request -> {
            store("collect", new JSONObject(request.params));
            // Google Analytics answers collect with a small transparent GIF. This stub sends the
            // image/gif type with an empty body, which serve sends with length -1, meaning no body
            // at all.
            return new Reply(200, "image/gif", new byte[0]);
        });
    }

    /** Answers the requests sent to {@code host} with {@code route}. */
    public void route(String host, Route route) {
        routes.put(host, route);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the setting printfest.server.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the server kept of the requests of one kind: "collect", "comingsoon", "events", "ErrorReport", "orders". */
    public List<JSONObject> stored(String kind) {
        synchronized (stored) {
            return new ArrayList<>(stored.getOrDefault(kind, Collections.emptyList()));
        }
    }

    void store(String kind, JSONObject value) {
        synchronized (stored) {
            stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(value);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] parts = exchange.getRequestURI().getRawPath().substring(1).split("/", 2);
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            Route route = routes.get(parts[0]);
            reply = route == null ? Reply.json(404, error("Unknown host " + parts[0], "Host", parts[0]))
                    : route.handle(new Request(exchange.getRequestMethod(), parts[0], parts.length > 1 ? parts[1] : "", params, bytes, exchange.getRequestHeaders()));
        } catch (Exception e) {
            reply = Reply.json(400, error(String.valueOf(e.getMessage()), "Body", ""));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The error wrapper of the API beans: HadError and one entry in Errors. */
    static JSONObject error(String message, String property, Object value) {
        JSONObject error = new JSONObject(Map.of("ErrorMessage", message, "PropertyName", property, "AttemptedValue", String.valueOf(value)));
        return new JSONObject(Map.of("HadError", true, "Errors", new JSONArray(List.of(error))));
    }

    /** A plain PNG of one colour (taken from the name), width w and height h. */
    static Reply image(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** The places lookup: autocomplete/json?input=&components=country:CC and details/json?reference=, from the places of the data file. */
    private Reply places(Request request) throws Exception {
        JSONArray places = data.getJSONArray("places");
        if (request.path.endsWith("autocomplete/json")) {
            String input = request.param("input") == null ? "" : request.param("input").toLowerCase();
            String components = request.param("components");
            JSONArray predictions = new JSONArray();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String description = place.getString("Street") + ", " + place.getString("City") + ", " + place.getString("Country");
                if (!input.isEmpty() && description.toLowerCase().contains(input)
                        && (components == null || components.equalsIgnoreCase("country:" + place.getString("CountryCode")))) {
                    JSONArray terms = new JSONArray();
                    // Each term in the places API whose format this follows also carries an offset
                    // into the description. Here a term has only its value, and a leading house
                    // number is split off as its own term: "12 Main St, Springfield, USA" becomes
                    // the terms "12", "Main St", "Springfield" and "USA".
                    for (String term : description.replaceFirst("^(\\d+) ", "$1, ").split(", ")) {
                        terms.put(new JSONObject().put("value", term));
                    }
                    predictions.put(new JSONObject().put("description", description).put("reference", place.getString("Reference"))
                            .put("terms", terms));
                }
            }
            // The places API this follows answers ZERO_RESULTS when nothing matches and
            // INVALID_REQUEST when input is missing. This stub always says OK, with an empty
            // predictions list in both cases, and gives no place_id or matched_substrings.
            return Reply.json(200, new JSONObject().put("status", "OK").put("predictions", predictions));
        }
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("Reference").equals(request.param("reference"))) {
                JSONArray components = new JSONArray()
                        .put(component(place.getString("City"), place.getString("City"), "locality"))
                        .put(component(place.getString("State"), place.getString("State"), "administrative_area_level_1"))
                        .put(component(place.getString("Country"), place.getString("CountryCode"), "country"))
                        .put(component(place.getString("PostalCode"), place.getString("PostalCode"), "postal_code"));
                return Reply.json(200, new JSONObject().put("status", "OK").put("result", new JSONObject().put("address_components", components)));
            }
        }
        // The places API this follows reports NOT_FOUND in the body of an HTTP 200 reply. This
        // stub also sets the HTTP status to 404.
        return Reply.json(404, new JSONObject().put("status", "NOT_FOUND"));
    }

    private static JSONObject component(String longName, String shortName, String type) throws Exception {
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", new JSONArray().put(type));
    }

    /** Runs the server for a manual run: {@code StandInServer [port]} (default 8080). */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in server at " + server.url() + " (run the app with -D" + "printfest.server.url=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
