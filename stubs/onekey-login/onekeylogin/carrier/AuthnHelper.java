// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.carrier;

import android.content.Context;

/** The carrier's authorization helper: keeps the page's settings; no page is shown. */
public class AuthnHelper {
    private static AuthnHelper instance;
    private UiConfig uiConfig;
    private PageInListener pageInListener;

    public interface PageInListener {
        void onPageIn(String resultCode);
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void setPageInListener(PageInListener listener) {
        this.pageInListener = listener;
    }

    public void setUiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
