/*
 * Runs an HTTP server on the loopback address whose one handler routes each request by method and
 * path to an endpoint method, sends that method's JSON reply with status 200 when its success flag
 * is set and 400 otherwise, and turns any exception into a code 4 failure. The endpoints that read
 * a body accept it only as a JWT signed with the project secret and issued by "zennonix", or, for
 * uploads, as a gzip JWS with the same signature. Registration and the token and user endpoints
 * issue new HS256 tokens, signed with a random secret made per server instance and recorded in the
 * tokens map. The other endpoints look up the bearer token through grant, which rejects tokens
 * that are unknown or older than the lifetime, and ageTokens makes every token issued so far fail
 * that check. Received uploads are appended to uploads, and updates answers with the module data
 * given to putModule; all of this state lives in concurrent collections because requests run on a
 * cached thread pool.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics/crash SDK's server, which cannot be had here: a small HTTP server on loopback that
 * serves the paths of app.sync.ZennonixService. It registers devices (new ids and tokens), issues and checks the
 * bearer tokens, verifies and decodes the signed request bodies (HS256 JWT and gzip JWS with the project's
 * secret, user ids RSA-encrypted with the project's public key), stores what it receives and answers module
 * updates from what it holds. Every reply is {"success": .., "code": .., "data": {..}}; codes as the SDK reads
 * them: 4 failure, 6 token rejected (expired or unknown), 7 session token not accepted, 9 unknown user ids.
 * The app reaches it through the string resource zennonix_base_url (http://localhost:18765/).
 */
public final class ZennonixServer {
    public static final int DEFAULT_PORT = 18765;
    /** Tokens are accepted this long after they were issued. */
    public static final long TOKEN_LIFETIME_MILLIS = 60L * 60L * 1000L;

    /** The project's HMAC secret (the app's string resource zennonix_zak). */
    private static final String ZAK = "snH6l-emN2cDi6MTmqiTQcwn0k0YabU_EU1NM9WuUpP6-TnKxwsSHvXZ6QHhAIhN";
    /** The private half of the project's RSA key pair (PKCS#8, Base64); the app holds the public half (zennonix_rsa_key). */
    private static final String RSA_PRIVATE_KEY = "MIIEvDTJIRCPBmbesurT2g6EVAHUNLDVGIUbudFiNlRGKzJZVXAot9HgHlSAX2/vnitwWqTkDH8dJn/g0+rx6Lr8dK1Uawx+cxdg"
            + "MMLewY4u7giiWj3y2laxMcF+13OhFW83lj3mTn2P8zpJfNg1eOaPmB83vltmfQBU9ychFxda+LJNOA4RVWbdi+p8AYcbZsWRSSvc"
            + "/Xf6O5xos8rKZ53tZOFKej+3qXAMsBpy5CQfvzTDmt9LtJklmeXCxgqoPzfhEwn1Hj4de4NxCEVXTkAEJrdsxeLnfRcgjMpgQmsU"
            + "GebnI2ROBUbV40fH0VlnRyQSEQ1TpU/KK6MXeSvJ9cRdLFMcElnUB/FCmGtjfI/cjwP3oLmOX6xmwgs0/CDoCRyMgoUvAyPOASSU"
            + "ggEAJteYzf1QfeYKTZw8hJjjfmWr8B2ACq8iGycznO9b3loMc+sqD48ozAokc7WEhR4gyC4mIMCfrbm8pCsrODVpzxhhxZjUmugk"
            + "SfNUtETXqTsBRVUitbqT/5QqISurDDe86zx4IkaOWNRh1lBBhJPf4gkXB00YeacDzC8v/Ehqbsz9NS5lGMapdMK+ZofLbHAalcoR"
            + "LNpkGA/miXVPRPM2jiouUsk5QJhcWSxFpwij9+KeJk4pP5Gh0pKwa+MO0jYlY4X22llDjPn2J3kOHiGU0NQrmPN6I9CGzZWoSO4D"
            + "IeZf0yRpal3iSSfb59Z0jef0w5W8E7ku1+tOfKFSZRe+IHASuRBbXQ/VXUfplBSfAfzUH9/z16AAYqN6lVdBQ6lQ+jxF78GNOmqH"
            + "bONV9VX+hyi3CH8+8/lvzHoS/Kvi5Dt1b/wiFETnkh9qhqxA60SHzZlmNJM3gc5apXJEt9J3Jp8lpG9330MkTIlj0B7o+takSuqe"
            + "OjybiLyed3qptCaZy2Or1AWWcEG3RLa/82RSmDXuSU9MMcp1H1HvHpbPTXrgj/DlozqLr3idhwXAS13+6rk6no01/PaDkz3RaDmu"
            + "cP/zt72x4FfRdWo/+zUwPaTnwgy14nfolLlj80JE4rFEDdKTlPpEaW5gtl7gjq1zH2Wc986oKlaROznylX+oSdwM1VWkYIOhMCEN"
            + "gCp2p/aRwquHlXALCnwtQP1p/ijFpnd/dP3bKtSVva70KLHW+l64vMi2eDp6qe74CSLZu4neMz8AiE/CPj0s+FfCMVVlBsTyKNyS"
            + "VN6NzJJhqGmrbtMC1qbwWpdS5Zk+rgRVaV4iyF8xLzjPoSaS/4s//VELfry1/H36UE6YGFUhQvCAXYK1tQdhXyIoihnlboT3ulni"
            + "lslwgG4edA+RZDcnngsCJuy/+LT6QBHGpMxFM0ZL2IbW3E60OqP612SHaitU1Jl/pcjSh6xlImGONF0wgmqFNVmVbb0XrgC6JY1R"
            + "JrwIdRhkI6p7/c0bsWTwVfqM8VqTlJgAyWpiRavpO/yFah4LsYZ4ybCftt+2EbZudzQlijIXClOJ7eTCMGaW4ROWjXg2h1FE1XOY"
            + "7d7bzpQoPdlTK/PabIjsEAczLg2A9mIOf95a5OrPDJk/t8ICoDMjhT0Zmr2kPKTg9IFGY2eMRKJDiSN+RwWV0a+WWUgqYBF0f7+r"
            + "Fsg2wKVZ8FtppPX8owb6JO==";

