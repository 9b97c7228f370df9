/*
 * Sends analytics events through the TCAgent SDK. There are two ways in. A fluent Builder collects
 * an event name, label and parameter map and sends them when apply() is called. The static
 * analysis overloads instead join several strings or string resources with underscores into one
 * event name, then pass it to the single-string overload, which normalizes it before sending.
 */
package com.sysalor.common.analysis;

import android.content.Context;

import androidx.annotation.StringRes;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static final String TAG = "埋点统计";

    /**
     * Obtained only through newBuilder(); each setter returns the same builder, so calls can be
     * chained before apply().
     */
    public static class Builder{
        public String event;
        public String label;
        public Map<String, Object> map = new HashMap<>();

        private Builder(){
            map.clear();
        }

        /**
         * Joins the parts with underscores, e.g. ("home", "click") gives "home_click"; an empty
         * array gives "". A single argument binds to the String overload below instead.
         */
        public Builder setEvent(String... events){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < events.length; i++) {
                if(i != events.length-1){
                    sb.append(events[i]);
                    sb.append("_");
                }else{
                    sb.append(events[i]);
                }
            }
            this.event = sb.toString();
            return this;
        }

        public Builder setEvent(String event){
            this.event = event;
            return this;
        }

        public Builder setLabel(String messge){
            this.label = messge;
            return this;
        }

        public Builder addParmas(String key, String value){
            map.put(key, value);
            return this;
        }


        /**
         * Sends whatever was set; event and label stay null if their setters were never called.
         */
        public void apply(Context context){
            TCAgent.onEvent(context, event, label, map);
        }

    }

    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * 埋点統計的是字符串
     * @param ids 按順序傳入string文件中字符串的id
     */
    public static void analysis(Context context, @StringRes int... ids){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if(i != ids.length-1){
                sb.append(context.getString(ids[i]));
                sb.append("_");
            }else{
                sb.append(context.getString(ids[i]));
            }
        }

        analysis(context, sb.toString());
    }

    /**
     * 将多个数据拼接成一个字符串，方便用于统计
     * @param context
     * @param messages
     */
    public static void analysis(Context context, String... messages){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            if(i != messages.length-1){
                sb.append(messages[i]);
                sb.append("_");
            }else{
                sb.append(messages[i]);
            }
        }

        analysis(context, sb.toString());
    }

    /**
     * 带参数的事件统计
     * @param context
     * @param event
     * @param label
     */
    public static void analysis(Context context, String event, Map<String, Object> label){
        // The label is always sent as an empty string, with the map as event parameters.
        TCAgent.onEvent(context, event, "", label);
    }

    /**
     * 统计单个事件，空格替换为下划线并去掉横线
     * @param context
     */
    public static void analysis(Context context, String event){
        // Spaces become underscores before dashes are removed, so "Buy Now - VIP" becomes
        // "Buy_Now__VIP". trim() then only affects whitespace other than plain spaces. A null
        // event throws NullPointerException.
        TCAgent.onEvent(context, event.replaceAll(" ", "_").replaceAll("-", "").trim());
    }
}
