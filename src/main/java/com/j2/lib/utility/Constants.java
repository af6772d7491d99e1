/*
 * Holds the program's shared constant values, grouped into nested classes by use. They cover
 * intent actions, bundle and preference keys, request, screen and dialog codes, web-service path
 * suffixes, date patterns, HTTP settings and push message fields. No method runs here; other code
 * reads the fields directly. All but two fields are static final and set from constant
 * expressions, so javac copies their values into every class that reads them, and a changed value
 * reaches those classes only after they are recompiled. Several groups build each code by adding
 * an offset to an earlier member, so the resulting numbers are worked out in the comments below.
 */
package com.j2.lib.utility;

/**
 * Suppresses unused-member warnings for the whole class, since many fields here may have no reader
 * inside this class.
 */
@SuppressWarnings("unused")
public class Constants {

    /**
     * A fixed, already percent-encoded value split over two source lines. Both parts are literals,
     * so the concatenation is folded into one constant at compile time and adds no run-time cost.
     */
    public static final String SCTP = "[1%3ALogin%2C2%3A43619872%2C3%3AMozilla%2F5.0+%28Linux%3B+U%3B+Android+2.3.6%3B+in"
        + "%3B+GT-S5360%29+Onebox%2F3.0.5-SNAPSHOT%2C4%3AAndroid+OSv2.3.6%2C5%3AVodafone+IN%2C6%3Ain%2C7%3A320%2C8%3A240]";
    public static final String EMPTY_STRING = "";
    public static final String DASH = "-";
    /**
     * A plain marker number with no relation to the other int codes in this class, so it must not
     * be mixed with them.
     */
    public static final int DONT_SHOW_CONTACT_LOADING = 111;
    public static final String FLAG_INCOMMING_CALL = "incomingCall";
    public static final String SPACE = " ";
    public static final String OPEN_PARENTHESIS = "(";
    public static final String CLOSE_PARENTHESIS = ")";
    public static final String SMS = "SMS";
    /**
     * A two-letter region code in upper case.
     */
    public static final String COUNTRY = "US";
    /**
     * Several later fields are defined from this one, so changing it also changes the e-commerce
     * shipping and tax values.
     */
    public static final int INTEGER_ZERO = 0;

    public static final String ACTION_PUSH_OVERLAY_DISPLAY_MESSAGE = "com.push.overlay.DISPLAY_MESSAGE";
    public static final String CAMPAIGN_SOURCE_PARAM = "evoicenewSource";

    // Encryption settings
    public static final String CIPHER_STRING = "AES/ECB/PKCS5padding";
    public static final String SALT_EVOICE = "SALT_PLACEHOLDER";

    /**
     * This cancel code and the two fragment indexes below are separate int markers. They share no
     * range with TabNames or ScreenCodes, which number the same screens differently.
     */
    public static final int ADDCALLER_KEYPAD_CANCEL = 4;
    public static final int CONTACT_FRAGMENT = 0;
    public static final int KEYPAD_FRAGMENT = 3;

    // Context menu item identifiers
    public static final int CONTEXT_ITEM_CLICK_CONTACT_DETAIL = 701;
    /**
     * The context menu identifiers run 701 to 703 in sequence.
     */
    public static final int CONTEXT_ITEM_CLICK_SMSDETAIL = 702;
    public static final int CONTEXT_ITEM_CLICK_VOICEMAIL = 703;
    /**
     * Has the same value as CONTEXT_ITEM_CLICK_VOICEMAIL, 703. A single switch cannot list both as
     * case labels, and code that reads only the number cannot tell them apart.
     */
    public static final int DIALOG_PROVISION_COMPANY_CODE = 703;

    // Headset states
    public static final int HEADSET_CONNECTED = 1;
    /**
     * Connected is 1 and disconnected is 0, so a plain int comparison against these two covers
     * both states.
     */
    public static final int HEADSET_DISCONNECTED = 0;

    // Limits
    public static final int MAXIMUM_TEXT_CHARACTER_LIMIT = 1200;
    public static final int MAXIMUM_YEAR_LIMIT = 20;
    public static final int MAX_FAXES_IN_CACHE = 20;
    public static final int MAX_VOICMAILS_IN_CACHE = 10;
    public static final int MINIUM_PASSWORD_LENGTH = 4;

    // Verification code delivery types
    public static final String SEND_VERIFY_TYPE_EMAIL = "1";
    public static final String SEND_VERIFY_TYPE_TEXT = "0";

    public static final int SIGNUP_MARKETING_DELAY = 6000;

    // Basic Call log request
    public class CallLogsRequest {

        /**
         * The nested classes up to VOIPStatus are inner classes, not static ones. Before Java 16
         * an inner class may declare only static fields that are compile-time constants, so adding
         * a computed static field here would fail to compile on older language levels.
         */
        public static final String START_ROW = "1";
        public static final String SORT_ORDER = "1";
        /**
         * START_ROW "1" and END_ROW "20" describe a first page of 20 rows, one to twenty
         * inclusive. Both are kept as strings so they can be placed into a request as they are.
         */
        public static final String END_ROW = "20";
        public static final String CALL_DIAL_OUTBOUND = "Mobile Call Answered";
        public static final String CALL_INCOMING = "Inbound Call";
        /**
         * The disposition codes are strings: "8" missed, "0" received, "9" rejected, "5"
         * voicemail. The CALLTYPE ints below use a separate 0 to 2 numbering.
         */
        public static final String OUTBOUND_CALLDISPOSION_MISSED = "8";
        public static final String OUTBOUND_CALLDISPOSION_RECEIVED = "0";
        public static final String OUTBOUND_CALLIDISPOSION_REJECTED = "9";
        public static final String OUTBOUND_CALLIDISPOSION_VOICEMAIL = "5";
        public static final int CALLTYPE_OUTBOUND = 0;
        public static final int CALLTYPE_ANSWERED = 1;
        public static final int CALLTYPE_REJECTED_MISSED = 2;
        /**
         * This pattern and the two below use SimpleDateFormat letters. MMMM is the full month
         * name, a single d or M means no leading zero, and yyyy is the four-digit year.
         */
        public static final String CALL_LOGS_DETAIL_DATE_FORMAT = "MMMM d, yyyy";
        public static final String CALL_LOGS_START_TIME_SOURCE_FORMAT = "MM/dd/yyyy";
        /**
         * Uses dashes, while CALL_LOGS_START_TIME_SOURCE_FORMAT uses slashes with padded fields.
         * Text written with one pattern will not parse with the other.
         */
        public static final String DATE_FORMAT_REQUEST = "M-d-yyyy";
    }