    /** A token the server issued: for a device (or its anonymous id), when. */
    public static final class Grant {
        public final String deviceId;
        public final boolean anonymous;
        public final String sessionId;
        public final long issuedAt;

        Grant(String deviceId, boolean anonymous, String sessionId, long issuedAt) {
            this.deviceId = deviceId;
            this.anonymous = anonymous;
            this.sessionId = sessionId;
            this.issuedAt = issuedAt;
        }
    }

    /** An upload the server received: engagements, logs, crash or nonfatal reports. */
    public static final class Upload {
        public final String kind;
        public final String deviceId;
        public final Map<String, String> headers;
        public final JSONObject body;

        Upload(String kind, String deviceId, Map<String, String> headers, JSONObject body) {
            this.kind = kind;
            this.deviceId = deviceId;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Registered devices by server device id: the device row as sent, with the ids the server gave. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Registered app users by server user id. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Module data the server gives out, by section (rateus, appupdate, remoteconfig, crosspromo). */
    public final Map<String, JSONObject> modules = new ConcurrentHashMap<>();
    /** App version ids (zennonix_app_version_id) the server has archived. */
    public final Set<String> archivedVersions = ConcurrentHashMap.newKeySet();
    public volatile long modulesChangedAt;

    private final HttpServer http;
    private final PrivateKey privateKey;
    private final byte[] tokenSecret = new byte[32];
    private final AtomicLong nextId = new AtomicLong(10000);
    private final Map<String, Map<String, Long>> lookupIds = new ConcurrentHashMap<>();

    private ZennonixServer(int port) throws Exception {
        KeyFactory keys = KeyFactory.getInstance("RSA");
        privateKey = keys.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
        new SecureRandom().nextBytes(tokenSecret);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    /** Starts a server on loopback at this port (0: any free port). */
    public static ZennonixServer start(int port) throws Exception {
        ZennonixServer server = new ZennonixServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Uploads of one kind ("engagements", "logs", "crash", "nonfatal"), oldest first. */
    public List<Upload> uploads(String kind) {
        List<Upload> result = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.kind.equals(kind)) {
                result.add(upload);
            }
        }
        return result;
    }

    /** Puts module data the server gives out from now on. */
    public void putModule(String section, JSONObject data) {
        modules.put(section, data);
        modulesChangedAt = System.currentTimeMillis();
    }

    // ---- routing -------------------------------------------------------------------------------------------

    private static final Pattern DEVICE = Pattern.compile("/api/v1/devices/([^/]+)");
    private static final Pattern TRACKING = Pattern.compile("/api/v1/devices/([^/]+)/tracking");
    private static final Pattern REPORTS = Pattern.compile("/api/v1/reports/([a-z]+)");

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Matcher m;
            if (method.equals("POST") && path.equals("/api/v1/devices")) {
                reply = register(exchange, body);
            } else if (method.equals("PUT") && (m = DEVICE.matcher(path)).matches()) {
                reply = updateDevice(exchange, m.group(1), body);
            } else if (method.equals("POST") && path.equals("/api/v1/token")) {
                reply = token(body);
            } else if (method.equals("POST") && (m = TRACKING.matcher(path)).matches()) {
                reply = tracking(exchange, m.group(1));
            } else if (method.equals("POST") && (path.equals("/api/v1/users") || path.equals("/api/v1/orgusers"))) {
                reply = user(exchange, body);
            } else if (method.equals("POST") && path.equals("/api/v1/updates")) {
                reply = updates(exchange, body);
            } else if (method.equals("POST") && (m = REPORTS.matcher(path)).matches()) {
                reply = upload(exchange, m.group(1), body);
            } else if (method.equals("POST") && path.equals("/api/v1/engagements")) {
                reply = upload(exchange, "engagements", body);
            } else if (method.equals("POST") && path.equals("/api/v1/logs")) {
                reply = upload(exchange, "logs", body);
            } else {
                reply = failure(4, "no such path: " + method + " " + path);
            }
        } catch (Exception e) {
            reply = failure(4, "bad request: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.optBoolean("success") ? 200 : 400, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    // ---- endpoints ------------------------------------------------------------------------------------------

    /** Registers a device row; authorised by the app's own token (HS256 JWT with the project secret). */
    private JSONObject register(HttpExchange exchange, String body) throws Exception {
        String appToken = bearer(exchange);
        if (appToken == null || verifyJwt(appToken) == null) {
            return failure(6, "app token rejected");
        }
        JSONObject row = new JSONObject(jwtSubject(body));
        String deviceId = null;
        for (Map.Entry<String, JSONObject> device : devices.entrySet()) {
            if (device.getValue().optString("uuid").equals(row.optString("uuid"))) {
                deviceId = device.getKey();
            }
        }
        if (deviceId == null) {
            deviceId = String.valueOf(nextId.incrementAndGet());
            row.put("anondeviceid", String.valueOf(nextId.incrementAndGet()));
        } else {
            row.put("anondeviceid", devices.get(deviceId).getString("anondeviceid"));
        }
        return success(store(deviceId, row).put("token", issue(deviceId, false)));
    }

    private JSONObject updateDevice(HttpExchange exchange, String deviceId, String body) throws Exception {
        Grant grant = grant(exchange);
        if (grant == null || grant.anonymous || !grant.deviceId.equals(deviceId) || !devices.containsKey(deviceId)) {
            return failure(6, "token rejected");
        }
        JSONObject row = new JSONObject(jwtSubject(body));
        row.put("anondeviceid", devices.get(deviceId).getString("anondeviceid"));
        return success(store(deviceId, row));
    }

    /** Keeps the row and answers with its ids, an anonymous token and the time it was issued. */
    private JSONObject store(String deviceId, JSONObject row) throws Exception {
        row.put("deviceid", deviceId)
                .put("devicetypeid", lookupId("devicetype", row.optString("deviceType")))
                .put("timezoneid", lookupId("timezone", row.optString("timeZone")))
                .put("modelid", lookupId("model", row.optString("model")))
                .put("osversionid", lookupId("osversion", row.optString("osVersion")));
        devices.put(deviceId, row);
        long now = System.currentTimeMillis();
        return new JSONObject().put("deviceid", deviceId).put("anondeviceid", row.getString("anondeviceid"))
                .put("devicetypeid", row.getLong("devicetypeid")).put("timezoneid", row.getLong("timezoneid"))
                .put("modelid", row.getLong("modelid")).put("osversionid", row.getLong("osversionid"))
                .put("anon_token", issue(deviceId, true)).put("time", now);
    }

    /** A fresh token for a registered device, proved by its uuid (or a session token) RSA-encrypted. */
    private JSONObject token(String body) throws Exception {
        JSONObject request = new JSONObject(jwtSubject(body));
        JSONObject device = devices.get(request.optString("deviceid"));
        if (device == null) {
            return failure(4, "unknown device");
        }
        if (request.has("uuid")) {
            if (!device.optString("uuid").equals(rsaDecrypt(request.getString("uuid")))) {
                return failure(4, "uuid does not match");
            }
        } else {
            String session = rsaDecrypt(request.optString("sessionToken"));
            boolean known = false;
            for (Grant grant : tokens.values()) {
                known |= grant.sessionId.equals(session) && grant.deviceId.equals(request.getString("deviceid"));
            }
            if (!known) {
                return failure(7, "session token not accepted");
            }
        }
        JSONArray userIds = request.optJSONArray("userids");
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            JSONObject user = users.get(userIds.getString(i));
            if (user == null || !user.getString("deviceid").equals(request.getString("deviceid"))) {
                return failure(9, "unknown user ids");
            }
        }
        String deviceId = request.getString("deviceid");
        if (request.has("anondeviceid")) {
            if (!device.getString("anondeviceid").equals(request.getString("anondeviceid"))) {
                return failure(4, "anonymous id does not match");
            }
            return success(new JSONObject().put("anon_token", issue(deviceId, true)));
        }
        return success(new JSONObject().put("token", issue(deviceId, false)));
    }

    private JSONObject tracking(HttpExchange exchange, String deviceId) throws Exception {
        Grant grant = grant(exchange);
        if (grant == null || !grant.deviceId.equals(deviceId) || !devices.containsKey(deviceId)) {
            return failure(6, "token rejected");
        }
        String status = exchange.getRequestURI().getQuery().replaceFirst("^status=", "");
        devices.get(deviceId).put("trackingstatus", Integer.parseInt(status));
        return success(new JSONObject());
    }

    /** Registers the app user (user id RSA-encrypted in the header) of the token's device. */
    private JSONObject user(HttpExchange exchange, String body) throws Exception {
        Grant grant = grant(exchange);
        if (grant == null || grant.anonymous) {
            return failure(6, "token rejected");
        }
        JSONObject request = new JSONObject(jwtSubject(body));
        String appUserId = rsaDecrypt(header(exchange, "userid"));
        String zuid = null;
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            if (user.getValue().getString("deviceid").equals(grant.deviceId) && user.getValue().getString("userid").equals(appUserId)) {
                zuid = user.getKey();
            }
        }
        if (zuid == null) {
            zuid = String.valueOf(nextId.incrementAndGet());
        }
        JSONObject user = new JSONObject().put("deviceid", grant.deviceId).put("userid", appUserId)
                .put("appversionid", request.optString("appversionid")).put("status", request.optInt("status"));
        JSONObject data = new JSONObject().put("userid", zuid).put("token", issue(grant.deviceId, false));
        if (request.has("organizationid")) {
            String group = String.valueOf(lookupId("organization", request.getString("organizationid")));
            user.put("organizationid", request.getString("organizationid")).put("customergroupid", group);
            data.put("customergroupid", group);
        }
        users.put(zuid, user);
        return success(data);
    }

