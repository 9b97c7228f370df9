/*
 * Keeps one process-wide instance that stores app and device data in CommonData at init, then
 * sends activation, event and purchase reports as POST requests through NetExecutor. Every report
 * goes through report, which drops it until init has run and adds the uuid, android id, channel,
 * package, version and language to its parameters. The uuid comes from the activation report's
 * answer. It is kept in memory and in preferences under the server version, and later reports
 * reload it from preferences when memory has none.
 */
package com.obsavel.enjoystatisticssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obsavel.enjoystatisticssdk.bean.Response;
import com.obsavel.enjoystatisticssdk.network.CommonData;
import com.obsavel.enjoystatisticssdk.network.IServerResponseCallback;
import com.obsavel.enjoystatisticssdk.network.NetExecutor;
import com.obsavel.enjoystatisticssdk.util.JsonUtil;
import com.obsavel.enjoystatisticssdk.util.LogUtil;
import com.obsavel.enjoystatisticssdk.util.PrefsUtil;
import com.sysalor.common.R;

import java.util.HashMap;

/**
 * The statistics SDK: reports the device's activation, events and purchases to the statistics
 * server, whose address is the setting enjoy_statistics_server_url. Reports made before init are
 * dropped.
 */
public class EnjoyStaInternal {
    private static final EnjoyStaInternal INSTANCE = new EnjoyStaInternal();
    /** The version of the server's protocol; the stored uuid is kept per version. */
    private static final int SERVER_VERSION = 1;

    /**
     * Set only as the last step of init, so a report is sent only after the preferences, the
     * common data and the executor's base URL are in place.
     */
    private boolean initialized = false;

    public static EnjoyStaInternal getInstance() {
        return INSTANCE;
    }

    public int getServerVersion() {
        return SERVER_VERSION;
    }

    public void init(Context context, String channel) {
        PrefsUtil.init(context);
        CommonData data = CommonData.getInstance();
        data.setChannel(channel);
        data.setPackageName(context.getPackageName());
        try {
            // If the package info can't be found, the version is left empty instead of failing
            // init.
            data.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            data.setAppVersion("");
        }
        data.loadData(context);
        data.setStartTime();
        NetExecutor.getInstance().setBaseUrl(context.getString(R.string.enjoy_statistics_server_url));
        NetExecutor.getInstance().init();
        initialized = true;
    }

    /** The device's uuid; when none is in memory and reload is true, the stored one. "" when none. */
    public String getUuid(boolean reload) {
        String uuid = CommonData.getInstance().getDeviceUuid();
        // Preferences are read only when the in-memory uuid is empty and reload is true. The value
        // read, possibly "", is put back into CommonData, so while it stays empty every later
        // reload reads preferences again.
        if (TextUtils.isEmpty(uuid) && reload) {
            uuid = PrefsUtil.getUuid(String.valueOf(SERVER_VERSION));
            CommonData.getInstance().setDeviceUuid(uuid);
        }
        return uuid == null ? "" : uuid;
    }

    /** Reports the device; the server answers with the uuid that later reports carry. */
    public void eventReportActiveDevice() {
        report("activeDevice", new HashMap<>(), new IServerResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // JsonUtil gives null for an answer that doesn't parse, and an answer without a
                // uuid changes nothing, so any earlier uuid is kept.
                Response answer = (Response) JsonUtil.fromJson(response, Response.class);
                if (answer != null && !TextUtils.isEmpty(answer.getUuId())) {
                    // Saved under the same version key that getUuid reads, so the uuid outlives a
                    // restart of the app.
                    PrefsUtil.saveUuid(String.valueOf(SERVER_VERSION), answer.getUuId());
                    CommonData.getInstance().setDeviceUuid(answer.getUuId());
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failure is only logged; the uuid stays as it was.
                LogUtil.e("active device report failed: " + code + " " + message);
            }
        });
    }

    public void eventReportNormal(String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        // With no callback, the server's answer to a plain event is not read.
        report("event", params, null);
    }

    public void eventReportPurchase(String orderId, String productId, long purchaseTime, String purchaseToken) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        params.put("orderId", String.valueOf(orderId));
        params.put("productId", String.valueOf(productId));
        params.put("purchaseTime", String.valueOf(purchaseTime));
        params.put("purchaseToken", String.valueOf(purchaseToken));
        report("purchase", params, null);
    }

    private void report(String path, HashMap<String, String> params, IServerResponseCallback callback) {
        if (!initialized) {
            LogUtil.d("not initialized, report dropped: " + path);
            return;
        }
        CommonData data = CommonData.getInstance();
        // These common keys are put after the caller's entries, so they replace any caller
        // parameter with the same name. getUuid(true) lets a uuid stored in an earlier session be
        // sent before this session's activation answer arrives.
        params.put("uuId", getUuid(true));
        params.put("androidId", data.getAndroidId());
        params.put("channel", String.valueOf(data.getChannel()));
        params.put("pkgName", data.getPackageName());
        params.put("appVer", String.valueOf(data.getAppVersion()));
        params.put("lang", data.getLang());
        NetExecutor.getInstance().requestPost(path, params, callback);
    }
}