    // MessageListHeader Request
    public class MessageHeaderRequest {

        /**
         * Like CallLogsRequest, this asks for items one to twenty, but here the range ends are
         * named START_RANGE and END_RANGE.
         */
        public static final String END_RANGE = "20";
        public static final String MESSAGE_SORT_TYPE = "4";
        public static final String START_RANGE = "1";
        public static final String ALTERNATE_DESTINATION_FORMAT = "MMM d, yyyy";
        public static final String DESTINATION_FORMAT = "MM/dd/yyyy";
        /**
         * Dates arrive as year-month-day and are shown as month/day/year, or with the short month
         * name under ALTERNATE_DESTINATION_FORMAT.
         */
        public static final String SOURCE_FORMAT = "yyyy-MM-dd";
        /**
         * The message type codes are single upper-case letters, while FilterOptions names the same
         * kinds with lower-case words. The two sets are not interchangeable.
         */
        public static final String MESSAGE_FAX = "F";
        public static final String MESSAGE_VOICE = "V";
        public static final String MESSAGE_SMS = "S";
        public static final String MESSAGE_ALL = "A";
        /**
         * Right is 2 and left is 1. Zero is not assigned to either direction.
         */
        public static final int SMS_DIRECTION_RIGHT = 2;
        public static final int SMS_DIRECTION_LEFT = 1;
        /**
         * Folder names are upper case, and two of them contain a space, so any match on them must
         * be exact.
         */
        public static final String FOLDER_INBOX = "INBOX";
        public static final String FOLDER_VOICE_INBOX = "VOICE INBOX";
        public static final String FOLDER_FAX_INBOX = "FAX INBOX";
        public static final String FOLDER_TRASH = "TRASH";

    }

    public class ReplacementStrings {

        /**
         * A token bounded by percent signs on both sides, meant to be found and replaced inside a
         * larger text.
         */
        public static final String TOTAL_PAGES = "%TOTAL_PAGES%";

    }

    public class ServerSideErrors {

        /**
         * Standard HTTP 5xx status numbers. ClientSideErrors holds two 4xx ones.
         */
        public static final int BAD_GATEWAY = 502;
        public static final int INTERNAL_SERVER_ERROR = 500;
        public static final int NOT_IMPLEMENTED = 501;
        public static final int SERVICE_UNAVAILABLE = 503;
        public static final int GATEWAY_TIMEOUT = 504;
    }

    public class ClientSideErrors {

        public static final int PAGE_NOT_FOUND = 404;
        public static final int FORBIDDEN = 403;
    }

    // FilterOptions
    public class FilterOptions {

        /**
         * These values are lower case. Constants.SMS and ConstantStrings.SMS are "SMS" in upper
         * case, so equals between them and FilterOptions.SMS is false.
         */
        public static final String SMS = "sms";
        public static final String VOICE_MAIL = "voicemail";
        public static final String FAX = "faxmail";
        public static final String ALL = "all";
        public static final String MISSED_CALL = "missedcall";
        public static final String TRASH = "trash";

    }

    // Request Details
    public class WebServiceUrlSuffix {

        /**
         * The suffixes have no leading slash, and each full path is its service base plus an
         * operation name. For example, GET_ALL_CONTACT_DATA becomes
         * "pmiContactService.svc/GetAllContactData".
         */
        public static final String GET_ALL_CONTACT_DATA_BASE = "pmiContactService.svc/";
        public static final String GET_ALL_CONTACT_DATA = GET_ALL_CONTACT_DATA_BASE
            + "GetAllContactData";
        public static final String GET_MESSAGE_LIST_TYPE_BASE = "pmiMessageService.svc/";
        public static final String GET_MESSAGE_LIST_TYPE = GET_MESSAGE_LIST_TYPE_BASE
            + "GetMessageListType";
        /**
         * Has the same text as GET_MESSAGE_LIST_TYPE_BASE. Both message operations therefore sit
         * under one service path, even though each keeps its own base field.
         */
        public static final String GET_SMS_MESSAGE_DETAILS_BASE = "pmiMessageService.svc/";
        public static final String GET_SMS_MESSAGE_DETAILS = GET_SMS_MESSAGE_DETAILS_BASE
            + "GetSMSMessageDetails";
        /**
         * These three suffixes are single literals that contain their own slash, rather than being
         * built from a base field.
         */
        public static final String AUTHENTICATE_USER_SUFFIX = "login/authenticateUser";
        public static final String GET_USER_CALL_OPTIONS_SUFFIX = "manageExtension/getUserCallOptions";
        public static final String GET_USER_COMPANY_VOIP_INFO_SUFFIX = "voip/getUserAndCompanyVOIPInfo";
    }

    // Http Constants
    public class HttpConstants {

        /**
         * The method names use mixed case, "Get" and "Post", not the upper-case tokens of the HTTP
         * request line.
         */
        public static final String HTTP_GET = "Get";
        public static final String HTTP_POST = "Post";
        public static final String HTTP = "http";
        public static final String HTTPS = "https";
        /**
         * Protocol labels as written here, with an upper-case V.
         */
        public static final String TLS11 = "TLSV1.1";
        public static final String TLS12 = "TLSV1.2";

        /**
         * 45 * 1000 = 45000, so both timeouts are 45 seconds in milliseconds. Each value is paired
         * with the parameter-name string beside it.
         */
        public static final int HTTP_SOCKET_TIMEOUT = 45 * 1000;
        public static final String HTTP_SOCKET_TIMEOUT_PARAM = "http.socket.timeout";
        public static final String HTTP_CONNECTION_TIMEOUT_PARAM = "http.connection.timeout";
        public static final int HTTP_CONNECTION_TIMEOUT = 45 * 1000;

    }

    public class TabNames {

        /**
         * Tab indexes: KEYPAD 0, CALLLOGS 1, MESSAGES 2, CONTACTS 4, MORE 5. MESSAGES + 2 skips
         * index 3, so no tab here has that index.
         */
        public static final int KEYPAD = 0;
        public static final int CALLLOGS = KEYPAD + 1;
        public static final int MESSAGES = CALLLOGS + 1;
        public static final int CONTACTS = MESSAGES + 2;
        public static final int MORE = CONTACTS + 1;
    }

