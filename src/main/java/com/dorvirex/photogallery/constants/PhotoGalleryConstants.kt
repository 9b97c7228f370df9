/*
 * Holds string keys, labels, prefixes and message texts as fields of a single object, so callers
 * read them by name instead of repeating literals. Each is a @JvmField var, so Java sees a plain
 * public static field with no getter, and any caller can reassign it, which changes the value for
 * every later reader in the process.
 */
package com.dorvirex.photogallery.constants

/**
 * Shared string constants.
 */
object PhotoGalleryConstants {
    /**
     * Ends with a space, so text appended directly reads as a separate word.
     */
    @JvmField var VIEW_PREFIX = "View "
    @JvmField var AF_SEND_EXC_MIN_KEY = "af_send_exc_min"
    @JvmField var ACTIVITY_NAME_KEY = "activityName"
    @JvmField var SET_PLACEHOLDER_NAME = "<set-?>"
    /**
     * Format string with two %s slots that String.format fills in order; passing fewer arguments
     * throws MissingFormatArgumentException.
     */
    @JvmField var SERVICE_STATE_MAP_ERROR = "Service %s in the state map unexpectedly at %s"

    @JvmField var SELECTION_ARGS_PREFIX = "mSelectionArgs="
    /**
     * The backslash escapes the dollar sign, so the value is the literal text $code rather than a
     * template reading a variable named code.
     */
    @JvmField var CODE_PLACEHOLDER = "\$code"
    @JvmField var REMOTE_CALL_ERROR = "#007 Could not call remote method."

    @JvmField var FIT_GET_ERROR = "Fit cannot be used with get."
    @JvmField var ANDROID_LABEL = "android"

    @JvmField var BILLING_BLOCKED_MESSAGE = "Connection to Billing service is blocked."
    @JvmField var ARROW_SEPARATOR = "->"

    @JvmField var SSL_SOCKET_LABEL = "sslSocket"
    /**
     * Also takes two %s arguments, filled left to right.
     */
    @JvmField var SUBTYPE_ERROR_FORMAT = "%s does not appear to be a subtype of %s"
    @JvmField var FERRARI_LABEL = "ferrari"

    @JvmField var TRIGGER_EVENT_NAME_KEY = "trigger_event_name"
    @JvmField var ANALYTICS_CONFIG_NAME = "AnalyticsConfiguration"

    @JvmField var WORK_TAG_KEY = "WorkTag"
    @JvmField var HTTP_PREFIX = "HTTP "
    @JvmField var CHANNEL_LABEL = "CHANNEL"
    @JvmField var ACH_LABEL = "ACH"

    @JvmField var JPE_EXTENSION = "jpe"
    @JvmField var PRODUCT_LIST_JSON_EXPRESSION = "Gson().toJson(productList)"

    @JvmField var ROWID_WHERE_CLAUSE = "rowid=?"
    @JvmField var SDK_LABEL = "sdk"

    @JvmField var STOP_LABEL = "stop"


    @JvmField var VIDEO_FRAGMENT_TAG = "reCalculateVideoFragment---3"
    @JvmField var INVALID_JSON_MESSAGE = "Invalid JSON"
    @JvmField var RLM_LABEL = "rlm"

    @JvmField var DISPATCH_TEMP_DETACH_ERROR = "Error calling dispatchStartTemporaryDetach"


    @JvmField var IMPLICITLY_LOGGED_KEY = "_implicitlyLogged"
    @JvmField var DEX_TIME_PREFIX = "dex.time."

    @JvmField var INVALID_DATE_FORMAT_MESSAGE = "Invalid date/time format: "
    @JvmField var AP_NORTHEAST_REGION = "ap-northeast-1"

    @JvmField var DECIMAL_SUFFIX = ".0"

    @JvmField var IDENTIFY_LANGUAGES_RESULT_KEY = "identifyPossibleLanguagesResult"

    @JvmField var KEY_LABEL = "key"
    @JvmField var FAILED_RESOLUTION_KEY = "failed_resolution"

    @JvmField var SERVICE_MISSING_CODE = "SERVICE_MISSING"
    @JvmField var TRANSLATION_Y_PROPERTY = "translationY"
    @JvmField var VERTICAL_MARGIN_PROPERTY = "verticalMargin"

    /**
     * Same text as kDrCZT.PMidocTH, but the two are separate vars, so reassigning one leaves the
     * other unchanged.
     */
    @JvmField var COROUTINE_RESUME_ORDER_ERROR = "call to 'resume' before 'invoke' with coroutine"
}
