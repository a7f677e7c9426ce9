// Stand-in for the app's server (api.php) and its SMS gateway: serves every ?do= request the app
// sends, on this machine only. Requests and replies are handled in Api; this class does HTTP,
// the sealed boxes (libsodium through libsodium-jni), placeholder images and uploaded photos.
package com.brisadex.westburger.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libsodium.jni.NaCl;
import org.libsodium.jni.Sodium;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Usage: Server [port] [state.json] [menu.json], or -Dserver.port / -Dserver.state / -Dserver.menu
 * (defaults 8080, target/server/state.json, stubs/server/menu.json); -Dserver.codelength (6).
 * The key pair (server-keys.txt) and uploaded photos (uploads/) live beside the state file.
 */
public final class Server {
    static File stateFile, menuFile, uploads;
    static final byte[] pk = new byte[32], sk = new byte[32];
    static int codeLength;

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(a.length > 0 ? a[0] : System.getProperty("server.port", "8080"));
        stateFile = new File(a.length > 1 ? a[1] : System.getProperty("server.state", "target/server/state.json")).getAbsoluteFile();
        menuFile = new File(a.length > 2 ? a[2] : System.getProperty("server.menu", "stubs/server/menu.json")).getAbsoluteFile();
        codeLength = Integer.getInteger("server.codelength", 6);
        uploads = new File(stateFile.getParentFile(), "uploads");
        uploads.mkdirs();
        loadKeys(new File(stateFile.getParentFile(), "server-keys.txt"));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/app/", Server::serve);
        s.start();
        log("Server stand-in listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port
                + "/app/api.php (state " + stateFile + ", menu " + menuFile + ")");
    }

    static void log(String s) {
        System.out.println(s);
        System.out.flush();
    }

    /** Keeps the key pair in a file (public key line, secret key line, base64) so restarts keep it. */
    static void loadKeys(File f) throws IOException {
        NaCl.sodium();
        if (f.exists()) {
            String[] l = Files.readString(f.toPath()).trim().split("\\s+");
            System.arraycopy(Base64.getDecoder().decode(l[0]), 0, pk, 0, 32);
            System.arraycopy(Base64.getDecoder().decode(l[1]), 0, sk, 0, 32);
        } else {
            Sodium.crypto_box_curve25519xsalsa20poly1305_keypair(pk, sk);
            Files.writeString(f.toPath(), Base64.getEncoder().encodeToString(pk) + "\n" + Base64.getEncoder().encodeToString(sk) + "\n");
        }
    }

    static String open(String box) {
        byte[] c = Base64.getMimeDecoder().decode(box);
        int n = c.length - Sodium.crypto_box_sealbytes();
        byte[] m = new byte[Math.max(n, 0)];
        if (n < 0 || Sodium.crypto_box_seal_open(m, c, c.length, pk, sk) != 0)
            throw new IllegalArgumentException("sealed msg does not open with the server key");
        return new String(m, UTF_8);
    }

    static String seal(String msg, byte[] to) {
        byte[] m = msg.getBytes(UTF_8);
        byte[] c = new byte[Sodium.crypto_box_sealbytes() + m.length];
        Sodium.crypto_box_seal(c, m, m.length, to);
        return Base64.getEncoder().encodeToString(c);
    }

    static synchronized void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.matches("/app/img/[\\w-]+\\.png")) {
                send(x, 200, "image/png", placeholder(path));
            } else if (path.matches("/app/uploads/[\\w.-]+") && new File(uploads, path.substring(13)).isFile()) {
                send(x, 200, "image/png", Files.readAllBytes(new File(uploads, path.substring(13)).toPath()));
            } else if (path.equals("/app/api.php")) {
                api(x);
            } else {
                send(x, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 400, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    static void api(HttpExchange x) throws Exception {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        String op = q.getOrDefault("do", "");
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, UTF_8);
        byte[] file = null;
        if (type.startsWith("multipart/")) {
            Map<String, byte[]> parts = multipart(body, type);
            file = parts.get("file");
            text = new String(parts.getOrDefault("body", new byte[0]), UTF_8);
        }
        JSONObject req = text.isBlank() ? new JSONObject() : new JSONObject(text);
        byte[] client = req.has("publickey") ? Base64.getMimeDecoder().decode(req.getString("publickey")) : null;
        String msg = client == null ? req.optString("msg") : open(req.getString("msg"));
        log(x.getRequestMethod() + " ?" + raw + (client != null ? " (sealed) " : " ") + msg);

        JSONObject state = stateFile.exists() && stateFile.length() > 0
                ? new JSONObject(Files.readString(stateFile.toPath())) : new JSONObject();
        String before = state.toString();
        String host = x.getRequestHeaders().getFirst("Host");
        Api api = new Api(state, new JSONObject(Files.readString(menuFile.toPath())),
                "http://" + (host != null ? host : "localhost") + "/app/", msg, q, file);
        Object out = api.handle(op);
        if (!state.toString().equals(before)) {
            stateFile.getParentFile().mkdirs();
            File tmp = new File(stateFile.getPath() + ".tmp");
            Files.writeString(tmp.toPath(), write(state, "") + "\n");
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        if (out == null) {
            send(x, 404, "application/json", "{\"auth\":false}".getBytes(UTF_8));
        } else if (client != null) {
            send(x, 200, "text/plain", seal(out.toString(), client).getBytes(UTF_8));
        } else {
            send(x, 200, out instanceof String ? "text/plain" : "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        }
    }

    private static final List<String> FIRST = List.of("users", "codes", "cart", "orders", "notifications", "id", "cid",
            "uid", "phone", "approved", "ready", "pickedup", "delivered", "deliverdate", "cancelled", "driverlat", "driverlon");

    /** Indented JSON with the keys a person edits first (order stages, driver position) on top. */
    static String write(Object v, String ind) {
        boolean obj = v instanceof JSONObject;
        if (!obj && !(v instanceof JSONArray)) return JSONObject.valueToString(v);
        List<Object> keys = new ArrayList<>();
        if (obj) {
            keys.addAll(((JSONObject) v).keySet());
            keys.sort(Comparator.comparingInt((Object k) -> FIRST.contains(k) ? FIRST.indexOf(k) : 99).thenComparing(String::valueOf));
        } else {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) if (a.get(i) instanceof JSONObject) keys.add(i); else return a.toString();
        }
        if (keys.isEmpty()) return obj ? "{}" : "[]";
        StringBuilder b = new StringBuilder(obj ? "{" : "[");
        for (Object k : keys)
            b.append(b.length() > 1 ? ",\n" : "\n").append(ind).append("  ")
                    .append(obj ? JSONObject.quote((String) k) + ": " + write(((JSONObject) v).get((String) k), ind + "  ")
                            : write(((JSONArray) v).get((Integer) k), ind + "  "));
        return b.append("\n").append(ind).append(obj ? "}" : "]").toString();
    }

    /** Splits a multipart/form-data body into its named parts (bytes kept as they are). */
    static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        String sep = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, ISO_8859_1);
        for (String p : all.split(Pattern.quote(sep))) {
            int h = p.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : p.substring(0, h));
            if (m.find()) parts.put(m.group(1), p.substring(h + 4, Math.max(h + 4, p.length() - 2)).getBytes(ISO_8859_1));
        }
        return parts;
    }

    /** A plain solid-colour PNG; the colour follows from the image's name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
    }
}
