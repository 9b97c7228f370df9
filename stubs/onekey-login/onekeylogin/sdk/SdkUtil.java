// Stand-in for the carriers' one-key login SDK (not served): no carrier gateway is reached, so no
// number is ever signed in and every request ends in failure; the app falls back to its phone login.
package onekeylogin.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** The device facts that a login request carries, and the page's size conversion. */
public class SdkUtil {
    /** "operator": the SIM's carrier by its MCC+MNC (移动, 联通, 电信), or "" for any other. */
    public static Map<String, String> getDeviceInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephony == null ? null : telephony.getSimOperator();
        Map<String, String> info = new HashMap<>();
        info.put("operator", operatorName(simOperator == null ? "" : simOperator));
        info.put("imei", null);
        info.put("imsi", null);
        info.put("client_ip", null);
        return info;
    }

    static String operatorName(String mccMnc) {
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "移动";
            case "46001": case "46006": case "46009":
                return "联通";
            case "46003": case "46005": case "46011":
                return "电信";
            default:
                return "";
        }
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String toJson(Map<String, String> params) {
        return new Gson().toJson(params);
    }
}
