/*
 * Builds a fake in-memory back end from dataDir/seed.json, turning each seeded "minutesAgo" offset
 * into an absolute time relative to the moment of loading, so seeded calls, messages and texts
 * stay recent whenever the server starts. Request handlers then read and change the public lists
 * and maps, and the synchronized lookups filter them by user key, by normalized number or by
 * thread id, with texts compared on their normalized numbers. A token lasts a day and is dropped
 * only when liveToken finds it expired. Each user key keeps one verification code, and a new code
 * replaces the earlier one. Seeded texts take the first SMS keys, so keys handed out later by
 * nextSmsKey continue after them.
 */
package com.j2.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the local replacement of the app's web API (see StubServer). It is seeded
 * from seed.json in the server's data folder and changed only by the requests the server
 * handles. Tests read it through the public fields and methods below; callers that change or
 * read it while the server runs synchronize on this object.
 */
public class StubState {

    /** How long an access token lives, in milliseconds. */
    public static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    public static final String INBOX = "INBOX";
    public static final String TRASH = "TRASH";

    private final SecureRandom random = new SecureRandom();

    public final List<Account> accounts = new ArrayList<>();
    /** Voicemails and faxes of every account. */
    public final List<Message> messages = new ArrayList<>();
    /** Text messages of every account. */
    public final List<Sms> smsMessages = new ArrayList<>();
    /** Live access tokens by their value. */
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    /** Client credentials issued by oauth/getSecret, by client id. */
    public final Map<String, ClientCredentials> clients = new LinkedHashMap<>();
    /** Pending verification codes by user key. */
    public final Map<Integer, VerificationCode> verificationCodes = new LinkedHashMap<>();
    public final List<SentFax> sentFaxes = new ArrayList<>();
    /** Numbers whose password was e-mailed, in order. */
    public final List<String> emailedPasswords = new ArrayList<>();
    /** The release metadata served to the update check; tests may change its fields. */
    public JsonObject releaseMetadata;

    private final String sipDomain;
    private final String relayNumberPrefix;
    private int nextRelay = 1;
    private int nextSmsKey = 1;

    public static class Account {
        public String number;
        public String password;
        public int userKey;
        public String companyKey;
        public String companyName;
        public String firstName;
        public String lastName;
        public String email;
        public String sipPassword;
        public int ratePlanId;
        public boolean isAdmin;
        public boolean allowOverage;
        public boolean allowRatePlanUpgrade;
        public boolean isMobileVerified;
        public boolean showRatingPrompt;
        public boolean smsActive;
        public boolean v2tActive;
        public boolean outboundCallsActive;
        public boolean callRecordingActive;
        public boolean voiceMessageActive;
        public boolean voipActive;
        /** Free minutes per 30 days; 0 means no limit. */
        public int freeMinutes;
        public List<String> phoneNumbers = new ArrayList<>();
        public Settings settings = new Settings();
        public List<SpeedDial> speedDial = new ArrayList<>();
        public List<Call> calls = new ArrayList<>();
        /** Push tokens registered through device/updateDeviceToken. */
        public Set<String> deviceTokens = new LinkedHashSet<>();
        /** The mobile number confirmed by a verification code, or null. */
        public String verifiedMobile;
    }

    public static class Settings {
        public String callerId;
        public String timeZone;
        public boolean doNotDisturb;
        public String tempOverrideLocation = "";
        public boolean passThroughCallerAni;
        /** Follow-me number set through user/setUserFmFm, or null. */
        public String followMeNumber;
    }

    public static class SpeedDial {
        public String description;
        public String phoneNumber;
    }

    public static class Call {
        public String ani;
        public String dnis;
        public long start;
        public long end;
        /** 0 outgoing, 1 incoming answered, 2 missed. */
        public int type;
    }

