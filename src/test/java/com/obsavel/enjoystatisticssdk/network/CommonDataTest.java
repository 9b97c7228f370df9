/*
 * CommonData is a singleton: loadData reads the device uuid from preferences and makes an Android
 * id. The test shows the uuid order. A value written straight to the "enjoy_statistics" file under
 * "uuid" is used until PrefsUtil.saveUuid stores one, and after that the saved value wins. The
 * Android id made on the first load is kept across reloads.
 */
package com.obsavel.enjoystatisticssdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.obsavel.enjoystatisticssdk.util.PrefsUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDataTest {

    @Test
    public void uuidComesFromTheServerVersionFirstAndAndroidIdIsMadeOnce() {
        Application context = RuntimeEnvironment.getApplication();
        PrefsUtil.init(context);
        // commit() writes synchronously, so the value is on disk before loadData reads it.
        context.getSharedPreferences("enjoy_statistics", 0).edit().putString("uuid", "legacy").commit();
        CommonData data = CommonData.getInstance();

        data.loadData(context);
        assertEquals("legacy", data.getDeviceUuid());
        String androidId = data.getAndroidId();
        assertFalse(androidId.isEmpty());

        PrefsUtil.saveUuid("1", "current");
        data.loadData(context);
        assertEquals("current", data.getDeviceUuid());
        // The same instance is reloaded, so a new id here would mean it was made again rather than
        // kept.
        assertEquals(androidId, data.getAndroidId());
    }
}