    // StartActivityCode
    public class StartActivityCode {

        /**
         * Each request code is unique except 39, which OAUTH_SETUP and FIRST_STEP_REQUEST share. A
         * result handler that reads only the code cannot tell those two apart. The values run from
         * 22 to 52 with no gaps, and 39 is the only one used twice.
         */
        public static final int VOICEMAIL_REPLY_SCR = 40;
        public static final int OAUTH_SETUP = 39;
        public static final int FIRST_STEP_REQUEST = 39;
        public static final int END_LAUNCH_SCREEN = 38;
        public static final int START_NEW_SMS_SEND = 37;
        public static final int INSERT_NEW_CONTACT_FROM_VOICEMAIL = 36;
        public static final int START_BILLING_SCREEN = 35;
        public static final int INSERT_NEW_CONTACT_CALL_DETAIL = 34;
        public static final int INSERT_NEW_CONTACT_CONTACTPAGE = 33;
        public static final int INSERT_NEW_CONTACT_KEYPAD = 32;
        public static final int ADD_CALLER_ENTERED = 31;
        public static final int PICK_CONTACT_REQUEST = 30;
        public static final int START_COMPANY_CREATE = 28;
        public static final int START_UPGRADE_SCREEN = 41;

        public static final int START_OVERLAY_GUIDE = 42;
        public static final int CALL_START_DURINGCALL = 43;
        public static final int START_SETTINGS_SCREEN = 44;

        public static final int START_NUMBER_SELECTION = 27;
        public static final int START_SMS_RECIPIENTS_PICK = 29;
        public static final int START_ADD_CALLER_ACTIVITY = 23;
        public static final int TRANSFERCALL = 24;
        public static final int START_EDIT_CONTACT = 26;
        public static final int FORCE_HANDLER = 22;

        public static final int END_PROVISION_SUCCESS = 46;
        public static final int START_FIRST_MARKETING_SCREEN = 45;
        public static final int START_SECOND_MARKETING_SCREEN = 47;
        public static final int PLACE_OUTBOUND_CALL = 48;
        public static final int GET_CAMERA_IMAGE = 49;
        public static final int GET_GALLERY_IMAGE = 50;
        public static final int GET_FILE = 51;
        public static final int CHOOSE_FILE = 52;
        public static final int DURING_CALL = 25;

    }

    // Push Message Handled Values
    public class BundleKeyValues {

        /**
         * Codes worked out from the offsets: NEW_CALL 0, NEW_TEXT 1, LOGOUT 2, SMS_DETAIL_SEND 3,
         * SMS_NOTIFICATION 4, VOICE_MAIL_NOTIFICATION 5, OVERLAY_SMS 6, OVERLAY_VOICEMAIL 7,
         * VOICE_MAIL_DETAIL_SEND 8, FAX_NOTIFICATION 9, OVERLAY_FAX 10.
         */
        public static final int NEW_CALL = 0;
        public static final int NEW_TEXT = NEW_CALL + 1;
        public static final int LOGOUT = NEW_TEXT + 1;
        public static final int SMS_DETAIL_SEND = NEW_TEXT + 2;
        public static final int SMS_NOTIFICATION = NEW_TEXT + 3;
        public static final int VOICE_MAIL_NOTIFICATION = NEW_TEXT + 4;
        public static final int OVERLAY_SMS_NOTIFICATION = NEW_TEXT + 5;
        public static final int OVERLAY_VOICEMAIL_NOTIFICATION = NEW_TEXT + 6;
        public static final int VOICE_MAIL_DETAIL_SEND = NEW_TEXT + 7;
        public static final int FAX_NOTIFICATION = NEW_TEXT + 8;
        public static final int OVERLAY_FAX_NOTIFICATION = NEW_TEXT + 9;
        /**
         * Set to -1, which lies outside the 0 to 10 range above, so it can never equal one of the
         * real action codes.
         */
        public static final int PENDING_INTENT_NOACTION = -1;

    }

    public class ScreenCodes {

        /**
         * Counting starts at 1: KEYPAD 1, CALL_LOGS 2, CALL_DETAIL 3, SMS_COMPOSE 4, MESSAGES 5,
         * VOICE_MAIL 6, SMS_DETAIL 7, SMS_REPLY 8, CONTACTS 9, CONTACT_DETAIL 10, MORE 11,
         * SETTINGS 12, HELP 13.
         */
        public static final int KEYPAD = 1;
        public static final int CALL_LOGS = KEYPAD + 1;
        public static final int CALL_DETAIL = CALL_LOGS + 1;
        public static final int SMS_COMPOSE = CALL_LOGS + 2;
        public static final int MESSAGES = CALL_LOGS + 3;
        public static final int VOICE_MAIL = CALL_LOGS + 4;
        public static final int SMS_DETAIL = CALL_LOGS + 5;
        public static final int SMS_REPLY = CALL_LOGS + 6;
        public static final int CONTACTS = CALL_LOGS + 7;
        public static final int CONTACT_DETAIL = CALL_LOGS + 8;
        public static final int MORE = CALL_LOGS + 9;
        public static final int SETTINGS = CALL_LOGS + 10;
        public static final int HELP = CALL_LOGS + 11;
        /**
         * CALL_LOGS + 13 is 15, and 14 is filled by SIGN_IN below. NO_MENU and CONFERENCE are both
         * CALL_LOGS + 14, which is 16, so they compare equal.
         */
        public static final int LAUNCH = CALL_LOGS + 13;
        public static final int NO_MENU = CALL_LOGS + 14;
        public static final int CONFERENCE = CALL_LOGS + 14;
        /**
         * PRINT_DIALOG is 17, FAX_DETAIL 18 and FAX_COMPOSER 19.
         */
        public static final int PRINT_DIALOG = CALL_LOGS + 15;
        public static final int FAX_DETAIL = CALL_LOGS + 16;
        public static final int FAX_COMPOSER = CALL_LOGS + 17;
        /**
         * HELP + 1 is 14, the number left free between HELP and LAUNCH.
         */
        public static final int SIGN_IN = HELP + 1;
    }

    public class DialogIdentifier {

