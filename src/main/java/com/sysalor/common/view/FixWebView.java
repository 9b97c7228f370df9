/*
 * A WebView whose every constructor passes its context through getFixedContext before calling
 * super. Below API 23 the WebView gets a configuration context built from an empty Configuration;
 * on API 23 and later it gets the caller's context unchanged.
 */
package com.sysalor.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixWebView extends WebView {

    public FixWebView(Context context) {
        super(getFixedContext(context));
    }

    public FixWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public FixWebView(Context context, AttributeSet attrs, int style) {
        super(getFixedContext(context), attrs, style);
    }

    /**
     * The four-argument WebView constructor exists only from API 21.
     */
    @TargetApi(21)
    public FixWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * createConfigurationContext returns a new Context whose resources follow the given
     * Configuration, so on older versions the WebView does not hold the caller's context directly.
     */
    private static Context getFixedContext(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                context.createConfigurationContext(new Configuration()) : context;
    }
}
