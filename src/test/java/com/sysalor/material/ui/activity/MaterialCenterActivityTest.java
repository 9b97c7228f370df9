package com.sysalor.material.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sysalor.backend.MaterialServer;
import com.sysalor.material.MaterialNavigation;
import com.sysalor.material.MaterialOptions;
import com.sysalor.material.R;
import com.sysalor.material.bean.MaterialRequestData;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.MaterialCategory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * An editor opens the material center for a background (as ReplaceBgActivity does), the user
 * downloads the package that the server lists and uses it: the editor gets the local picture back.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {
    private static MaterialServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MaterialServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void downloadsAListedBackgroundAndHandsItToTheEditor() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        new MaterialNavigation().toMaterialCenterActivity(editor)
                .setMaterialOptions(MaterialOptions.newBuilder()
                        .setMaterialTypeApi("ShopCutoutBackgroundMaterial")
                        .setCategoryIds(Arrays.asList(MaterialCategory.Background.getCategoryid(),
                                MaterialCategory.HD_BACKGROUND.getCategoryid(), MaterialCategory.B3D_BACKGROUND.getCategoryid()))
                        .setTitle("Backgrounds")
                        .build())
                .startForResult(editor, 8001);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(8001, started.requestCode);

        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, started.intent).setup().get();
        // The server lists one package with one theme, so its detail opens at once.
        await(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        center.findViewById(R.id.text_progress_bar).performClick();
        await(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(R.id.text_progress_bar).isEnabled());
        assertEquals(1, MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-background-sea").size());

        center.findViewById(R.id.text_progress_bar).performClick();
        assertTrue(center.isFinishing());
        ShadowActivity shadow = shadowOf(center);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        MaterialRequestData data = MaterialRequestData.Companion.result(result);
        assertEquals("theme-background-sea", data.getThemeId());
        assertEquals(MaterialCategory.Background.getCategoryid(), data.getCategoryId());
        assertTrue(new File(result.getData().getPath()).isFile());
    }

    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(R.id.fl_detail_content);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
