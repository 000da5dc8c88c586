/*
 * Collects parameters in insertion order and sends nothing until subscription. Then it encodes
 * them once as form data, attaches them to the URL for GET or writes them as the body for POST,
 * opens an HttpURLConnection and hands the UTF-8 body to Gson.
 */
package http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * One request built by {@link HttpClient}. GET sends the parameters in the query string, POST as
 * a form body. Nothing is sent until the Observable from {@link #asClass} is subscribed.
 */
public class HttpRequest {

    private final String method;
    private final String url;
    /**
     * LinkedHashMap keeps the order in which parameters were added; adding a key again replaces
     * its value but keeps its first place.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        return add(key, value);
    }

    public HttpRequest addParams(Map<String, ?> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Runs the request on Schedulers.io() and parses the answer's JSON into clazz. A status other
     * than 2xx, a network failure or an empty answer ends the Observable with an error.
     */
    public <T> Observable<T> asClass(Class<T> clazz) {
        // fromCallable makes the Observable cold, so each subscription runs execute again and
        // sends a new request.
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), clazz))
                .subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        String query = encodeParams();
        String target = url;
        // Examples with param x=1: "a.php?" gives "a.php?x=1", "a.php?id=2" gives
        // "a.php?id=2&x=1", and "a.php" gives "a.php?x=1".
        if (method.equals("GET") && !query.isEmpty()) {
            target += target.endsWith("?") || target.endsWith("&") ? query
                    : (target.contains("?") ? "&" : "?") + query;
        } else if (target.endsWith("?")) {
            target = target.substring(0, target.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Connecting and reading each get up to ten seconds; a timeout is an IOException and
            // reaches the subscriber as an error.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Only 2xx answers are read; any other code becomes an IOException naming the code and
            // the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs in finally, so the connection is released after success, after a bad status and
            // after a read failure.
            connection.disconnect();
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // URLEncoder uses form encoding, so a space becomes "+", and a null value is sent as
            // the text "null" through String.valueOf.
            query.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }
}
