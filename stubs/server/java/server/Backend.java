/*
 * Stands in for the app's backend: the signed "v3" API (https://app.vocab.example), the form API
 * (https://cz.lessons.example) and the media hosts, whose files are answered with small placeholders.
 * One JDK HttpServer on port 80 and one HttpsServer on 443 of the loopback address that the hosts file
 * gives app.vocab.example (127.0.0.1, or another 127.x so that runs side by side do not clash) (key store from
 * -Dserver.keystore, password "changeit"); the app's host names reach it through stubs/server/hosts
 * (-Djdk.net.hosts.file). Sample data is read from -Dserver.data (default stubs/server/data); per-user
 * state is kept in memory by Store. Nothing here opens an outside address.
 *
 * Adding endpoints: write an area class in this package with a static register() that calls
 *     Backend.signed("v3/bookdata/wordunit2", p -> ...);   // signed call, p = the JsonData params
 *     Backend.form("index.php/api/units", p -> ...);       // form post or GET, p = body and query
 * and add it to AREAS below. Paths have no leading slash; routes do not look at the host.
 * A signed handler returns the data array, slot 4 of the reply [code, message, funcid, nonce, data];
 * to answer under another funcid of [funcid, funcid+5] it puts that value into p as "funcid".
 * A form handler returns the reply body (JSON, or an HTML page when it starts with '<').
 * Either refuses with throw new Backend.Refused(code, message): a signed call then answers
 * [code, message, funcid, nonce], a form call {"code":code,"error":message}.
 * Backend.upload(name) gives a file part of the current multipart request.
 * Backend.pageOnce(path, status, body) answers the next call of a path with a reply that is no API reply.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** The area classes, each registering its routes. */
    private static final List<Runnable> AREAS = List.of(AppApi::register, BookApi::register, PayApi::register, TabsApi::register, WordApi::register, UserApi::register, WordStudyApi::register, QuizApi::register);

    /** Hosts whose unrouted GETs are answered with a placeholder file chosen by the file's extension. */
    private static final Set<String> MEDIA_HOSTS = Set.of("media.example", "files.example", "audio.example",
            "images.example", "cdn.example", "ads.example", "words.example", "cz.wordapp.example",
            "files.wordapp.example", "cz.app-server.example", "tsn.baidu.com");

    public interface SignedHandler {
        List<?> handle(Map<String, String> p) throws Exception;
    }

    public interface FormHandler {
        String handle(Map<String, String> p) throws Exception;
    }

    /** A refusal the app is told about: a non-zero code and a message. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, SignedHandler> SIGNED = new ConcurrentHashMap<>();
    private static final Map<String, FormHandler> FORMS = new ConcurrentHashMap<>();
    private static final Map<String, Object> PARSED = new ConcurrentHashMap<>();
    private static final Map<String, Map.Entry<Integer, String>> PAGES = new ConcurrentHashMap<>();
    private static final ThreadLocal<Map<String, byte[]>> UPLOADS = new ThreadLocal<>();
    private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static boolean registered;
    private static boolean log;
    private static Backend running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend");
        thread.setDaemon(true);
        return thread;
    });

    public static void signed(String path, SignedHandler handler) {
        SIGNED.put(trim(path), handler);
    }

    public static void form(String path, FormHandler handler) {
        FORMS.put(trim(path), handler);
    }

    /** Answers the next call of path, once, with this status and body as they are: a proxy's error page, say. */
    public static void pageOnce(String path, int status, String body) {
        PAGES.put(trim(path), Map.entry(status, body));
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized Backend start() {
        if (running != null) {
            return running;
        }
        if (!registered) {
            AREAS.forEach(Runnable::run);
            registered = true;
        }
        Backend backend = new Backend();
        try {
            InetAddress loopback = InetAddress.getByName("app.vocab.example");
            if (!loopback.isLoopbackAddress()) {
                throw new IOException("app.vocab.example must map to a loopback address: " + loopback);
            }
            backend.listen(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
            String keystore = System.getProperty("server.keystore");
            if (keystore != null && new File(keystore).isFile()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                backend.listen(https);
            } else {
                System.err.println("backend: no key store at -Dserver.keystore, https is off");
            }
        } catch (IOException | GeneralSecurityException e) {
            backend.stop();
            throw new IllegalStateException("backend cannot start: " + e, e);
        }
        running = backend;
        return backend;
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
        pool.shutdownNow();
        synchronized (Backend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** A file of the current multipart request, or null. */
    public static byte[] upload(String name) {
        Map<String, byte[]> files = UPLOADS.get();
        return files == null ? null : files.get(name);
    }

    /** A sample data file as text. */
    public static String data(String file) throws IOException {
        Path dir = Path.of(System.getProperty("server.data", "stubs/server/data"));
        try {
            return Files.readString(dir.resolve(Path.of(file).getFileName()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            throw new Refused(1, "文件不存在：" + file);
        }
    }

    /** A sample data file parsed as JSON (a JSONObject or JSONArray), once; handlers only read it. */
    public static Object json(String file) throws IOException {
        Object parsed = PARSED.get(file);
        if (parsed == null) {
            parsed = JSON.parse(data(file), Feature.OrderedField);
            PARSED.put(file, parsed);
        }
        return parsed;
    }

    /** The objects of items whose field holds value. */
    static List<JSONObject> where(JSONArray items, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : items) {
            if (((JSONObject) item).getString(field).equals(String.valueOf(value).trim())) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    public static void main(String[] args) throws IOException {
        log = true;
        start();
        System.out.println("backend: listening on " + InetAddress.getByName("app.vocab.example").getHostAddress() + ":80 and :443");
    }

    private void listen(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private static SSLContext sslContext(String keystore) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(keystore), password), password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = trim(exchange.getRequestURI().getPath());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            decodeForm(exchange.getRequestURI().getRawQuery(), p);
            readBody(exchange, p, files);
            UPLOADS.set(files);
            SignedHandler signed = SIGNED.get(path);
            FormHandler form = FORMS.get(path);
            Map.Entry<Integer, String> page = PAGES.remove(path);
            if (page != null) {
                status = page.getKey();
                type = "text/html; charset=utf-8";
                reply = page.getValue().getBytes(StandardCharsets.UTF_8);
            } else if (signed != null) {
                reply = signedReply(signed, p);
            } else if (form != null) {
                String body;
                try {
                    body = form.handle(p);
                } catch (Refused e) {
                    Map<String, Object> error = new LinkedHashMap<>();
                    error.put("code", e.code);
                    error.put("error", e.getMessage());
                    body = JSON.toJSONString(error);
                }
                if (body.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
                reply = body.getBytes(StandardCharsets.UTF_8);
            } else if (MEDIA_HOSTS.contains(host)) {
                String name = p.getOrDefault("filename", path.substring(path.lastIndexOf('/') + 1));
                String kind = mediaKind(name, path);
                type = kind.equals("png") ? "image/png" : kind.equals("wav") ? "audio/wav"
                        : kind.equals("mp4") ? "video/mp4" : "text/html; charset=utf-8";
                reply = placeholder(kind, name);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                reply = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        } finally {
            UPLOADS.remove();
        }
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + host + "/" + path + " -> " + status);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : reply.length);
        if (!head) {
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    private static byte[] signedReply(SignedHandler handler, Map<String, String> form) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(form);
        String json = p.remove("JsonData");
        if (json != null) {
            JSON.parseObject(json).forEach((key, value) -> p.put(key, value == null ? null : String.valueOf(value)));
        }
        String funcid = p.get("funcid");
        String nonce = p.getOrDefault("nonce", "");
        JSONArray reply = new JSONArray();
        try {
            List<?> data = handler.handle(p);
            reply.addAll(Arrays.asList(0, "ok", toInt(p.get("funcid")), nonce, data));
        } catch (Refused e) {
            reply.addAll(Arrays.asList(e.code, e.getMessage(), toInt(funcid), nonce));
        }
        return JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static void readBody(HttpExchange exchange, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            readParts(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), p, files);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void decodeForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void readParts(byte[] body, byte[] delimiter, Map<String, String> p, Map<String, byte[]> files) {
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // after the delimiter and its CRLF, or "--" at the end
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** png, wav, mp4 or html: by the file's extension, else by the folder ("mp3", "img", ...). */
    private static String mediaKind(String name, String path) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (ext.isEmpty()) {
            String lower = path.toLowerCase();
            ext = lower.contains("mp3") || lower.contains("audio") ? "mp3" : lower.contains("mp4") || lower.contains("video") ? "mp4"
                    : lower.contains("img") || lower.contains("image") || lower.contains("photo") ? "png" : "html";
        }
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
                return "png";
            case "mp3": case "wav": case "amr": case "m4a": case "aac":
                return "wav";
            case "mp4":
                return "mp4";
            default:
                return "html";
        }
    }

    private static byte[] placeholder(String kind, String name) throws IOException {
        switch (kind) {
            case "png": {
                // one solid colour, picked from the name so different pictures tell apart
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
            case "wav": {
                // 0.25 s of silence, 16 kHz mono 16 bit
                int samples = 4000;
                ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
                wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                        .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
                return wav.array();
            }
            case "mp4":
                // an "ftyp" box only
                return ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                        .put("isommp42".getBytes(StandardCharsets.US_ASCII)).array();
            default:
                return ("<html><body><p>" + name.replace("<", "&lt;") + "</p><p>此页面暂无内容。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
