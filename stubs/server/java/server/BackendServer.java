/*
 * Backend replacement for the app's servers (www.sportapp.example:8004/leqifootball/, sportapp.example and the
 * image hosts), which can't be reached here. It is not part of the app: the tests and the start command run it.
 *
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that is also the HTTP proxy the app is pointed at
 * through the JVM settings http.proxyHost/http.proxyPort, so the app's own URLs (PostHttpUrl) reach it unchanged.
 * It keeps its data in memory (Db, loaded from the seed files in stubs/server/data/seed) and computes every
 * answer from the request and that data. Each area of the app registers its paths in its own class (HomeApi,
 * AccountApi, VenueApi, PayApi, RecruitApi, MatchApi, TeamApi, WebApi).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Computes the answer to one request: a String (sent as it is), a byte[] (an image), a Reply, or any
     *  other object (sent as JSON). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer with its own HTTP status and content type. */
    public static class Reply {
        public final int code;
        public final String type;
        public final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply status(int code, String text) {
            return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON API root, PostHttpUrl.LOCALHOST. */
    public static final String API = "/leqifootball/";
    /** The H5 page root, PostHttpUrl.LOCALHOST2. */
    public static final String PAGES = "/order_pay/";

    private static BackendServer running;

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    public final Db db = new Db();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private HttpServer http;
    private int inFlight;

    /** Starts the server once per JVM on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer s = new BackendServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            HomeApi.register(s);
            AccountApi.register(s);
            VenueApi.register(s);
            PayApi.register(s);
            RecruitApi.register(s);
            MatchApi.register(s);
            TeamApi.register(s);
            WebApi.register(s);
            running = s;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address of a path on this server, e.g. for settings that name an upload address. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Registers a path of the JSON API (relative to PostHttpUrl.LOCALHOST, e.g. "user/login.html"). */
    public void api(String path, Handler h) {
        route(API + path, h);
    }

    /** Registers a path under PostHttpUrl.LOCALHOST2 (e.g. "wx_page/nav_courtInfo.html"). */
    public void page(String path, Handler h) {
        route(PAGES + path, h);
    }

    /** Registers an absolute path of any of the app's hosts. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Back to the seed data, with no recorded requests: each test starts from the same state. */
    public synchronized void reset() {
        db.load();
        requests.clear();
    }

    /** The requests received so far, oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<Req>(requests);
        }
    }

    /** The last request received for a path (as registered), or null. */
    public Req last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(path)) return requests.get(i);
            }
        }
        return null;
    }

    /** True while no request is being answered. */
    public synchronized boolean idle() {
        return inFlight == 0;
    }

    private void serve(HttpExchange ex) throws IOException {
        synchronized (this) {
            inFlight++;
        }
        try {
            Req req = new Req(this, ex);
            requests.add(req);
            Handler h = routes.get(req.path);
            Object out;
            if (h == null) {
                out = Reply.status(404, "no such path: " + req.path);
            } else {
                try {
                    synchronized (this) {
                        out = h.handle(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Reply.status(500, String.valueOf(e));
                }
            }
            Reply r;
            if (out instanceof Reply) {
                r = (Reply) out;
            } else if (out instanceof byte[]) {
                r = new Reply(200, "image/png", (byte[]) out);
            } else if (out instanceof String && ((String) out).trim().startsWith("<")) {
                r = Reply.html((String) out);
            } else {
                String text = out instanceof String ? (String) out
                        : out instanceof JsonElement ? out.toString() : gson.toJson(out);
                r = new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(r.body);
            os.close();
        } finally {
            synchronized (this) {
                inFlight--;
            }
        }
    }

    /** A plain HTML page of the app's pages, with its title as heading. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** Text made safe to put in a page. */
    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One request: its path, and its parameters from the query string and a form body. */
    public static class Req {
        public final BackendServer server;
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final byte[] body;
        public final String contentType;

        Req(BackendServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost();
            if (h == null) h = ex.getRequestHeaders().getFirst("Host");
            this.host = h;
            this.path = uri.getRawPath();
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            this.body = readAll(ex.getRequestBody());
            parse(uri.getRawQuery());
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** A parameter, or "" when it was not sent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.containsKey(name) && !params.get(name).isEmpty();
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            try {
                return Double.parseDouble(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user whose login token the request carries (parameter "token"), or null. */
        public Db.Row user() {
            return has("token") ? server.db.first("users", "token", param("token")) : null;
        }
    }
}
