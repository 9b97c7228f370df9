// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.carrier;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import onekeylogin.sdk.PrivacyListener;

/** The authorization page's look, as the app sets it; kept by name, since no page is drawn. */
public class UiConfig {
    public final Map<String, Object> settings;

    private UiConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public UiConfig build() {
            return new UiConfig(new HashMap<>(settings));
        }

        public Builder setPrivacyColor(int textColor, int termsColor) {
            return set("privacyColor", new int[] {textColor, termsColor});
        }

        public Builder setNavColor(int value) {
            return set("navColor", value);
        }

        public Builder setNavHidden(boolean value) {
            return set("navHidden", value);
        }

        public Builder setCustomView(View value) {
            return set("customView", value);
        }

        public Builder setNavReturnImgId(int value) {
            return set("navReturnImgId", value);
        }

        public Builder setNavTitleLayoutId(int value) {
            return set("navTitleLayoutId", value);
        }

        public Builder setNavTitleColor(int value) {
            return set("navTitleColor", value);
        }

        public Builder setNavTitleSize(int value) {
            return set("navTitleSize", value);
        }

        public Builder setNumberColor(int value) {
            return set("numberColor", value);
        }

        public Builder setNumberSize(int value) {
            return set("numberSize", value);
        }

        public Builder setNumberTopMargin(int value) {
            return set("numberTopMargin", value);
        }

        public Builder setNumberLeftMargin(int value) {
            return set("numberLeftMargin", value);
        }

        public Builder setLogoWidth(int value) {
            return set("logoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return set("logoHeight", value);
        }

        public Builder setSloganText(String value) {
            return set("sloganText", value);
        }

        public Builder setSloganColor(int value) {
            return set("sloganColor", value);
        }

        public Builder setLoginButtonText(String value) {
            return set("loginButtonText", value);
        }

        public Builder setLoginButtonBg(String value) {
            return set("loginButtonBg", value);
        }

        public Builder setLoginBtnTextColor(int value) {
            return set("loginBtnTextColor", value);
        }

        public Builder setLoginBtnTextSize(int value) {
            return set("loginBtnTextSize", value);
        }

        public Builder setLoginBtnTop(int value) {
            return set("loginBtnTop", value);
        }

        public Builder setLoginBtnLeft(int value) {
            return set("loginBtnLeft", value);
        }

        public Builder setPrivacyWidth(int value) {
            return set("privacyWidth", value);
        }

        public Builder setPrivacyHeight(int value) {
            return set("privacyHeight", value);
        }

        public Builder setPrivacyListener(PrivacyListener value) {
            return set("privacyListener", value);
        }

        public Builder setCheckedImgPath(String value) {
            return set("checkedImgPath", value);
        }

        public Builder setUnCheckedImgPath(String value) {
            return set("unCheckedImgPath", value);
        }

        public Builder setCheckedImgWidth(int value) {
            return set("checkedImgWidth", value);
        }

        public Builder setCheckedImgHeight(int value) {
            return set("checkedImgHeight", value);
        }

        public Builder setCheckedImgDefault(boolean value) {
            return set("checkedImgDefault", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return set("privacyTextSize", value);
        }

        public Builder isCheckBoxDefault(boolean value) {
            return set("isCheckBoxDefault", value);
        }

        public Builder setPrivacyPaddingLeft(int value) {
            return set("privacyPaddingLeft", value);
        }

        public Builder setPrivacyPaddingRight(int value) {
            return set("privacyPaddingRight", value);
        }

        public Builder setPrivacyPaddingTop(int value) {
            return set("privacyPaddingTop", value);
        }

        public Builder setPrivacyPaddingBottom(int value) {
            return set("privacyPaddingBottom", value);
        }
    }
}
