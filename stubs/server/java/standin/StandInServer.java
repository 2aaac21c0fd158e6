// Stand-in for the app's server (OAuth token on 8080, JSON API on 8888), for local runs and tests.
// It is not the real service: a small HTTPS server that answers from its own state, seeded from seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Files come from {@code stubs/server} under the working directory (override: -Dstandin.dir=...):
 * standin.p12 (key pair, password changeit) and seed.json. The certificate (SAN service.example, server.example,
 * valid 2020-2126) was made once with keytool -genkeypair -keyalg RSA -startdate 2020/01/01 -validity 39000;
 * truststore.p12 holds it as a trusted entry for the app's JVM, and hosts points both names at 127.0.0.1.
 * Every port serves every path; paths are matched case-insensitively with repeated slashes collapsed.
 */
public class StandInServer {
    public static final int[] PORTS = {8080, 8888};
    /** ECG_CHANNEL_ key suffixes of channels 1..11 of a 12-lead record (channel 0, lead I, is LINKDATA). */
    static final String[] LEADS = {"II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};
    /** Samples per second by NUMB_CHANNEL_TYPE. */
    static final int[] SPS = {960, 360};
    static final String[] PATIENT_KEYS = {"WEIGHT", "HEIGHT", "ACTIVITYLEVEL", "SMOKE", "PHONE", "BIRTHDAY", "BLOODGROUP", "GENDER", "FULLNAME"};
    static final String[] PROFILE_KEYS = {"ACTIVITYLEVEL", "BIRTHDAY", "BLOODGROUP", "FULLNAME", "GENDER", "HEIGHT", "WEIGHT", "PHONE", "SMOKE", "UPDATE_DATE", "JOB", "ADDRESS", "MARRIAGE"};
    static final String[] PRIVATE_KEYS = {"PASSHASH", "OTPCODE", "DEVICES"};
    static final int PAGE = 20;
    private static StandInServer instance;

    private final Path dir = Path.of(System.getProperty("standin.dir", "stubs/server"));
    private final TreeMap<Integer, JSONObject> accounts = new TreeMap<>(), records = new TreeMap<>(), requests = new TreeMap<>();
    private final List<JSONObject> notifications = new ArrayList<>(), transactions = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JSONObject accountDefaults;
    /** False when another copy (another JVM or class loader) already held the ports; requests then go there. */
    public final boolean serving;

    record Reply(int status, JSONObject json) {
    }

    /** Starts the server once per class loader and returns it; safe to call from every test. */
    public static synchronized StandInServer start() {
        if (instance == null) instance = new StandInServer();
        return instance;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        if (!s.serving) {
            System.err.println("stand-in server: ports 8080/8888 are already in use");
            System.exit(1);
        }
        System.out.println("stand-in server on https://127.0.0.1:8080 (oauth) and https://127.0.0.1:8888 (API)");
        Thread.currentThread().join();
    }

    private StandInServer() {
        reset();
        boolean bound = true;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(dir.resolve("standin.p12").toFile())) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            for (int port : PORTS) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", this::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (BindException e) {
            bound = false;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        serving = bound;
    }

    // ---------------------------------------------------------------- state for tests

    /** Reloads seed.json: accounts, requests, records (samples made afresh), notifications, transactions; drops tokens. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(Files.readString(dir.resolve("seed.json")));
            accounts.clear(); records.clear(); requests.clear(); notifications.clear(); transactions.clear(); tokens.clear();
            accountDefaults = seed.getJSONObject("accountDefaults");
            for (JSONObject a : list(seed.getJSONArray("accounts"))) addAccount(a);
            JSONObject reqDefaults = seed.getJSONObject("requestDefaults");
            for (JSONObject q : list(seed.getJSONArray("requests"))) requests.put(q.getInt("ID"), merge(copy(reqDefaults), q));
            for (JSONObject r : list(seed.getJSONArray("records"))) records.put(r.getInt("ID"), synth(r));
            int id = 1;
            for (JSONObject n : list(seed.getJSONArray("notifications"))) notifications.add(merge(new JSONObject().put("Id", id++), n));
            transactions.addAll(list(seed.getJSONArray("transactions")));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: bad seed", e);
        }
    }

    /** A copy of the account with that user name (case ignored), with PASSHASH, OTPCODE and DEVICES (array of RegisterDevice bodies); null if none. */
    public synchronized JSONObject account(String username) {
        JSONObject a = byName(username);
        return a == null ? null : copy(a);
    }

