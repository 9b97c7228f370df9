package com.sysalor.quickart.domestic.weichat;

import android.text.TextUtils;

import com.sysalor.quickart.domestic.BasicSdkPay;
import com.sysalor.quickart.domestic.InfoBean;
import com.sysalor.quickart.domestic.network.NetManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat's side of the China channel's pay: the sign-in code that WXEntryActivity hands on is
 * exchanged at the pay server for the user's open id, which is kept ("wxpay_" + id), and the VIP
 * bought under it is queried; the query listener hears the result (-1 when the server refuses the
 * code or holds no VIP for it).
 */
public class WxPaySdk extends BasicSdkPay {
    /** The app's id at WeChat: this build holds none. */
    public static final String WX_APPID = "";

    private static final WxPaySdk INSTANCE = new WxPaySdk();

    public static WxPaySdk getIntance() {
        return INSTANCE;
    }

    public void setAuthResult(String code) {
        Map<String, String> params = new HashMap<>();
        addMap(params);
        params.put("code", code);
        NetManager.getService().getWxAuthQuery(params)
                .flatMap(auth -> {
                    if (TextUtils.isEmpty(auth.openId)) {
                        return Observable.<InfoBean>error(new IllegalStateException(auth.errorMsg));
                    }
                    saveOpenId("wxpay_" + auth.openId);
                    Map<String, String> query = new HashMap<>();
                    addMap(query);
                    return NetManager.getService().wxQueryOrderByOpenId(query);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendQueryResult, error -> sendQueryResult(-1, null));
    }
}