        /**
         * Dialog ids run from 0 to 18 in steps of one, each added to DEFAULT, so every id differs
         * from the others.
         */
        public static final int DEFAULT = 0;
        public static final int LOGOUT = DEFAULT + 1;
        public static final int FREE_CALL_USAGE = DEFAULT + 2;
        public static final int PUSH_NOTIFICATION = DEFAULT + 3;
        public static final int VOIP_FEATURE = DEFAULT + 4;
        public static final int EMERGENCY_SERVICES_WARNING = DEFAULT + 5;
        public static final int NUMBER_NO_LONGER_AVAILABLE = DEFAULT + 6;
        public static final int MOBILE_VERIFICATION_NUMBER_INPUT = DEFAULT + 7;
        public static final int MOBILE_VERIFICATION_RECEIVE_CODE = DEFAULT + 8;
        public static final int INVALID_VERIFICATION_CODE_MOBILE = DEFAULT + 9;
        public static final int INPUT_MOBILE_VERIFICATION = DEFAULT + 10;
        public static final int SHOWINGRATE_PROMPT = DEFAULT + 11;
        public static final int INPUT_MOBILE_VERIFICATION_BACKKEY = DEFAULT + 12;
        public static final int RESHOW_MOBILE_VERIFICATION_NUMBER_INPUT = DEFAULT + 13;
        public static final int OVERLAY_SMS_DIALOG = DEFAULT + 14;
        public static final int OVERLAY_VOICEMAIL_DIALOG = DEFAULT + 15;
        public static final int CONTACT_DELETED = DEFAULT + 16;
        public static final int LOGOUT_FROM_MENU = DEFAULT + 17;
        public static final int OVERLAY_FAX_DIALOG = DEFAULT + 18;

    }

    // Cached file name parts
    public static final String POSTFIX_PDF = ".pdf";
    /**
     * The file name parts start with a slash, so they are joined onto a directory path that has no
     * trailing separator. POSTFIX_PDF supplies the extension.
     */
    public static final String PREFIX_VOICEMAIL_FILE = "/voicemail";
    public static final String PREFIX_FAX_FILE = "/fax";

    // Network Type
    public class NetworkType {

        /**
         * The network labels keep mixed case as written, so any comparison against them must match
         * that case exactly.
         */
        public static final String WWAN = "WWAN";
        public static final String WIFI = "WiFi";
        public static final String WIMAX = "WIMAX";
    }

    public class WebServiceResponseCode {

        /**
         * This success code is the string "0", while HttpResponseConstants.SUCCESS_RETURNCODE is
         * the int 1. The two belong to different response layers and must not be mixed.
         */
        public static final String SUCCESS_RETURNCODE = "0";
        public static final String EMAIL_REGISTERED_RETURNCODE = "SU00017";
    }

    public class WebServiceErrorDescription {

        /**
         * The text includes a non-ASCII registered-sign character. The source must therefore be
         * compiled with an encoding that keeps it intact, such as UTF-8.
         */
        public static final String EMAIL_REGISTERED_DESCRIPTION = "The email address provided has already been used to sign up for an eVoice® account.";

    }

    public class HttpResponseConstants {

        /**
         * Success is 1. The error code is SUCCESS_RETURNCODE - SUCCESS_RETURNCODE * 8, which is 1
         * - 8 = -7.
         */
        public static final int SUCCESS_RETURNCODE = 1;
        public static final int ERROR_RETURNCODE = SUCCESS_RETURNCODE
            - SUCCESS_RETURNCODE * 8;
    }

    public class FragmentConstants {

        /**
         * Fragment tags mix naming styles. Several are equal to values in other groups:
         * "voicemail", "sms", "all" and "fax" also appear in FilterOptions or ConstantStrings.
         */
        public static final String FRAGMENT_ADD_CALLER_FRAGMENT = "AddCallerFragment";
        public static final String FRAGMENT_ADD_ADDITIONALCALLER = "AddAdditionalCaller";
        public static final String FRAGMENT_KEYPAD = "Keypad";
        public static final String FRAGMENT_CALL_OPTIONS = "during_call_options";
        public static final String FRAGMENT_DURINGCALL_OPTION = "DuringCallOptions";
        public static final String FRAGMENT_SMS_COMPOSE = "SMSCompose";
        public static final String FRAGMENT_SMS_ADDRECIPIENT = "smsRecipient";
        public static final String FRAGMENT_MESSAGES = "MessagesFragment";
        public static final String FRAGMENT_VOICEMAIL = "voicemail";
        public static final String FRAGMENT_MESSAGE_SMS = "sms";
        public static final String FRAGMENT_ALLMESSAGES = "all";
        public static final String FRAGMENT_FAXMESSAGE = "fax";
        public static final String FRAGMENT_FAXMESSAGE_REPLY = "fax_reply";
        public static final String FRAGMENT_CONTACTS = "Contacts";
        public static final String FRAGMENT_CALL_LOGS = "CallLogs";
        public static final String FRAGMENT_CALL_LOGS_DETAIL = "CallLogsDetail";
        public static final String FRAGMENT_CONTACTS_DETAIL_SCREEN = "ContactDetailsScreen";
        public static final String FRAGMENT_CONTACT_DETAILS_EDIT_SCREEN = "ContactDetailsEditScreen";
        public static final String FRAGMENT_DIALOG_MESSAGE = "dialogMessage";
        public static final String FRAGMENT_SMS_REPLY = "sms_reply";
        public static final String FRAGMENT_TRANSFERCALL_SELECTION = "TransferCallSelection";

        /**
         * These are bundle key strings, not tags, and they are kept beside the fragment tags.
         */
        public static final String FRAGMENT_BUNDLE_KEY_CALL_NO = "keyCallNo";
        public static final String FRAGMENT_BUNDLE_KEY_CONTACTS_NUM = "KeyContactNumber";
        public static final String FRAGMENT_BUNDLE_KEY_CONTACTS_Name = "KeyContactsName";

    }

    // Http Response Callback Keys
    public class WebServiceURLCode {

