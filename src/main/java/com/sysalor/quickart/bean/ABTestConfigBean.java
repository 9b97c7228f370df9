/*
 * Gson-mapped pair of strings: a key and its switch value.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.SerializedName;

public class ABTestConfigBean {

    /**
     * keyInfo : string
     * switchInfo : string
     */
    public String keyInfo;
    /**
     * Gson reads this value from either "switchInfo" or "swithInfo" and writes it back as
     * "switchInfo".
     */
    @SerializedName(value = "switchInfo", alternate = {"swithInfo"})
    public String switchInfo;
    public String getKeyInfo() {
        return keyInfo;
    }
    public String getSwitchInfo() {
        return switchInfo;
    }
    public void setKeyInfo(String keyInfo) {
        this.keyInfo = keyInfo;
    }
    public void setSwitchInfo(String switchInfo) {
        this.switchInfo = switchInfo;
    }
}
