// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** Holds the app's "other login" listener; no authorization page is shown here to call it. */
public class AuthHelper {
    private static final AuthHelper INSTANCE = new AuthHelper();
    private ClickListener clickListener;

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }
}