        /**
         * Every callback key here has a different value: 800 to 848 without 818, 900 to 903, 707
         * to 709, 8181, 8182 and 81414. This lets all of them serve as case labels in one switch.
         */
        public static final int AUTHENTICATE_RESPONSE = 800;
        public static final int SEARCH_NUMBER_RESPONSE = 801;
        public static final int LOCK_NUMBER_RESPONSE = 802;
        public static final int UNLOCK_NUMBER_RESPONSE = 803;
        public static final int PROVISION_COMPANY_REQUEST = 804;
        public static final int HAS_MOBILE_DEVICE_ID = 805;
        public static final int SPEED_DIAL_REQUEST = 806;
        public static final int EMAIL_PASSWORD_REQUEST = 807;
        public static final int GET_USER_SETTINGS_DATA = 808;
        public static final int TOGGLE_USER_DO_NOT_DISTURB = 809;
        public static final int UPDATE_USERCALLER_ID = 810;
        public static final int UPDATE_USER_TIMEZONE = 811;
        public static final int SEND_SMS_MESSAGE = 812;
        public static final int HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT = 813;
        public static final int GET_MESSAGE_HEADER_LOAD_MORE = 814;
        public static final int GET_FAQS = 815;
        public static final int GET_RATE_PLAN = 816;
        public static final int GET_MESSAGE_DETAILS = 817;
        public static final int DELETE_MESSAGE = 819;
        public static final int CLICKTO_CALL_SPA = 820;
        public static final int VOIP_ACTIVATE = 821;
        public static final int VOIP_DEACTIVATE = 822;
        public static final int GET_VOICE_MAIL_DETAIL = 823;
        public static final int GET_MESSAGE_HEADER_PULL_TO_REFRESH = 824;
        public static final int UPGRADE_ANDROID_RATE_PLAN = 825;
        public static final int SINGLE_MESSAGE_DELETE = 826;
        public static final int UPDATE_DEVICE_TOKEN_REGISTER = 827;
        public static final int ADD_PROSPECT_COMPANY = 828;
        public static final int UPDATE_INBOUND_CALLER_ID = 829;
        public static final int UPDATE_TEMP_OVERRIDE_LOCATION = 830;
        public static final int UPDATE_TEMP_OVERRIDE_NUMBER = 831;
        public static final int SET_USER_FMFM = 832;
        public static final int VALIDATE_USER_MOBILE_VERIFICATION_CODE = 833;
        public static final int ADD_USER_MOBILE_VERIFICATION_CODE = 834;
        public static final int ADD_USER_MOBILE_VERIFICATION_TEXT_CODE = 835;
        public static final int ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE = 836;
        public static final int UPDATE_DEVICE_TOKEN_UNREGISTER = 837;
        public static final int HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C = 838;
        public static final int GET_FAX_DETAIL = 839;
        public static final int UPDATE_MESSAGE_STATUS = 840;
        public static final int SEND_FAX = 841;
        public static final int SEARCH_MESSAGES = 842;
        public static final int SEARCH_LOAD_MORE = 843;
        public static final int SEND_EMERGENCY_SMS_MESSAGE = 844;
        public static final int GET_COUNTRIES_RESPONSE = 845;
        public static final int GET_STATES_RESPONSE = 846;
        public static final int GET_CITIES_BY_STATE_RESPONSE = 847;
        public static final int GET_AREACODE_BY_CITY_RESPONSE = 848;

        public static final int OAUTH_CLIENT_SECRET_RESPONSE = 900;
        public static final int OAUTH_TOKEN_CREDENTIAL_RESPONSE = 901;
        public static final int OAUTH_TOKEN_PASSWORD_RESPONSE = 902;
        public static final int OAUTH_TOKEN_INVALIDATE = 903;
        public static final int GET_MESSAGE_LIST_TYPE = 707;
        /**
         * GET_MESSAGE_HEADER is 81414, which is not the same value as
         * GET_MESSAGE_HEADER_LOAD_MORE, 814.
         */
        public static final int GET_MESSAGE_HEADER = 81414;
        public static final int GET_SMS_MESSAGE_DETAIL = 709;
        public static final int GET_USER_CALL_HISTORY_LOAD_MORE = 8181;
        public static final int GET_USER_CALL_HISTORY_PULL_TO_REFRESH = 8182;
        public static final int GET_ALL_CONTACT_DATA = 708;
    }

    // Common String character constants
    public class ConstantStrings {

        /**
         * These aliases copy their values from the top-level constants, so editing
         * Constants.OPEN_PARENTHESIS, SPACE, DASH and the others changes both names together.
         */
        public static final String OPEN_PARENTHESIS = Constants.OPEN_PARENTHESIS;

        public static final String CLOSE_PARENTHESIS = Constants.CLOSE_PARENTHESIS;

        public static final String SPACE = Constants.SPACE;

        public static final String FOLDER_NAME_QS_PARAM = "foldername";
        public static final String DASH = Constants.DASH;

        public static final String COMMA = ",";

        public static final String NEW_LINE = "\n";
        public static final String SLASH = "/";

        public static final String QUESTION_MARK = "?";

        public static final String EQUALS = "=";

        public static final String AMPERSAND = "&";

        public static final String PERCENT = "%";

        public static final String PERIOD = ".";

        public static final String LESS_THAN_SIGN = "<";

        public static final String RETURN_DATA = "return-data";

        public static final String EMPTY_STRING = Constants.EMPTY_STRING;

        /**
         * The service names begin with a dot, so each one is a suffix to join onto another name
         * rather than a complete name.
         */
        public static final String SIP_SERVICE = ".SIPService";
        public static final String HTTP_SERVICE = ".HttpService";

        public static final String UP_ONE_LEVEL = "..";

        public static final String HEADER_NAME_CONTENT_DISPOSITION = "Content-Disposition";

        public static final String ZERO_STRING = "0";
        /**
         * The lower-case x that PHONE_LOGIN_REGEXP accepts along with digits.
         */
        public static final String EXTENSION_DELIMITER = "x";

        public static final String ENABLED = "Enabled";
        public static final String DISABLED = "Disabled";

        public static final String TRUE_STRING = "true";
        public static final String FALSE_STRING = "false";

        public static final String KB = "KB";

        public static final String EMERGENCY_911 = "911";

        // Mime types
        public static final String PDF_MIMETYPE = "application/pdf";
        public static final String WAV_MIMETYPE = "audio/x-wav";

        // File extensions and file selection
        public static final String JPG_POSTFIX = ".jpg";
        public static final String PNG_POSTFIX = ".png";
        public static final String SNAPSHOT_STRING_LC = "snapshot";
        public static final String SELECTED_FILE = "selected_file";

        // Status Constants
        public static final String ONLINE = "online";
        public static final String OFFLINE = "offline";

        public static final String UTF_8_ENCODING = "UTF-8";

        // Message types
        public static final String FAX = "fax";
        public static final String SMS = "SMS";
        public static final String VOICEMAIL = "voicemail";
        public static final String NUMBER = "number";

