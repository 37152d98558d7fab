// Stand-in for the app's own server (http://app-server.example/App/), which can't be had.
// It runs on loopback (127.0.0.1) for tests and runs, keeps all state in memory per instance,
// and answers the /App/ calls the app makes plus GET /photos/<name> for its pictures.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {

    static final class User {
        int uid; String username, regType, nickname, photo, token, message, share, contactPhone;
        int loadTime;
    }

    static final class Point {
        int id, lid; double lat, lng; long createTime; String address;
    }

    static final class Locus {
        int id, uid; String title, key; long startTime, endTime;
        final List<Point> points = new ArrayList<>();
    }

    /** Thrown for a bad request; becomes a reply with res 0 and no change. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        Refused(String why) { super(why); }
    }

    private final HttpServer server;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> usersByLogin = new HashMap<>();
    private final Map<Integer, Locus> loci = new LinkedHashMap<>();
    private final Map<String, Locus> lociByKey = new HashMap<>();
    private final Map<Integer, JSONObject> sosRecords = new LinkedHashMap<>();
    private int nextUid = 1, nextLid = 1, nextPointId = 1, nextSosId = 1;

    private AppServer(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(readSeedFile("seed.json"), StandardCharsets.UTF_8));
        JSONArray photos = seed.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            pictures.put(photos.getString(i), readSeedFile(photos.getString(i)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("AppServer could not start: " + e, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getUrl());
        Thread.currentThread().join();
    }

    /** Reads a file of the seed folder from the classpath, falling back to stubs/appserver/. */
    private static byte[] readSeedFile(String name) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        return Files.readAllBytes(Paths.get("stubs", "appserver", name));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/App/")) {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JSONObject reply = new JSONObject();
                try {
                    Object data = api(path.substring(5), form);
                    reply.put("res", 1).put("data", data);
                } catch (Refused r) {
                    reply.put("res", 0).put("data", "").put("msg", r.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/photos/")) {
                String name = path.substring(8);
                byte[] png = name.contains("/") ? null : picture(name);
                if (png == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", png);
            } else if (path.startsWith("/locus/") || path.startsWith("/sos/")) {
                String html = page(path);
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException ignored) {
                // a badly encoded pair is dropped
            }
        }
        return form;
    }

    private static int intParam(Map<String, String> f, String name, Integer fallback) throws Refused {
        String v = f.get(name);
        if ((v == null || v.isEmpty()) && fallback != null) return fallback;
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { throw new Refused("bad " + name); }
    }

    private static double coord(Map<String, String> f, String name) throws Refused {
        try {
            double d = Double.parseDouble(f.get(name).trim());
            if (Double.isFinite(d)) return d;
        } catch (RuntimeException ignored) { /* refused below */ }
        throw new Refused("bad " + name);
    }

    private static String text(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- the /App/ calls ----

    private synchronized Object api(String call, Map<String, String> f) throws Refused, JSONException {
        switch (call) {
            case "getBetaConfig": return seed.getJSONObject("version");
            case "doLogin": return doLogin(f);
            default: break;
        }
        User u = auth(f);
        switch (call) {
            case "updateUserInfo": {
                int loadTime = intParam(f, "load_time", u.loadTime);
                if (f.containsKey("contact_phone")) u.contactPhone = f.get("contact_phone");
                if (f.containsKey("message_mould")) u.message = f.get("message_mould");
                if (f.containsKey("fenxiang_mould")) u.share = f.get("fenxiang_mould");
                u.loadTime = loadTime;
                return "";
            }
            case "addLocus": {
                Locus l = new Locus();
                l.id = nextLid++; l.uid = u.uid; l.startTime = now();
                l.title = f.getOrDefault("title", ""); l.key = randomHex(8);
                loci.put(l.id, l); lociByKey.put(l.key, l);
                return new JSONObject().put("lid", l.id).put("locus_url", getUrl() + "/locus/" + l.key);
            }
            case "saveLocusNotes": return addPoint(ownLocus(u, f), coord(f, "lat"), coord(f, "lng")).id;
            case "endLocus": {
                Locus l = ownLocus(u, f);
                double lat = coord(f, "lat"), lng = coord(f, "lng");
                addPoint(l, lat, lng);
                l.endTime = now();
                return "";
            }
            case "saveSos": {
                double lat = coord(f, "lat"), lng = coord(f, "lng");
                int id = nextSosId++;
                sosRecords.put(id, new JSONObject().put("id", id).put("uid", u.uid)
                        .put("content", f.getOrDefault("content", "")).put("lat", lat).put("lng", lng)
                        .put("address", text(lat) + "," + text(lng)).put("create_time", now()));
                return new JSONObject().put("id", id).put("url", getUrl() + "/sos/" + id);
            }
            case "getLocusList": {
                int s = Math.max(0, intParam(f, "s", 0)), c = Math.max(0, intParam(f, "c", 10));
                List<Locus> mine = new ArrayList<>();
                for (Locus l : loci.values()) if (l.uid == u.uid) mine.add(l);
                mine.sort((a, b) -> a.startTime != b.startTime ? Long.compare(b.startTime, a.startTime) : b.id - a.id);
                JSONArray list = new JSONArray();
                for (int i = s; i < mine.size() && i < (long) s + c; i++) list.put(locusJson(mine.get(i)));
                return list;
            }
            case "getLocusNotes": {
                JSONArray list = new JSONArray();
                for (Point p : ownLocus(u, f).points) list.put(pointJson(p));
                return list;
            }
            default: throw new Refused("unknown call " + call);
        }
    }

    private JSONObject doLogin(Map<String, String> f) throws Refused, JSONException {
        String username = f.get("username");
        String regType = f.getOrDefault("reg_type", "");
        if (username == null || username.isEmpty()) throw new Refused("missing username");
        String loginKey = regType + "\n" + username;
        User u = usersByLogin.get(loginKey);
        if (u == null) {
            u = new User();
            u.uid = nextUid++; u.username = username; u.regType = regType;
            u.message = seed.getString("message_mould"); u.share = seed.getString("fenxiang_mould");
            u.contactPhone = seed.optString("contact_phone", ""); u.loadTime = seed.getInt("load_time");
            users.put(u.uid, u); usersByLogin.put(loginKey, u);
        }
        u.nickname = f.getOrDefault("nickname", u.nickname == null ? "" : u.nickname);
        String photo = f.getOrDefault("photo", "");
        u.photo = photo.startsWith("/photos/") ? photo : "/photos/avatar.png";
        u.token = randomHex(16);
        return new JSONObject().put("uid", u.uid).put("username", u.username).put("nickname", u.nickname)
                .put("photo", u.photo).put("reg_type", u.regType).put("token", u.token)
                .put("message_mould", u.message).put("fenxiang_mould", u.share)
                .put("contact_phone", u.contactPhone).put("load_time", u.loadTime)
                .put("sos_list", new JSONArray(seed.getJSONArray("sos_list").toString()));
    }

    private User auth(Map<String, String> f) throws Refused {
        User u = users.get(intParam(f, "uid", -1));
        String token = f.get("token");
        if (u == null || token == null || !token.equals(u.token)) throw new Refused("not logged in");
        return u;
    }

    private Locus ownLocus(User u, Map<String, String> f) throws Refused {
        Locus l = loci.get(intParam(f, "lid", -1));
        if (l == null || l.uid != u.uid) throw new Refused("no such locus");
        return l;
    }

    private Point addPoint(Locus l, double lat, double lng) {
        Point p = new Point();
        p.id = nextPointId++; p.lid = l.id; p.lat = lat; p.lng = lng; p.createTime = now();
        p.address = text(lat) + "," + text(lng);
        l.points.add(p);
        return p;
    }

    private static JSONObject pointJson(Point p) throws JSONException {
        return new JSONObject().put("id", p.id).put("lid", p.lid).put("lat", p.lat).put("lng", p.lng)
                .put("create_time", p.createTime).put("address", p.address);
    }

    private static JSONObject locusJson(Locus l) throws JSONException {
        JSONObject start = new JSONObject(), end = new JSONObject();
        if (!l.points.isEmpty()) {
            start.put("address", l.points.get(0).address);
            end.put("address", l.points.get(l.points.size() - 1).address);
        }
        return new JSONObject().put("id", l.id).put("uid", l.uid).put("title", l.title).put("locus_key", l.key)
                .put("start_time", l.startTime).put("end_time", l.endTime).put("start", start).put("end", end);
    }

    // ---- pictures and the pages behind locus_url / sos url ----

    private synchronized byte[] picture(String name) { return pictures.get(name); }

    private synchronized String page(String path) throws JSONException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>平安灯</title></head><body>");
        if (path.startsWith("/locus/")) {
            Locus l = lociByKey.get(path.substring(7));
            if (l == null) return null;
            sb.append("<h1>").append(escape(l.title)).append("</h1><ol>");
            for (Point p : l.points) sb.append("<li>").append(escape(p.address)).append("</li>");
            sb.append("</ol>").append(l.endTime > 0 ? "<p>已结束</p>" : "<p>进行中</p>");
        } else {
            JSONObject sos;
            try { sos = sosRecords.get(Integer.parseInt(path.substring(5))); } catch (NumberFormatException e) { return null; }
            if (sos == null) return null;
            sb.append("<h1>").append(escape(sos.getString("content"))).append("</h1><p>")
                    .append(escape(sos.getString("address"))).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
