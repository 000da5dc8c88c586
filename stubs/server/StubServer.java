/*
 * Stand-in for the servers the app talks to, which are not reachable here: the app's own server
 * (comparison_v.php, adstatus.php, handle.php, dismissAccount.php) and WeChat's sign-in API
 * (api.weixin.qq.com /sns/oauth2/access_token and /sns/userinfo). Point the app at it with
 * -Dcompass.server=http://127.0.0.1:PORT (see http.HttpClient).
 *
 * Start: java stubs/server/StubServer.java [port] [--version NAME] [--compel] [--ad STATUS]
 * (port 8765 by default), or StubServer.start(...) from a test. Binds 127.0.0.1 only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    private static final Pattern USER_ID = Pattern.compile("\"userId\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final String latestVersion;
    private final boolean compel;
    private final int adStatus;
    /** Users posted to handle.php, as their JSON, by userId. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final byte[] avatar;

    private StubServer(int port, String latestVersion, boolean compel, int adStatus) throws IOException {
        this.latestVersion = latestVersion;
        this.compel = compel;
        this.adStatus = adStatus;
        this.avatar = makeAvatar();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on port (0 picks a free one, see {@link #getPort()}).
     *
     * @param latestVersion the version name comparison_v.php takes as the newest
     * @param compel        whether that update is forced
     * @param adStatus      what adstatus.php answers
     */
    public static StubServer start(int port, String latestVersion, boolean compel, int adStatus) throws IOException {
        return new StubServer(port, latestVersion, compel, adStatus);
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the compass.server property, e.g. http://127.0.0.1:8765. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The JSON kept for userId by handle.php, or null. */
    public String getUser(String userId) {
        return users.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = readParams(exchange);
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/comparison_v.php": {
                    String versionName = params.getOrDefault("versionName", latestVersion);
                    boolean need = compareVersions(versionName, latestVersion) < 0;
                    send(exchange, "{\"data\":{\"need\":" + need + ",\"compel\":" + (need && compel)
                            + ",\"v_content\":" + quote("发现新版本 " + latestVersion) + "}}");
                    break;
                }
                case "/adstatus.php":
                    send(exchange, String.valueOf(adStatus));
                    break;
                case "/handle.php": {
                    String user = params.get("user");
                    Matcher id = USER_ID.matcher(user == null ? "" : user);
                    if (!id.find()) {
                        sendStatus(exchange, 400);
                        break;
                    }
                    users.put(id.group(1), user);
                    send(exchange, user);
                    break;
                }
                case "/dismissAccount.php": {
                    String userId = params.get("user_id");
                    send(exchange, String.valueOf(userId != null && users.remove(userId) != null));
                    break;
                }
                // Any non-empty code is accepted and appid, secret and grant_type are ignored, and
                // the reply has no refresh_token, while WeChat checks the app's credentials, takes
                // each code only once and also returns a refresh_token.
                case "/sns/oauth2/access_token": {
                    String code = params.get("code");
                    if (code == null || code.isEmpty()) {
                        send(exchange, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
                        break;
                    }
                    send(exchange, "{\"access_token\":" + quote("token-" + code) + ",\"expires_in\":7200,"
                            + "\"openid\":" + quote("openid-" + code) + ",\"scope\":\"snsapi_userinfo\"}");
                    break;
                }
                // The access_token is ignored and the nickname is built from the openid, while
                // WeChat rejects a missing or expired token and also returns fields such as
                // province, city and privilege.
                case "/sns/userinfo": {
                    String openid = params.getOrDefault("openid", "");
                    String name = openid.startsWith("openid-") ? openid.substring(7) : openid;
                    // The avatar link points back at this server, through the Host the client
                    // used, so the image comes from /avatar.png here rather than from WeChat's
                    // image host.
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    send(exchange, "{\"openid\":" + quote(openid) + ",\"nickname\":" + quote("微信用户" + name)
                            + ",\"headimgurl\":" + quote("http://" + (host != null ? host : "127.0.0.1:" + getPort())
                            + "/avatar.png") + "}");
                    break;
                }
                case "/avatar.png":
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, avatar.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(avatar);
                    }
                    break;
                default:
                    sendStatus(exchange, 404);
            }
        } finally {
            exchange.close();
        }
    }

    /** Query string and form body together; the body wins on a repeated name. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Compares dotted version names part by part as numbers, e.g. 1.2.10 > 1.2.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendStatus(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }

    /** A 96×96 orange disc on white, as the WeChat avatar. */
    private static byte[] makeAvatar() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0xFF8C00));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        String version = "1.0.0";
        boolean compel = false;
        int ad = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--version":
                    version = args[++i];
                    break;
                case "--compel":
                    compel = true;
                    break;
                case "--ad":
                    ad = Integer.parseInt(args[++i]);
                    break;
                default:
                    port = Integer.parseInt(args[i]);
            }
        }
        StubServer server = start(port, version, compel, ad);
        System.out.println("StubServer on " + server.getUrl() + " (latest version " + version
                + (compel ? ", forced" : "") + ", ad status " + ad + "); run the app with -D"
                + "compass.server=" + server.getUrl());
    }
}
