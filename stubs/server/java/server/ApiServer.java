// Stand-in for the app's API server, which can't be had here: a small working replacement on the JDK's
// HttpServer and Gson. It answers every path of NewBaseApi, the word calls (GetwordList, GetwordInfo) and
// the update check (getdata/GetversionsList) in the envelope {"RequestMsg":"OK","Data":...}, keeps real
// state in memory (accounts, SMS codes, profiles, collections, notices, reports, clicks, exam attempts),
// refuses requests whose Token header doesn't match the way ApiUtils and ApiUtilsNew sign them, and
// serves the files of its data (audio, lyrics, pictures) from stubs/server/files with URLs pointing at
// itself. Its content is the plain data file stubs/server/data.json.
//
// Run: java -cp <test classpath> server.ApiServer [port]   (see README)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a loopback HTTP server that answers the app's API from data.json plus state held in memory.
 * Requests under /files/ are streamed from the files folder. Every other request is parsed into a
 * Request and counted in hits. Unless its path is on the unsigned list, its Token is then checked.
 * It then goes to answer, whose switch on the lower-cased last path segment picks a helper, and
 * every reply is wrapped by envelope. answer is synchronized, so the lists, maps and data tree it
 * changes see one request at a time; hits is updated outside it and is a concurrent map. Nothing
 * here writes data.json back, so clicks and other edits last only while the server runs.
 */
public final class ApiServer {
    /** The salts ApiUtils (the app's API) and ApiUtilsNew (the word API) sign with. */
    static final String API_SALT = "API_SIGN_SALT_PLACEHOLDER";
    static final String LOCK_SALT = "LOCK_SIGN_SALT_PLACEHOLDER";

    private final HttpServer http;
    private final File home;
    /**
     * serializeNulls keeps "Data":null in the 401, 404 and 500 replies; without it Gson would drop
     * a member whose value is JsonNull.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();

    /** The content of data.json: banners, books, catalogues, articles, categories, papers, words, ... */
    public final JsonObject data;
    /** Accounts by id, and the next ids to give. */
    public final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /**
     * Ids start at 1001 and grow by one per new account; a deleted account's id is not given
     * again.
     */
    private long nextUserId = 1001;
    /**
     * Notice ids are counted across all users, so each notice id is unique server-wide.
     */
    private long nextNoticeId = 1;
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Collections: objects of userID, data ("1" sentence, "2" article), dataID and articleID. */
    public final List<JsonObject> collections = new ArrayList<>();
    /** Notices: each belongs to a userID and has a read status. */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Exam attempts: userID, type, inforID, score and answertime. */
    public final List<JsonObject> attempts = new ArrayList<>();
    /** A pause between the 4 KB pieces of a served file, so a download takes a while (tests). */
    public volatile int fileDelayMs;
    /** A pause before each API answer, so a screen can be left while its request is out (tests). */
    public volatile int answerDelayMs;
    /** How many requests each path has had (by its last segment, lower case). */
    public final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();
    /** Everything else the app reports, by path: login logs, feedback, cancel reasons, ... */
    public final Map<String, List<Map<String, String>>> reports = new HashMap<>();

