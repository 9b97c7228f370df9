/*
 * Robolectric tests of the material module's repositories and download manager, which the download
 * flow and the editors' look-ups depend on. They cover merging the materials of a theme stored
 * twice, narrowing a stored package to one picture, refusing a file that is not a font, naming a
 * picked font from a provider that has no MIME type column, and picking a downloader class for
 * each kind of package. The pkg helper builds packages in memory only. The repositories are
 * singletons that keep their state between tests, and each test uses its own theme ids, so rows
 * stored by one test do not show up in another's queries.
 */
package com.sysalor.material.repositorys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.sysalor.material.bean.FileDirectoryBean;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.repositorys.importfont.ImportFontRepository;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.ui.activity.MaterialCenterActivityTest;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.util.download.MaterialDownloadManager;
import com.sysalor.material.util.download.MultipleDownLoad;
import com.sysalor.material.util.download.PhotoFrameDownLoad;
import com.sysalor.material.util.download.SingleDownload;
import com.sysalor.material.util.download.ThreeDBgDownloadEntity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that downloads and the editors' look-ups rest on. */
@RunWith(RobolectricTestRunner.class)
public class MaterialRulesTest {

    /**
     * Builds an unsaved package with one MaterialDbBean per picture path, in the given order. Each
     * theme name is the picture plus the theme id's length: "/m/a.png" under "theme-merge-01" (14
     * characters) gets "/m/a.png-14".
     */
    private static MaterialPackageBean pkg(String themeId, int categoryId, int adLock, String... pics) {
        MaterialPackageBean bean = new MaterialPackageBean();
        bean.setThemeId(themeId);
        bean.setCategoryId(categoryId);
        bean.setAdLock(adLock);
        MaterialDbBean[] materials = new MaterialDbBean[pics.length];
        for (int i = 0; i < pics.length; i++) {
            materials[i] = new MaterialDbBean();
            materials[i].setPic(pics[i]);
            materials[i].setThemeName(pics[i] + "-" + themeId.length());
        }
        // Arrays.asList gives a fixed-size list backed by the array.
        bean.setMaterialBeans(Arrays.asList(materials));
        return bean;
    }

    /** A package downloaded again keeps the materials stored before, each picture once, the new ones first. */
    @Test
    public void storingAThemeAgainMergesItsMaterialsByPicture() {
        MaterialDbRepository db = MaterialDbRepository.getInstance();
        db.insertMaterialPackages(Collections.singletonList(pkg("theme-merge-01", 1, 0, "/m/b.png", "/m/c.png")), false);
        // The second store overlaps the first on b.png. The expected merge is a, b, c: the new a
        // first, b only once, then the older c.
        db.insertMaterialPackages(Collections.singletonList(pkg("theme-merge-01", 1, 0, "/m/a.png", "/m/b.png")), false);

        List<MaterialPackageBean> stored = db.getMaterialPackageBeanByThemeId("theme-merge-01");
        // Storing a theme again must not add a second package row for it.
        assertEquals(1, stored.size());
        List<MaterialDbBean> materials = stored.get(0).getMaterialBeans();
        assertEquals(3, materials.size());
        assertEquals("/m/a.png", materials.get(0).getPic());
        assertEquals("/m/b.png", materials.get(1).getPic());
        assertEquals("/m/c.png", materials.get(2).getPic());
        // The helper never sets addTime, so a positive value shows that the repository set it when
        // it stored the package.
        assertTrue(stored.get(0).getAddTime() > 0);
    }