        public static final String ENTRY_NUM = "entrynum";
        public static final String DISPLAY_NAME = "displayName";
        public static final String ICON = "icon";
        /**
         * Used as a java.util.regex pattern with matches, it accepts only digits and lower-case x.
         * The * quantifier also accepts input with no characters.
         */
        public static final String PHONE_LOGIN_REGEXP = "[0-9x]*";

        public static final String SEND_FAX_TEMP_BASE_FILENAME = "sendFax";

        public static final String WEB_CONTENT_SAVED_STATE_FILENAME = "/webContent.html";
        public static final String WEB_CONTENT_WAKELOCK_KEY = "WEB_CONTENT_WAKELOCK_KEY";
        /**
         * Already carries a first parameter and ends with "=", so the token value is appended
         * straight after it.
         */
        public static final String HANDSET_TOKEN_QS_PARAM = "notify_handset=1&handset_token=";
        public static final String MAIL_MESSAGE_TYPES_QS_PARAM = "mailmessagetypes";

        // Uri resolver content + file
        public static final String CONTENT_PREFIX = "content://";
        /**
         * The two URI scheme prefixes include their "//". AUTHORITY begins with a dot, so it is a
         * suffix rather than a full authority.
         */
        public static final String FILE_PREFIX = "file://";
        public static final String AUTHORITY = ".fileprovider";

        public static final String SIP_OUTBOUND_CALL_PREFIX = "sip:";
        public static final String ASTRO_FILESYSTEM_URI = "content://com.metago.astro.filesystem";
        public static final String WILDCARD_IMAGE_MIMETYPE = "image/*";

    }

    public class C2DM {

        /**
         * A fully qualified class name, given as a string.
         */
        public static final String RECEIVER = "com.j2.voice.c2dm.C2DMReceiver";

        public static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
        /**
         * A fixed notification id, so each new-message notice posted under it takes the place of
         * the one before.
         */
        public static final int NOTIFICATION_ID_NEW_MESSAGE = 3;

        /**
         * The device can receive a message with some specific key-value pair,
         * telling it which application to open.
         */
        public static final String APPLICATION_PENDING_INTENT = "app";
        public static final String C2DM_EMAIL_EXTRA = "c2dm_email";
        /**
         * 3750 milliseconds is 3.75 seconds.
         */
        public static final long DEFAULT_BACKOFF_MS = 3750L;
        public static final String C2DM_INTENT_SERVICE = "c2dm_intent_service";
        public static final String C2DM_MESSAGE_EXTRA = "notification_msg";
        /**
         * Package to hold the GSF application.
         */
        public static final String GSF_PACKAGE = "com.google.android.gsf";

        /**
         * Action names of the C2DM messaging protocol for receiving messages and for registration
         * requests, callbacks and retries. They must match the broadcasts exactly.
         */
        public static final String RECEIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
        public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
        public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
        public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
        public static final String RETRY_REGISTRATION_INTENT = "com.google.android.c2dm.intent.RETRY";
        public static final String SENDER = "sender";
        public static final String WAKELOCK_KEY = "C2DM_WAKELOCK_KEY";
        // Push message extras and types
        public static final String GCM_MESSAGE_EXTRA_TYPE = "type";
        public static final String GCM_TYPE_SMS_NOTICE = "SmsNotice";
        public static final String GCM_TYPE_FAX_NOTICE = "FaxNotice";
        public static final String GCM_TYPE_VOICE_NOTICE = "VoiceNotice";
        public static final String GCM_MESSAGE_EXTRA_BODY = "body";
        public static final String GCM_MESSAGE_EXTRA_MSGUID = "msgUID";
        public static final String GCM_MESSAGE_EXTRA_OAUTH_CLIENT_ID = "clientId";
        public static final String GCM_MESSAGE_EXTRA_OAUTH_CLIENT_SECRET = "clientSecret";
    }

    // EventTracker Commerce Items
    public static final String ECOMMERCE_PRODUCT_SKU_PREFIX = "RP_";
    public static final String ECOMMERCE_PRODUCT_NAME = "Android upgrade";
    public static final String ECOMMERCE_PRODUCT_CATEGORY = "Upgrade";
    public static final String ECOMMERCE_AFFILIATION = "Android";
    /**
     * Both the shipping and tax totals follow INTEGER_ZERO. The quantity is a long literal 1, not
     * an int.
     */
    public static final int ECOMMERCE_TOTAL_SHIPPING = INTEGER_ZERO;
    public static final int ECOMMERCE_TOTAL_TAX = INTEGER_ZERO;
    public static final long ECOMMERCE_PRODUCT_QUANTITY = 1;

    public class CacheObjectName {

        /**
         * The cache object names carry a ".bin" extension.
         */
        public static final String HELP_OBJECT = "help.bin";
        public static final String USER_MAILBOX = "user_mailbox.bin";
    }

    public class OAuthConstants {

        // Http Error Codes
        public static final int HTTP_TOKEN_EXPIRED = 401;

        // Oauth Constants
        public static final int GET_TOKEN_NUMBER_OF_TRIALS = 3;

    }

    public class Time {

        /**
         * 24 * 60 * 60 * 1000 = 86400000. The lower-case l suffix makes the literal a long.
         */
        public static final long ONE_DAY_MSECS = 86400000l;

    }

    /**
     * From here on the nested classes are static. Unlike the inner classes above, they may hold
     * non-constant static fields, as BundleKeyConstants does.
     */
    public static class VOIPStatus {

        public static final String VOIP_STATUS_FILTER = "com.j2.voice.VOIPstatus";
        public static final String VOIP_STATUS_FLAG = "com.j2.voice.VOIPflag";
    }

    public static class TempUpdateOverrideValues {

        public static final String TEMPOVERRIDELOCATION = "";
        /**
         * The "0" and "1" values are strings, meaning off and on for the phone-number and
         * voicemail overrides.
         */
        public static final String TEMPOVERRIDETOPHONENUMBER = "0";
        public static final String TEMPOVERRIDETOPHONENUMBER_ON = "1";
        public static final String TEMPOVERRIDETOVOICEMAIL_OFF = "0";
        public static final String TEMPOVERRIDETOVOICEMAIL_ON = "1";
    }

    /*
     * Shared Preference Constants Constants
     */

    public static class PreferenceNameConstants {

