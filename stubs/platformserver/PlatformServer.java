// Stand-in for the platform server (accounts, config, orders, coupons, messages, gifts, red packets):
// a small HTTP server on 127.0.0.1 for tests and the example. It is not the real server.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Start with {@link #start()}: it binds a free port on 127.0.0.1 and points the SDK at it through
 * the system property "tallerel.api.url" (read by ApiEndpoints.getBaseUrl()).
 * <p>
 * The API is "/?data=[{cmd:...},...]&common params" (GET, or the same as a form POST). The reply is
 * {"results":[{"cmd":n,"code":0,"msg":"","data":{...}}]}. Any other path serves a few bytes, so
 * download and web-page URLs on this host work.
 */
public class PlatformServer {
    public static final String KEY_BASE_URL = "tallerel.api.url";
    // Private half of the key in com.tallerel.framework.utils.RSAUtil.
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAN0juG0lUpabsBlgLejKdO7so98vbqA1v5mHDwe2I3cNtemi5+hQ7IWYSi5TgTqgASUlqeSZC39MkbvRGSq5cgSaxsTLgcD0oi9bzrjjv9qD9SE37oVFhbCzZ5TmSOvQqU8/ax/UsdUprUY5o/mzLk/ohC08BXftjjXgBRHZ3cu/AgMBAAECgYEAlYD3x3qLGl1JMe6vOwndAkakB1iW7uNHlLEVfT4rPercCIdlR8+mCC/MPwOfg5X3EDklYfICLt8CS7ryy8qyBJ8t7PackwF/7DhSwxtl59FI/Lc52jQH/8zHm0Ziqk8/fCM3tPpXbxFf0+n21tz5dS7M6GAjWiI3ejTZfc1fs2ECQQDwrQBDe5BngNstP21zKDqLE3UvDE4HGpMsXfjo+YT/Uni42bpJ30X3UpipCQ+dz45DPpeTv99uOYCKDcWJX3TxAkEA6zhHoMj2u1Mc0SG4gH4vBnvXxZ1LfvS+wSA5PXBmmr1S1pStZr48ed+ORHFVAoDok0vdN0gMujuT9IYldv6LrwJBAI82EmMVYq8EMOdyx5jvhi59jIxLYR6/BHYxEMzotOgM1gMAo+YTMpnhjy9+UcmQ2NFQrHdhg/0dwEvlt/ZvU7ECQAb/r7HrCNxeBrd6R2EbYA7TVII+weZPJfXdHZbkZ0knZPWZiudJtcbyjesfbCYc686mLTjd3fMUnrxh2W+G92UCQBI+dkk5a+uSlZJYTvLQN4wXffUo5kfPr6QG2E0RXhMid95a2H1EeU19I7+ovHy2ijU6F8K/W2kPlzRCQ+QRR+o=";

    private static HttpServer server;
    private static final PlatformState state = new PlatformState();

    /** Starts the server once and returns its port; the SDK's base URL then points at it. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", PlatformServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty(KEY_BASE_URL, getBaseUrl());
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/?" */
    public static String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
    }

    /** "http://127.0.0.1:PORT/" + path: a file this server serves. */
    public static String fileUrl(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** The server's data, for tests to read and arrange. */
    public static PlatformState state() {
        return state;
    }

    /** The last SMS code sent to a phone, or null. */
    public static String getSmsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** Crash reports received (cmd 901), each with id, dataid and errorlog. */
    public static List<Map<String, String>> getCrashReports() {
        return state.crashReports;
    }

    static String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) return "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        if (!"/".equals(path) || query == null || !query.contains("data=")) {
            serveFile(exchange, path);
            return;
        }
        Map<String, String> params = parseForm(query);
        JsonArray results = new JsonArray();
        JsonArray items = JsonParser.parseString(params.get("data")).getAsJsonArray();
        synchronized (state) {
            for (int i = 0; i < items.size(); i++) {
                results.add(state.handle(items.get(i).getAsJsonObject(), params));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".html")) {
            send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><p>Platform page</p></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] bytes = new byte[4096];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
