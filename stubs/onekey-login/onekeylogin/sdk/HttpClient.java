// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Sends a login request to the carrier's gateway: none can be reached, so each one fails. */
public class HttpClient {
    public void post(String url, String json, ResponseCallback callback, String secret) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(ResponseCallback.CODE_NO_GATEWAY));
    }
}
