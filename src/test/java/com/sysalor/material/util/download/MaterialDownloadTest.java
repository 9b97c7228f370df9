/*
 * Downloads theme packages through MaterialDownloadManager against the MaterialServerRule server
 * and checks what ends up in the material database. One test fetches the server's package list
 * through MaterialCenterRepository, downloads its single package, and compares a stored local file
 * byte for byte with the server's source file. The other test builds a package whose file the
 * server lacks and checks that the download reports an error and stores no row. Both tests wait by
 * idling the main looper and sleeping in turns.
 */
package com.sysalor.material.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.repositorys.MaterialCenterRepository;
import com.sysalor.material.repositorys.material.MaterialDbRepository;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A theme package from the material server's list, downloaded into the material database. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void downloadsEachMaterialOfAPackageAndStoresItWithLocalFiles() throws Exception {
        List<MaterialPackageBean> list = MaterialCenterRepository.getInstance()
                .getThemePkg104List("Stickers_polish_ver", 1, 20).blockingFirst();
        assertEquals(1, list.size());
        MaterialPackageBean pkg = list.get(0);

        MaterialDownloadManager.INSTANCE.newBuilder().setMaterialPackageBean(pkg).startDownload();
        // Blocks until the package row exists and the manager has dropped its task, so the
        // materials read below are complete.
        List<MaterialPackageBean> stored = awaitStored("theme-sticker-shapes");

        List<MaterialDbBean> materials = stored.get(0).getMaterialBeans();
        assertEquals(2, materials.size());
        // The expected bytes come from the server's data folder through a relative path, which
        // resolves against the test's working directory.
        byte[] star = Files.readAllBytes(new File("stubs/material-server/data/files/sticker_star.png").toPath());
        // After the download, the stored material's pic holds a local file path rather than the
        // server URL.
        File local = new File(materials.get(0).getPic());
        assertTrue(local.isFile());
        assertArrayEquals(star, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aFileMissingOnTheServerFailsTheDownloadAndStoresNothing() throws Exception {
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setThemeId("theme-missing-file");
        pkg.setCategoryId(2);
        MaterialDbBean material = new MaterialDbBean();
        // The URL names the test's own server but a file it does not hold, so fetching it fails.
        material.setPic(server.get().baseUrl() + "files/no_such_file.png");
        pkg.setMaterialBeans(Collections.singletonList(material));

        AtomicReference<Throwable> error = new AtomicReference<>();
        MaterialDownloadManager.INSTANCE.newBuilder().setMaterialPackageBean(pkg).startDownload()
                .subscribe(progress -> { }, error::set);
        // Waits up to 750 rounds of 20 ms for the error callback; progress events are ignored.
        for (int i = 0; i < 750 && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(error.get() != null);
        // An empty lookup result shows that the failed package left no stored row.
        assertTrue(MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-missing-file").isEmpty());
    }

    /**
     * Returns the stored list once it is non-empty and the manager holds no task for the theme;
     * after 750 rounds of 20 ms, about 15 seconds, it throws AssertionError instead.
     */
    static List<MaterialPackageBean> awaitStored(String themeId) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<MaterialPackageBean> stored = MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(themeId);
            // The task is dropped once the package is stored.
            if (!stored.isEmpty() && MaterialDownloadManager.INSTANCE.getTaskByThemeId(themeId) == null) return stored;
            Thread.sleep(20);
        }
        throw new AssertionError("not stored: " + themeId);
    }
}
