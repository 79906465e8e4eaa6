/*
 * Stand-in for the servers the app talks to (its backend, the payment page, Dadata, the Yandex and
 * Google geocoders, Google's static map and OAuth token endpoint). One HTTPS listener on
 * 127.0.0.1:443 answers by the Host header; the JVM maps the host names to this machine
 * (stubs/server/hosts) and trusts the key store made at build time. State comes from the seed
 * file (-Dstub.seed) and is rebuilt by reset(). Tests and the start command use the static API.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final String API = "api.delivery-service.example";
    static final String PAY = "pay.delivery-service.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String STOP_KEY = "stubserver.stop";

    private static StubServer instance;

    private HttpsServer server;
    private Backend backend;
    private final Geo geo;
    /** Google auth code -> e-mail, registered by a test; access token -> e-mail once traded. */
    final Map<String, String> googleCodes = new LinkedHashMap<>();
    final Map<String, String> googleTokens = new LinkedHashMap<>();

    private StubServer(JsonObject seed) {
        backend = new Backend(this, seed);
        geo = new Geo(seed.getAsJsonArray("addresses"));
    }

    // ---------------------------------------------------------------- test / start API

    /**
     * Loads the seed and binds 127.0.0.1:443 once; later calls return the same instance. A server
     * started by another class loader of this JVM (another Robolectric sandbox) is stopped first.
     */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        Object other = System.getProperties().get(STOP_KEY);
        if (other instanceof Runnable) ((Runnable) other).run();
        StubServer s = new StubServer(loadSeed());
        try {
            s.bind();
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot listen on 127.0.0.1:443", e);
        }
        instance = s;
        System.getProperties().put(STOP_KEY, (Runnable) StubServer::stop);
        return s;
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.server.stop(0);
        instance = null;
        System.getProperties().remove(STOP_KEY);
    }

    /** Drops users, tokens, orders, codes and payments made since the start: back to the seed. */
    public static synchronized void reset() {
        StubServer s = start();
        synchronized (s) {
            s.backend = new Backend(s, loadSeed());
            s.googleCodes.clear();
            s.googleTokens.clear();
        }
    }

    /** The last SMS code sent to the phone (as the app sends it, "+7..."), or null. */
    public static String lastSmsCode(String phone) {
        StubServer s = start();
        synchronized (s) {
            return s.backend.smsCodes.get(phone);
        }
    }

    /** A sign-in token for the phone, as get-token would give after the SMS step. */
    public static String tokenFor(String phone) {
        StubServer s = start();
        synchronized (s) {
            return s.backend.issueToken(s.backend.userByPhone(phone, true));
        }
    }

    /** Marks the order paid, so its payment page redirects to the success address. */
    public static void markPaid(String orderId) {
        StubServer s = start();
        synchronized (s) {
            s.backend.order(orderId).getAsJsonObject("payment").addProperty("status", 1);
        }
    }

    /** Moves the order to a status (OrderHistory codes; 4 = delivered credits the points). */
    public static void setOrderStatus(String orderId, int status) {
        StubServer s = start();
        synchronized (s) {
            s.backend.setStatus(s.backend.order(orderId), status);
        }
    }

    /** The order as the backend answers it (order/detail), for checks. */
    public static JsonObject order(String orderId) {
        StubServer s = start();
        synchronized (s) {
            return s.backend.orderJson(s.backend.order(orderId));
        }
    }

    /** The user's profile as the backend answers it, or null for an unknown phone. */
    public static JsonObject profile(String phone) {
        StubServer s = start();
        synchronized (s) {
            JsonObject u = s.backend.userByPhone(phone, false);
            return u == null ? null : s.backend.profileJson(u);
        }
    }

    /** Whether a device registration for push has reached the backend. */
    public static boolean deviceRegistered(String registrationId) {
        StubServer s = start();
        synchronized (s) {
            return s.backend.devices.has(registrationId);
        }
    }

    /** Sets the service-wide "delivery costs more today" flag (default-delivery-coefficient). */
    public static void setDeliveryCoefficientIncreased(boolean increased) {
        StubServer s = start();
        synchronized (s) {
            s.backend.configurations().addProperty("coefficient_increased", increased);
        }
    }

    /** Lets the Google token endpoint trade this server auth code for an access token once. */
    public static void registerGoogleAuthCode(String code, String email) {
        StubServer s = start();
        synchronized (s) {
            s.googleCodes.put(code, email);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static JsonObject loadSeed() {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read seed " + path, e);
        }
    }

    private void bind() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        Req req = null;
        try {
            req = new Req(ex);
            synchronized (this) {
                res = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, "detail", "Внутренняя ошибка: " + e);
        }
        System.out.println("[stub] " + (req == null ? "?" : req.host + " " + req.method + " " + ex.getRequestURI())
                + " -> " + res.status);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().add("Content-Type", res.type);
        ex.getResponseHeaders().add("Connection", "close");
        if (res.body.length == 0) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Res route(Req r) {
        switch (r.host) {
            case API:
                if (r.path.startsWith("/media/")) return backend.media(r.path);
                return backend.handle(r);
            case PAY:
                return payPage(r);
            case "suggestions.dadata.ru":
                return geo.dadata(r);
            case "geocode-maps.yandex.ru":
                return geo.yandex(r);
            case "maps.google.com":
            case "maps.googleapis.com":
                // Every static map request gets the same 32x32 green PNG, and the size, centre,
                // zoom, markers and key in the query are ignored. Google's Static Maps API instead
                // draws the requested area at the requested size and rejects a request without a
                // valid key.
                if (r.path.contains("staticmap")) return Res.png(png(0x4caf50));
                return geo.google(r);
            case "www.googleapis.com":
                return googleToken(r);
            default:
                return Res.error(404, "detail", "Неизвестный сервер " + r.host);
        }
    }

    /** merchant_link of an order: pay/{id}/ redirects to the fail address unless a test paid it. */
    private Res payPage(Req r) {
        String[] p = r.segments();
        if (p.length == 2 && p[0].equals("pay")) {
            JsonObject o = backend.findOrder(p[1]);
            if (o == null) return Res.error(404, "detail", "Заказ не найден");
            boolean paid = o.getAsJsonObject("payment").get("status").getAsInt() == 1;
            return Res.redirect("https://" + PAY + (paid ? "/success/" : "/fail/") + "?orderId=" + p[1]);
        }
        if (p.length == 1 && (p[0].equals("success") || p[0].equals("fail"))) {
            String text = p[0].equals("success") ? "Оплата прошла" : "Заказ не оплачен";
            return new Res(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + text + "</h1><p>" + r.q("orderId") + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        }
        return Res.error(404, "detail", "Нет такой страницы");
    }

    /** Google OAuth token endpoint: trades a server auth code that a test registered. */
    private Res googleToken(Req r) {
        // Only grant_type and code are read in this stub. client_id, client_secret and
        // redirect_uri are never checked, while Google's token endpoint requires them and refuses
        // a code traded by the wrong client or with the wrong redirect address.
        Map<String, String> form = Req.parseQuery(r.bodyText());
        String email = googleCodes.remove(form.getOrDefault("code", ""));
        // A grant_type other than authorization_code gets invalid_grant here. An OAuth 2.0 server
        // such as Google's answers that case with unsupported_grant_type.
        if (!"authorization_code".equals(form.get("grant_type")) || email == null) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "invalid_grant");
            e.addProperty("error_description", "Bad Request");
            return Res.json(400, e);
        }
        String token = "ya29." + randomHex(16);
        googleTokens.put(token, email);
        // The answer has only access_token, refresh_token, token_type and expires_in, with no
        // scope and no id_token. Google's token response lists the granted scope and adds an
        // id_token when the openid scope was granted.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("refresh_token", "1//" + randomHex(16));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3599);
        return Res.json(200, o);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** A small one-colour PNG with a darker frame, drawn here (placeholder art). */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(rgb).darker());
        g.drawRect(0, 0, 31, 31);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request / response

    static final class Req {
        final String host, method, path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) {
                for (String kv : rq.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = dec(i < 0 ? kv : kv.substring(0, i));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        String[] segments() {
            return java.util.Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(Req::dec)
                    .toArray(String[]::new);
        }

        /** The first value of a query parameter; null when absent or empty. */
        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        List<String> qs(String k) {
            List<String> v = query.get(k);
            return v == null ? new ArrayList<>() : v;
        }

        boolean flag(String k) {
            return "true".equalsIgnoreCase(q(k)) || "1".equals(q(k));
        }

        List<String> header(String k) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(k)) return e.getValue();
            return new ArrayList<>();
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** This request's URL with one query parameter set, for a page's next/previous link. */
        String urlWith(String key, String value) {
            StringBuilder sb = new StringBuilder("https://").append(host).append(path);
            char sep = '?';
            boolean done = false;
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                for (String v : e.getValue()) {
                    if (e.getKey().equals(key)) {
                        if (done) continue;
                        v = value;
                        done = true;
                    }
                    sb.append(sep).append(enc(e.getKey())).append('=').append(enc(v));
                    sep = '&';
                }
            }
            if (!done) sb.append(sep).append(enc(key)).append('=').append(enc(value));
            return sb.toString();
        }

        static Map<String, String> parseQuery(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            return m;
        }

        static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        static String enc(String s) {
            return URLEncoder.encode(s, StandardCharsets.UTF_8);
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement e) {
            return new Res(status, "application/json; charset=utf-8",
                    (e == null ? JsonNull.INSTANCE : e).toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement e) {
            return json(200, e);
        }

        /** The backend's error shape: {"field": ["message"]}, which RequestRunner shows. */
        static Res error(int status, String field, String message) {
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(message);
            o.add(field, a);
            return json(status, o);
        }

        static Res empty(int status) {
            return new Res(status, "application/json", new byte[0]);
        }

        static Res redirect(String url) {
            Res r = new Res(302, "text/html", new byte[0]);
            r.headers.put("Location", url);
            return r;
        }

        static Res png(byte[] png) {
            return new Res(200, "image/png", png);
        }
    }
}