    /**
     * data.json is read once here, and a missing or non-object file fails the start. The server
     * binds to the loopback address only, and backlog 0 lets the system choose. No executor is
     * set, so the JDK's default runs the handlers on the thread that start() creates.
     */
    private ApiServer(File home, int port) throws IOException {
        this.home = home;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(home, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a loopback port (0: a free one), with the data in the folder home. */
    public static ApiServer start(File home, int port) throws IOException {
        return new ApiServer(home, port);
    }

    public int port() {
        // Gives the port actually bound, which is how a caller learns the free port picked when 0
        // was asked for.
        return http.getAddress().getPort();
    }

    /** The address the app's Config.SERVER takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        // Delay 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // The folder defaults to stubs/server relative to the working directory, and the port to
        // 8080. The server's own thread keeps the JVM running after main returns.
        File home = new File(System.getProperty("server.home", "stubs/server"));
        ApiServer server = start(home, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in on " + server.url());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // File requests skip signing, hit counting and the answer delay.
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Request request = new Request(exchange);
            // Only the last path segment counts, so "/api/User/GetUserInfo" and "/GetUserInfo"
            // both become "getuserinfo".
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            hits.merge(name, 1, Integer::sum);
            // These four paths are answered without a Token header; every other known or unknown
            // path must be signed.
            boolean unsigned = name.equals("postsendsmsauthcode") || name.equals("postlogindetails")
                    || name.equals("postinsertnotlogininfo") || name.equals("getversionslist");
            // The two word calls are checked against LOCK_SALT and every other path against
            // API_SALT.
            String salt = name.equals("getwordlist") || name.equals("getwordinfo") ? LOCK_SALT : API_SALT;
            if (!unsigned && !request.signedWith(salt)) {
                send(exchange, 401, envelope("Token error", JsonNull.INSTANCE));
                return;
            }
            // The delay comes after the signature check, so a refused request is answered at once.
            if (answerDelayMs > 0) {
                Thread.sleep(answerDelayMs);
            }
            JsonObject reply = answer(name, request);
            // answer gives null only for a name its switch doesn't know, which becomes a 404.
            if (reply == null) {
                send(exchange, 404, envelope("Not found", JsonNull.INSTANCE));
            } else {
                send(exchange, 200, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, envelope("Error: " + e, JsonNull.INSTANCE));
        }
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        // Content-Length is taken from the UTF-8 bytes rather than the string length, so Chinese
        // text is counted correctly.
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        // The name is resolved to a canonical path first, so "../data.json" becomes the data file
        // beside the files folder. Because that path does not start with the files folder's
        // canonical path, it gets a 404. A length of -1 sends the 404 with no body.
        File file = new File(new File(home, "files"), name).getCanonicalFile();
        if (!file.getPath().startsWith(new File(home, "files").getCanonicalPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The whole file is read first so the exact Content-Length can be declared before
        // streaming.
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Each 4096-byte piece is flushed before the pause, so the client sees progress. A
            // 10,000-byte file goes out as 4096, 4096 and 1808 bytes, with three pauses when
            // fileDelayMs is set.
            for (int at = 0; at < bytes.length; at += 4096) {
                out.write(bytes, at, Math.min(4096, bytes.length - at));
                out.flush();
                if (fileDelayMs > 0) {
                    Thread.sleep(fileDelayMs);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the body then ends short of the declared length.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every reply has this shape: RequestMsg is "OK" on success or the error text, and Data holds
     * the payload.
     */
    private static JsonObject envelope(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("RequestMsg", message);
        body.add("Data", data);
        return body;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope("OK", data);
    }

    /**
     * These replies still go out with status 200, since answer returned an object. The client has
     * to read RequestMsg; Data is an empty array here, not null as in handle's own errors.
     */
    private static JsonObject error(String message) {
        return envelope(message, new JsonArray());
    }

    /** A request's parameters (query, form fields or multipart text parts), headers and uploaded files. */
    final class Request {
        /**
         * Query fields are parsed before body fields, so a body field replaces a query field of
         * the same name.
         */
        final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Uploads are keyed by their file name, so two parts with the same file name keep only the
         * last.
         */
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final HttpExchange exchange;
        final String base;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is always read; for content types other than the two below it is ignored.
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            }
        }

        /**
         * Pairs are split on "&" and decoded with URLDecoder, so "+" becomes a space. A key with
         * no "=" gets "", and a repeated key keeps its last value.
         */
        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char and back. Binary file content therefore
            // survives the round trip at the getBytes below, and text fields are decoded as UTF-8
            // afterwards.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
            // The preamble before the first boundary and the closing "--" piece have no blank line
            // and are skipped by the check below.
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                // The pattern needs the exact form name="x" optionally followed by ; filename="y";
                // a part whose headers don't have it is skipped.
                Matcher m = disposition.matcher(part.substring(0, split));
                if (!m.find()) {
                    continue;
                }
                // Content starts after the blank line (4 chars) and drops the CRLF that comes
                // before the next boundary.
                String content = part.substring(split + 4, part.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                // A part with a file name goes to files under that name, e.g. name="avatar";
                // filename="a.png" is stored as files["a.png"]. A part without one goes to params
                // under its field name.
                if (m.group(2) != null) {
                    files.put(m.group(2), bytes);
                } else {
                    params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        /**
         * A missing parameter reads as "", so callers compare strings without null checks; "" then
         * matches only data whose field is also "".
         */
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /**
         * Missing or empty gives 0; any other non-numeric text throws and turns into a 500 in
         * handle.
         */
        long getLong(String key) {
            String value = get(key);
            return value.isEmpty() ? 0 : Long.parseLong(value);
        }

        /**
         * Null when the header is absent.
         */
        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * Whether the Token header is the SHA-1 of Timestamp + the parameters (keys in lower case,
         * sorted, as "k=v&..." with every character written "u" and four hex digits) + the salt.
         */
        boolean signedWith(String salt) {
            // Without both headers the request is refused outright.
            String token = header("Token");
            String timestamp = header("Timestamp");
            if (token == null || timestamp == null) {
                return false;
            }
            StringBuilder sign = new StringBuilder(timestamp);
            if (!params.isEmpty()) {
                // Keys are lower-cased into a TreeMap, so keys differing only in case collapse
                // into one, and the last one seen wins. Values keep their case. Multipart files
                // are not part of the sign, but their text fields are.
                TreeMap<String, String> sorted = new TreeMap<>();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    sorted.put(param.getKey().toLowerCase(Locale.ROOT), param.getValue());
                }
                StringBuilder joined = new StringBuilder();
                for (Map.Entry<String, String> param : sorted.entrySet()) {
                    joined.append(joined.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
                }
                // Each UTF-16 char is written separately, so "a=x" adds "u0061u003du0078". A
                // character outside the BMP adds its two surrogates.
                for (char c : joined.toString().toCharArray()) {
                    sign.append(String.format("u%04x", (int) c));
                }
            }
            // With no parameters the signed text is just the timestamp followed by the salt.
            sign.append(salt);
            // sha1 gives lower-case hex, so a token in upper case does not match.
            return token.equals(sha1(sign.toString()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // The %x conversion treats a Byte as unsigned, so a byte of -1 prints "ff" and every
            // byte gives two digits, 40 in all.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen; it is
            // rethrown unchecked to keep the signature simple.
            throw new IllegalStateException(e);
        }
    }

    // ---- The API ----

    private synchronized JsonObject answer(String name, Request r) throws IOException {
        switch (name) {
            case "postsendsmsauthcode": {
                // Six digits with leading zeros, e.g. 42 gives "000042". A new code replaces the
                // phone's earlier one. The plain code only appears on standard output; the reply
                // carries its SHA-1 hex.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(r.get("phone"), code);
                System.out.println("SMS code for " + r.get("phone") + ": " + code);
                return envelope("OK", gson.toJsonTree(sha1(code)));
            }
            case "postlogindetails":
                return login(r);
            case "postinsertlastlogininfo":
            case "postinsertloginlogninfo":
            case "postinsertnotlogininfo":
            case "postinsertuserlogoutininfo":
                // The three log calls and the logout call are stored by report and answered with
                // Data "".
                report(name, r);
                return ok(gson.toJsonTree(""));
            case "getuserinfo": {
                // An unknown user gives an empty list with "OK", not an error.
                JsonObject user = users.get(r.getLong("userID"));
                JsonArray list = new JsonArray();
                if (user != null) {
                    list.add(profile(user, r));
                }
                return ok(list);
            }
            case "postupdateuserinfodetails":
                return updateUser(r);
            case "getmaplist":
                return ok(withUrls(data.getAsJsonArray("banners"), r, "mapimgURL"));
            case "getteachlist":
                // Books are filtered by the type parameter; teachImg is turned into a URL.
                return ok(where(data.getAsJsonArray("books"), "type", r.get("type"), r, "teachImg"));
            case "getteachcataloglist":
                return ok(where(data.getAsJsonArray("catalogs"), "teachID", r.get("teachID"), r));
            case "getteachnumberlist":
                return articles(r);
            case "postinsertclickinfo":
                return click(r);
            case "getcollectlist":
                return collectList(r);
            case "postinsertcollectinfo":
            case "postupdatecollectinfo":
                return collect(r, name.equals("postinsertcollectinfo"));
            case "getwordlist": {
                JsonObject answer = new JsonObject();
                // The flag is the string "true", not a JSON boolean. Words are filtered by their
                // "list" field against the type parameter.
                answer.addProperty("americanaudioSta", "true");
                answer.add("wordList", withUrls(where(data.getAsJsonArray("words"), "list", r.get("type"), r), r, "wordAmericanUrl"));
                return ok(answer);
            }
            case "getwordinfo":
                return wordInfo(r);
            case "postinsertfeedbackinfo":
                report(name, r);
                return ok(gson.toJsonTree(""));
            case "getnoticelistbykeys":
                return noticeList(r);
            case "postupdatenoticeinfo":
            case "postdeletenotice": {
                // The notice must match both the id and the ExecutantID header as its owner, so
                // another user's notice reads as not found.
                JsonObject notice = notice(r.getLong("noticeID"), r.header("ExecutantID"));
                if (notice == null) {
                    return error("Notice not found");
                }
                if (name.equals("postdeletenotice")) {
                    notices.remove(notice);
                } else {
                    notice.addProperty("status", true);
                }
                return ok(gson.toJsonTree(""));
            }
            case "postupdateallnoticeinfo":
                // Marks every notice of the user as read; a user with none still gets "OK".
                for (JsonObject notice : notices) {
                    if (notice.get("userID").getAsString().equals(r.get("userID"))) {
                        notice.addProperty("status", true);
                    }
                }
                return ok(gson.toJsonTree(""));
            case "gethelplist":
                return ok(data.getAsJsonArray("help"));
            case "getproblemlist":
                return ok(data.getAsJsonArray("skills"));
            case "getcategorylist":
                return ok(where(data.getAsJsonArray("categories"), "type", r.get("type"), r));
            case "getinformationlist":
                return papers(r);
            case "getquestioninfo": {
                JsonObject paper = paper(r.getLong("dataID"));
                JsonArray list = new JsonArray();
                // Data is a list holding only the paper's detail object, or empty when no paper
                // has that informationID.
                if (paper != null) {
                    list.add(paper.getAsJsonObject("detail"));
                }
                return ok(list);
            }
            case "postinsertselectoptioninfo":
                return attempt(r);
            case "getuserquestioninfo":
                return averages(r);
            case "postdeleteuserinfo": {
                long id = r.getLong("userID");
                // The account's collections and notices go with it; its attempts, reports and any
                // SMS code stay. An unknown id is answered with Data "" rather than an empty
                // array.
                if (users.remove(id) == null) {
                    return envelope("User not found", gson.toJsonTree(""));
                }
                collections.removeIf(c -> c.get("userID").getAsLong() == id);
                notices.removeIf(n -> n.get("userID").getAsLong() == id);
                return ok(gson.toJsonTree(""));
            }
            case "getversionslist": {
                JsonArray list = new JsonArray();
                // A one-item list holding the version object from data.json.
                list.add(data.getAsJsonObject("version"));
                return ok(list);
            }
            default:
                return null;
        }
    }

    private void report(String name, Request r) {
        // Copies the text parameters and records each upload as its size, e.g. a 2,048-byte
        // "log.txt" adds "file:log.txt" with the value "2048". Entries are kept per path in
        // arrival order.
        Map<String, String> entry = new LinkedHashMap<>(r.params);
        for (String file : r.files.keySet()) {
            entry.put("file:" + file, String.valueOf(r.files.get(file).length));
        }
        reports.computeIfAbsent(name, k -> new ArrayList<>()).add(entry);
    }

    /** Finds or makes the account of a phone (register "1") or of a QQ union id (register "2"). */
    private JsonObject login(Request r) {
        // Any register value other than "2", including a missing one, logs in by phone.
        boolean byPhone = !"2".equals(r.get("register"));
        String key = byPhone ? r.get("phone") : r.get("QQUnionID");
        if (key.isEmpty()) {
            return error("No account given");
        }
        JsonObject user = null;
        // Phone accounts have an empty qqUnionID and QQ accounts an empty phone. Since the key is
        // not empty, a phone never matches a QQ account or the other way round.
        for (JsonObject u : users.values()) {
            if (key.equals(u.get(byPhone ? "phone" : "qqUnionID").getAsString())) {
                user = u;
            }
        }
        if (user == null) {
            long id = nextUserId++;
            user = new JsonObject();
            user.addProperty("userID", id);
            user.addProperty("phone", byPhone ? key : "");
            user.addProperty("qqUnionID", byPhone ? "" : key);
            // The default name is "用户" plus the last four characters of the phone, e.g.
            // "13800138000" gives "用户8000". A shorter phone uses all of it.
            user.addProperty("userName", byPhone ? "用户" + key.substring(Math.max(0, key.length() - 4)) : "QQ用户");
            user.addProperty("avatar", "avatar.png");
            user.addProperty("learnLength", 0L);
            user.addProperty("practicecount", 0L);
            user.addProperty("status", true);
            user.addProperty("newstate", 0);
            users.put(id, user);
            // Each template is copied five times, so with three templates a new account starts
            // with 15 unread notices. The copies are deep, so the templates in data. json stay
            // unchanged. The day is 15 minus the round and the minute is the noticeType, so round
            // 0 sorts newest in noticeList.
            for (int round = 0; round < 5; round++) {
                for (JsonElement template : data.getAsJsonArray("notices")) {
                    JsonObject notice = template.getAsJsonObject().deepCopy();
                    notice.addProperty("ID", nextNoticeId++);
                    notice.addProperty("userID", id);
                    notice.addProperty("status", false);
                    notice.addProperty("createTime", String.format("2026-12-%02dT09:%02d:00", 15 - round, notice.get("noticeType").getAsInt()));
                    notices.add(notice);
                }
            }
        }
        JsonArray list = new JsonArray();
        list.add(profile(user, r));
        return ok(list);
    }

    /** An account as the app reads it: its avatar's URL and its unread notices counted. */
    private JsonObject profile(JsonObject user, Request r) {
        // The copy hides qqUnionID and expands the avatar into a URL, while the stored account
        // keeps the relative name. noticecount counts this user's unread notices only.
        JsonObject copy = user.deepCopy();
        copy.remove("qqUnionID");
        String avatar = user.get("avatar").getAsString();
        copy.addProperty("avatar", urls(avatar, r));
        long unread = 0;
        for (JsonObject notice : notices) {
            if (notice.get("userID").getAsLong() == user.get("userID").getAsLong() && !notice.get("status").getAsBoolean()) {
                unread++;
            }
        }
        copy.addProperty("noticecount", unread);
        return copy;
    }

    /**
     * Edits a profile: the name, the phone (only one that was just sent a code and that no other account
     * has) or, from a multipart request, the avatar.
     */
    private JsonObject updateUser(Request r) throws IOException {
        JsonObject user = users.get(r.getLong("userID"));
        if (user == null) {
            return error("User not found");
        }
        // The name is saved before the phone is checked, so a refused phone still leaves a new
        // name in place.
        if (!r.get("userName").isEmpty()) {
            user.addProperty("userName", r.get("userName"));
        }
        String phone = r.get("phone");
        // The account's own phone is skipped here, so the loop below only finds other accounts.
        if (!phone.isEmpty() && !phone.equals(user.get("phone").getAsString())) {
            for (JsonObject other : users.values()) {
                if (phone.equals(other.get("phone").getAsString())) {
                    return error("Phone in use");
                }
            }
            // A new phone is taken only after postsendsmsauthcode has stored a code for it.
            if (!smsCodes.containsKey(phone)) {
                return error("Phone not verified");
            }
            user.addProperty("phone", phone);
        }
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            File uploads = new File(home, "files/uploads");
            uploads.mkdirs();
            // The name is userID, time in milliseconds and the file name with every character
            // outside A-Z, a-z, 0-9, ".", "_" and "-" removed, e.g. "我 a.png" keeps "a.png". Files
            // land under files/uploads, so serveFile can serve them. With several uploads the last
            // one becomes the avatar.
            String stored = user.get("userID").getAsString() + "_" + System.currentTimeMillis() + "_" + file.getKey().replaceAll("[^A-Za-z0-9._-]", "");
            Files.write(new File(uploads, stored).toPath(), file.getValue());
            user.addProperty("avatar", "uploads/" + stored);
        }
        JsonArray list = new JsonArray();
        list.add(profile(user, r));
        return ok(list);
    }

    /** The items of list whose key is value, with the named fields turned into this server's URLs. */
    private JsonArray where(JsonArray list, String key, String value, Request r, String... urlFields) {
        // Values are compared as strings. An item without the key makes getAsString fail, and the
        // request gets a 500.
        JsonArray result = new JsonArray();
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                result.add(item);
            }
        }
        return withUrls(result, r, urlFields);
    }

    private JsonArray withUrls(JsonArray list, Request r, String... fields) {
        JsonArray result = new JsonArray();
        for (JsonElement item : list) {
            // Items are deep-copied so the data tree keeps its relative names; each named field
            // must exist on every item.
            JsonObject copy = item.getAsJsonObject().deepCopy();
            for (String field : fields) {
                copy.addProperty(field, urls(copy.get(field).getAsString(), r));
            }
            result.add(copy);
        }
        return result;
    }

    /** A comma list of file names as URLs of this server; an empty name stays empty. */
    private static String urls(String names, Request r) {
        if (names.isEmpty()) {
            return "";
        }
        List<String> urls = new ArrayList<>();
        // "a.mp3,b.lrc" becomes base+"a.mp3" and base+"b.lrc", joined by a comma. A name already
        // starting with "http" is kept as it is.
        for (String name : names.split(",")) {
            urls.add(name.startsWith("http") ? name : r.base + name);
        }
        return String.join(",", urls);
    }

    private JsonObject articles(Request r) {
        JsonArray list = new JsonArray();
        long clicks = 0;
        for (JsonElement item : data.getAsJsonArray("articles")) {
            JsonObject article = item.getAsJsonObject();
            // An article must match both teachID and dataID. totalpages is the number of matching
            // articles and totalcount the sum of their clickCount, e.g. two articles with 3 and 5
            // clicks give 2 and 8.
            if (article.get("teachID").getAsString().equals(r.get("teachID")) && article.get("dataID").getAsString().equals(r.get("dataID"))) {
                JsonObject copy = article.deepCopy();
                copy.addProperty("listenURL", urls(article.get("listenURL").getAsString(), r));
                copy.addProperty("listenarticle", urls(article.get("listenarticle").getAsString(), r));
                copy.addProperty("dataImg", urls(article.get("dataImg").getAsString(), r));
                copy.addProperty("hearsize", size(article.get("listenURL").getAsString()));
                list.add(copy);
                clicks += article.get("clickCount").getAsLong();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalpages", list.size());
        answer.addProperty("totalcount", clicks);
        answer.add("listenarticle", list);
        return ok(answer);
    }

    /** The size in bytes of the named files. */
    private double size(String names) {
        // A name with no file under files adds 0, since File.length gives 0 for a missing file.
        long size = 0;
        for (String name : names.split(",")) {
            size += new File(new File(home, "files"), name).length();
        }
        return size;
    }

    /** Counts a click: types 1 to 3 on an article (dataID), 4 to 7 on a paper of practice type 1 to 4. */
    private JsonObject click(Request r) {
        int type = (int) r.getLong("type");
        // For type 4 and above dataID is a paper's informationID; below 4 it is an article's
        // articleID.
        JsonObject target = type >= 4 ? paper(r.getLong("dataID")) : find(data.getAsJsonArray("articles"), "articleID", r.getLong("dataID"));
        if (target == null) {
            return error("Not found");
        }
        // The count changes in the data tree in memory, so later listings show it until the server
        // stops.
        target.addProperty("clickCount", target.get("clickCount").getAsLong() + 1);
        return ok(gson.toJsonTree(""));
    }

    private static JsonObject find(JsonArray list, String key, long value) {
        for (JsonElement item : list) {
            // Compares as numbers and returns the first match, or null.
            if (item.getAsJsonObject().get(key).getAsLong() == value) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject paper(long informationID) {
        return find(data.getAsJsonArray("papers"), "informationID", informationID);
    }

    private JsonObject collectList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : collections) {
            // Collections are matched on userID and on data against the type parameter. title and
            // updateincrement come from the article with that articleID, and fall back to "" and 0
            // when there is none.
            if (c.get("userID").getAsString().equals(r.get("userID")) && c.get("data").getAsString().equals(r.get("type"))) {
                JsonObject article = find(data.getAsJsonArray("articles"), "articleID", c.get("articleID").getAsLong());
                JsonObject item = new JsonObject();
                item.addProperty("dataID", c.get("dataID").getAsLong());
                item.addProperty("articleID", c.get("articleID").getAsLong());
                item.addProperty("title", article == null ? "" : article.get("title").getAsString());
                item.addProperty("updateincrement", article == null ? 0 : article.get("updateincrement").getAsLong());
                list.add(item);
            }
        }
        return ok(list);
    }

    /** Collects (insert) or un-collects a sentence (data "1") or an article (data "2"). */
    private JsonObject collect(Request r, boolean insert) {
        JsonObject existing = null;
        for (JsonObject c : collections) {
            // A collection is the same only when all four fields match as strings. Inserting one
            // that exists is answered "OK" and adds nothing.
            if (c.get("userID").getAsString().equals(r.get("userID")) && c.get("data").getAsString().equals(r.get("data"))
                    && c.get("dataID").getAsString().equals(r.get("dataID")) && c.get("articleID").getAsString().equals(r.get("articleID"))) {
                existing = c;
            }
        }
        if (insert && existing == null) {
            JsonObject c = new JsonObject();
            c.addProperty("userID", r.get("userID"));
            c.addProperty("data", r.get("data"));
            c.addProperty("dataID", r.get("dataID"));
            c.addProperty("articleID", r.get("articleID"));
            collections.add(c);
        } else if (!insert) {
            if (existing == null) {
                return error("Not collected");
            }
            collections.remove(existing);
        }
        return ok(gson.toJsonTree(""));
    }

    private JsonObject wordInfo(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("wordInfo")) {
            // The word is matched case-insensitively against the trimmed wordID, so " Apple "
            // finds "apple". The reply has the same shape as getwordlist.
            if (item.getAsJsonObject().get("word").getAsString().equalsIgnoreCase(r.get("wordID").trim())) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.addProperty("wordAmericanUrl", urls(copy.get("wordAmericanUrl").getAsString(), r));
                list.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("americanaudioSta", "true");
        answer.add("wordList", list);
        return ok(answer);
    }

    /** A user's notices, newest first, from StartRecordIndex to EndRecordIndex (counted from 1). */
    private JsonObject noticeList(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject notice : notices) {
            if (notice.get("userID").getAsString().equals(r.get("userID"))) {
                mine.add(notice);
            }
        }
        // createTime is compared as text; its fixed-width format makes text order equal time
        // order. List.sort is stable, so equal times keep insertion order.
        mine.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        JsonArray page = new JsonArray();
        // Indexes count from 1 and include both ends, and a start of 0 is read as 1. With 15
        // notices, 1 to 10 gives the newest ten and 11 to 20 gives the last five.
        for (long i = Math.max(1, r.getLong("StartRecordIndex")); i <= r.getLong("EndRecordIndex") && i <= mine.size(); i++) {
            JsonObject copy = mine.get((int) i - 1).deepCopy();
            for (String field : new String[]{"NotImg", "TheImg"}) {
                copy.addProperty(field, urls(copy.get(field).getAsString(), r));
            }
            page.add(copy);
        }
        return ok(page);
    }

    private JsonObject notice(long id, String owner) {
        for (JsonObject notice : notices) {
            if (notice.get("ID").getAsLong() == id && notice.get("userID").getAsString().equals(owner)) {
                return notice;
            }
        }
        return null;
    }

    private JsonObject papers(Request r) {
        JsonArray list = new JsonArray();
        long clicks = 0;
        for (JsonElement item : data.getAsJsonArray("papers")) {
            JsonObject paper = item.getAsJsonObject();
            if (paper.get("categoryID").getAsString().equals(r.get("categoryID")) && paper.get("type").getAsString().equals(r.get("type"))) {
                JsonObject copy = paper.deepCopy();
                // The listing leaves out detail; getquestioninfo returns it separately.
                copy.remove("detail");
                copy.addProperty("inforURL", urls(paper.get("inforURL").getAsString(), r));
                copy.addProperty("inforLrc", urls(paper.get("inforLrc").getAsString(), r));
                copy.addProperty("dataImg", urls(paper.get("dataImg").getAsString(), r));
                copy.addProperty("hearsize", size(paper.get("inforURL").getAsString()));
                list.add(copy);
                clicks += paper.get("clickCount").getAsLong();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalpages", list.size());
        answer.addProperty("totalcount", clicks);
        answer.add("information", list);
        return ok(answer);
    }

    /** Stores an attempt, scored at 1.5 per right answer against the paper's key. */
    private JsonObject attempt(Request r) {
        JsonObject paper = paper(r.getLong("inforID"));
        if (paper == null) {
            return error("Paper not found");
        }
        Map<Long, String> key = new HashMap<>();
        // The key comes from every array in detail whose name starts with "question", mapping each
        // question id to its answer.
        for (Map.Entry<String, JsonElement> group : paper.getAsJsonObject("detail").entrySet()) {
            if (group.getKey().startsWith("question") && group.getValue().isJsonArray()) {
                for (JsonElement q : group.getValue().getAsJsonArray()) {
                    key.put(q.getAsJsonObject().get("id").getAsLong(), q.getAsJsonObject().get("answer").getAsString());
                }
            }
        }
        double score = 0;
        // question must be a JSON array of objects with questionID and selectoption; a missing or
        // non-array value fails with a 500. An id not in the key finds null and never scores. Four
        // right answers give 6.0.
        for (JsonElement answer : JsonParser.parseString(r.get("question")).getAsJsonArray()) {
            JsonObject a = answer.getAsJsonObject();
            if (a.get("selectoption").getAsString().equals(key.get(a.get("questionID").getAsLong()))) {
                score += 1.5;
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("userID", r.get("userID"));
        attempt.addProperty("type", r.get("type"));
        attempt.addProperty("inforID", r.get("inforID"));
        attempt.addProperty("score", score);
        attempt.addProperty("answertime", r.getLong("answertime"));
        attempts.add(attempt);
        return ok(gson.toJsonTree(""));
    }

    /** The average score and time (seconds) of a user's attempts at one practice type. */
    private JsonObject averages(Request r) {
        double score = 0, time = 0;
        int count = 0;
        for (JsonObject attempt : attempts) {
            if (attempt.get("userID").getAsString().equals(r.get("userID")) && attempt.get("type").getAsString().equals(r.get("type"))) {
                score += attempt.get("score").getAsDouble();
                time += attempt.get("answertime").getAsDouble();
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        // Both averages are rounded to one decimal. Scores 6.0 and 7.5 average 6.75, and
        // Math.round(67.5) = 68 gives 6.8. With no attempts both are 0.
        answer.addProperty("averagescore", count == 0 ? 0 : Math.round(score / count * 10) / 10.0);
        answer.addProperty("averagetime", count == 0 ? 0 : Math.round(time / count * 10) / 10.0);
        return ok(answer);
    }
}
