// Stand-in for the app's own server, which can't be had here: device records, the free and VIP node
// lists (nodes.json beside this folder), feedback and purchase receipts, on this machine only.
// Every request must be signed: app_md5 = md5(package + app_t + secret). Device records and feedback
// are kept in a JSON store file, so they outlast a restart. The receipt check stands for the
// store's billing service, so it never verifies a receipt.
// Run: java -cp <gson jar>:<classes> standin.StandInServer [port] [store file]
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds only to the loopback address and sends every request through one synchronized handler, so
 * requests are served one at a time over the shared store object. A request path must be
 * /app/<package>/device/<uuid>/<rest>, the package must equal the data file's, and app_md5 must
 * match the signature, with a missing app_t taken as empty; otherwise the answer is 403. A GET
 * with an empty rest returns the device record, created on first sight with an expiry of now plus
 * newUserTimeFree hours (24 gives 86400 seconds). GETs for nodes/free/ and nodes/vip/ return the
 * data file's lists, the free one with its config. A POST to feedback/ needs a non-blank msg or
 * gets 400. A POST to gp/purchaseverify/ always gets 402, and any other path gets 404. The whole
 * store file is rewritten after each new device or feedback.
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    private static final Pattern DEVICE_PATH = Pattern.compile("^/app/([^/]+)/device/([^/]+)/(.*)$");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JsonObject mData;
    private final Path mStorePath;
    private final JsonObject mStore;
    private HttpServer mServer;

    public StandInServer(Path dataFile, Path storeFile) throws IOException {
        mData = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        mStorePath = storeFile;
        mStore = Files.exists(storeFile) ? JsonParser.parseString(Files.readString(storeFile)).getAsJsonObject() : new JsonObject();
        for (String key : new String[]{"devices", "feedback"}) {
            if (!mStore.has(key)) {
                mStore.add(key, key.equals("devices") ? new JsonObject() : new JsonArray());
            }
        }
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher path = DEVICE_PATH.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            send(exchange, 404, error("no such path"));
            return;
        }
        String pkg = path.group(1);
        String uuid = path.group(2);
        String rest = path.group(3);
        String expected = md5(pkg + query.getOrDefault("app_t", "") + mData.get("secret").getAsString());
        if (!pkg.equals(mData.get("package").getAsString()) || !expected.equals(query.get("app_md5"))) {
            send(exchange, 403, error("bad signature"));
            return;
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonObject body = post ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        if (!post && rest.isEmpty()) {
            send(exchange, 200, device(uuid, query.get("country")));
        } else if (!post && rest.equals("nodes/free/")) {
            JsonObject answer = new JsonObject();
            answer.add("config", mData.get("config"));
            answer.add("nodes", mData.get("free"));
            send(exchange, 200, answer);
        } else if (!post && rest.equals("nodes/vip/")) {
            JsonObject answer = new JsonObject();
            answer.add("nodes", mData.get("vip"));
            send(exchange, 200, answer);
        } else if (post && rest.equals("feedback/")) {
            String msg = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString().trim() : "";
            if (msg.isEmpty()) {
                send(exchange, 400, error("msg is required"));
                return;
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uuid", uuid);
            feedback.addProperty("msg", msg);
            feedback.add("email", body.get("email"));
            feedback.addProperty("create_time", now());
            mStore.getAsJsonArray("feedback").add(feedback);
            save();
            send(exchange, 200, feedback);
        } else if (post && rest.equals("gp/purchaseverify/")) {
            send(exchange, 402, error("receipt not verified"));
        } else {
            send(exchange, 404, error("no such path"));
        }
    }

    /** The device's record; a device seen for the first time gets a basic one with the new-user free time. */
    private JsonObject device(String uuid, String country) throws IOException {
        JsonObject devices = mStore.getAsJsonObject("devices");
        if (!devices.has(uuid)) {
            long expire = System.currentTimeMillis() / 1000 + (long) (mData.getAsJsonObject("config").get("newUserTimeFree").getAsDouble() * 3600);
            JsonObject invisi = new JsonObject();
            invisi.addProperty("the_type", 0);
            invisi.addProperty("the_type_display", "basic");
            invisi.addProperty("enabled_in_china", false);
            invisi.addProperty("expire_timestamp", expire);
            invisi.addProperty("expire_time", format(expire * 1000));
            invisi.addProperty("create_time", now());
            JsonObject record = new JsonObject();
            record.addProperty("uuid", uuid);
            record.add("invisi", invisi);
            record.addProperty("country", country == null ? "" : country);
            record.addProperty("create_time", now());
            devices.add(uuid, record);
            save();
        }
        return devices.getAsJsonObject(uuid);
    }

    private void save() throws IOException {
        Files.writeString(mStorePath, GSON.toJson(mStore));
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path store = Paths.get(args.length > 1 ? args[1] : "stubs/server/store.json");
        new StandInServer(Paths.get("stubs/server/nodes.json"), store).start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + port);
    }
}
