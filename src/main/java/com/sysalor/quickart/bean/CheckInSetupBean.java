/*
 * Check-in configuration: day counts, VIP days and type, a per-check-in count, a name and a block
 * of custom display data.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.SerializedName;

public class CheckInSetupBean {

    /**
     * Gson reads this field from JSON key "customData" or, if that is absent, from "mulPara", and
     * always writes it as "customData".
     */
    @SerializedName(
            value = "customData",
            alternate = "mulPara"
    )
    public MulParaBean customData;
    public int vipDays;
    public int days;
    public int everyTimes;
    public String name;

    public MulParaBean getCustomData() {
        return customData;
    }

    public void setCustomData(MulParaBean customData) {
        this.customData = customData;
    }

    public int getVipDays() {
        return vipDays;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getEveryTimes() {
        return everyTimes;
    }

    public void setEveryTimes(int everyTimes) {
        this.everyTimes = everyTimes;
    }

    /**
     * Declared among the accessors but still a plain public field like the others.
     */
    public String vipType;

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Two display strings, a description text and an image value, used as custom check-in data.
     */
    public static class MulParaBean {
        public String Watchvideodescriptiontext;
        public String dakaimage;

        public String getDakaimage() {
            return dakaimage;
        }

        public void setDakaimage(String dakaimage) {
            this.dakaimage = dakaimage;
        }

        public String getWatchvideodescriptiontext() {
            return Watchvideodescriptiontext;
        }

        public void setWatchvideodescriptiontext(String watchvideodescriptiontext) {
            // The field is assigned without this because its name differs from the parameter only
            // in case.
            Watchvideodescriptiontext = watchvideodescriptiontext;
        }
    }
}
