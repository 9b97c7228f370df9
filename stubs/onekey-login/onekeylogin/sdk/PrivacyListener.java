// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** The page's privacy-terms taps; the page is never shown here. */
public class PrivacyListener {
    public final OneKeyManager manager;

    public PrivacyListener(OneKeyManager manager) {
        this.manager = manager;
    }
}
