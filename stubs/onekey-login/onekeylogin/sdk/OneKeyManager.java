// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

import android.view.View;

import onekeylogin.carrier.AuthnHelper;

/** Ties the carrier's helper to the app's authorization page. */
public class OneKeyManager {
    private static final OneKeyManager INSTANCE = new OneKeyManager();
    private AuthnHelper authnHelper;

    public static OneKeyManager getInstance() {
        return INSTANCE;
    }

    public AuthnHelper getAuthnHelper() {
        return authnHelper;
    }

    public void setAuthnHelper(AuthnHelper authnHelper) {
        this.authnHelper = authnHelper;
    }

    /** The authorization page opened: it never does here. */
    public static void onPageIn(String resultCode) {
    }

    /** "Switch account" on the page: hands over to the app's other login. */
    public void onSwitchClick(View view) {
        ClickListener listener = AuthHelper.getInstance().getClickListener();
        if (listener != null) {
            listener.onClick(view.getId());
        }
    }
}
