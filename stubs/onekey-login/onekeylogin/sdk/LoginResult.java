// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

/** The outcome of a one-key login: its code ("000" signed in) and the signed-in number. */
public class LoginResult {
    public final String code;
    public final String phone;

    public LoginResult(String code, String phone) {
        this.code = code;
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }
}
