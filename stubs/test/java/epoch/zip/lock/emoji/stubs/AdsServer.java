// Stand-in for the maker's ads server, which can't be had: a small HTTP server (JDK only) on this
// machine that answers what GridAdsLoader and MitListAdsLoader post. Ads come from ads.txt beside
// it; download and click counts are kept while it runs and returned in its answers.
// Start by hand: java -cp target/test-classes epoch.zip.lock.emoji.stubs.AdsServer [port]
package epoch.zip.lock.emoji.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AdsServer {
    private final HttpServer server;
    private final List<String[]> ads = new ArrayList<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public AdsServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AdsServer.class.getResourceAsStream("/ads.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    ads.add(line.split("\\|"));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getad.php", exchange -> reply(exchange, "application/json", getAds(form(exchange))));
        server.createContext("/updatedownloadcount.php", exchange ->
                reply(exchange, "application/json", count(downloads, form(exchange).get("packagename"), "downloads")));
        server.createContext("/updatecount.php", exchange ->
                reply(exchange, "application/json", count(clicks, form(exchange).get("clickedpackagename"), "clicks")));
        server.createContext("/icon/", this::icon);
    }

    public AdsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the loaders append their endpoints to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int clicks(String packageName) {
        return clicks.getOrDefault(packageName, 0);
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    private byte[] getAds(Map<String, String> form) {
        StringBuilder data = new StringBuilder();
        for (String[] ad : ads) {
            if (ad[0].equals(form.get("adtype"))) {
                data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":").append(quote(ad[1]))
                        .append(",\"package_name\":").append(quote(ad[2]))
                        .append(",\"app_icon\":").append(quote(baseUrl() + "icon/" + ad[2] + ".png")).append('}');
            }
        }
        int success = data.length() == 0 ? 0 : 1;
        return ("{\"success\":" + success + ",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] count(Map<String, Integer> counts, String packageName, String name) {
        if (packageName == null) {
            return "{\"success\":0}".getBytes(StandardCharsets.UTF_8);
        }
        int total = counts.merge(packageName, 1, Integer::sum);
        return ("{\"success\":1,\"package_name\":" + quote(packageName) + ",\"" + name + "\":" + total + "}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private void icon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String packageName = path.substring("/icon/".length()).replaceFirst("\\.png$", "");
        for (String[] ad : ads) {
            if (ad[2].equals(packageName)) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(new Color(Integer.parseInt(ad[3], 16)));
                g.fillRect(0, 0, 48, 48);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                reply(exchange, "image/png", png.toByteArray());
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try (InputStream body = exchange.getRequestBody()) {
            String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        AdsServer server = new AdsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("Ads server stand-in at " + server.baseUrl());
    }
}
