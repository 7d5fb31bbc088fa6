/*
 * Stand-in for the weather station server, which can't be had here. It is not the real server:
 * it serves the one endpoint that the app calls (Constants.URL), on any path, from a data file.
 *
 *   GET            -> {"Stations":[{station, name, organization, country, altitude, latitude, longitude}, ...]}
 *   POST {"id":[]} -> {"StationsData":[...]} with the readings of just the asked ids
 *
 * Run: java stubs/StationServer.java [port] [data file]   (port 0 takes a free one; the first
 * line printed is the port). The app reaches it through the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * The data file (default stubs/stations.txt) is read anew on each request, one station a line:
 * station|name|organization|country|altitude|latitude|longitude|link|sendTime|windSpeed|
 * windDirection|windGust|windMax|temperature|green|yellow|red
 * with sendTime as yyyy-MM-dd HH:mm:ss and green, yellow, red as comma-separated direction names.
 * Blank lines and lines starting with # are skipped.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StationServer {

    private static final String[] FIELDS = {"station", "name", "organization", "country", "altitude", "latitude",
            "longitude", "link", "sendTime", "windSpeed", "windDirection", "windGust", "windMax", "temperature",
            "green", "yellow", "red"};
    private static final Set<String> NUMBERS = new HashSet<>(List.of("station", "altitude", "latitude",
            "longitude", "windSpeed", "windDirection", "windGust", "windMax", "temperature"));
    private static final List<String> STATION_FIELDS = List.of("station", "name", "organization", "country",
            "altitude", "latitude", "longitude");
    private static final List<String> DATA_FIELDS = List.of("station", "name", "organization", "altitude",
            "latitude", "longitude", "link", "sendTime", "windSpeed", "windDirection", "windGust", "windMax",
            "temperature", "green", "yellow", "red");
    private static final Pattern ID_LIST = Pattern.compile("\"id\"\\s*:\\s*\\[([-0-9,\\s]*)\\]");

    private final HttpServer server;
    private final Path dataFile;

    public StationServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            List<String[]> stations = readStations();
            if ("GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 200, json("Stations", stations, STATION_FIELDS, null));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Matcher matcher = ID_LIST.matcher(body);
                if (!matcher.find()) {
                    reply(exchange, 400, "{\"error\":\"expected {\\\"id\\\":[...]}\"}");
                    return;
                }
                Set<String> ids = new HashSet<>();
                for (String id : matcher.group(1).split(",")) {
                    if (!id.isBlank()) {
                        ids.add(id.trim());
                    }
                }
                reply(exchange, 200, json("StationsData", stations, DATA_FIELDS, ids));
            } else {
                reply(exchange, 405, "{}");
            }
        } catch (RuntimeException | IOException e) {
            reply(exchange, 500, "{}");
        }
    }

    private List<String[]> readStations() throws IOException {
        List<String[]> stations = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] values = line.split("\\|", -1);
                if (values.length != FIELDS.length) {
                    throw new IOException("expected " + FIELDS.length + " fields: " + line);
                }
                stations.add(values);
            }
        }
        return stations;
    }

    /** Builds {"key":[...]} of the given fields, for the stations whose id is in ids (all when null). */
    private static String json(String key, List<String[]> stations, List<String> fields, Set<String> ids) {
        StringBuilder json = new StringBuilder("{\"").append(key).append("\":[");
        String separator = "";
        for (String[] values : stations) {
            if (ids != null && !ids.contains(values[0].trim())) {
                continue;
            }
            json.append(separator).append('{');
            separator = ",";
            for (int i = 0; i < fields.size(); i++) {
                String field = fields.get(i);
                String value = values[List.of(FIELDS).indexOf(field)].trim();
                json.append(i == 0 ? "" : ",").append('"').append(field).append("\":");
                json.append(NUMBERS.contains(field) ? value : quote(value));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/stations.txt");
        StationServer server = new StationServer(port, dataFile);
        System.out.println(server.getPort());
    }
}
