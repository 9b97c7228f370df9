/*
 * Holds resource, protocol and log strings as non-final public static fields of a class that has
 * no methods. Callers read them by class name, and any code can reassign them. Three fields
 * (thisPrefix, thisTag, thisKeyword) hold "<this>". Four fields (emptyLabel, emptyValue,
 * emptyMessage, emptyPlaceholder) hold the empty string. Fields that share a literal start out as
 * the same interned object.
 */
package androidx.loader.app.resources;

public class ResourceStrings {
   public static String thisPrefix = "<this>";
   public static String locationKey = "Location";
   public static String m5cName = "M5c";
   public static String meteredNetworkName = "METERED_NETWORK";
   /**
    * Has spaces on both sides, so it sits between two values, as in "3" + stepSeparator + "4"
    * giving "3 step 4".
    */
   public static String stepSeparator = " step ";
   public static String mathUtilName = "MathUtil";
   public static String parkedWorkersStackName = "parkedWorkersStack";
   public static String emptyLabel = "";
   public static String invalidPngChunkError = "Encountered invalid length while parsing PNG chunktype";
   public static String refYKey = "refY";
   public static String keyIdPrefix = "KeyId: ";
   public static String payTypeSeparator = ", payType=";
   public static String replyFlowName = "REPLY_FLOW";
   public static String appIdKey = "app_id";
   public static String videoStartUrlsKey = "video_start_urls";
   public static String onDeviceImageLabelCreateName = "ON_DEVICE_IMAGE_LABEL_CREATE";
   public static String thisTag = "<this>";
   public static String androidPlatformName = "ANDROID";
   public static String ac4IsSyncKey = "ac4-is-sync";
   public static String contentKey = "content";
   public static String emptyValue = "";
   public static String copyOfResultExpr = "copyOf(result, size)";
   public static String thisKeyword = "<this>";
   /**
    * A number stored as text. Integer.parseInt(fiftyText) yields 50, and it must be parsed before
    * any arithmetic.
    */
   public static String fiftyText = "50";
   public static String userSelectedAreaKey = "userSelectedArea";
   public static String fxHeightSeparator = ", fxHeight=";
   public static String onPrintRequestName = "onPrintRequest";
   public static String alphaKey = "alpha";
   public static String exifInterfaceName = "ExifInterface";
   public static String httpScheme = "http";
   public static String minimumRetentionDurationKey = "minimum_retention_duration";
   public static String valueToSumName = "VALUE_TO_SUM";
   /**
    * The first placeholder is %d, so the first argument must be an integral type such as Integer
    * or Long, or String.format throws IllegalFormatConversionException. For example, 3 and "k1"
    * give "3 waiting requests for cacheKey=k1; resend to network".
    */
   public static String waitingRequestsMessage = "%d waiting requests for cacheKey=%s; resend to network";
   public static String pageSizeExtra = "android.media.browse.extra.PAGE_SIZE";
   public static String segmentTimelineName = "SegmentTimeline";
   public static String emptyMessage = "";
   /**
    * The trailing space lets the exception text be appended directly after it.
    */
   public static String completionHandlerError = "Exception in completion handler ";
   public static String popName = "pop";
   public static String beginArrayToken = "BEGIN_ARRAY";
   public static String md5Name = "MD5";
   public static String jsonKey = "json";
   public static String xmpName = "Xmp";
   /**
    * The "#008 " prefix is part of the literal itself, so any code that matches this message by
    * text must include it.
    */
   public static String mainThreadError = "#008 Must be called on the main UI thread.";
   public static String inputConnectionAdaptorName = "InputConnectionAdaptor";
   public static String fxAppName = "fx_app";
   public static String inferenceDurationStatsKey = "inferenceDurationStats";
   public static String clipPathName = "clip-path";
   /**
    * Ends with a newline, so each use completes its own output line.
    */
   public static String parentTagSuffix = ": 'parent'\n";
   public static String gmaTestName = "gma_test";
   public static String tlsCipherSuiteName = "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256";
   public static String nameKey = "name";
   public static String maxKeysName = "max-keys";
   public static String multipleObjectsEnabledKey = "multipleObjectsEnabled";
   public static String hardwareDecodeOptionName = "com.bumptech.glide.load.resource.bitmap.Downsampler.AllowHardwareDecode";
   public static String emptyPlaceholder = "";
   /**
    * Stored as text like fiftyText; Integer.parseInt gives 12.
    */
   public static String twelveText = "12";
}
