/*
 * Stand-in for the app's server, which can't be had here. It answers the requests that
 * com.example.util.Constant's URLs make, computing every answer from stubs/data.tsv:
 *   /api.php?home&page=N                   channels, 12 a page
 *   /api.php?section=S&page=N              the categories of section S, 13 a page
 *   /api.php?section=S&page=N&search=Q     livetv, movie, radio: that section's channels whose title
 *                                          holds Q; music, serial: its categories whose name holds Q
 *   /api.php?section=S                     with no page: all of them
 *   /image/...                             one plain placeholder image
 * Every answer is {"LIVETV":[ ... ]}. Runs alone from the project's root:
 *   java stubs/StubServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class StubServer {

    private static final List<String> CHANNEL_SEARCH = Arrays.asList("livetv", "movie", "radio");

    /** section, cid, name */
    private final List<String[]> categories = new ArrayList<>();
    /** id, cat_id, title */
    private final List<String[]> channels = new ArrayList<>();
    private final Map<String, String> sectionOf = new HashMap<>();
    private final byte[] image;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://localhost:" + stub.port());
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "data.tsv"), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (row[0].equals("C")) {
                categories.add(Arrays.copyOfRange(row, 1, 4));
                sectionOf.put(row[2], row[1]);
            } else if (row[0].equals("H")) {
                channels.add(Arrays.copyOfRange(row, 1, 4));
            }
        }
        BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                square.setRGB(x, y, 0x3F51B5);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        image = png.toByteArray();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api.php", this::api);
        server.createContext("/image/", exchange -> send(exchange, "image/png", image));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String section = query.get("section");
        String search = query.get("search");
        List<String> rows = new ArrayList<>();
        int pageSize = 13;
        if (query.containsKey("home")) {
            pageSize = 12;
            for (String[] channel : channels) {
                rows.add(channelJson(channel, base));
            }
        } else if (search != null && CHANNEL_SEARCH.contains(section)) {
            for (String[] channel : channels) {
                if (holds(channel[2], search) && inSection(channel[1], section)) {
                    rows.add(channelJson(channel, base));
                }
            }
        } else {
            for (String[] category : categories) {
                if (category[0].equals(section) && (search == null || holds(category[2], search))) {
                    rows.add("{\"cid\":" + category[1] + ",\"category_name\":\"" + escape(category[2])
                            + "\",\"category_image\":\"" + base + "/image/category/" + category[1] + ".png\"}");
                }
            }
        }
        if (query.containsKey("page")) {
            int from = Math.min(rows.size(), (Integer.parseInt(query.get("page")) - 1) * pageSize);
            rows = rows.subList(from, Math.min(rows.size(), from + pageSize));
        }
        String json = "{\"LIVETV\":[" + String.join(",", rows) + "]}";
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private boolean inSection(String catIds, String section) {
        for (String cid : catIds.split(",")) {
            if (section.equals(sectionOf.get(cid))) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(String text, String search) {
        return text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    private static String channelJson(String[] channel, String base) {
        return "{\"id\":" + channel[0] + ",\"cat_id\":\"" + channel[1] + "\",\"channel_title\":\"" + escape(channel[2])
                + "\",\"channel_url\":\"" + base + "/stream/" + channel[0] + ".m3u8\",\"channel_thumbnail\":\""
                + base + "/image/channel/" + channel[0] + ".png\"}";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
