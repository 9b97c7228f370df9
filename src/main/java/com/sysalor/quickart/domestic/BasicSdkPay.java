/*
 * Holds the shared plumbing for the payment SDK wrappers. addMap fills a request map with device,
 * locale, version and user fields. openId and orderId are stored in SpHelper encrypted with
 * Encryption.genKey(); when encoding throws, the plain value is stored with an "_unEnc" marker
 * instead, and getSpString reverses either form. Listeners registered through pay() and query()
 * receive the outcomes that the send* methods translate into result codes.
 */
package com.sysalor.quickart.domestic;

import android.text.TextUtils;

import com.sysalor.common.util.AppUtil;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.common.util.Encryption;
import com.sysalor.quickart.App;

import com.sysalor.common.util.SpHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class BasicSdkPay {

    public String orderId;

    public OnPayListener payListener;
    public OnQueryListener queryListener;

    /**
     * 初始化请求参数
     *
     * @param paramsMap
     */
    public void addMap(Map<String, String> paramsMap) {
        // A null map is ignored rather than throwing.
        if (paramsMap == null) {
            return;
        }
        paramsMap.put("ADsupport", "");
        paramsMap.put("appType", "15");
        paramsMap.put("batchId", "huawei");
        paramsMap.put("country", AppUtil.INSTANCE.getLanguageCountry(App.getApp()));
        paramsMap.put("language", AppUtil.INSTANCE.getLanguage(App.getApp()));
        paramsMap.put("languagecode", AppUtil.INSTANCE.getLanguageCountry(App.getApp()));
        paramsMap.put("pver", AppUtil.INSTANCE.getOSRelease());
        paramsMap.put("userid", SpHelper.get("user_id", ""));
        paramsMap.put("countryCode", AppUtil.INSTANCE.getCountry(App.getApp()));
        // The version code goes in under both "vercode" and "verCode"; map keys are case
        // sensitive, so both are sent.
        paramsMap.put("vercode", AppUtil.INSTANCE.getAppVersionCode(App.getApp()) + "");
        paramsMap.put("verCode", AppUtil.INSTANCE.getAppVersionCode(App.getApp()) + "");

        paramsMap.put("resolution", DimenUtil.getPhoneResolution(App.getApp()));
        paramsMap.put("osModel", AppUtil.INSTANCE.getOSModel());
        paramsMap.put("osBrand", AppUtil.INSTANCE.getOSBrand());
        paramsMap.put("androidId", AppUtil.INSTANCE.getAndroidId(App.getApp()));

        // openId comes from PayApi and is added only when non-empty, so the key is absent
        // otherwise.
        String spOpendId = PayApi.getIntance().getOpenId();
        if (!TextUtils.isEmpty(spOpendId))
            paramsMap.put("openId", spOpendId);
    }

    /**
     * Only a decoded value starting with "wxpay_" gives "wxpay_"; anything else, including an
     * empty stored value, gives "alipay_".
     */
    public String getOpenIdType() {
        String spOpendId = getSpString("openId");
        if (spOpendId.startsWith("wxpay_")) {
            return "wxpay_";
        } else {
            return "alipay_";
        }
    }

    /**
     * Returns the decoded preference value. A value ending in "_unEnc" is taken as plain text with
     * the marker removed; any other value is decoded with the default key.
     */
    public String getSpString(String key) {
        String result = SpHelper.get(key, "");

        String orgStr = "";
        if (result.endsWith("_unEnc")) {
            orgStr = result.replace("_unEnc", "");
        } else {
            orgStr = Encryption.decodeToString(Encryption.genKey(), result);
        }

        //解密结果不含前缀时，改用另一密钥解密
        if (!orgStr.contains("wxpay_") && !orgStr.contains("alipay_")) {
            // The result of this second attempt is returned even if it also lacks both prefixes.
            orgStr = Encryption.decodeToString(Encryption.genKey("huawei", 1), result);
        }

        return orgStr;
    }

    public void saveOpenId(String openId) {
        try {
            SpHelper.get("orderId");
            SpHelper.get("PreorderId");
            // On UnsupportedEncodingException the plain id is saved with the "_unEnc" suffix,
            // which getSpString recognises.
            SpHelper.put("openId", Encryption.encodeToString(Encryption.genKey(), openId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SpHelper.put("openId", openId + "_unEnc");
        }
    }

    /**
     * 支付结果
     *
     * @param resultCode
     */
    public void sendPayResult(int resultCode, String orderId) {
        // Does nothing without a registered payListener. Code 0 stores the encrypted order id and
        // reports success (0), 1 reports cancel (1), and any other code reports failure (-1). The
        // orderId parameter is stored in SpHelper; the orderId field is not updated.
        if (payListener != null) {
            if (resultCode == 0) {
                try {
                    SpHelper.put("orderId", Encryption.encodeToString(Encryption.genKey(), orderId));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    SpHelper.put("orderId", orderId + "_unEnc");
                }
                payListener.finishPayProcess(0, "支付成功");
            } else if (resultCode == 1) {
                payListener.finishPayProcess(1, "支付取消");
            } else {
                payListener.finishPayProcess(-1, "支付失败");
            }

        }
    }

    /**
     * 查询结果回调
     *
     * @param listener
     * @param infoBean
     */
    public void sendQueryResult(OnQueryListener listener, InfoBean infoBean) {
        if (listener != null) {
            // Success (0) requires a non-null InfoBean with a non-empty vipList; otherwise -1 is
            // reported with a null bean.
            if (infoBean != null && infoBean.getVipList() != null && infoBean.getVipList().size() > 0) {
                listener.finishQueryProcess(0, infoBean);
            } else {
                listener.finishQueryProcess(-1, null);
            }
        }

    }

    /**
     * 查询接口回调
     *
     * @param infoBean
     */
    public void sendQueryResult(InfoBean infoBean) {
        if (queryListener != null) {
            if (infoBean != null && infoBean.getVipList() != null && infoBean.getVipList().size() > 0) {
                queryListener.finishQueryProcess(0, infoBean);
            } else {
                queryListener.finishQueryProcess(-1, null);
            }
        }
    }

    /**
     * 查询结果回调
     *
     * @param resultCode
     * @param infoBean
     */
    public void sendQueryResult(int resultCode, InfoBean infoBean) {
        // Passes the caller's code and bean through unchanged, with no vipList check.
        if (queryListener != null) {
            queryListener.finishQueryProcess(resultCode, infoBean);
        }
    }

    /**
     * 支付接口回调
     *
     * @param listener
     */
    public void pay(OnPayListener listener) {
        // Only registers the listener, replacing any earlier one; results arrive later through
        // sendPayResult.
        this.payListener = listener;
    }

    /**
     * 查询接口回调
     *
     * @param listener
     */
    public void query(OnQueryListener listener) {
        this.queryListener = listener;
    }
}