    /** A voicemail or a fax. */
    public static class Message {
        public String id;
        public int userKey;
        public boolean fax;
        public String folder;
        public String from;
        public long date;
        public boolean read;
        /** Voicemail transcription; empty for a fax. */
        public String transcript = "";
        public File body;
    }

    public static class Sms {
        public int smsKey;
        public int userKey;
        /** The account's number of this conversation. */
        public String local;
        public String remote;
        /** 1 received, 2 sent. */
        public int direction;
        public String body;
        public long date;
        public boolean read;
        public String folder;
        /** Set for an emergency text. */
        public Double latitude;
        public Double longitude;
        public String timestamp;

        public String threadId() {
            return StubState.threadId(local, remote);
        }
    }

    public static class Token {
        public String value;
        /** The signed-in account, or null for a client-credentials token. */
        public Account account;
        public String clientId;
        public long expires;
    }

    public static class ClientCredentials {
        public String clientId;
        public String clientSecret;
        public String deviceToken;
    }

    public static class VerificationCode {
        public String code;
        public String phoneNumber;
        /** "0" text, "1" e-mail. */
        public String sendType;
    }

    public static class SentFax {
        public int userKey;
        public String from;
        public List<String> recipients = new ArrayList<>();
        /** The text fields of the request (FirstName, Note, CoverSheetEnable, ...). */
        public Map<String, String> fields = new LinkedHashMap<>();
        public List<FaxFile> files = new ArrayList<>();
        public long date;
    }

