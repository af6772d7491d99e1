/*
 * Serves the app's API paths over HTTP on the loopback address, with every answer worked out from
 * the in-memory StubState. serve strips leading slashes from the path. It answers RELEASE_PATH for
 * any method and without a token, gives 400 for a path with no route and 405 for a call that is
 * not POST, and hands everything else to dispatch. dispatch parses the query and body into Params.
 * Then, holding the lock on state, it checks the Bearer token against the endpoint's auth level
 * and runs the handler, so handlers read and change state one request at a time. start must run
 * before port, baseUrl or state are used, because they read fields that start sets.
 */
package com.j2.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.j2.stubserver.StubState.Account;
import com.j2.stubserver.StubState.Call;
import com.j2.stubserver.StubState.ClientCredentials;
import com.j2.stubserver.StubState.FaxFile;
import com.j2.stubserver.StubState.Message;
import com.j2.stubserver.StubState.SentFax;
import com.j2.stubserver.StubState.Sms;
import com.j2.stubserver.StubState.SpeedDial;
import com.j2.stubserver.StubState.Token;
import com.j2.stubserver.StubState.VerificationCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement of the app's web API, for runs and tests. It listens on 127.0.0.1 and serves
 * the paths of src/main/res/values/api_paths.xml that the app calls, plus the release metadata
 * JSON of the update check (GET RELEASE_PATH). Every reply is computed from the request and the
 * in-memory StubState, which is seeded from seed.json in the data folder (stubs/server).
 *
 * Replies use the JSON names of the app's response models: ReturnCode "0" on success, a non-zero
 * ReturnCode with an ErrorDescription when a rule is broken. A Bearer token that is missing,
 * unknown, revoked or expired gets 401, which makes the app renew it by password. The server
 * never answers 403, 404 or 5xx and never sends an empty body.
 *
 * Run alone: java -cp gson.jar:classes com.j2.stubserver.StubServer PORT [DATA_DIR]
 * In a test: StubServer server = new StubServer(0).start(); ... server.stop();
 */
public class StubServer {

    /** Path of the release metadata JSON; the update check's URL is baseUrl() + RELEASE_PATH. */
    public static final String RELEASE_PATH = "update/releaseMetadata.json";

    static final String RC_OK = "0";
    static final String RC_BAD_LOGIN = "1";
    static final String RC_UNKNOWN_MESSAGE = "2";
    static final String RC_NOT_ALLOWED = "3";
    static final String RC_BAD_INPUT = "4";
    static final String RC_BAD_CODE = "5";
    static final String RC_NOT_ACTIVE = "6";
    static final String RC_UNKNOWN_SERVICE = "98";
    static final String RC_BAD_REQUEST = "99";

    private static final String MESSAGE_DATE = "MM/dd/yyyy hh:mm aa";
    private static final String SMS_DATE = "MMM dd, yyyy, hh:mm aa";
    private static final String CALL_DATE = "MM/dd/yyyy hh:mm aa";
    private static final String HISTORY_RANGE_DATE = "M-d-yyyy";

    private final int requestedPort;
    private final File dataDir;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private StubState state;
    private HttpServer server;
    private ExecutorService executor;

    /** A rule of the API was broken; the reply carries this ReturnCode and description. */
    static class RuleBroken extends Exception {
        private static final long serialVersionUID = 1L;
        final String returnCode;

        RuleBroken(String returnCode, String description) {
            super(description);
            this.returnCode = returnCode;
        }
    }

