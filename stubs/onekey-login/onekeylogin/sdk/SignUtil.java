// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs a request's text (its SHA-256, in hex). */
public class SignUtil {
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