    public static class FaxFile {
        public String partName;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    /** Loads dataDir/seed.json; message bodies are files of dataDir named in the seed. */
    public StubState(File dataDir) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        sipDomain = seed.get("sipDomain").getAsString();
        relayNumberPrefix = seed.get("relayNumberPrefix").getAsString();
        releaseMetadata = seed.getAsJsonObject("release");
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonObject a = element.getAsJsonObject();
            Account account = new Account();
            account.number = a.get("number").getAsString();
            account.password = a.get("password").getAsString();
            account.userKey = a.get("userKey").getAsInt();
            account.companyKey = a.get("companyKey").getAsString();
            account.companyName = a.get("companyName").getAsString();
            account.firstName = a.get("firstName").getAsString();
            account.lastName = a.get("lastName").getAsString();
            account.email = a.get("email").getAsString();
            account.sipPassword = a.get("sipPassword").getAsString();
            account.ratePlanId = a.get("ratePlanId").getAsInt();
            account.isAdmin = a.get("isAdmin").getAsBoolean();
            account.allowOverage = a.get("allowOverage").getAsBoolean();
            account.allowRatePlanUpgrade = a.get("allowRatePlanUpgrade").getAsBoolean();
            account.isMobileVerified = a.get("isMobileVerified").getAsBoolean();
            account.showRatingPrompt = a.get("showRatingPrompt").getAsBoolean();
            account.smsActive = a.get("smsActive").getAsBoolean();
            account.v2tActive = a.get("v2tActive").getAsBoolean();
            account.outboundCallsActive = a.get("outboundCallsActive").getAsBoolean();
            account.callRecordingActive = a.get("callRecordingActive").getAsBoolean();
            account.voiceMessageActive = a.get("voiceMessageActive").getAsBoolean();
            account.voipActive = a.get("voipActive").getAsBoolean();
            account.freeMinutes = a.get("freeMinutes").getAsInt();
            if (account.isMobileVerified) {
                account.verifiedMobile = a.get("mobile").getAsString();
            }
            for (JsonElement n : a.getAsJsonArray("phoneNumbers")) {
                account.phoneNumbers.add(n.getAsString());
            }
            JsonObject s = a.getAsJsonObject("settings");
            account.settings.callerId = s.get("callerId").getAsString();
            account.settings.timeZone = s.get("timeZone").getAsString();
            account.settings.doNotDisturb = s.get("doNotDisturb").getAsBoolean();
            account.settings.tempOverrideLocation = s.get("tempOverrideLocation").getAsString();
            account.settings.passThroughCallerAni = s.get("passThroughCallerAni").getAsBoolean();
            for (JsonElement e : a.getAsJsonArray("speedDial")) {
                SpeedDial speedDial = new SpeedDial();
                speedDial.description = e.getAsJsonObject().get("description").getAsString();
                speedDial.phoneNumber = e.getAsJsonObject().get("phoneNumber").getAsString();
                account.speedDial.add(speedDial);
            }
            for (JsonElement e : a.getAsJsonArray("calls")) {
                JsonObject c = e.getAsJsonObject();
                Call call = new Call();
                call.type = c.get("type").getAsInt();
                String other = c.get("number").getAsString();
                call.ani = call.type == 0 ? account.number : other;
                call.dnis = call.type == 0 ? other : account.number;
                call.start = now - c.get("minutesAgo").getAsLong() * 60000L;
                call.end = call.start + c.get("minutes").getAsLong() * 60000L;
                account.calls.add(call);
            }
            for (JsonElement e : a.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                Message message = new Message();
                message.id = m.get("id").getAsString();
                message.userKey = account.userKey;
                message.fax = m.get("type").getAsString().equals("F");
                message.folder = m.get("folder").getAsString();
                message.from = m.get("from").getAsString();
                message.date = now - m.get("minutesAgo").getAsLong() * 60000L;
                message.read = m.get("read").getAsBoolean();
                if (m.has("transcript")) {
                    message.transcript = m.get("transcript").getAsString();
                }
                message.body = new File(dataDir, m.get("body").getAsString());
                messages.add(message);
            }
            for (JsonElement e : a.getAsJsonArray("sms")) {
                JsonObject m = e.getAsJsonObject();
                Sms sms = new Sms();
                sms.smsKey = nextSmsKey++;
                sms.userKey = account.userKey;
                sms.local = account.number;
                sms.remote = m.get("remote").getAsString();
                sms.direction = m.get("direction").getAsInt();
                sms.body = m.get("body").getAsString();
                sms.date = now - m.get("minutesAgo").getAsLong() * 60000L;
                sms.read = m.get("read").getAsBoolean();
                sms.folder = m.get("folder").getAsString();
                smsMessages.add(sms);
            }
            accounts.add(account);
        }
    }

    // ---- Lookups --------------------------------------------------------------------------

    /** Digits only, without a leading US country code: "+1 (310) 555-0100" gives "3105550100". */
    public static String normalize(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    /** The app's thread id: both numbers joined, the greater one first. */
    public static String threadId(String local, String remote) {
        String a = normalize(local);
        String b = normalize(remote);
        return a.compareTo(b) < 0 ? b + a : a + b;
    }

    public static boolean isTrash(String folder) {
        return folder != null && folder.toUpperCase(Locale.US).contains(TRASH);
    }

    public synchronized Account accountByNumber(String number) {
        String wanted = normalize(number);
        for (Account account : accounts) {
            if (account.number.equals(wanted)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountByKey(int userKey) {
        for (Account account : accounts) {
            if (account.userKey == userKey) {
                return account;
            }
        }
        return null;
    }

    /** The mailbox users of a company, that is the accounts sharing its company key. */
    public synchronized List<Account> companyAccounts(String companyKey) {
        List<Account> result = new ArrayList<>();
        for (Account account : accounts) {
            if (account.companyKey.equals(companyKey)) {
                result.add(account);
            }
        }
        return result;
    }

    public synchronized Message message(int userKey, String id) {
        for (Message message : messages) {
            if (message.userKey == userKey && message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }

    /** The texts of one conversation in one folder, oldest first. */
    public synchronized List<Sms> thread(int userKey, String threadId, boolean trash) {
        List<Sms> result = new ArrayList<>();
        for (Sms sms : smsMessages) {
            if (sms.userKey == userKey && isTrash(sms.folder) == trash && sms.threadId().equals(threadId)) {
                result.add(sms);
            }
        }
        result.sort((x, y) -> Long.compare(x.date, y.date));
        return result;
    }

    public synchronized List<Sms> smsOf(int userKey) {
        List<Sms> result = new ArrayList<>();
        for (Sms sms : smsMessages) {
            if (sms.userKey == userKey) {
                result.add(sms);
            }
        }
        return result;
    }

    /** Call history of an account, newest first. */
    public synchronized List<Call> callHistory(int userKey) {
        List<Call> result = new ArrayList<>(accountByKey(userKey).calls);
        result.sort((x, y) -> Long.compare(y.start, x.start));
        return result;
    }

    /** Whether the calls of the last 30 days reach the account's free minutes. */
    public synchronized boolean hasExceededFreeMinutes(Account account) {
        if (account.freeMinutes <= 0) {
            return false;
        }
        long since = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000;
        long minutes = 0;
        for (Call call : account.calls) {
            if (call.start >= since && call.type != 2) {
                minutes += (call.end - call.start) / 60000L;
            }
        }
        return minutes >= account.freeMinutes;
    }

    // ---- Tokens and codes -----------------------------------------------------------------

    public synchronized Token issueToken(Account account, String clientId) {
        Token token = new Token();
        token.value = UUID.randomUUID().toString().replace("-", "");
        token.account = account;
        token.clientId = clientId;
        token.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        tokens.put(token.value, token);
        return token;
    }

    /** The live token with this value, or null when it is unknown, revoked or expired. */
    public synchronized Token liveToken(String value) {
        Token token = value == null ? null : tokens.get(value);
        if (token != null && token.expires < System.currentTimeMillis()) {
            tokens.remove(value);
            return null;
        }
        return token;
    }

    public synchronized ClientCredentials issueClientCredentials(String deviceToken) {
        ClientCredentials credentials = new ClientCredentials();
        credentials.clientId = "client-" + UUID.randomUUID().toString().substring(0, 8);
        credentials.clientSecret = UUID.randomUUID().toString().replace("-", "");
        credentials.deviceToken = deviceToken;
        clients.put(credentials.clientId, credentials);
        return credentials;
    }

    /** The client credentials last issued for a device push token, or null. */
    public synchronized ClientCredentials clientCredentialsFor(String deviceToken) {
        ClientCredentials found = null;
        for (ClientCredentials credentials : clients.values()) {
            if (credentials.deviceToken.equals(deviceToken)) {
                found = credentials;
            }
        }
        return found;
    }

    public synchronized VerificationCode newVerificationCode(int userKey, String phoneNumber, String sendType) {
        VerificationCode code = new VerificationCode();
        code.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        code.phoneNumber = phoneNumber;
        code.sendType = sendType;
        verificationCodes.put(userKey, code);
        return code;
    }

    /** The code last sent to an account and not yet used, or null. */
    public synchronized String lastVerificationCode(int userKey) {
        VerificationCode code = verificationCodes.get(userKey);
        return code == null ? null : code.code;
    }

    public synchronized String nextRelayNumber() {
        return relayNumberPrefix + String.format(Locale.US, "%04d", nextRelay++);
    }

    public synchronized int nextSmsKey() {
        return nextSmsKey++;
    }

    public synchronized List<SentFax> sentFaxes() {
        return Collections.unmodifiableList(new ArrayList<>(sentFaxes));
    }

    public String sipDomain() {
        return sipDomain;
    }

    /** Sets one field of the release metadata, e.g. setRelease("type", "MandatoryUpdate"). */
    public synchronized void setRelease(String field, String value) {
        releaseMetadata.addProperty(field, value);
    }

    /** Number of pages of a PDF body, counted from its page objects; at least 1. */
    public static int pdfPages(byte[] pdf) {
        Matcher matcher = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])")
                .matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return Math.max(pages, 1);
    }

    static JsonArray stringArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
