// Stand-in for the league's servers (news, match, club, fan zone and betting APIs), which are not
// here: it serves the same paths on 127.0.0.1 and computes each reply from the data set in
// stubs/data (see README). install() points the app's https requests at it.
package leagueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LeagueServer {

    /** One request: the endpoint name, the path's key/value pairs, the query and the form parts. */
    public static class Request {
        public String method, endpoint, host, path;
        public boolean french;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();

        /** A query or form value named tx_sfl_api[name], or plain name. */
        public String api(String name) {
            String v = form.get("tx_sfl_api[" + name + "]");
            if (v == null) v = query.get("tx_sfl_api[" + name + "]");
            return v != null ? v : query.get(name);
        }

        public int pathInt(String key, int def) {
            try { return Integer.parseInt(pathParams.get(key)); } catch (Exception e) { return def; }
        }
    }

    /** A reply: JSON text, or bytes of another type. */
    public static class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Reply json(Object o) { return new Reply(200, "application/json", String.valueOf(o).getBytes(StandardCharsets.UTF_8)); }
        public static Reply of(String type, byte[] body) { return new Reply(200, type, body); }
        public static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); }
    }

    public interface Route { Reply handle(Request r) throws Exception; }

    private static LeagueServer running;

    public final DataSet data;
    final Map<String, Route> routes = new HashMap<>();
    final HttpServer http;
    final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    LeagueServer(DataSet data) throws IOException {
        this.data = data;
        new LeagueRoutes(this);
        new MatchRoutes(this);
        new ClubRoutes(this);
        new FanzoneRoutes(this, new BettingRoutes(this));
        new SettingsRoutes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Registers the endpoint that follows "json/" in the path (case as the app writes it). */
    public void route(String endpoint, Route route) { routes.put(endpoint, route); }

    public int port() { return http.getAddress().getPort(); }

    /** How many requests are being answered now. */
    public int busy() { return inFlight.get(); }

    /**
     * Starts the server once (per class loader) with the file's data, or resets its data, and
     * points https at it: the app's URLs keep their hosts, the request goes to
     * http://127.0.0.1:port with the same path and query.
     */
    public static synchronized LeagueServer install() throws IOException {
        if (running == null) {
            running = new LeagueServer(DataSet.load());
            try {
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        String file = u.getFile().isEmpty() ? "/" : u.getFile();
                        int port = Integer.getInteger("leagueserver.port");
                        URLConnection c = new URL("http", "127.0.0.1", port, file).openConnection();
                        c.setRequestProperty("X-Original-Host", u.getHost());
                        return c;
                    }
                });
            } catch (Error alreadySet) {
                // another class loader's server installed the factory; it reads the port below
            }
        } else {
            running.data.reset();
        }
        System.setProperty("leagueserver.port", String.valueOf(running.port()));
        return running;
    }

    void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(parse(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    Reply dispatch(Request r) throws Exception {
        if (r.endpoint != null) {
            Route route = routes.get(r.endpoint);
            return route == null ? Reply.notFound() : route.handle(r);
        }
        byte[] file = data.file(r.path);
        if (file != null) return Reply.of(r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") ? "image/jpeg" : "text/html", file);
        return Reply.notFound();
    }

    static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("X-Original-Host");
        r.path = ex.getRequestURI().getRawPath();
        String[] seg = r.path.split("/");
        for (int i = 0; i < seg.length; i++) {
            if (seg[i].equals("fr")) r.french = true;
            if (seg[i].equals("json") && i + 1 < seg.length && r.endpoint == null) {
                r.endpoint = seg[i + 1];
                for (int k = i + 2; k + 1 < seg.length; k += 2) r.pathParams.put(seg[k], seg[k + 1]);
            }
        }
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
            multipart(new String(body, StandardCharsets.UTF_8), type.substring(type.indexOf("boundary=") + 9).trim(), r.form);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    static void decodeForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts "--B\r\nContent-Disposition: form-data; name=x[; filename=..]\r\n[headers]\r\n\r\nvalue\r\n". */
    static void multipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=");
            if (head < 0 || name < 0 || name > head) continue;
            String n = part.substring(name + 5, head).split("[;\r\n]")[0].replace("\"", "").trim();
            String v = part.substring(head + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            into.put(n, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
