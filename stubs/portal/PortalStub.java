/*
 * Stand-in for the SDK's platform server and its sign-in and billing services; not the real service.
 * Replies are computed from each request and the data, laid out as in stubs/portal.properties;
 * maintenance is on while maintain.title is set. Billing answers unpaid unless a test sets paid.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class PortalStub implements HttpHandler {
    public final Properties data;
    public final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, String> uids = new HashMap<>();
    private final HttpServer server;
    public volatile boolean paid;

    public PortalStub(int port, Properties data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apiserv/intermodal/v3/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Properties data = new Properties();
        data.load(new FileReader(args[1]));
        new PortalStub(Integer.parseInt(args[0]), data);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = reply(path.substring(path.lastIndexOf('/') + 1), query).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String reply(String name, Map<String, String> query) {
        switch (name) {
            case "getServerTime":
                return json(200, String.valueOf(System.currentTimeMillis()));
            case "init":
                return query.get("pkg").equals(data.getProperty("app." + query.get("appId"))) ? json(200, null) : json(403, null);
            case "getMaintainInfo":
                String title = data.getProperty("maintain.title");
                return json(200, title == null ? null : object("title", title, "content", data.getProperty("maintain.content", "")));
            case "getNotice":
                List<String> items = new ArrayList<>();
                for (String key : data.stringPropertyNames()) {
                    if (key.startsWith("notice.")) {
                        String[] item = data.getProperty(key).split("\\|", 2);
                        items.add(object("type", key.substring(7), "num", item[0], "description", item[1]));
                    }
                }
                return json(200, items.toString());
            case "checkUpgrade":
                String[] newest = data.getProperty("upgrade." + query.get("pkg"), "0||").split("\\|", 3);
                boolean newer = Integer.parseInt(newest[0]) > Integer.parseInt(query.get("versionCode"));
                return json(200, newer ? object("url", newest[1], "message", newest[2]) : null);
            case "login":
                String uid = query.containsKey("token") ? uids.get(query.get("token"))
                        : uids.computeIfAbsent(query.get("appId") + "/" + query.get("deviceId"), key -> UUID.randomUUID().toString());
                if (uid == null) {
                    return json(403, null);
                }
                String token = UUID.randomUUID().toString();
                uids.put(token, uid);
                return json(200, object("uid", uid, "token", token));
            case "pay":
                orders.add(query);
                return json(200, object("orderId", UUID.randomUUID().toString(), "paid", String.valueOf(paid)));
            default:
                return json(403, null);
        }
    }

    private static String json(int code, String data) {
        return "{\"return_code\":" + code + ",\"data\":" + data + "}";
    }

    private static String object(String... keyValues) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < keyValues.length; i++) {
            json.append(i == 0 ? "{" : i % 2 == 0 ? "," : ":");
            json.append('"').append(keyValues[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
