package com.sysalor.material;

import android.content.Context;

import com.sysalor.common.BaseContext;
import com.sysalor.material.anal.AnalyticsEntity;
import com.sysalor.material.interfaces.LanguageChange;

/**
 * The material module's settings: the app's context and VIP state (read from BaseContext), the
 * analytics and language hooks that the app may hand in, and the options of the open material
 * center.
 */
public class MaterialManager {
    public static final MaterialManager instance = new MaterialManager();

    private AnalyticsEntity analytics;
    private LanguageChange languageChangeListener;
    private MaterialOptions materialResult;
    private String analPrefix = "";

    public static MaterialManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return BaseContext.getInstance().getContext();
    }

    public boolean isVip() {
        return BaseContext.getInstance().isVip();
    }

    public AnalyticsEntity getAnalytics() {
        return analytics;
    }

    public void setAnalytics(AnalyticsEntity analytics) {
        this.analytics = analytics;
    }

    public LanguageChange getLanguageChangeListener() {
        return languageChangeListener;
    }

    public void setLanguageChangeListener(LanguageChange languageChangeListener) {
        this.languageChangeListener = languageChangeListener;
    }

    public MaterialOptions getMaterialResult() {
        return materialResult;
    }

    public void setMaterialResult(MaterialOptions materialResult) {
        this.materialResult = materialResult;
    }

    public String getAnalPrefix() {
        return analPrefix;
    }

    public void setAnalPrefix(String analPrefix) {
        this.analPrefix = analPrefix;
    }
}