    /** Module updates: the device's time zone, whether its app version is archived, and the held sections asked for. */
    private JSONObject updates(HttpExchange exchange, String body) throws Exception {
        Grant grant = grant(exchange);
        if (grant == null) {
            return failure(6, "token rejected");
        }
        JSONObject request = new JSONObject(jwtSubject(body));
        JSONObject data = new JSONObject()
                .put("timezone", devices.get(grant.deviceId).optString("timeZone"))
                .put("versionarchivestatus", archivedVersions.contains(request.optString("appversionid")))
                .put("flagtime", modulesChangedAt);
        JSONArray moduleIds = request.optJSONArray("moduleids");
        // The app puts a java.util.List, which org.json writes as its toString() text ("[1, 3]").
        if (moduleIds == null && request.has("moduleids")) {
            moduleIds = new JSONArray(request.getString("moduleids"));
        }
        for (int i = 0; moduleIds != null && i < moduleIds.length(); i++) {
            String section = SECTIONS.get(moduleIds.getInt(i));
            if (section != null && modules.containsKey(section)) {
                data.put(section, modules.get(section));
            }
        }
        return success(data);
    }

    /** The module ids the SDK asks updates for, and the reply section of each. */
    private static final Map<Integer, String> SECTIONS = Map.of(1, "rateus", 2, "remoteconfig", 3, "appupdate", 7, "crosspromo");

