/*
 * Stand-in: a small working replacement for the club's web service (the PHP service under
 * adminMobile/CSSLiveV1/ and its media/ folder), run on this machine for the app's tests and start.
 * It answers over https on :443 and http on :80 at the address given by -Dstub.address (default
 * 127.0.0.1); the app's JVM maps the service's host names to that address (-Djdk.net.hosts.file) and
 * trusts its certificate (-Djavax.net.ssl.trustStore), both made by the build.
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ClubServer {

    /** One endpoint: answers a GET (or a form POST) with a JSONArray or JSONObject (sent as JSON), a byte[] (a PNG) or null (404). */
    public interface Endpoint {
        Object answer(String path, Map<String, String> query) throws Exception;
    }

    /** Path without leading slash ("adminMobile/CSSLiveV1/login.php"); a key ending in "/" serves every path below it. */
    static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();

    private static boolean started;

    private ClubServer() {
    }

    /** Starts the server once per JVM; when another one already holds the ports, that one answers. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // On Android URL.getContent() is the reply's InputStream whatever its type; the JDK would turn a
        // PNG into an AWT image source, which the home screen's image loaders cast to InputStream.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM (another sandbox)
        }
        Media.register(ROUTES);
        ClubEndpoints.register(ROUTES);
        SociosEndpoints.register(ROUTES);
        MatchEndpoints.register(ROUTES);
        YoutubeEndpoints.register(ROUTES);
        PicasaEndpoints.register(ROUTES);
        NewsEndpoints.register(ROUTES);
        String address = System.getProperty("stub.address", "127.0.0.1");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", ClubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "club-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (java.net.BindException alreadyRunning) {
            // another JVM or sandbox of this run serves the same address
        } catch (Exception e) {
            throw new IllegalStateException("web service replacement could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // the app sends "//adminMobile/...", which java.net.URI would read as a host: split by hand
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> query = parseQuery(mark < 0 ? null : target.substring(mark + 1));
        // a form POST (login.php) carries its values in the body; they join the query's, as in PHP's $_REQUEST
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!form.isEmpty()) {
            query.putAll(parseQuery(form));
        }
        byte[] body;
        String type;
        int status = 200;
        try {
            Object reply = route(path) == null ? null : route(path).answer(path, query);
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "image/png";
            } else if (reply != null) {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Endpoint route(String path) {
        Endpoint exact = ROUTES.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    /** Query values as sent; the app encodes some and not others, so a value that does not decode stays raw. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException notEncoded) {
                // kept raw
            }
            query.put(key, value);
        }
        return query;
    }
}
