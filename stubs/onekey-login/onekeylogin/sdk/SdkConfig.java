// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** The SDK's account settings, as the app sets them before a request. */
public class SdkConfig {
    public static String appCode = "";
    public static String url = "";
    public static String secret = "";
}