    private JSONObject upload(HttpExchange exchange, String kind, String body) throws Exception {
        Grant grant = grant(exchange);
        if (grant == null) {
            return failure(6, "token rejected");
        }
        Map<String, String> headers = new ConcurrentHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        uploads.add(new Upload(kind, grant.deviceId, headers, new JSONObject(gzipJwsPayload(body))));
        return success(new JSONObject());
    }

    // ---- tokens and signed bodies ---------------------------------------------------------------------------

    private String issue(String deviceId, boolean anonymous) throws Exception {
        String sessionId = String.valueOf(nextId.incrementAndGet());
        String sessionToken = b64(sealForApp(sessionId.getBytes(StandardCharsets.UTF_8)));
        long now = System.currentTimeMillis();
        String header = b64(new JSONObject().put("typ", "JWT").put("alg", "HS256").toString().getBytes(StandardCharsets.UTF_8));
        String payload = b64(new JSONObject().put("sub", deviceId).put("anon", anonymous).put("iat", now)
                .put("sessionToken", sessionToken).toString().getBytes(StandardCharsets.UTF_8));
        String token = header + "." + payload + "." + b64(hmac(tokenSecret, header + "." + payload));
        tokens.put(token, new Grant(deviceId, anonymous, sessionId, now));
        return token;
    }