        /**
         * Names of preference files. Renaming one points reads at a different file, so values
         * saved under the old name are no longer found.
         */
        public static final String SIP_USERINFO = "sip_pref";
        public static final String LOGIN_USERINFO = "loginUserInfo";
        public static final String OAUTH = "oauth";
        public static final String USER_SETTINGS_INFO = "userSettings";
        public static final String SERVER_URL_CONFIG = "serverUrlConfig";
        public static final String COOKIE_STORE = "cookieStore";
        public static final String PUSH_BASE_PACKAGE = "c2dm_push";
        public static final String DEV_CONFIG = "devConfig";
    }

    public static class PreferenceKeyConstants {

        // Default Shared Preference Values
        public static final String LOCK_ID = "lock_id";
        public static final String PHONE_NUMBER = "phone_number";

        public static final String SIP_USERNAME = "sip_username";
        public static final String SIP_PASSWORD = "sip_password";
        public static final String SIP_DOMAIN = "sip_domain";
        public static final String USER_CALLER_ID = "userCallerId";
        public static final String SIP_EVRLOGINPHONE = "sip_evrLoginPhone";

        // Login Preference
        public static final String USER_KEY = "userKey";
        public static final String USER_COMPANYKEY = "userCompanyKey";
        public static final String USER_PRIMARY_NUMBER = "UserPrimaryNumber";
        public static final String IS_USER_ALLOWED_VOIP = "userAllowedVoIP";
        public static final String IS_USER_LOGGED_IN = "isUserLoggedIn";
        public static final String IS_FIRST_TIME_LOGGED_IN = "isFirstTimeLoggedIn";
        public static final String IS_DURING_CALL_GOING_ON = "isDuringCallGoingOn";
        public static final String USER_DONOT_DISTURB = "userDonotDisturb";
        public static final String USER_REMEMBER_ME = "rememberMe";
        public static final String USER_PASSWORD = "userPassword";
        public static final String USER_TIME_ZONE = "userTimeZone";
        public static final String USER_MAILBOX_KEY = "UserMailBoxKey";
        public static final String USER_MAILBOX_SMSFLAG = "UserMailBoxSMSFlag";
        public static final String JUST_PERFORMED_EVENT = "justPerformedEvent";
        public static final String VIOP_SELECTED_OPTION = "voipSelectedOption";

        // User Settings
        public static final String SHOWRATING_FROM_AUTHENTICATION = "showRatingFromAuthencation";
        public static final String SHOWRATING_FROM_LOCAL = "showRatingFromLocal";
        public static final String COOKIE = "cookie";
        public static final String COOKIE_EXPIRY = "cookieExpiry";
        public static final String IS_USER_LOGGED_ONCE = "isUserLoggedInOnce";
        public static final String SUPPRESS_RATE_POPUP = "suppressRatePopup";
        public static final String USER_SUBSCRIPTION_NUMBER = "userSubScriptionNumber";
        public static final String PHONE_NO_SIZE = "phoneNoSize";
        public static final String LAUNCH_SCREEN = "launchScreen";
        public static final String SHOW_ON_TAB_CHANGE = "showOnTabChange";
        public static final String NETWORK_SELECT_POSITION = "network_select_position";

        public static final String WIFI_MODE = "wifi_mode_only";
        public static final String THREE_G_FOUR_G_MODE = "3g/4g/wifi_mode";
        public static final String SMS_NOTIFICATION_ID_KEY = "smsNotificationIdKey";
        public static final String VOICEMAIL_NOTIFICATION_ID_KEY = "voiceMailNotificationIdKey";
        public static final String FAX_NOTIFICATION_ID_KEY = "faxNotificationIdKey";
        public static final String SELECTED_MESSAGE_TAB = "SELECTED_MESSAGE_TAB";
        public static final String USER_IS_ADMIN = "isAdmin";

        public static final String USER_VOIPACTIVE = "VoipActive";
        public static final String USER_SMSACTIVE = "SmsActive";
        public static final String USER_VOICEMSG_ACTIVE = "VoiceMessageActive";
        public static final String USER_CALLRECORD_ACTIVE = "CallRecordingActive";
        public static final String USER_V2TACTIVE = "V2TActive";
        public static final String USER_OUTBOUNDCALLS_ACTIVE = "OutBoundCallsActive";
        public static final String IS_USER_MOBILE_VERIFIED = "IsUserMobileVerified";
        public static final String USER_COMPANY_CURRENT_RATE_PLAN = "UserCompanyRatePlanId";
        public static final String IS_ALLOWRATEPLAN_UPGRADE = "AllowRatePlanUpgrade";
        public static final String USER_ALLOW_OVERAGE = "AllowOverage";
        public static final String BILLING_INFO_USER_NAME = "BillingUserName";
        public static final String HAS_EXCEEDED_FREE_MINUTES_USAGELIMIT = "HasExceededFreeMinutesUsageLimit";
        public static final String ANDROID_EVOICE_RATE_PLAN_FILE = "ANDROIDEVOICERATEPLANFILE";
        public static final String ANDROID_EVOICE_NEW_RATE_PLAN_FILE = "ANDROID_SALES_RATEPLAN";
        public static final String ENABLE_DUPLICATE_SIGNUPS = "ENABLE_DUPLICATE_SIGNUPS";

        // Shared preference string key Value's
        public static final String HOME_DIALPAD = "Dialpad";
        public static final String HOME_CALLLOGS = "Call Logs";
        public static final String HOME_MESSAGES = "Messages";
        public static final String HOME_CONTACTS = "Contacts";
        public static final String HOME_SETTINGS = "Settings";

        public static final String FIRST_LAUNCH_TIMESTAMP = "firstLaunchTimestamp";
        public static final String LAST_STARTUP_APP_VERSION = "lastStartupAppVersion";
        public static final String NUM_LAUNCHES = "numLaunches";
        public static final String NUM_USER_EVENTS = "numUserEvents";
        public static final String PUSH_ENABLED = "pushEnabled";

        public static final String RATE_APP_PREFERENCES = "rateAppPreferences";
        public static final String LAX_LOGGING_ON = "Lax Logging On";
        public static final String UPDATE_MANAGEMENT_URL = "updateManagementUrlKey";
        public static final String SELECTED_SERVER_URL = "serverUrlKey";

        public static final String SIGNUP_GCM = "signup_gcm";
        // C2DM
        public static final String BACKOFF_KEY = "backoff";
        public static final String C2DM_REGISTRATION_KEY = "dm_registration";
        public static final String LAST_REGISTRATION_CHANGE_KEY = "last_registration_change";

