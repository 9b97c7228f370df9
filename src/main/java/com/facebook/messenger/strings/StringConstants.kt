/*
 * Holds shared string literals as fields of one singleton object. @JvmField turns each property
 * into a plain public static field for Java callers, with no getter or setter generated. Because
 * every field is a var, any code can reassign one, and that changes the value seen by every later
 * reader.
 */
package com.facebook.messenger.strings

// Shared string literals referenced from elsewhere in the app.
object StringConstants {
    @JvmField var sephardicName: String = "SEPHARDIC"
    @JvmField var utf8Charset: String = "UTF-8"
    @JvmField var openBrace: String = "{"
    @JvmField var binaryImagePrefix: String = "BinaryImage{baseAddress="
    /**
     * Ends with a space, so text concatenated after it is separated from the word "from".
     */
    @JvmField var noEventDownMessage: String = "no event down from "
    @JvmField var floName: String = "flo"
    @JvmField var allowCustomClickGestureKey: String = "allow_custom_click_gesture"
    @JvmField var emptyReduceMessage: String = "Empty list can't be reduced."
    @JvmField var contentKey: String = "content"
    @JvmField var remoteCallError: String = "#007 Could not call remote method."
    @JvmField var markNotSetMessage: String = "Mark not set"
    @JvmField var msIndName: String = "ms-ind"
    @JvmField var iteratorRemoveMessage: String = "no calls to next() since the last call to remove()"
    @JvmField var adManagerCreatorInterface: String = "com.google.android.gms.ads.internal.client.IAdManagerCreator"
    @JvmField var resumeBeforeInvokeMessage: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var loginMethodStartEvent: String = "fb_mobile_login_method_start"
    @JvmField var productTypeKey: String = "productType"
    @JvmField var cloudTextCloseEvent: String = "CLOUD_TEXT_CLOSE"
    /**
     * The backslashes escape the dollar signs, so the value holds the literal text $this$shuffle
     * instead of being read as a Kotlin string template.
     */
    @JvmField var shuffleReceiverName: String = "\$this\$shuffle"
    @JvmField var readOnlyCollectionMessage: String = "Operation is not supported for read-only collection"
    @JvmField var signalErrorCodeKey: String = "signal_error_code"
    /**
     * A format pattern with two %s slots. With String.format, the first argument fills the
     * resource name and the second fills what it is relative to.
     */
    @JvmField var resourceNotFoundFormat: String = "resource %s relative to %s not found."
    @JvmField var proxyPackageName: String = "proxyPackage"
    @JvmField var emptyString: String = ""
    @JvmField var optionsKey: String = "options"
    @JvmField var ignoringAnimatorMessage: String = "Ignoring Animator set on "
    @JvmField var doubleAsterisk: String = "**"
    /**
     * Plain text that is never evaluated here.
     */
    @JvmField var builderToStringExpression: String = "StringBuilder().apply(builderAction).toString()"
    @JvmField var errorMessageKey: String = "error_message"
    @JvmField var resizeClipName: String = "resizeClip"
    @JvmField var exoCoreLogTag: String = "goog.exo.core"
    @JvmField var resultKey: String = "result"
    @JvmField var vmName: String = "VM"
    @JvmField var cannotCreateInstanceMessage: String = "Cannot create an instance of "
    @JvmField var contextKey: String = "context"
    /**
     * Ends with ": " so that a cause appended after it reads as a suffix.
     */
    @JvmField var remoteConfigFetchError: String = "CFG: failed to fetch remote config: "
    @JvmField var closeBracket: String = "]"
    /**
     * Like the fetch error above, this ends with ": " and expects the options text to be appended.
     */
    @JvmField var localModelLoadError: String = "Local model load failed with the model options: "
    @JvmField var port1Name: String = "port1"
    @JvmField var baselineProfileName: String = "Baseline"
    @JvmField var orgPrefix: String = "org"
    @JvmField var channelKey: String = "channel"
    /**
     * Ends with an opening single quote, so whatever is appended follows the quote directly.
     */
    @JvmField var missingSecondaryDexMessage: String = "Missing extracted secondary dex file '"
    @JvmField var appEventName: String = "appEvent"
    @JvmField var linkSstToSidKey: String = "measurement.link_sst_to_sid"
}
