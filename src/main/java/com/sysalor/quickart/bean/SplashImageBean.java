/*
 * Splash image entry read from JSON with Gson, holding the app type, the image, and a batch id.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.SerializedName;

public class SplashImageBean {

    public String appType;
    /**
     * Read from the JSON key "AppLaunchPage"; the other two fields use their own names as keys.
     */
    @SerializedName("AppLaunchPage")
    public String appSplashImage;
    public String batchId;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppSplashImage() {
        return appSplashImage;
    }

    public void setAppSplashImage(String appSplashImage) {
        this.appSplashImage = appSplashImage;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
