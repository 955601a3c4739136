/*
 * Stand-in for the ad server that the app's ads grid talks to (the real one can't be had). A JDK
 * HttpServer on 127.0.0.1 that answers the app's form POSTs:
 *   getad.php (packagename, adtype): {"success":1,"data":<the data file>}, or {"success":0} when
 *     the data file lists no app. The data file is a JSON array of {"app_name","package_name",
 *     "app_icon"}; "{base}" in it stands for this server's base URL.
 *   icons/<name>: the file <name> beside the data file.
 *   updatedownloadcount.php (packagename) and updatecount.php (frompackagename,
 *     clickedpackagename): counted per package, read back with downloads() and clicks().
 * Every POST is also kept in posts() as "name?form".
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

    private final HttpServer server;
    private final Path dataFile;
    private final String base;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<String> posts = new CopyOnWriteArrayList<>();

    public AdServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port of the base URL in the setting MAKSEKURE_ADS_URL. */
    public static AdServer fromSetting(Path dataFile) throws IOException {
        String url = System.getenv("MAKSEKURE_ADS_URL");
        return new AdServer(java.net.URI.create(url).getPort(), dataFile);
    }

    public String base() {
        return base;
    }

    public Map<String, Integer> downloads() {
        return downloads;
    }

    public Map<String, Integer> clicks() {
        return clicks;
    }

    public List<String> posts() {
        return posts;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = new byte[0];
        int status = 200;
        if (name.startsWith("icons/")) {
            Path icon = dataFile.resolveSibling(name.substring(6));
            if (Files.isRegularFile(icon)) {
                body = Files.readAllBytes(icon);
            } else {
                status = 404;
            }
        } else {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posts.add(name + "?" + form);
            Map<String, String> params = parse(form);
            String answer = "{\"success\":1}";
            if (name.equals("getad.php")) {
                String ads = Files.isRegularFile(dataFile) ? new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).trim() : "";
                answer = ads.replaceAll("\\s", "").matches("\\[?]?")
                        ? "{\"success\":0}" : "{\"success\":1,\"data\":" + ads.replace("{base}", base) + "}";
            } else if (name.equals("updatedownloadcount.php")) {
                downloads.merge(String.valueOf(params.get("packagename")), 1, Integer::sum);
            } else if (name.equals("updatecount.php")) {
                clicks.merge(String.valueOf(params.get("clickedpackagename")), 1, Integer::sum);
            } else {
                status = 404;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
