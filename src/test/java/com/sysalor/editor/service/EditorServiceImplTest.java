/*
 * Drives the competition prompt end to end. A small PNG is written to the cache folder, and the
 * prompt activity is opened with that path and two theme extras. The competition part is then
 * clicked. The test polls until the prompt has both started an activity and begun finishing, then
 * expects an EditorActivity intent that carries a data URI. A hook run both before and after the
 * test empties FileProvider's static root cache, so that no root cached by a different test's
 * application carries into this run.
 */
package com.sysalor.editor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import com.sysalor.editor.activity.EditorActivity;
import com.sysalor.quickart.ui.activity.PromptActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The competition prompt's "join" reaches the layered editor through the registered editor
// service (EditorServiceImplWrap.startEditorActivity): the competition's picture is saved and the
// editor opens on it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorServiceImplTest {

    /** FileProvider keeps the roots of the first app it served (a test's own data folder) in a static cache. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Reflection is needed because the cache is a private static field; get(null) reads it
        // without an instance, and clearing the map forces roots to be rebuilt for this test's
        // folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void joiningACompetitionOpensTheEditorOnItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any non-empty picture works here; a solid 40x30 magenta bitmap stands in as the
        // competition picture written to the cache folder.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File file = new File(app.getCacheDir(), "competition.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, PromptActivity.class)
                .putExtra("extra_image", file.getAbsolutePath())
                .putExtra("extra_theme_package", "Spring")
                .putExtra("extra_theme", "Flowers");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class, intent).setup().get();

        prompt.findViewById(com.sysalor.quickarte.R.id.cl_part_competition).performClick();
        ShadowActivity shadow = shadowOf(prompt);
        // the prompt starts the editor and then finishes itself on its IO thread
        for (int i = 0; i < 200 && (shadow.peekNextStartedActivity() == null || !prompt.isFinishing()); i++) {
            // Each pass sleeps 20 ms so the prompt's background work can progress, then advances
            // the main looper by 100 ms to run what it posted. The loop makes at most 200 passes,
            // about 4 s of sleeping, before the assertions run regardless.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // getNextStartedActivity removes the intent from the shadow's queue, unlike the peek used
        // while polling, so it is read only once.
        Intent editor = shadow.getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // A non-null data URI shows the prompt handed the editor a picture location and not only a
        // component.
        assertNotNull(editor.getData());
        assertTrue(prompt.isFinishing());
    }
}