    /** Sets one field of the account with that user name, as the server's admin would (ISACTIVED 0, a new USERNAME...). */
    public synchronized void setAccountField(String username, String key, Object value) throws Exception {
        byName(username).put(key, value);
    }

    /** Sets one field of a request, as the server would on an answer (STATUS 1) or a reopening (STATUS 0). */
    public synchronized void setRequestField(int id, String key, Object value) throws Exception {
        requests.get(id).put(key, value);
    }

    /** Adds a notification with the next Id, as the server does on an event. */
    public synchronized void addNotification(JSONObject n) throws Exception {
        notifications.add(merge(new JSONObject().put("Id", notifications.size() + 1), n));
    }

    /** Whether the plain password signs that account in (by the login rule). */
    public synchronized boolean passwordMatches(String username, String plain) {
        JSONObject a = byName(username);
        return a != null && loginHash(a.optString("USERNAME"), plain).equals(a.optString("PASSHASH"));
    }

    /** A copy of the request as stored: ID, ECGID, RECEIVER, STATUS (0 pending, 1 answered), KETLUAN, COLOR, TIMESEND, TIMEANS...; null if none. */
    public synchronized JSONObject request(int id) {
        JSONObject q = requests.get(id);
        return q == null ? null : copy(q);
    }

    /** The record as GetItem serves it (with samples and the request's fields); null if none. */
    public synchronized JSONObject record(int id) {
        try {
            return records.containsKey(id) ? recordView(records.get(id)) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex SHA-1 of password + UPPER(trim(username)) + "anUPagad1", over all its UTF-8 bytes, as the app sends it. */
    public static String loginHash(String username, String password) {
        try {
            String s = password + username.trim().toUpperCase() + "anUPagad1";
            MessageDigest d = MessageDigest.getInstance("SHA-1");
            d.update(s.getBytes(UTF_8));
            return HexFormat.of().formatHex(d.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().toString();   // getPath() would read "//api/..." as an authority
        int q = raw.indexOf('?');
        String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        Map<String, String> query = form(q < 0 ? "" : raw.substring(q + 1));
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Reply reply;
        synchronized (this) {
            try {
                reply = route(path, query, body, auth == null ? "" : auth.replaceFirst("(?i)^bearer\\s+", ""));
            } catch (Exception e) {
                reply = new Reply(500, fail(String.valueOf(e)));
            }
        }
        byte[] out = reply.json().toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Reply route(String path, Map<String, String> query, String body, String token) throws Exception {
        if (path.equals("/oauth/token")) return token(form(body));
        JSONObject b = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        String api = path.startsWith("/api/") ? path.substring(5) : path;
        switch (api) {   // no token needed
            case "account/checkuser": {
                String v = b.optString("USERNAME").trim();
                boolean exists = accounts.values().stream().anyMatch(a -> a.optString("USERNAME").equalsIgnoreCase(v) || a.optString("PHONE").equals(v));
                return reply(ok().put("existUser", exists ? 1 : 0));
            }
            case "account/register": return reply(register(b));
            case "account/generateotp": {
                JSONObject a = byName(b.optString("USERNAME"));
                if (a == null) return reply(fail("Unknown user"));
                String code = String.format("%06d", random.nextInt(1_000_000));
                a.put("OTPCODE", code);
                return reply(ok().put("ojb", code));
            }
            case "user/resetpass": {
                JSONObject a = byName(b.optString("userName"));
                String code = b.optString("OTPCODE");
                if (a == null || code.isEmpty() || !code.equals(a.optString("OTPCODE"))) return reply(fail("Invalid code"));
                a.remove("OTPCODE");
                a.put("PASSHASH", loginHash(a.getString("USERNAME"), b.getString("NewPassword")));
                return reply(ok());
            }
        }
        JSONObject me = tokens.containsKey(token) ? accounts.get(tokens.get(token)) : null;
        if (me == null) return new Reply(401, fail("Authorization has been denied for this request."));
        int myId = me.getInt("ADMIN_USER_ID");
        switch (api) {
            case "account/getinfor": return reply(ok().put("obj", publicView(me)));
            case "notification/registerdevice": {
                unregister(me, b.optString("UDID"));
                me.getJSONArray("DEVICES").put(b);
                return reply(ok());
            }
            case "notification/unregisterdevice": return reply(unregister(me, b.optString("UDID")) ? ok() : fail("Device not registered"));
            case "request/getpendingrequest":
                return reply(ok().put("obj", requestList(q -> q.optInt("RECEIVER") == myId && q.optInt("STATUS") == 0, "TIMESEND", 1)));
            case "request/getcompleterequest":
                return reply(ok().put("obj", requestList(q -> q.optInt("RECEIVER") == myId && q.optInt("STATUS") == 1, "TIMEANS", b.optInt("PAGE", 1))));
            case "ecg/getitem": return recordReply(records.get(parseInt(query.get("id"))));
            case "ecg/getnext":
            case "ecg/getprevious": {
                int user = parseInt(query.get("userid")), from = parseInt(query.get("idcharview"));
                boolean next = api.endsWith("next");
                JSONObject found = null;
                for (JSONObject r : records.values()) {
                    int id = r.getInt("ID");
                    if (r.getInt("USERID") == user && (next ? id > from && found == null : id < from)) found = r;
                }
                return recordReply(found);
            }
            case "ecg/sendresult": {
                int id = b.getInt("ID");   // the request's ID, or its record's ID
                JSONObject q = requests.containsKey(id) ? requests.get(id) : requestOf(id);
                if (q == null) return reply(fail("No request for " + id));
                q.put("KETLUAN", b.optString("KETLUAN")).put("COLOR", b.optInt("COLOR")).put("STATUS", 1).put("TIMEANS", now());
                return reply(ok());
            }
            case "user/getpatientinfo": {
                JSONObject p = accounts.get(b.optInt("USERID"));
                if (p == null) return reply(fail("No such patient"));
                JSONObject o = publicView(p).put("LINKIMAGE", image(p));
                return reply(merge(o, ok()));
            }
            case "notification/getnotifications": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : notifications) if (n.optInt("RecipientId") == myId) mine.add(n);
                mine.sort(Comparator.comparingLong((JSONObject n) -> n.optLong("CreadedDate")).reversed());
                return reply(ok().put("obj", new JSONArray(page(mine, b.optInt("PAGE", 1)))));
            }
            case "fee/gettransactions": {
                String code = b.optString("ACCOUNTCODE", me.optString("ACCOUNTCODE"));
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject t : transactions) if (t.optString("ACCOUNTCODE").equals(code)) mine.add(t);
                mine.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("TIME")).reversed());
                return reply(ok().put("data", new JSONArray(page(mine, b.optInt("PAGE", 1)))));
            }
            case "user/updateuserinfo": {
                for (String k : PROFILE_KEYS) if (b.has(k)) me.put(k, b.get(k));
                if (!b.optString("AVATAR").isEmpty()) me.put("LINKIMAGE", dataUri(b.getString("AVATAR")));
                return reply(ok());
            }
            case "user/updateinfo": {
                me.put("FULLNAME", b.getString("FULLNAME")).put("UPDATE_DATE", now());
                return reply(ok());
            }
            case "user/changeavatar": {
                me.put("LINKIMAGE", dataUri(b.getString("LINKIMAGE"))).put("UPDATE_DATE", now());
                return reply(ok());
            }
            case "user/changepassword": {
                String old = b.optString("OldPassword");
                if (!loginHash(me.getString("USERNAME"), old).equals(me.optString("PASSHASH"))) return reply(fail("Wrong password"));
                me.put("PASSHASH", loginHash(me.getString("USERNAME"), b.getString("NewPassword")));
                return reply(ok());
            }
        }
        return new Reply(404, fail("No such API: " + path));
    }

