/*
 * Runs an EffectsLoader load on the IntentService worker thread. startService sends the load
 * action, and on API 26+ starts it as a foreground service, which onCreate answers by creating a
 * notification channel and calling startForeground. onStartCommand and onHandleIntent share
 * isRunning: a start that arrives while a load is running is queued without its intent, and the
 * flag is cleared after each queued item is handled.
 */
package com.sysalor.photolab.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.effectloader.EffectsLoader;

import androidx.core.app.NotificationCompat;

public class EffectsLoderService extends IntentService {
    public static final String ACTION_LOAD_DATAS = "com.sysalor.photolab.action.LOAD_DATAS";

    public EffectsLoderService() {
        super("EffectsLoderService");
    }
    public boolean isRunning = false;

    public static void startService(Context context) {
        Intent intent = new Intent(context, EffectsLoderService.class);
        intent.setAction(ACTION_LOAD_DATAS);
        // A service started this way must call startForeground soon after, which onCreate does on
        // the same API levels.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "40";
            // The channel must exist before a notification that names it is posted.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "App Service",
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .build();

            startForeground(1, notification);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
                if (ACTION_LOAD_DATAS.equals(action)) {
                    loadEffects();
                }
        }
        // Cleared after every queued item, null ones included, so a start that arrives after this
        // passes its intent on again.
        isRunning = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While isRunning is set, the start is queued without its intent: it loads nothing and
        // only lets the service stop once the running load ends.
        if (!isRunning) {
            isRunning = true;
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(null, flags, startId);
        }
    }

    private void loadEffects() {
        try {
            EffectsLoader loader = new EffectsLoader();
            // A DataLoadingException is printed and swallowed, so onHandleIntent still goes on to
            // clear isRunning.
            loader.loadData(this);
        } catch (DataLoadingException e) {
            e.printStackTrace();
        }
    }
}