    /**
     * The session id as the app reads it back from its token (ZennonixHelper.rsaDecrypt: RSA/ECB/OAEPPadding with the
     * public key): OAEP-encoded (SHA-1, MGF1-SHA-1, no label) and raised to the private exponent. The JDK's own
     * cipher refuses OAEP with a private key, so the encoding is done here.
     */
    private byte[] sealForApp(byte[] message) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) privateKey;
        int length = (key.getModulus().bitLength() + 7) / 8;
        byte[] block = new byte[length - 21];
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(), 0, block, 0, 20);
        block[block.length - message.length - 1] = 1;
        System.arraycopy(message, 0, block, block.length - message.length, message.length);
        byte[] seed = new byte[20];
        new SecureRandom().nextBytes(seed);
        mask(block, seed);
        mask(seed, block);
        byte[] encoded = new byte[length];
        System.arraycopy(seed, 0, encoded, 1, 20);
        System.arraycopy(block, 0, encoded, 21, block.length);
        byte[] sealed = new BigInteger(1, encoded).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
        byte[] out = new byte[length];
        int copy = Math.min(sealed.length, length);
        System.arraycopy(sealed, sealed.length - copy, out, length - copy, copy);
        return out;
    }

    /** XORs target with MGF1-SHA-1 of seed. */
    private static void mask(byte[] target, byte[] seed) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        for (int counter = 0, at = 0; at < target.length; counter++) {
            sha1.update(seed);
            sha1.update(new byte[] {(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
            for (byte b : sha1.digest()) {
                if (at < target.length) {
                    target[at++] ^= b;
                }
            }
        }
    }

    /** The grant of the request's bearer token, or null when the token is unknown or too old. */
    private Grant grant(HttpExchange exchange) {
        String token = bearer(exchange);
        Grant grant = token == null ? null : tokens.get(token);
        if (grant == null || System.currentTimeMillis() - grant.issuedAt > TOKEN_LIFETIME_MILLIS) {
            return null;
        }
        return grant;
    }

    /** Makes every token issued so far too old (as if an hour had passed). */
    public void ageTokens() {
        for (Map.Entry<String, Grant> entry : tokens.entrySet()) {
            Grant grant = entry.getValue();
            entry.setValue(new Grant(grant.deviceId, grant.anonymous, grant.sessionId, grant.issuedAt - TOKEN_LIFETIME_MILLIS - 1));
        }
    }

    private static String bearer(HttpExchange exchange) {
        String auth = header(exchange, "Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The payload JSON of an HS256 JWT signed with the project secret, or null when the signature is wrong. */
    private static JSONObject verifyJwt(String jwt) throws JSONException {
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(ZAK.getBytes(StandardCharsets.UTF_8), parts[0] + "." + parts[1]),
                Base64.getUrlDecoder().decode(parts[2]))) {
            return null;
        }
        return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    }

    /** The text a JWT body carries in its subject. */
    private static String jwtSubject(String body) throws JSONException {
        JSONObject claims = verifyJwt(body);
        if (claims == null || !"zennonix".equals(claims.optString("iss"))) {
            throw new IllegalArgumentException("body signature rejected");
        }
        return claims.getString("sub");
    }

    /** The text of a gzip JWS body (header.base64url(gzip(payload)).signature). */
    private static String gzipJwsPayload(String body) throws IOException {
        String[] parts = body.trim().split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(ZAK.getBytes(StandardCharsets.UTF_8), parts[0] + "." + parts[1]),
                Base64.getUrlDecoder().decode(parts[2]))) {
            throw new IllegalArgumentException("body signature rejected");
        }
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(Base64.getUrlDecoder().decode(parts[1])))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private String rsaDecrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.replace('+', '-').replace('/', '_'))), StandardCharsets.UTF_8);
    }

    private long lookupId(String kind, String value) {
        return lookupIds.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(value, v -> (long) lookupIds.get(kind).size() + 1);
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("code", 0).put("data", data);
    }

    private static JSONObject failure(int code, String message) {
        try {
            return new JSONObject().put("success", false).put("code", code).put("data", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server on its default port until the process ends. */
    public static void main(String[] args) throws Exception {
        ZennonixServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SDK server replacement on http://localhost:" + server.port() + "/");
    }
}
