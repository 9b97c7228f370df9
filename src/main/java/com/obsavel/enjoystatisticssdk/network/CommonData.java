/*
 * Keeps device and app identity in one eagerly created instance, which supplies request headers
 * and the user agent. loadData looks for a device uuid in this order: a preference keyed by server
 * version, then an unversioned preference, then a version-named file under external storage, and
 * it caches a uuid found in a file back into preferences. When the uuid instead came from
 * preferences, loadData writes it out to external storage if that file is absent. loadData also
 * creates or reuses a random androidId and captures the locale and Build fields. packageName must
 * be set before loadData, because both branches build file paths from it.
 */
package com.obsavel.enjoystatisticssdk.network;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.google.firebase.crashlytics.PDW.PwfsEQKFUR;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.util.FileUtil2;
import com.obsavel.enjoystatisticssdk.util.LogUtil;
import com.obsavel.enjoystatisticssdk.util.PrefsUtil;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class CommonData {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static CommonData instance = new CommonData();
    /**
     * Identity strings default to "" so that getters, and headers built from them, are empty
     * rather than null before they are set.
     */
    private String deviceUuid = "";
    private String androidId = "";
    private boolean dataLoaded = false;
    private String channel;
    private String packageName;
    private String appVersion;
    private String lang;
    private String userId = "";

    private String openId = "";
    
    /* 启动时时间戳*/
    private long startTime;
    private String osVersion;
    private String phoneModel;
    private String phoneBrand;

    public static CommonData getInstance() {
        return instance;
    }

    public void loadData(Context context) {
        // Both the uuid preference key and the file name include the server version, so a new
        // server version starts a fresh lookup unless the unversioned preference already holds a
        // value.
        String newVersion = String.valueOf(EnjoyStaInternal.getInstance().getServerVersion());
        String deviceUuidTemp = PrefsUtil.getUuid(newVersion);
        if(TextUtils.isEmpty(deviceUuidTemp)){
            //获取老版本的uuid
            deviceUuidTemp = PrefsUtil.getUuid();
        }
        if(TextUtils.isEmpty(deviceUuidTemp)){
            String dirPath = ".videoshowsta/" + CommonData.getInstance().getPackageName() + "/" + newVersion + "_data_id.txt";
            // Without read permission the file lookup is skipped and the uuid stays empty, which
            // is reported by the log call below.
            if(!FileUtil2.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
                //没有读取权限，uuid置空
                deviceUuidTemp = "";
            }
            else {
                // On API 29 and later, the app-specific external directory is tried first.
                // getExternalFilesDir returns null when shared storage is unavailable, which is
                // why the null check is needed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// Android 29
                    //先从应用的外部文件目录读取
                    File externalDir = context.getExternalFilesDir(null);
                    if (externalDir != null){
                        deviceUuidTemp = FileUtil2.readFile(externalDir.getAbsolutePath(), dirPath);
                    }
                }
                // The shared external storage root is the fallback on API 29 and later, and the
                // only file location tried below it.
                if(TextUtils.isEmpty(deviceUuidTemp)) {
                    deviceUuidTemp = FileUtil2.readFile(Environment.getExternalStorageDirectory().getAbsolutePath(), dirPath);
                }
            }
            // Only a non-empty value found in a file is cached under the current version's
            // preference key.
            if(!TextUtils.isEmpty(deviceUuidTemp))
                PrefsUtil.saveUuid(newVersion, deviceUuidTemp);
        }
        else{
            // This branch runs when the uuid came from preferences. Without write permission the
            // file is treated as missing, so saveToExternal is still called.
            boolean isFileExist = true;
            if(!FileUtil2.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                isFileExist = false;
            }
            else{
                String version = String.valueOf(EnjoyStaInternal.getInstance().getServerVersion());
                String packageName = CommonData.getInstance().getPackageName();

                // The existence check uses the same relative path, but under
                // FileUtil2.getExternalRoot rather than the roots used for reading above.
                String filePath = FileUtil2.getExternalRoot(context) + File.separator +
                        ".videoshowsta/" + packageName + "/" + version + "_data_id.txt";
                File tempFile = new File(filePath);
                isFileExist = tempFile.exists();
            }

            if(!isFileExist)
                FileUtil2.saveToExternal(context, deviceUuidTemp);
        }

        // The uuid may still be empty here if every source failed; NetExecutor then falls back to
        // a uuId request parameter for its x-uuid header.
        this.deviceUuid = deviceUuidTemp;

        androidId = PrefsUtil.getAndroidId();
        // This androidId is a random UUID stored in preferences, not the platform ANDROID_ID; it
        // is generated once and then reused on later loads.
        if(androidId.equals("")) {
            androidId = java.util.UUID.randomUUID().toString();
            PrefsUtil.saveAndroidId(androidId);
        }

        if(TextUtils.isEmpty(deviceUuid)){
            LogUtil.e("uuid is empty，please check it");
        }
        // A locale of English in the United States gives "en-US"; a locale with no country gives
        // "en-".
        lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        phoneBrand = Build.BRAND;

        // Logs a constant prefix followed by the uuid and the language, at error level.
        LogUtil.e(PwfsEQKFUR.wEUDtF + deviceUuid + "  lang：" + lang);
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
    public void setDeviceUuid(String deviceUuid){ this.deviceUuid = deviceUuid; }

    public String getAndroidId(){ return androidId; }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneBrand() {
        return this.phoneBrand;
    }

    /**
     * 设置启动时时间戳
     */
    public void setStartTime() {
        // Stored in whole seconds since the epoch, the same unit that updateCurrentEndTime uses.
        this.startTime = System.currentTimeMillis() / 1000L;
    }

    public void updateCurrentEndTime(){
        updateEndTime(System.currentTimeMillis() / 1000L);
    }

    public void updateEndTime(long endTime) {
        // The duration is in seconds; for example, a start of 1000 and an end of 1060 saves 60. If
        // setStartTime was never called, startTime is 0, and the saved duration equals endTime
        // itself.
        long duration = endTime - this.startTime;
        //保存到preference
        PrefsUtil.saveDuration(duration);
    }

    /**
     * 格式：channel/packageName/appVersion (Linux; U; Android 系统版本; 型号/品牌)
     */
    public String getHttpUserAgent() {
        // Reads the OS release, model and brand straight from Build rather than from the cached
        // fields. For example, channel "gp", package "com.x" and version "1.0" give "gp/com.x/1.0
        // (Linux; U; Android <release>; <MODEL>/<BRAND>)", and any field not yet set appears as
        // "null".
        return channel + "/" + packageName + "/" +  appVersion + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "/" + Build.BRAND + ")";
    }
}