    private JSONObject register(JSONObject b) throws Exception {
        String user = String.valueOf(pick(b, "EMAIL", "USERNAME")).trim();
        Object pw = pick(b, "PASSWORD");
        if (user.isEmpty() || user.equals("null") || pw == null) return fail("User name and password are needed");
        if (byName(user) != null) return fail("User already exists");
        int id = accounts.isEmpty() ? 1 : accounts.lastKey() + 1;
        JSONObject a = new JSONObject().put("ADMIN_USER_ID", id).put("USERNAME", user).put("PASSWORD", pw.toString())
                .put("ACCOUNTCODE", "AC" + id).put("CREATE_DATE", now()).put("UPDATE_DATE", now());
        Object name = pick(b, "FULLNAME", "FIRSTNAME", "NAME"), phone = pick(b, "PHONE"), type = pick(b, "ACCOUNTTYPE", "ISDOCTOR"),
                birthday = pick(b, "BIRTHDAY");
        a.put("FULLNAME", name == null ? user : name.toString());
        if (phone != null) a.put("PHONE", phone.toString());
        if (birthday instanceof Number) a.put("BIRTHDAY", ((Number) birthday).longValue());
        if (type instanceof Number) a.put("ISDOCTOR", ((Number) type).intValue());
        addAccount(a);
        return ok().put("obj", id);
    }

