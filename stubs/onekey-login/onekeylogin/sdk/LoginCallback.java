// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

import android.app.Activity;

/** Passes the login's outcome on to the app's listener. */
public class LoginCallback implements ResultListener<LoginResult> {
    private final ResultListener<LoginResult> listener;

    public LoginCallback(OneKeyManager manager, Activity activity, ResultListener<LoginResult> listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(LoginResult result) {
        listener.onResult(result);
    }
}