        public static final String OAUTH_ACCESS_TOKEN = "oauth_access_token";
        public static final String OAUTH_PASSWORD = "oauth_password";
        public static final String OAUTH_USERNAME = "oauth_username";

        // Selected Option
        public static final String SELECTED_NUMBER = "selected_number";
        public static final String SELECTED_OPTION = "selected option";
    }

    public static class CallStatus {

        /**
         * Call status check.
         */
        public static final String CALL_STATUS_FILTER = "com.j2.voice.callstatus";

        public static final String CALL_DISCONNECTED = "com.j2.voice.calldisconnected";
    }

    public static class ProspectCompanyStatus {

        public static final String PROSPECT_COMPANY_STATUS_FILTER = "com.j2.voice.prospectcompanystatus";

    }

    public static class BundleKeyConstants {

        public static final String ERROR = "error";
        public static final String MESSAGE_DATE = "MESSAGE_DATE";
        public static final String MESSAGE_SIZE = "MESSAGE_SIZE";
        public static final String MESSAGE_SUBJECT = "MESSAGE_SUBJECT";
        public static final String MESSAGE_FROM = "MESSAGE_FROM";
        public static final String MESSAGE_FOLDER = "MESSAGE_FOLDER";
        public static final String MESSAGE_XPMIV2TTEXT = "MESSAGE_XPMIV2TTEXT";
        public static final String CALL_ID = "call_id";
        public static final String CONTACT_ID = "contact_id";
        public static final String DID = "did";
        public static final String TID = "tid";

        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String USER_NAME = "user_name";
        public static final String SMS_CONTACT_NAME = "smsContactName";
        public static final String SMS_MESSAGE_THREADID = "SMSMessageThreadID";
        public static final String SMS_REPLY_NUMBER = "smsReplyName";
        public static final String SMS_SEND_TO_NUMBER = "SMSSendToNumber";
        public static final String SEND_SMS_NUMBER = "keySmsNumber";

        /**
         * Has the same text, "phone_number", as PreferenceKeyConstants.PHONE_NUMBER, but is used
         * as a bundle key rather than a preference key.
         */
        public static final String PHONE_NUMBER = "phone_number";
        public static final String REMOTE_PARTY_HEADER = "remote_party_header";
        public static final String UNREGISTERED = "unregistered";
        public static final String NEW_MESSAGE_RECEIVED = "newMessageReceived";
        public static final String IS_VOICEMAILLIST_REQUIRED_UPDATE = "voicemailListRequired";
        public static final String IS_SMSLIST_REQUIRED_UPDATE = "smsListRequiredList";
        public static final String OUTBOUND_DISPOSITION_CODE = "OutBoundDispositionCode";
        public static final String NEW_INTENT = "NEW_INTENT";
        public static final String IS_SHOW_FULL_PAGE = "ShowFullPrivacyPage";
        public static final String URL_TERMS_PRIVACY = "URLTermsPrivacy";
        public static final String CALL_LOG_TYPE = "callLogType";
        public static final String CALL_LOG_START_TIME = "callStartTime";
        public static final String CONTACT_NAME = "contactName";
        public static final String PROVISION_COMPANY_RESPONSE_ERROR = "prospective_company_response_error";
        public static final String PROVISION_COMPANY_RESPONSE = "provision_company_response";
        public static final String RESPONSE_DESCRIPTION = "responseDescription";
        public static final String RESPONSE_ERROR = "responseError";
        public static final String NUMBER_SEARCH_LIST_RESPONSE = "numberSearchResponse";
        public static final String FROM_URI = "from_uri";
        public static final String CALLTYPE = "calltype";
        public static final String MESSAGE_ID = "message_id";
        public static final String CALLNUMBERLIST = "CallNumberList";
        public static final String IS_FROM_INCOMING = "isFromInComing";

        public static final String TIME_ZONE = "timeZone";
        public static final String EMERGENCY_SMS_FAILURE = "emergencySMSFailure";

        public static final String IS_OVERLAY_VISIBLE = "isOverlayVisible";

        public static final String SEND_FAX_NAME = "sendFaxName";
        public static final String SEND_FAX_NUMBER = "sendFaxNumber";
        public static final String SEND_FAX_NOTES = "sendFaxNotes";
        public static final String SEND_FAX_FILE_PATHS = "sendFaxFilePaths";
        public static final String SEND_FAX_COMPANY = "sendFaxCompany";
        public static final String PUSH_MESSAGE_PAYLOAD = "pushMessagePayload";

        public static final String REGISTRATION_ID = "registration_id";
        public static final String MESSAGE_SINGLE_POSITION = "msgPosition";

        public static final String SELECTED_RATE_PLAN_ID = "ratePlanId";
        public static final String SELECTED_RATE_PLAN_PRODUCTSKU = "productSKU";
        public static final String SELECTED_RATE_PLAN_PRODUCTNAME = "productName";
        public static final String SELECTED_RATE_PLAN_PRODUCTPRICE = "productPrice";
        public static final String SELECTED_RATE_PLAN_ORDER_REVENUE = "orderRevenue";
        public static final String CHECK_FOR_APPRATING = "checkForAppRating";
        public static final String IS_BOOLEAN = "isBoolean";
        public static final String NUMBER_SELECTED = "numberValueIs";
        /**
         * Not final, so this is not a compile-time constant. Readers get its current value at run
         * time, and any assignment to it changes the key for every reader.
         */
        public static String ADD_CALLER_KEY = "CallerKey";
        public static final String SELECTED_LOCAL_NUMBER = "localNumber";
        public static final String WEBAPI_RESPONSE_ERR_CODE_ZERO = "webapi_response_err_code_zero";
        public static final String LOGOUT = "logout";
        /**
         * Also non-final, so it shares ADD_CALLER_KEY's run-time behaviour: the key can be
         * reassigned while the program runs.
         */
        public static String ADD_CONFERENCE_CALLS = "AddConferenceCalls";

    }

    public static class BrandTag {

        /**
         * Brand tags are plain, case-sensitive literals.
         */
        public static final String BRAND_EVOICE = "eVoice";
        public static final String BRAND_DAVINCI = "Davinci";
        public static final String BRAND_ONEBOX = "Onebox";
        public static final String BRAND_ERECEPTIONIST = "eReceptionist";
    }

}