    private Reply token(Map<String, String> f) throws Exception {
        JSONObject a = byName(f.getOrDefault("username", ""));
        if (!"password".equals(f.get("grant_type")) || a == null || !a.has("PASSHASH") || !a.getString("PASSHASH").equals(f.get("password")))
            return new Reply(400, new JSONObject().put("error", "invalid_grant").put("error_description", "The user name or password is incorrect."));
        // The refresh token is random and never stored, and access tokens are kept until reset()
        // with no expiry check. An OAuth 2.0 server instead treats expires_in as the access
        // token's lifetime in seconds and accepts a refresh_token grant that swaps the refresh
        // token for a new access token. Here any grant_type other than password gets
        // invalid_grant.
        String access = hex(32);
        tokens.put(access, a.getInt("ADMIN_USER_ID"));
        return reply(new JSONObject().put("access_token", access).put("refresh_token", hex(32))
                .put("token_type", "bearer").put("expires_in", 1209599));
    }

    // ---------------------------------------------------------------- views

    private JSONArray requestList(Predicate<JSONObject> which, String newestBy, int page) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : requests.values()) if (which.test(q)) l.add(q);
        l.sort(Comparator.comparingLong((JSONObject q) -> q.optLong(newestBy)).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject q : page(l, page)) out.put(requestView(q));
        return out;
    }

    private JSONObject requestView(JSONObject q) throws Exception {
        JSONObject p = accounts.get(records.get(q.getInt("ECGID")).getInt("USERID")), d = accounts.get(q.getInt("RECEIVER"));
        return copy(q).put("SENDER", p.getInt("ADMIN_USER_ID")).put("SENDERNAME", p.optString("FULLNAME"))
                .put("GENDER", p.optInt("GENDER")).put("BIRTHDAY", p.optLong("BIRTHDAY")).put("ADDRESS", p.optString("ADDRESS"))
                .put("AVATAR", image(p)).put("RECEIVERNAME", d == null ? "" : d.optString("FULLNAME"))
                .put("TIMETRANSFER", q.optLong("TIMESEND")).put("RESULT", q.optString("KETLUAN"));
    }

    private Reply recordReply(JSONObject r) throws Exception {
        return reply(r == null ? fail("No such record") : recordView(r));
    }

    private JSONObject recordView(JSONObject r) throws Exception {
        JSONObject o = merge(copy(r), ok()), p = accounts.get(r.getInt("USERID"));
        for (String k : PATIENT_KEYS) if (p != null && p.has(k)) o.put(k, p.get(k));
        JSONObject q = requestOf(r.optInt("ID"));
        if (q == null) q = new JSONObject();   // a record sent with no request
        o.put("REQUESTID", q.optInt("ID")).put("USERID_DOCTOR", q.optInt("RECEIVER")).put("STATUS_REQUEST", q.optInt("STATUS"))
                .put("COLOR", q.optInt("COLOR")).put("KETLUAN", q.optString("KETLUAN"));
        return o;
    }

    /** Makes the record's samples from its BPM and TIME_COUNT and sets the bpm fields from the beats made. */
    private static JSONObject synth(JSONObject r) throws Exception {
        int type = r.getInt("NUMB_CHANNEL_TYPE"), sps = SPS[type], bpm = r.getInt("BPM"), sec = r.getInt("TIME_COUNT");
        int[] hr = EcgSynth.rates(EcgSynth.beatPositions(sps, bpm, sec), sps);
        r.put("NHIPTIMCAO", hr[0]).put("NHIPTIMTB", hr[1]).put("NHIPTIMTHAP", hr[2]);
        Base64.Encoder b64 = Base64.getEncoder();
        r.put("LINKDATA", b64.encodeToString(EcgSynth.synthesize(sps, bpm, sec, 0)));
        for (int c = 1; type == 1 && c <= LEADS.length; c++)
            r.put("ECG_CHANNEL_" + LEADS[c - 1], b64.encodeToString(EcgSynth.synthesize(sps, bpm, sec, c)));
        return r;
    }

    /** The request that carries that record, or null. */
    private JSONObject requestOf(int recordId) {
        for (JSONObject q : requests.values()) if (q.optInt("ECGID") == recordId) return q;
        return null;
    }

    private JSONObject publicView(JSONObject a) {
        JSONObject o = copy(a);
        for (String k : PRIVATE_KEYS) o.remove(k);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private void addAccount(JSONObject a) throws Exception {
        JSONObject acc = merge(copy(accountDefaults), a).put("DEVICES", new JSONArray());
        Object pw = acc.remove("PASSWORD");
        if (pw != null) acc.put("PASSHASH", loginHash(acc.getString("USERNAME"), pw.toString()));
        accounts.put(acc.getInt("ADMIN_USER_ID"), acc);
    }

    private boolean unregister(JSONObject a, String udid) throws Exception {
        JSONArray d = a.getJSONArray("DEVICES");
        for (int i = 0; i < d.length(); i++)
            if (d.getJSONObject(i).optString("UDID").equals(udid)) {
                d.remove(i);
                return true;
            }
        return false;
    }

    private JSONObject byName(String name) {
        for (JSONObject a : accounts.values()) if (a.optString("USERNAME").equalsIgnoreCase(name.trim())) return a;
        return null;
    }

    /** A body value whose key equals one of the names, ignoring case and underscores. */
    private static Object pick(JSONObject b, String... names) {
        for (String n : names)
            for (Iterator<String> it = b.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.replace("_", "").equalsIgnoreCase(n)) return b.opt(k);
            }
        return null;
    }

    /** Page 1 is the first PAGE items. */
    private static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private static String image(JSONObject a) {
        return a.optString("LINKIMAGE").isEmpty() ? "---" : a.optString("LINKIMAGE");
    }

    private static String dataUri(String base64) {
        return "data:image/png;base64," + base64.replaceAll("\\s", "");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), UTF_8).toLowerCase(Locale.ROOT), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        return m;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String k = it.next();
                into.put(k, from.get(k));
            }
            return into;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 1).put("mess", "Success");
    }

    private static JSONObject fail(String mess) {
        try {
            return new JSONObject().put("result", 0).put("mess", mess);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply reply(JSONObject json) {
        return new Reply(200, json);
    }
}