    /** One HTTP reply. */
    static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(int status, JsonObject json) {
            Reply reply = new Reply();
            reply.status = status;
            reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return reply;
        }
    }

    /** The parameters of a request: form, query, JSON or multipart fields, by case-blind name. */
    static class Params {
        final Map<String, JsonElement> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<FaxFile> files = new ArrayList<>();

        /** The text of a field, "" when missing or null (the app's forms send null as "null"). */
        String str(String name) {
            JsonElement value = values.get(name);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            return "null".equals(text) ? "" : text.trim();
        }

        String required(String name) throws RuleBroken {
            String text = str(name);
            if (text.isEmpty()) {
                throw new RuleBroken(RC_BAD_INPUT, name + " is required");
            }
            return text;
        }

        int integer(String name) throws RuleBroken {
            try {
                return Integer.parseInt(required(name));
            } catch (NumberFormatException e) {
                throw new RuleBroken(RC_BAD_INPUT, name + " must be a number");
            }
        }

        boolean bool(String name) {
            String text = str(name);
            return text.equalsIgnoreCase("true") || text.equals("1");
        }

        /** A JSON array field as strings, or a comma separated text field. */
        List<String> list(String name) {
            List<String> result = new ArrayList<>();
            JsonElement value = values.get(name);
            if (value != null && value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray()) {
                    if (!element.isJsonNull()) {
                        result.add(element.getAsString().trim());
                    }
                }
            } else {
                for (String part : str(name).split("[,;]")) {
                    if (!part.trim().isEmpty()) {
                        result.add(part.trim());
                    }
                }
            }
            return result;
        }

        JsonArray array(String name) {
            JsonElement value = values.get(name);
            return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
        }
    }

    /** One served request: its parameters and the caller's live token (null on open calls). */
    static class Request {
        final Params params;
        final Token token;

        Request(Params params, Token token) {
            this.params = params;
            this.token = token;
        }
    }

    interface Handler {
        Reply handle(Request request) throws RuleBroken, IOException;
    }

    /** A path's handler and the token it needs: none, any live token, or a signed-in user's. */
    static class Endpoint {
        static final int OPEN = 0;
        static final int ANY_TOKEN = 1;
        static final int USER_TOKEN = 2;

        final int auth;
        final Handler handler;

        Endpoint(int auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    public StubServer(int port) {
        this(port, defaultDataDir());
    }

    public StubServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        route("oauth/getSecret", Endpoint.OPEN, this::oauthGetSecret);                 // 900
        route("oauth/tokenCredential", Endpoint.OPEN, this::oauthTokenCredential);      // 901
        route("oauth/tokenPassword", Endpoint.OPEN, this::oauthTokenPassword);          // 902
        route("oauth/logout", Endpoint.ANY_TOKEN, this::oauthLogout);                   // 903
        route("oauth/getUserData", Endpoint.USER_TOKEN, this::getUserData);             // 800
        route("user/emailPassword", Endpoint.OPEN, this::emailPassword);                // 807
        route("user/hasExceededFreeMinutesUsageLimit", Endpoint.USER_TOKEN, this::freeMinutes); // 813, 838
        route("user/getUserSettingsData", Endpoint.USER_TOKEN, this::getSettings);      // 808
        route("user/updateUserCallerId", Endpoint.USER_TOKEN, this::updateCallerId);    // 810
        route("user/updateUserTimeZone", Endpoint.USER_TOKEN, this::updateTimeZone);    // 811
        route("user/updateInboundCallerId", Endpoint.USER_TOKEN, this::updateInboundCallerId); // 829
        route("user/updateTempOverrideLocation", Endpoint.USER_TOKEN, this::updateTempOverride); // 830, 831
        route("user/addUserMobileVerificationCode", Endpoint.USER_TOKEN, this::sendVerificationCode); // 834-836
        route("user/validateUserMobileVerificationCode", Endpoint.USER_TOKEN, this::checkVerificationCode); // 833
        route("user/setUserFmFm", Endpoint.USER_TOKEN, this::setFollowMe);              // 832
        route("device/updateDeviceToken", Endpoint.USER_TOKEN, this::updateDeviceToken); // 827, 837
        route("call/clickToCall", Endpoint.USER_TOKEN, this::clickToCall);              // 820
        route("call/getUserMobileCallHistory", Endpoint.USER_TOKEN, this::callHistory); // 8181, 8182
        route("call/getSpeedDialList", Endpoint.USER_TOKEN, this::speedDial);           // 806
        route("message/getMessageHeader", Endpoint.USER_TOKEN, this::messageHeaders);   // 824, 814, 81414
        route("message/searchMessages", Endpoint.USER_TOKEN, this::searchMessages);     // 842, 843
        route("message/getSMSMessageDetails", Endpoint.USER_TOKEN, this::smsThread);    // 709
        route("message/sendSMSMessage", Endpoint.USER_TOKEN, r -> sendSms(r, false));   // 812
        route("message/sendEmergencySMS", Endpoint.USER_TOKEN, r -> sendSms(r, true));  // 844
        route("message/deleteMessage", Endpoint.USER_TOKEN, this::deleteMessages);     // 819, 826
        route("message/updateMessageStatus", Endpoint.USER_TOKEN, this::markRead);     // 840
        route("message/getVoicemail", Endpoint.USER_TOKEN, r -> download(r, false));    // 823
        route("fax/getFax", Endpoint.USER_TOKEN, r -> download(r, true));               // 839
        route("fax/sendFax", Endpoint.USER_TOKEN, this::sendFax);                       // 841
    }

    private void route(String path, int auth, Handler handler) {
        routes.put(path, new Endpoint(auth, handler));
    }

    /** stubs/server under the working folder or the nearest parent that has one. */
    static File defaultDataDir() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server");
            if (new File(candidate, "seed.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StubServer stub = new StubServer(port, dir).start();
        log("serving " + stub.baseUrl() + " (release metadata at " + stub.releaseMetadataUrl() + ")");
    }

    /** Loads the seed and starts listening; returns this. */
    public StubServer start() throws IOException {
        state = new StubState(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port listened on (the free one chosen when started with port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The web API base URL, ending in "/": the value for serverUrlKey. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The value for updateManagementUrlKey. */
    public String releaseMetadataUrl() {
        return baseUrl() + RELEASE_PATH;
    }

    public StubState state() {
        return state;
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    // ---- HTTP plumbing ----------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Endpoint endpoint = routes.get(path);
            if (path.equals(RELEASE_PATH)) {
                synchronized (state) {
                    reply = Reply.json(200, state.releaseMetadata);
                }
            } else if (endpoint == null) {
                reply = Reply.json(400, fail(RC_UNKNOWN_SERVICE, "Unknown service " + path));
            } else if (!exchange.getRequestMethod().equals("POST")) {
                reply = Reply.json(405, fail(RC_BAD_REQUEST, "Use POST for " + path));
                reply.headers.put("Allow", "POST");
            } else {
                reply = dispatch(exchange, endpoint, body);
            }
        } catch (RuntimeException | IOException e) {
            // A runtime failure inside a handler also ends here as a 400 with ReturnCode 99, not a
            // server error. Examples are a Latitude that is not a number in sendSms, or a
            // MailHeader entry that is not a JSON object in deleteMessages.
            reply = Reply.json(400, fail(RC_BAD_REQUEST, "Bad request: " + e));
        }
        log(exchange.getRequestMethod() + " /" + path + " -> " + reply.status);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange, Endpoint endpoint, byte[] body) throws IOException {
        Params params = parse(exchange, body);
        synchronized (state) {
            Token token = null;
            if (endpoint.auth != Endpoint.OPEN) {
                String header = exchange.getRequestHeaders().getFirst("Authorization");
                String value = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)
                        ? header.substring(7).trim() : null;
                token = state.liveToken(value);
                // Tokens from the client-credentials grant carry no account. They pass ANY_TOKEN
                // endpoints but get this 401 on every USER_TOKEN endpoint.
                if (token == null || (endpoint.auth == Endpoint.USER_TOKEN && token.account == null)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("error", "invalid_token");
                    json.addProperty("error_description", header == null ? "No access token"
                            : "The access token is unknown, revoked, expired or not a user's");
                    Reply reply = Reply.json(401, json);
                    reply.headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                    return reply;
                }
            }
            try {
                return endpoint.handler.handle(new Request(params, token));
            } catch (RuleBroken e) {
                return Reply.json(200, fail(e.returnCode, e.getMessage()));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Query fields, then the body: JSON, multipart or a urlencoded form. */
    private Params parse(HttpExchange exchange, byte[] body) throws IOException {
        Params params = new Params();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, StandardCharsets.UTF_8, params);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.US);
        if (body.length == 0) {
            return params;
        }
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    params.values.put(entry.getKey(), entry.getValue());
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, parameter(contentType, "boundary"), params);
        } else {
            // The app's forms carry no charset and are encoded as ISO-8859-1.
            String charset = parameter(contentType, "charset");
            parseForm(new String(body, StandardCharsets.ISO_8859_1),
                    charset == null ? StandardCharsets.ISO_8859_1 : Charset.forName(charset), params);
        }
        return params;
    }

    private static void parseForm(String form, Charset charset, Params params) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), charset.name());
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), charset.name());
            params.values.put(name, new JsonPrimitive(value));
        }
    }

    /** A parameter of a header value, e.g. parameter("text/plain; charset=UTF-8", "charset"). */
    private static String parameter(String headerValue, String name) {
        if (headerValue == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=(\"([^\"]*)\"|[^;]*)").matcher(headerValue);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(1).trim();
    }

    private static void parseMultipart(byte[] body, String boundary, Params params) {
        if (boundary == null) {
            throw new IllegalArgumentException("multipart body without boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int partStart = position + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);

            String disposition = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1).trim();
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    partType = line.substring(colon + 1).trim();
                }
            }
            String fieldName = parameter(disposition, "name");
            String fileName = parameter(disposition, "filename");
            if (fileName != null) {
                FaxFile file = new FaxFile();
                file.partName = fieldName;
                file.fileName = fileName;
                file.contentType = partType == null ? "application/octet-stream" : partType;
                file.bytes = content;
                params.files.add(file);
            } else if (fieldName != null) {
                String charset = parameter(partType, "charset");
                params.values.put(fieldName, new JsonPrimitive(new String(content,
                        charset == null ? StandardCharsets.ISO_8859_1 : Charset.forName(charset))));
            }
            position = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- Reply helpers ----------------------------------------------------------------------

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("ReturnCode", RC_OK);
        json.addProperty("ErrorDescription", "");
        return json;
    }

    static JsonObject fail(String returnCode, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("ReturnCode", returnCode);
        json.addProperty("ErrorDescription", description);
        return json;
    }

    static Reply okReply(JsonObject json) {
        return Reply.json(200, json);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * The account a user key names, when the caller may act on it: the token's own account or a
     * mailbox user of the same company.
     */
    private Account user(Request request, String field) throws RuleBroken {
        Account account = state.accountByKey(request.params.integer(field));
        if (account == null) {
            throw new RuleBroken(RC_NOT_ALLOWED, "Unknown user " + request.params.str(field));
        }
        if (!account.companyKey.equals(request.token.account.companyKey)) {
            throw new RuleBroken(RC_NOT_ALLOWED, "User " + account.userKey + " is not in your company");
        }
        return account;
    }

    private static String folder(Params params, String field) throws RuleBroken {
        String folder = params.required(field).toUpperCase(Locale.US);
        if (!folder.contains(StubState.INBOX) && !folder.contains(StubState.TRASH)) {
            throw new RuleBroken(RC_BAD_INPUT, "Unknown folder " + folder);
        }
        return StubState.isTrash(folder) ? StubState.TRASH : StubState.INBOX;
    }

    private static String tenDigits(String number, String what) throws RuleBroken {
        String digits = StubState.normalize(number);
        if (digits.length() != 10) {
            throw new RuleBroken(RC_BAD_INPUT, "Invalid " + what + " " + number);
        }
        return digits;
    }

    // ---- Sign-in and account ----------------------------------------------------------------

    private static Reply oauthError(String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return Reply.json(400, json);
    }

    private static Reply tokenReply(Token token) {
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token.value);
        json.addProperty("token_type", "bearer");
        // The reply has no refresh_token. expires_in is the same fixed lifetime for every token,
        // converted from milliseconds to seconds.
        json.addProperty("expires_in", StubState.TOKEN_LIFETIME_MS / 1000);
        return okReply(json);
    }

    /** 900: issues client credentials and "pushes" them to the device by logging them. */
    private Reply oauthGetSecret(Request request) throws RuleBroken {
        String deviceToken = request.params.required("devicetoken");
        ClientCredentials credentials = state.issueClientCredentials(deviceToken);
        log("push to device " + deviceToken + ": clientId=" + credentials.clientId
                + " clientSecret=" + credentials.clientSecret);
        return okReply(ok());
    }

    /** 901 */
    private Reply oauthTokenCredential(Request request) {
        Params p = request.params;
        if (!p.str("grant_type").equals("client_credentials")) {
            return oauthError("unsupported_grant_type", "grant_type must be client_credentials");
        }
        ClientCredentials credentials = state.clients.get(p.str("client_id"));
        if (credentials == null || !credentials.clientSecret.equals(p.str("client_secret"))) {
            return oauthError("invalid_client", "Unknown client id or wrong secret");
        }
        // The token is issued with no account, so it can only reach logout and the open paths.
        return tokenReply(state.issueToken(null, credentials.clientId));
    }

    /** 902 */
    private Reply oauthTokenPassword(Request request) {
        Params p = request.params;
        if (!p.str("grant_type").equals("password")) {
            return oauthError("unsupported_grant_type", "grant_type must be password");
        }
        Account account = state.accountByNumber(p.str("username"));
        if (account == null || !account.password.equals(p.str("password"))) {
            return oauthError("invalid_grant", "Wrong phone number or password");
        }
        return tokenReply(state.issueToken(account, null));
    }

    /** 903: the token stops working. */
    private Reply oauthLogout(Request request) {
        state.tokens.remove(request.token.value);
        return okReply(ok());
    }

    /** 800 */
    private Reply getUserData(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = state.accountByNumber(p.str("user_name"));
        if (account == null || !account.password.equals(p.str("password"))) {
            throw new RuleBroken(RC_BAD_LOGIN, "Wrong phone number or password");
        }
        if (account != request.token.account) {
            throw new RuleBroken(RC_NOT_ALLOWED, "The access token belongs to another user");
        }
        JsonObject json = ok();
        json.addProperty("UserKey", String.valueOf(account.userKey));
        json.addProperty("CompanyKey", account.companyKey);
        json.addProperty("CompanyName", account.companyName);
        json.addProperty("IsAdmin", account.isAdmin);
        json.addProperty("AllowOverage", account.allowOverage);
        json.addProperty("AllowRatePlanUpgrade", account.allowRatePlanUpgrade);
        json.addProperty("ShowRatingPrompt", account.showRatingPrompt);
        json.addProperty("PrimaryNumber", account.number);
        json.addProperty("SipDomain", state.sipDomain());
        json.addProperty("SipName", account.number);
        json.addProperty("SipPassword", account.sipPassword);
        json.addProperty("CompanyRatePlanID", account.ratePlanId);
        json.addProperty("IsMobileVerified", account.isMobileVerified);
        JsonArray users = new JsonArray();
        for (Account member : state.companyAccounts(account.companyKey)) {
            JsonObject user = new JsonObject();
            user.addProperty("UserKey", member.userKey);
            // In this stub AccountStatus is the fixed text Active for every company member; no
            // field of the account is read for it.
            user.addProperty("AccountStatus", "Active");
            user.addProperty("CallerID", member.settings.callerId);
            user.addProperty("CompanyAdmin", member.isAdmin);
            user.addProperty("FirstName", member.firstName);
            user.addProperty("LastName", member.lastName);
            user.addProperty("FwdEmailAddr", member.email);
            user.addProperty("MailBoxDN", member.number);
            user.addProperty("SmsActive", member.smsActive);
            user.addProperty("V2TActive", member.v2tActive);
            user.addProperty("OutBoundCallsActive", member.outboundCallsActive);
            user.addProperty("CallRecordingActive", member.callRecordingActive);
            user.addProperty("VoiceMessageActive", member.voiceMessageActive);
            user.addProperty("VoipActive", member.voipActive);
            user.addProperty("TimeZone", member.settings.timeZone);
            user.add("UserPhoneNumbers", StubState.stringArray(member.phoneNumbers));
            users.add(user);
        }
        json.add("Users", users);
        return okReply(json);
    }

    /** 807: "e-mails" the password of a known number by logging it. */
    private Reply emailPassword(Request request) throws RuleBroken {
        Account account = state.accountByNumber(request.params.required("phonenumber"));
        if (account != null) {
            // Nothing is mailed. The number is only added to emailedPasswords, where a test can
            // look for it. An unknown number still gets ReturnCode 0, with IsPasswordEmailed
            // false.
            state.emailedPasswords.add(account.number);
            log("e-mail to " + account.email + ": password of " + account.number);
        }
        JsonObject json = ok();
        json.addProperty("IsPasswordEmailed", account != null);
        return okReply(json);
    }

    /** 813, 838: IsSuccess true means the free minutes are used up. */
    private Reply freeMinutes(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        JsonObject json = ok();
        json.addProperty("IsSuccess", state.hasExceededFreeMinutes(account));
        return okReply(json);
    }

    // ---- Settings and verification ----------------------------------------------------------

    /** 808 */
    private Reply getSettings(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        JsonObject json = ok();
        json.addProperty("UserCallerID", account.settings.callerId);
        json.addProperty("UserTimeZone", account.settings.timeZone);
        json.addProperty("TempOverrideLocation", account.settings.tempOverrideLocation);
        json.addProperty("UserDoNotDisturb", account.settings.doNotDisturb);
        json.addProperty("PassThroughCallerAni", account.settings.passThroughCallerAni);
        return okReply(json);
    }

    /** 810: the caller id must be one of the account's numbers. */
    private Reply updateCallerId(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        String callerId = StubState.normalize(request.params.required("callerid"));
        if (!account.phoneNumbers.contains(callerId)) {
            throw new RuleBroken(RC_BAD_INPUT, callerId + " is not a number of this account");
        }
        account.settings.callerId = callerId;
        return okReply(ok());
    }

    /** 811 */
    private Reply updateTimeZone(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        account.settings.timeZone = request.params.required("TimeZone");
        return okReply(ok());
    }

    /** 829 */
    private Reply updateInboundCallerId(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        account.settings.passThroughCallerAni = request.params.bool("Iscallerphonenumber");
        return okReply(ok());
    }

    /** 830, 831: voicemail ("1","0"), a number ("0","1" with the number) or off ("0","0"). */
    private Reply updateTempOverride(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        boolean toVoicemail = request.params.bool("TempOverridetoVoicemail");
        boolean toNumber = request.params.bool("TempOverridetoPhonenumber");
        if (toVoicemail && toNumber) {
            throw new RuleBroken(RC_BAD_INPUT, "Override to voicemail or to a number, not both");
        }
        String location = toNumber
                ? tenDigits(request.params.str("TempOverrideLocation"), "override number") : "";
        account.settings.doNotDisturb = toVoicemail || toNumber;
        account.settings.tempOverrideLocation = location;
        return okReply(ok());
    }

    /** 834, 835, 836: "sends" a new code by text ("0") or e-mail ("1") by logging it. */
    private Reply sendVerificationCode(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        String number = tenDigits(request.params.required("PhoneNumber"), "phone number");
        String sendType = request.params.required("SendType");
        if (!sendType.equals("0") && !sendType.equals("1")) {
            throw new RuleBroken(RC_BAD_INPUT, "SendType must be 0 (text) or 1 (e-mail)");
        }
        VerificationCode code = state.newVerificationCode(account.userKey, number, sendType);
        log("verification code " + code.code + " for user " + account.userKey + " and " + number
                + (sendType.equals("0") ? " by text to " + number : " by e-mail to " + account.email));
        return okReply(ok());
    }

    /** 833 */
    private Reply checkVerificationCode(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        VerificationCode pending = state.verificationCodes.get(account.userKey);
        if (pending == null) {
            throw new RuleBroken(RC_BAD_CODE, "No verification code was sent");
        }
        if (!pending.code.equals(request.params.str("MobileVerificationCode"))) {
            throw new RuleBroken(RC_BAD_CODE, "Wrong verification code");
        }
        state.verificationCodes.remove(account.userKey);
        account.isMobileVerified = true;
        account.verifiedMobile = pending.phoneNumber;
        JsonObject json = ok();
        json.addProperty("Verified", true);
        return okReply(json);
    }

    /** 832: the follow-me number must be the verified mobile. */
    private Reply setFollowMe(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        String number = tenDigits(request.params.required("TempOverrideLocation"), "follow-me number");
        if (!number.equals(account.verifiedMobile)) {
            throw new RuleBroken(RC_NOT_ALLOWED, number + " is not a verified mobile number");
        }
        account.settings.followMeNumber = number;
        return okReply(ok());
    }

    /** 827 registers a push token, 837 (notifydevice false) removes it. */
    private Reply updateDeviceToken(Request request) throws RuleBroken {
        Account account = user(request, "userkey");
        String deviceToken = request.params.required("devicetoken");
        if (request.params.bool("notifydevice")) {
            account.deviceTokens.add(deviceToken);
        } else if (!account.deviceTokens.remove(deviceToken)) {
            // Removing a token that was never registered is refused with ReturnCode 4 rather than
            // ignored.
            throw new RuleBroken(RC_BAD_INPUT, "Device token is not registered");
        }
        JsonObject json = ok();
        json.addProperty("success", true);
        return okReply(json);
    }

    // ---- Calls ------------------------------------------------------------------------------

    /** 820: gives a relay number and adds the call to the account's history. */
    private Reply clickToCall(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        String callBack = tenDigits(request.params.required("CallBackNumber"), "number to call");
        String callerId = StubState.normalize(request.params.str("CallerIdNumber"));
        if (!account.outboundCallsActive) {
            throw new RuleBroken(RC_NOT_ACTIVE, "Outbound calls are not active for this account");
        }
        if (!callerId.isEmpty() && !account.phoneNumbers.contains(callerId)) {
            throw new RuleBroken(RC_BAD_INPUT, callerId + " is not a number of this account");
        }
        if (!account.allowOverage && state.hasExceededFreeMinutes(account)) {
            throw new RuleBroken(RC_NOT_ACTIVE, "The free minutes are used up");
        }
        // Nothing is dialled. The stub only records an outgoing history row of type 0 whose end
        // equals its start, so every such call has zero length.
        Call call = new Call();
        call.type = 0;
        call.ani = callerId.isEmpty() ? account.settings.callerId : callerId;
        call.dnis = callBack;
        call.start = System.currentTimeMillis();
        call.end = call.start;
        account.calls.add(call);
        JsonObject json = ok();
        json.addProperty("RelayNumber", state.nextRelayNumber());
        // RelayNumberLife is always the text 60 here, whatever the account or number.
        json.addProperty("RelayNumberLife", "60");
        return okReply(json);
    }

    /** 8181, 8182: calls from FromDate to ToDate (M-d-yyyy, whole days), rows StartRow to EndRow. */
    private Reply callHistory(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        Params p = request.params;
        long from;
        long to;
        try {
            SimpleDateFormat day = new SimpleDateFormat(HISTORY_RANGE_DATE, Locale.US);
            day.setLenient(false);
            from = day.parse(p.required("FromDate")).getTime();
            to = day.parse(p.required("ToDate")).getTime() + 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            throw new RuleBroken(RC_BAD_INPUT, "Dates must be M-d-yyyy");
        }
        List<Call> calls = new ArrayList<>();
        for (Call call : state.callHistory(account.userKey)) {
            if (call.start >= from && call.start < to) {
                calls.add(call);
            }
        }
        if (p.str("SortOrder").equals("0")) {
            Collections.reverse(calls);
        }
        JsonArray records = new JsonArray();
        for (Call call : rows(calls, p.integer("StartRow"), p.integer("EndRow"))) {
            JsonObject record = new JsonObject();
            record.addProperty("Ani", call.ani);
            record.addProperty("Dnis", call.dnis);
            record.addProperty("CallStart", format(CALL_DATE, call.start));
            record.addProperty("CallEnd", format(CALL_DATE, call.end));
            record.addProperty("CallLogType", call.type);
            records.add(record);
        }
        JsonObject json = ok();
        json.add("MobileCallHistoryRecords", records);
        return okReply(json);
    }

    /** Rows start to end of a list, counted from 1, both included. */
    private static <T> List<T> rows(List<T> list, int start, int end) {
        int from = Math.max(start, 1) - 1;
        int to = Math.min(end, list.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, to));
    }

    /** 806 */
    private Reply speedDial(Request request) throws RuleBroken {
        Account account = user(request, "userkey");
        JsonArray list = new JsonArray();
        for (SpeedDial entry : account.speedDial) {
            JsonObject item = new JsonObject();
            item.addProperty("description", entry.description);
            item.addProperty("phonenumber", entry.phoneNumber);
            list.add(item);
        }
        JsonObject json = ok();
        json.add("List", list);
        return okReply(json);
    }

    // ---- Messages ---------------------------------------------------------------------------

    /** One row of a message list: a voicemail, a fax or an SMS conversation. */
    private static class Header {
        String id;
        long date;
        String number;
        JsonObject json;
    }

    /** The rows of one folder with the given types ("V", "S", "F"), newest first. */
    private List<Header> headers(Account account, String folder, String types) throws RuleBroken {
        List<String> wanted = new ArrayList<>();
        for (String type : types.toUpperCase(Locale.US).split("[|,]")) {
            if (!type.trim().isEmpty()) {
                wanted.add(type.trim());
            }
        }
        if (wanted.isEmpty()) {
            throw new RuleBroken(RC_BAD_INPUT, "No message types given");
        }
        boolean trash = StubState.isTrash(folder);
        List<Header> result = new ArrayList<>();
        for (Message message : state.messages) {
            if (message.userKey == account.userKey && StubState.isTrash(message.folder) == trash
                    && wanted.contains(message.fax ? "F" : "V")) {
                result.add(messageHeader(account, message));
            }
        }
        if (wanted.contains("S")) {
            Map<String, List<Sms>> threads = new LinkedHashMap<>();
            for (Sms sms : state.smsOf(account.userKey)) {
                if (StubState.isTrash(sms.folder) == trash) {
                    threads.computeIfAbsent(sms.threadId(), k -> new ArrayList<>()).add(sms);
                }
            }
            for (Map.Entry<String, List<Sms>> thread : threads.entrySet()) {
                result.add(smsHeader(thread.getKey(), thread.getValue()));
            }
        }
        result.sort((x, y) -> Long.compare(y.date, x.date));
        return result;
    }

    private Header messageHeader(Account account, Message message) throws RuleBroken {
        byte[] body = readBody(message);
        Header header = new Header();
        header.id = message.id;
        header.date = message.date;
        header.number = message.from;
        JsonObject json = baseHeader(message.id, message.folder, message.from, account.number, message.date);
        json.addProperty("MessageSubject", message.fax
                ? pages(StubState.pdfPages(body)) : "Voicemail from " + message.from);
        // Voicemail and fax rows always report an attachment. Their size is the byte length of the
        // body file, which is read from disk again for each listing.
        json.addProperty("HasAttachments", true);
        json.addProperty("MessageStatus", message.read);
        json.addProperty("MessageSize", body.length);
        json.addProperty("VoiceMail", !message.fax);
        json.addProperty("SMS", false);
        json.addProperty("FaxMail", message.fax);
        json.addProperty("XPMI_CALLBACKNUMBER", message.from);
        json.addProperty("XPMI_SENTASFAX", message.fax);
        json.addProperty("XPMI_V2TTEXT", message.transcript);
        header.json = json;
        return header;
    }

    private static String pages(int count) {
        return count == 1 ? "1 page" : count + " pages";
    }

    private Header smsHeader(String threadId, List<Sms> texts) {
        texts.sort((x, y) -> Long.compare(x.date, y.date));
        Sms last = texts.get(texts.size() - 1);
        boolean read = true;
        int size = 0;
        for (Sms sms : texts) {
            read &= sms.read;
            size += sms.body.getBytes(StandardCharsets.UTF_8).length;
        }
        Header header = new Header();
        header.id = threadId;
        header.date = last.date;
        header.number = last.remote;
        JsonObject json = baseHeader(threadId, last.folder, last.remote, last.local, last.date);
        json.addProperty("MessageSubject", last.body);
        json.addProperty("HasAttachments", false);
        json.addProperty("MessageStatus", read);
        json.addProperty("MessageSize", size);
        json.addProperty("VoiceMail", false);
        json.addProperty("SMS", true);
        json.addProperty("FaxMail", false);
        json.addProperty("XPMI_CALLBACKNUMBER", last.remote);
        json.addProperty("XPMI_SENTASFAX", false);
        json.addProperty("XPMI_V2TTEXT", "");
        header.json = json;
        return header;
    }

    private static JsonObject baseHeader(String id, String folder, String from, String to, long date) {
        JsonObject json = new JsonObject();
        json.addProperty("MessageID", id);
        json.addProperty("MailFolder", folder);
        json.addProperty("MessageFrom", from);
        json.addProperty("MessageTo", to);
        json.addProperty("MessageCc", "");
        json.addProperty("MessageDate", format(MESSAGE_DATE, date));
        json.addProperty("MAIL_CUSTOM", "");
        // Priority, Cc, the custom field and the recording and e-mail flags have the same fixed
        // values for every row in this stub.
        json.addProperty("MessagePriority", "Normal");
        json.addProperty("CallRecordedMail", false);
        json.addProperty("Email", false);
        json.addProperty("XPMI_TO", to);
        json.addProperty("XPMI_CUSTOMERNUMBER", to);
        json.addProperty("XPMI_DATETIMEINFO", format(MESSAGE_DATE, date));
        json.addProperty("XPMI_PRIORITY", "Normal");
        json.addProperty("XPMI_PRIVATE", false);
        return json;
    }

    private static byte[] readBody(Message message) throws RuleBroken {
        try {
            return Files.readAllBytes(message.body.toPath());
        } catch (IOException e) {
            throw new RuleBroken(RC_UNKNOWN_MESSAGE, "The body of message " + message.id + " is missing");
        }
    }

    private static Reply headerReply(List<Header> headers) {
        JsonArray array = new JsonArray();
        for (Header header : headers) {
            array.add(header.json);
        }
        JsonObject json = ok();
        json.add("MailHeaders", array);
        return okReply(json);
    }

    /** 824, 814, 81414: rows startrange to endrange (from 1) of a folder, newest first. */
    private Reply messageHeaders(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "userkey");
        List<Header> all = headers(account, folder(p, "foldername"), p.required("mailmessagetypes"));
        return headerReply(rows(all, p.integer("startrange"), p.integer("endrange")));
    }

    /**
     * 842, 843: rows of a folder whose number contains one of SearchNumbers. With LastMessageID
     * the search goes on after that row of the folder; StartRange to EndRange then page the rest.
     */
    private Reply searchMessages(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "UserKey");
        List<Header> all = headers(account, folder(p, "FolderName"), p.required("MailMessageTypes"));
        List<String> numbers = new ArrayList<>();
        for (String number : p.list("SearchNumbers")) {
            if (!StubState.normalize(number).isEmpty()) {
                numbers.add(StubState.normalize(number));
            }
        }
        if (numbers.isEmpty()) {
            throw new RuleBroken(RC_BAD_INPUT, "No number to search for");
        }
        int after = 0;
        String lastId = p.str("LastMessageID");
        if (!lastId.isEmpty()) {
            after = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(lastId)) {
                    after = i + 1;
                }
            }
            if (after < 0) {
                throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown message " + lastId);
            }
        }
        List<Header> found = new ArrayList<>();
        for (Header header : all.subList(after, all.size())) {
            for (String number : numbers) {
                if (StubState.normalize(header.number).contains(number)) {
                    found.add(header);
                    break;
                }
            }
        }
        return headerReply(rows(found, p.integer("StartRange"), p.integer("EndRange")));
    }

    /** 709: the texts of a conversation in a folder, oldest first. */
    private Reply smsThread(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "UserKey");
        String threadId = p.required("ThreadID");
        List<Sms> texts = state.thread(account.userKey, threadId, StubState.isTrash(folder(p, "FolderName")));
        if (texts.isEmpty()) {
            throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown conversation " + threadId);
        }
        JsonArray details = new JsonArray();
        for (Sms sms : texts) {
            JsonObject item = new JsonObject();
            item.addProperty("SMSKey", sms.smsKey);
            item.addProperty("DirectionID", sms.direction);
            item.addProperty("UserKey", sms.userKey);
            item.addProperty("ToAddress", sms.direction == 2 ? sms.remote : sms.local);
            item.addProperty("FromAddress", sms.direction == 2 ? sms.local : sms.remote);
            // StatusID repeats DirectionID in this stub, so a sent text (direction 2) shows status
            // 2.
            item.addProperty("StatusID", sms.direction);
            item.addProperty("Body", sms.body);
            item.addProperty("IsRead", sms.read);
            item.addProperty("CreationDate", format(SMS_DATE, sms.date));
            item.addProperty("CompanyKey", Integer.parseInt(account.companyKey));
            details.add(item);
        }
        JsonObject json = ok();
        json.add("SMSDetails", details);
        return okReply(json);
    }

    /** 812, 844: each recipient's text joins its conversation in the INBOX. */
    private Reply sendSms(Request request, boolean emergency) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "UserKey");
        if (!account.smsActive) {
            throw new RuleBroken(RC_NOT_ACTIVE, "Texting is not active for this account");
        }
        if (!p.str("CompanyKey").equals(account.companyKey)) {
            throw new RuleBroken(RC_NOT_ALLOWED, "CompanyKey does not match the user");
        }
        String from = StubState.normalize(p.required("FromAddress"));
        if (!account.phoneNumbers.contains(from)) {
            throw new RuleBroken(RC_BAD_INPUT, from + " is not a number of this account");
        }
        String body = p.required("MessageBody");
        List<String> recipients = new ArrayList<>();
        for (String to : p.list("ToAddress")) {
            String number = StubState.normalize(to);
            if (emergency ? !number.equals("911") : number.length() != 10) {
                throw new RuleBroken(RC_BAD_INPUT, "Invalid recipient " + to);
            }
            recipients.add(number);
        }
        if (recipients.isEmpty()) {
            throw new RuleBroken(RC_BAD_INPUT, "No recipient");
        }
        Sms sent = null;
        for (String to : recipients) {
            sent = new Sms();
            sent.smsKey = state.nextSmsKey();
            sent.userKey = account.userKey;
            sent.local = from;
            sent.remote = to;
            sent.direction = 2;
            sent.body = body;
            sent.date = System.currentTimeMillis();
            sent.read = true;
            sent.folder = StubState.INBOX;
            if (emergency) {
                // A Latitude or Longitude that is not a number throws NumberFormatException, which
                // serve answers with 400 and ReturnCode 99. A field that is absent leaves the
                // value null.
                sent.latitude = p.values.containsKey("Latitude") ? Double.valueOf(p.str("Latitude")) : null;
                sent.longitude = p.values.containsKey("Longitude") ? Double.valueOf(p.str("Longitude")) : null;
                sent.timestamp = p.str("Timestamp");
                log("emergency text from " + from + " at " + sent.latitude + "," + sent.longitude);
            }
            state.smsMessages.add(sent);
        }
        JsonObject json = ok();
        // With several recipients, the id is the key of the text made for the last one. sent
        // cannot be null here, because recipients was checked to be non-empty.
        json.addProperty("SentMessageId", sent.smsKey);
        return okReply(json);
    }

    /**
     * 819, 826: an INBOX item goes to TRASH; a TRASH item, or any item with IsDelete, is removed
     * for good. SMS "true" names a conversation by thread id in the entry's folder. Nothing
     * changes unless every entry is known.
     */
    private Reply deleteMessages(Request request) throws RuleBroken {
        Account account = user(request, "UserKey");
        boolean delete = request.params.bool("IsDelete");
        JsonArray entries = request.params.array("MailHeader");
        if (entries.size() == 0) {
            throw new RuleBroken(RC_BAD_INPUT, "No message to delete");
        }
        List<Object> targets = new ArrayList<>();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            String id = text(entry, "MessageID");
            if ("true".equalsIgnoreCase(text(entry, "SMS"))) {
                List<Sms> texts = state.thread(account.userKey, id, StubState.isTrash(text(entry, "MailFolder")));
                if (texts.isEmpty()) {
                    throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown conversation " + id);
                }
                targets.addAll(texts);
            } else {
                Message message = mailboxMessage(account, id);
                if (message == null) {
                    throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown message " + id);
                }
                targets.add(message);
            }
        }
        for (Object target : targets) {
            if (target instanceof Message) {
                Message message = (Message) target;
                if (delete || StubState.isTrash(message.folder)) {
                    state.messages.remove(message);
                } else {
                    message.folder = StubState.TRASH;
                }
            } else {
                Sms sms = (Sms) target;
                if (delete || StubState.isTrash(sms.folder)) {
                    state.smsMessages.remove(sms);
                } else {
                    sms.folder = StubState.TRASH;
                }
            }
        }
        return okReply(ok());
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value instanceof JsonNull ? "" : value.getAsString();
    }

    /** The account's message, or for a company admin one in any mailbox of the admin's company. */
    private Message mailboxMessage(Account account, String id) {
        if (!account.isAdmin) {
            return state.message(account.userKey, id);
        }
        for (Account member : state.companyAccounts(account.companyKey)) {
            Message message = state.message(member.userKey, id);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** 840: sets a message or a whole conversation read (MessageStatus true) or unread. */
    private Reply markRead(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "UserKey");
        String id = p.required("MessageId");
        boolean read = p.bool("MessageStatus");
        Message message = mailboxMessage(account, id);
        if (message != null) {
            message.read = read;
        } else {
            List<Sms> texts = state.thread(account.userKey, id, StubState.isTrash(p.str("FolderName")));
            if (texts.isEmpty()) {
                throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown message " + id);
            }
            for (Sms sms : texts) {
                sms.read = read;
            }
        }
        JsonObject json = ok();
        json.addProperty("UpdateSuccessful", true);
        return okReply(json);
    }

    /**
     * 823, 839: the body's bytes with "Content-Disposition: attachment; filename=ID.ext". An
     * error is JSON, named error.json so the app's file-name parsing still finds an extension.
     */
    private Reply download(Request request, boolean fax) throws RuleBroken {
        Params p = request.params;
        try {
            Account account = user(request, "UserKey");
            String id = p.required("MessageID");
            // Unlike deleteMessages and markRead, a download looks only in the named user's own
            // mailbox, even when the caller is a company admin.
            Message message = state.message(account.userKey, id);
            if (message == null || message.fax != fax) {
                throw new RuleBroken(RC_UNKNOWN_MESSAGE, "Unknown " + (fax ? "fax " : "voicemail ") + id);
            }
            String name = message.body.getName();
            Reply reply = new Reply();
            reply.body = readBody(message);
            reply.contentType = name.endsWith(".pdf") ? "application/pdf" : "audio/wav";
            reply.headers.put("Content-Disposition", "attachment; filename=" + message.id
                    + name.substring(name.lastIndexOf('.')));
            return reply;
        } catch (RuleBroken e) {
            Reply reply = Reply.json(200, fail(e.returnCode, e.getMessage()));
            // A failed download still gets status 200 with a JSON body, not an HTTP error status.
            reply.headers.put("Content-Disposition", "attachment; filename=error.json");
            return reply;
        }
    }

    /** 841: records the fax with its recipients and files. */
    private Reply sendFax(Request request) throws RuleBroken {
        Params p = request.params;
        Account account = user(request, "UserKey");
        SentFax fax = new SentFax();
        fax.userKey = account.userKey;
        // FROM is stored as sent, without the number checks that sendSms makes on FromAddress.
        fax.from = p.str("FROM");
        for (String to : p.list("TO")) {
            fax.recipients.add(tenDigits(to, "fax number"));
        }
        if (fax.recipients.isEmpty()) {
            throw new RuleBroken(RC_BAD_INPUT, "No fax number");
        }
        boolean coverSheet = p.bool("CoverSheetEnable");
        if (p.files.isEmpty() && !coverSheet) {
            throw new RuleBroken(RC_BAD_INPUT, "Nothing to send: no file and no cover sheet");
        }
        for (Map.Entry<String, JsonElement> field : p.values.entrySet()) {
            fax.fields.put(field.getKey(), p.str(field.getKey()));
        }
        fax.files.addAll(p.files);
        fax.date = System.currentTimeMillis();
        state.sentFaxes.add(fax);
        log("fax from user " + account.userKey + " to " + fax.recipients + " with " + fax.files.size() + " file(s)");
        JsonObject json = ok();
        // Nothing is transmitted. The fax is only kept in state.sentFaxes, and IsSendSuccessful is
        // always the text true.
        json.addProperty("IsSendSuccessful", "true");
        return okReply(json);
    }
}
