/*
 * Builds a request from a path or URL: get and post both pass it through resolve. That method
 * first prefixes relative paths with BASE_URL, then, when the server property is set, keeps only
 * the path and query and puts them on that server.
 */
package http;

/**
 * Entry point of the app's HTTP requests. Relative paths go to the app's server at
 * {@link #BASE_URL}; absolute URLs (WeChat's) are used as given.
 * <p>
 * The system property {@value #SERVER_PROPERTY} (e.g. {@code http://127.0.0.1:8765}) sends every
 * request, relative or absolute, to that server instead, keeping its path and query, so runs and
 * tests reach the local stand-in server.
 */
public class HttpClient {

    public static final String BASE_URL = "https://api.compass.example/";
    public static final String SERVER_PROPERTY = "compass.server";

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", resolve(url));
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", resolve(url));
    }

    /**
     * Makes url absolute, then swaps its scheme and host for the server named by
     * {@value #SERVER_PROPERTY} when that is set.
     * Example: "comparison_v.php?" with the property http://127.0.0.1:8765 gives
     * "http://127.0.0.1:8765/comparison_v.php?".
     */
    static String resolve(String url) {
        if (!url.contains("://")) {
            // A leading slash is dropped because BASE_URL already ends with one, so "/a.php" and
            // "a.php" give the same URL.
            url = BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
        }
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String pathAndQuery = slash < 0 ? "/" : url.substring(slash);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + pathAndQuery;
    }
}
