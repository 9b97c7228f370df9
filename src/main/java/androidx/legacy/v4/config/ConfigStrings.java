/*
 * Holds string constants as mutable public static fields of a class that has no methods: message
 * texts, map and JSON keys, enum-style names and format patterns. Callers read them by class name,
 * and any code can reassign them because none is final. Three fields (thisLabel, thisMarker,
 * thisSelector) hold the same "<this>" literal. Two fields (blankText, emptyMarker) hold the empty
 * string.
 */
package androidx.legacy.v4.config;

public class ConfigStrings {
   public static String thisLabel = "<this>";
   public static String firebaseAppNamePrefix = "FirebaseApp name ";
   public static String waymoPackagePrefix = "com.waymo.";
   public static String priorityNoPowerName = "PRIORITY_NO_POWER";
   public static String blankText = "";
   public static String repeatedFieldError = "getRepeatedField() can only be called on repeated fields.";
   public static String productName = "PRODUCT";
   public static String pathRotateName = "PathRotate";
   public static String exposureIndexName = "ExposureIndex";
   public static String responseKey = "response";
   public static String pauseMainThreadError = "pause must be called on the main UI thread.";
   /**
    * Unlike the ", " separators used elsewhere, this one has no space after the comma, so the
    * output reads "...,url=value".
    */
   public static String urlSeparator = ",url=";
   public static String elementsKey = "elements";
   public static String addPrefix = "add: ";
   public static String overlayFailedToOpenEvent = "onLMDOverlayFailedToOpen";
   public static String yCbCrPositioningName = "YCbCrPositioning";
   public static String hrName = "HR";
   public static String packageNameKey = "packageName";
   public static String listenerNullError = "Listener must not be null";
   public static String alreadyExecutedMessage = "Already executed.";
   public static String codeKey = "$code";
   /**
    * Starts with a period that ends the previous sentence. The error domain is appended after "=
    * ".
    */
   public static String errorDomainLabel = ". ErrorDomain = ";
   public static String yuName = "YU";
   public static String frlName = "frl";
   public static String thisMarker = "<this>";
   public static String loggingConfigError = "The logging configuration parameter must be specified when enabling server access logging";
   public static String showRewardedVideoName = "SHOW_REWARDED_VIDEO";
   /**
    * Needs two arguments for String.format. For example, String.format(minMaxFormat, 5, 3) gives
    * "min (5) must be less than or equal to max (3)". With only one argument, format throws
    * MissingFormatArgumentException.
    */
   public static String minMaxFormat = "min (%s) must be less than or equal to max (%s)";
   public static String parserConflictMessage = "Attempt to register non-equal parser for already existing object of type: ";
   public static String firebaseInstallationIdKey = "firebase.installation.id";
   public static String securePlaybackName = "secure-playback";
   public static String iftsName = "ifts";
   public static String thisSelector = "<this>";
   public static String attributionKey = "attribution";
   public static String eesEditedEventName = "EES edited event";
   public static String errorCodeKey = "errorCode";
   public static String bottomName = "bottom";
   public static String buildKey = "build";
   /**
    * Ends at "previous=", so the earlier sequence number is concatenated directly onto it.
    */
   public static String sequenceDiscontinuityMessage = "Sequence number discontinuity. previous=";
   public static String emptyArrayReduceError = "Empty array can't be reduced.";
   /**
    * An SQL selection with a single "?" placeholder, so exactly one selection argument must be
    * bound with it.
    */
   public static String eventIdQuery = "event_id = ?";
   /**
    * Begins with a closing quote, so the preceding text must open the quote around the second
    * name.
    */
   public static String sameInstanceError = "' are the same";
   public static String userKey = "user";
   public static String mainKey = "main";
   public static String pleaseUsePutInstanceError = "Please use putInstance() instead.";
   public static String emptyMarker = "";
}
