package com.sysalor.quickart.domestic;

/**
 * The China channel's pay server: its address (the app's pay server, which the pay requests'
 * client sends to the setting "server.baseUrl") and the pay account's stored open id.
 */
public class PayApi {
    private static final PayApi INSTANCE = new PayApi();

    private final BasicSdkPay store = new BasicSdkPay();

    public static PayApi getIntance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return "https://buy.example/";
    }

    /** The open id that a WeChat or Alipay sign-in stored, "" when none did. */
    public String getOpenId() {
        return store.getSpString("openId");
    }
}
