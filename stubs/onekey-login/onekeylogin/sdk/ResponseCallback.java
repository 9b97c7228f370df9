// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** The gateway's answer to a login request, turned into a login result for the listener. */
public class ResponseCallback {
    /** The code of a request that reached no gateway. */
    public static final String CODE_NO_GATEWAY = "200023";

    private final ResultListener<LoginResult> listener;

    public ResponseCallback(AuthHelper authHelper, ResultListener<LoginResult> listener) {
        this.listener = listener;
    }

    public void onFailure(String code) {
        listener.onResult(new LoginResult(code, null));
    }
}
