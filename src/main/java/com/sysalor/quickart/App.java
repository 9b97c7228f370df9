package com.sysalor.quickart;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.sysalor.common.BaseApplication;
import com.sysalor.common.util.DateUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.editor.EditorLib;
import com.sysalor.material.MaterialManager;
import com.sysalor.quickart.init.AdSdkInit;
import com.sysalor.quickart.init.BaseContextInit;
import com.sysalor.quickart.init.RouterInit;
import com.sysalor.quickart.service.material.MaterialAnalytics;

/**
 * The Application class (AppGlobal and AppChina extend it). Callers reach it through
 * {@link #getApp()} and its context through {@link #getContext()}.
 */
public class App extends BaseApplication implements Configuration.Provider {
    private static App app;

    /** Whether the user has a paid VIP; set from the purchase query at the start. */
    private boolean vip;

    public boolean needInitMatrix;
    public boolean materialCenterOpened;
    public boolean openMaterialFromTextEditor;
    /** Whether the material center was opened from a photo editor tool. */
    public boolean fromEdit;

    /** Whether an editor opened the material center (the flags above): its pages hand the pick back. */
    public boolean isSelectMode() {
        return materialCenterOpened || openMaterialFromTextEditor || fromEdit;
    }

    public static App getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** Whether the user is signed in (phone login); the login-tips page signs the user out. */
    private boolean login;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** The VIP status as the account pages update it. */
    public void updateVipStatus(boolean vip) {
        setVip(vip);
    }

    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Whether the last call was made on the same day as this one (the day kept under
     * "SAME_DATE_DAY"); the first call of a day answers false. AdStrategyImpl keeps the day's ad
     * show counts only then.
     */
    public static boolean isSameDate() {
        String today = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        String lastDay = SPUtil.getSP("SAME_DATE_DAY", "");
        SPUtil.setSP("SAME_DATE_DAY", today);
        return today.equals(lastDay);
    }

    /**
     * WorkManager (the sky model's download) starts on its first use with the default settings:
     * this manifest has no start-up provider of its own for it.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        app = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        new BaseContextInit().init(this);
        EditorLib.init(this);
        new AdSdkInit().init(this);
        new RouterInit().init(this);
        MaterialManager.getInstance().setAnalytics(MaterialAnalytics.INSTANCE);
        EnjoyStaInternal.getInstance().init(this, BuildConfig.enjoyChannelName);
    }
}