    /** An editor asking for one picture of a stored theme gets the package narrowed to that material. */
    @Test
    public void aStoredThemeIsFoundByItsPictureOrNotAtAll() {
        MaterialDbRepository.getInstance().insertMaterialPackages(
                Collections.singletonList(pkg("theme-find-01", 3, 0, "/m/sea.png", "/m/sky.png")), true);
        MaterialCenterRepository repository = MaterialCenterRepository.getInstance();

        // The server URL and the stored path share only the file name sky.png, and the look-up
        // still finds that one material.
        MaterialPackageBean sky = repository.getMaterialPackageBeanByThemeId("theme-find-01", "http://server/files/sky.png");
        assertEquals(1, sky.getMaterialBeans().size());
        assertEquals("/m/sky.png", sky.getMaterialBeans().get(0).getPic());
        // An empty picture returns the whole package, with both of its materials.
        assertEquals(2, repository.getMaterialPackageBeanByThemeId("theme-find-01", "").getMaterialBeans().size());
        // A theme that was never stored gives null, not an empty package.
        assertNull(repository.getMaterialPackageBeanByThemeId("theme-not-stored", ""));
        assertTrue(repository.materialIsDownload("theme-find-01", ""));
    }

    /** A file that is no font (TTFParser reads no name in it) is not imported, and nothing is stored. */
    @Test
    public void onlyAReadableFontIsImported() throws Exception {
        // Created in the system's temp directory with a .ttf suffix but plain text inside, so only
        // the content shows it is no font.
        File notAFont = File.createTempFile("not_a_font", ".ttf");
        Files.write(notAFont.toPath(), "plain text".getBytes());
        FileDirectoryBean bean = new FileDirectoryBean(FileDirectoryBean.FILE_TYPE_TYPEFACE, notAFont.getPath(), notAFont.getName(), null, 0, 0);
        // importFont is a suspend function. runBlocking calls it from Java, passing the
        // continuation, and blocks until it returns; a null result means the file was refused.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ImportFontRepository.getInstance().importFont(bean, cont)));
        // A font import is stored under the theme id "import_font_" plus the file name (as the
        // folder test in MaterialCenterActivityTest checks); an empty list shows nothing was
        // written.
        assertTrue(MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("import_font_" + notAFont.getName()).isEmpty());
    }

    /** A font picked from a provider that answers only the openable columns, as FileProvider does, keeps its name. */
    @Test
    public void aPickedFontIsNamedByAProviderOfOnlyTheOpenableColumns() {
        Robolectric.buildContentProvider(SharedFiles.class).create("test.shared");
        FileDirectoryBean picked = ImportFontRepository.getInstance().getImportFontUriInfo(
                RuntimeEnvironment.getApplication(), Uri.parse("content://test.shared/tiny_sans.ttf"));
        // The title comes from the DISPLAY_NAME column, which holds the URI's last path segment.
        assertEquals("tiny_sans.ttf", picked.getTitleName());
    }

    /** A file-sharing app's provider: the display name and size, no MIME type column. */
    public static class SharedFiles extends MaterialCenterActivityTest.FontDocuments {
        /**
         * Replaces only FontDocuments' query: one row with DISPLAY_NAME and SIZE (size 0) and no
         * MIME type column. The other methods are inherited.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), 0L});
            return cursor;
        }
    }

    /** The downloader follows the package: one file, several files, a frame, a 3D background. */
    @Test
    public void eachKindOfPackageGetsItsDownloader() {
        // INSTANCE is the Kotlin object's single instance, so these calls share the registry that
        // the app's downloads use.
        MaterialDownloadManager manager = MaterialDownloadManager.INSTANCE;
        int sticker = MaterialCategory.Sticker.getCategoryid();
        // In the sticker category, a package with one picture gets a SingleDownload and one with
        // two pictures gets a MultipleDownLoad.
        assertTrue(manager.getDownloadEntity(pkg("theme-kind-01", sticker, 0, "/a.png")) instanceof SingleDownload);
        assertTrue(manager.getDownloadEntity(pkg("theme-kind-02", sticker, 0, "/a.png", "/b.png")) instanceof MultipleDownLoad);
        // The category alone picks the frame downloader. The background case also passes adLock 8,
        // and with it gets ThreeDBgDownloadEntity.
        assertTrue(manager.getDownloadEntity(pkg("theme-kind-03", MaterialCategory.Frame.getCategoryid(), 0, "/f.zip")) instanceof PhotoFrameDownLoad);
        assertTrue(manager.getDownloadEntity(pkg("theme-kind-04", MaterialCategory.Background.getCategoryid(), 8, "/bg.zip")) instanceof ThreeDBgDownloadEntity);
    }
}
