/*
 * Checks the Application object that Robolectric creates from the manifest and the shared setup
 * done as it starts. This covers the App singleton, BaseContext's base URL and default parameters,
 * and the context handed to the ad config and editor library. A second test checks
 * FirebaseMessageRepository's conversion of a version name to a number.
 */
package com.sysalor.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalor.ad.AdConfigManager;
import com.sysalor.common.BaseContext;
import com.sysalor.quickart.repositorys.FirebaseMessageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application that the manifest names, as the start creates it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void manifestApplicationSetsUpTheServerAndTheAds() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AppGlobal);
        // App.getApp must return the very instance Robolectric created, not a copy.
        assertSame(application, App.getApp());

        BaseContext base = BaseContext.getInstance();
        // The base URL and default parameters are read from the BaseContext singleton, so they
        // show what the application set while it was created.
        assertEquals("https://backend.example/", base.getBaseUrl());
        assertEquals("15", base.getDefaultParamsMap().get("appType"));
        assertEquals("googleplay", base.getDefaultParamsMap().get("channel"));
        assertSame(application, AdConfigManager.Companion.getContext());
        assertSame("the editor library gets the app's context", application, com.sysalor.editor.EditorLib.getContext());
    }

    /** The push topic of the app version that every screen subscribes to (BasicActivity). */
    @Test
    public void versionTopicPadsEachPartOfTheVersionName() {
        FirebaseMessageRepository repository = FirebaseMessageRepository.Companion.getInstance();
        assertEquals(2030200, repository.versionNameToCode("2.3.2.0"));
        assertEquals(1002003, repository.versionNameToCode("1.2.3"));
        // An empty name must give 0 rather than throw.
        assertEquals(0, repository.versionNameToCode(""));
    }
}
