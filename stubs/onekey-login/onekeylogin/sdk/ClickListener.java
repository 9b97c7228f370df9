// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** Told when the authorization page's "other login" is tapped. */
public interface ClickListener {
    void onClick(int i);
}
