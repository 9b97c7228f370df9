/*
 * Holds install-referrer data as one shared instance, built lazily by getInstance from the JSON
 * string returned by PrefsUtil.getReferrer, or created empty when that string is empty or does not
 * parse. When the referrer string is set, it is split into alternating key and value tokens. Each
 * utm getter returns its explicitly set field when that field is non-empty, and otherwise looks up
 * its key in those tokens through getValueByKey. toString produces JSON in the form that
 * getInstance expects to parse.
 */
package com.obsavel.enjoystatisticssdk.bean;

import android.text.TextUtils;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.util.JsonUtil;
import com.obsavel.enjoystatisticssdk.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ReferrerInfoBean {
    /* 用户点击推广链接的时间*/
    private long referrerClickTime;
    /* 应用安装的时间 */
    private long appInstallTime;
    /* 是否通过Instant启动应用 */
    private boolean instantExperienceLaunched;

    private String referrerUrl;
    private String utmSource;
    private String utmMedium;
    private String utmTerm;
    private String utmContent;
    private String utmCampaign;
    private String utmAndi;
    private String[] keyValues;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ReferrerInfoBean instance = null;

    private ReferrerInfoBean(){

    }

    public static ReferrerInfoBean getInstance(){
        if(instance == null){
            // The lock is taken on EnjoyStaInternal.class rather than on this class, so it also
            // excludes any other code that synchronizes on that class.
            synchronized (EnjoyStaInternal.class) {
                if(instance == null){
                    String temp = PrefsUtil.getReferrer();
                    if(!TextUtils.isEmpty(temp))
                        instance = (ReferrerInfoBean) JsonUtil.fromJson(temp, ReferrerInfoBean.class);

                    // If the stored string is empty or parses to null, an empty bean is created
                    // here, so getInstance never returns null.
                    if(instance == null)
                        instance = new ReferrerInfoBean();
                }
            }
        }

        return instance;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
        // Splitting on either '&' or '=' turns "a=1&b=2" into [a, 1, b, 2], which is the
        // key-at-even-index, value-at-odd-index layout that getValueByKey walks. A null argument
        // throws NullPointerException here.
        keyValues = referrerUrl.split("&|=");
    }

    public long getReferrerClickTime() {
        return referrerClickTime;
    }

    public void setReferrerClickTime(long referrerClickTime) {
        this.referrerClickTime = referrerClickTime;
    }

    public long getAppInstallTime() {
        return appInstallTime;
    }

    public void setAppInstallTime(long appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public boolean isInstantExperienceLaunched() {
        return instantExperienceLaunched;
    }

    public void setInstantExperienceLaunched(boolean instantExperienceLaunched) {
        this.instantExperienceLaunched = instantExperienceLaunched;
    }

    public String getUtmSource() {
        // A null or empty explicit value falls back to the referrer lookup, which returns "" when
        // nothing matches; each utm getter below follows the same pattern with its own key.
        if(!TextUtils.isEmpty(utmSource)){
            return utmSource;
        }
        else{
            return getValueByKey("utm_source");
        }
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource;
    }

    public String getUtmMedium() {
        if(!TextUtils.isEmpty(utmMedium)){
            return utmMedium;
        }
        else{
            return getValueByKey("utm_medium");
        }
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium;
    }

    public String getUtmTerm() {
        if(!TextUtils.isEmpty(utmTerm)){
            return utmTerm;
        }
        else{
            return getValueByKey("utm_term");
        }
    }

    public void setUtmTerm(String utmTerm) {
        this.utmTerm = utmTerm;
    }

    public String getUtmContent() {
        if(!TextUtils.isEmpty(utmContent)){
            return utmContent;
        }
        else{
            return getValueByKey("utm_content");
        }
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent;
    }

    public String getUtmCampaign() {
        if(!TextUtils.isEmpty(utmCampaign)){
            return utmCampaign;
        }
        else{
            return getValueByKey("utm_campaign");
        }
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign;
    }

    public String getUtmAndi() {
        if(!TextUtils.isEmpty(utmAndi)){
            return utmAndi;
        }
        else{
            // This getter looks up the key "anid" in the referrer tokens.
            return getValueByKey("anid");
        }
    }

    public void setUtmAndi(String utmAndi) {
        this.utmAndi = utmAndi;
    }

    public String[] getKeyValues() {
        return keyValues;
    }

    /**
     * Replacing the tokens directly leaves referrerUrl unchanged, so getReferrerUrl and the utm
     * lookups can then describe different referrers.
     */
    public void setKeyValues(String[] keyValues) {
        this.keyValues = keyValues;
    }

    /**
     * Returns the decoded token that follows the first token whose decoded form equals key. It
     * returns "" when there are no tokens, when key is empty, when nothing matches, or when the
     * matching key is the last token.
     */
    public String getValueByKey(String key){
        if(keyValues == null || keyValues.length == 0 || TextUtils.isEmpty(key))
            return "";

        try {
            // Only even indexes are compared as keys, because a mismatch advances i once at the
            // bottom of the loop and once in the loop header. For [utm_source, google, utm_medium,
            // cpc] and key utm_medium, index 0 fails, index 2 matches, and index 3 yields cpc.
            // This pairing holds only while each '&' segment contains exactly one '='.
            for(int i = 0; i < keyValues.length; i++){
                if(key.equals(URLDecoder.decode(keyValues[i], "UTF-8"))){
                    // ++i moves to the value slot. For "a=1&utm_term", the tokens are [a, 1,
                    // utm_term], so a match at index 2 pushes i to 3, which is past the end, and
                    // "" is returned.
                    if(++i < keyValues.length)
                        return URLDecoder.decode(keyValues[i], "UTF-8");
                    else
                        return "";
                }

                //step two index
                i++;
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run, and it falls through to "". An IllegalArgumentException from URLDecoder on a
            // malformed % escape is not caught and reaches the caller.
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
