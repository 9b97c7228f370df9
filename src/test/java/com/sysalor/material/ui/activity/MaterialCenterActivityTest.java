/*
 * End-to-end Robolectric tests of the material center against the stub server that
 * MaterialServerRule runs. They cover downloading a background and handing it back, the VIP card,
 * a tutorial's favourite report, importing a font from the document picker and from public storage
 * folders, deleting a package in the manager, and the download ad dialog closing after a pause.
 * Most tests open the center as an editor would, through MaterialNavigation for a result, and read
 * the answer back with MaterialRequestData. Downloads and network calls run on other threads, so
 * the tests wait with await, which idles the main looper between checks. The @Before method
 * empties the shared database and the download registry, and the detail, manager and rows helpers
 * find fragments in the activity's FragmentManager.
 */
package com.sysalor.material.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ui.activity.ProductActivity;
import com.sysalor.material.MaterialNavigation;
import com.sysalor.material.MaterialOptions;
import com.sysalor.material.R;
import com.sysalor.material.adapter.DocumentAdapter;
import com.sysalor.material.bean.MaterialRequestData;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.MaterialCenterRepository;
import com.sysalor.material.ui.dialog.DownloadMaterialAdDialog;
import com.sysalor.material.ui.dialog.MaterialNewAlertDialog;
import com.sysalor.material.ui.fragment.MaterialCenterManagerFragment;
import com.sysalor.material.util.download.MaterialDownloadManager;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.ui.fragment.material.list.font.importfont.ImportFontMainFragment;
import com.sysalor.material.ui.fragment.material.list.font.importfont.PublicDirectoryFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * An editor opens the material center for a background (as ReplaceBgActivity does), the user
 * downloads the package that the server lists and uses it: the editor gets the local picture back.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {
    /**
     * A class rule starts the stub server once for every test in the class; server.get() gives the
     * handle the tests use to count what the app reported.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * The material database and the download registry are app singletons, and one Robolectric
     * sandbox runs many test classes: what a test before this one stored (in any class, in whatever
     * order the run takes) would still be there. Each test starts from an empty store.
     */
    @Before
    public void emptyTheMaterialStore() {
        // Room's clearAllTables empties every table and clearTasks drops pending downloads, so
        // checks like "exactly one stored package" start from zero.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        MaterialDownloadManager.INSTANCE.clearTasks();
    }

    @Test
    public void downloadsAListedBackgroundAndHandsItToTheEditor() throws Exception {
        // The plain Activity plays the editor; its shadow records the for-result start so the
        // request code and intent can be checked.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The options give the material type API the server's list is asked for, three background
        // categories and a title, then start the center for request code 8001.
        new MaterialNavigation().toMaterialCenterActivity(editor)
                .setMaterialOptions(MaterialOptions.newBuilder()
                        .setMaterialTypeApi("ShopCutoutBackgroundMaterial")
                        .setCategoryIds(Arrays.asList(MaterialCategory.Background.getCategoryid(),
                                MaterialCategory.HD_BACKGROUND.getCategoryid(), MaterialCategory.B3D_BACKGROUND.getCategoryid()))
                        .setTitle("Backgrounds")
                        .build())
                .startForResult(editor, 8001);
        // The request code must reach the start unchanged, so the editor can match the center's
        // answer.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(8001, started.requestCode);

        // Builds the center from the recorded intent, so it sees the same options the editor sent.
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, started.intent).setup().get();
        // The server lists one package with one theme, so its detail opens at once.
        await(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // While the status is MATERIAL_STATUS_NOT_EXISTS this button starts the download. The next
        // wait needs MATERIAL_STATUS_EXISTS and the button enabled again.
        center.findViewById(R.id.text_progress_bar).performClick();
        await(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(R.id.text_progress_bar).isEnabled());
        // The finished download stores exactly one package row for the theme.
        assertEquals(1, MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-background-sea").size());
        // The download and its end are reported to the material server.
        await(() -> server.get().analysisCount("theme-background-sea", 2) == 1 && server.get().analysisCount("theme-background-sea", 3) == 1);

        // Once the package exists, the same button uses it, and the center finishes with its
        // result instead of downloading again.
        center.findViewById(R.id.text_progress_bar).performClick();
        assertTrue(center.isFinishing());
        ShadowActivity shadow = shadowOf(center);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Reads the theme, category and picture back out of the result intent.
        MaterialRequestData data = MaterialRequestData.Companion.result(result);
        assertEquals("theme-background-sea", data.getThemeId());
        assertEquals(MaterialCategory.Background.getCategoryid(), data.getCategoryId());
        // The result's data URI is a path to the downloaded file on local disk.
        assertTrue(new File(result.getData().getPath()).isFile());
    }

    /** The VIP card (first in the list for a user who is not VIP) opens the VIP screen; nothing becomes paid. */
    @Test
    public void theVipCardOpensTheVipScreen() throws Exception {
        // The fonts list for a user who is not VIP; the wait that follows needs at least three
        // laid-out rows before the test taps one.
        MaterialCenterActivity center = open(MaterialOptions.newBuilder().setMaterialTypeApi("QuickArt_Font")
                .setCategoryIds(Arrays.asList(MaterialCategory.Font.getCategoryid())).setTitle("Fonts").build());
        await(() -> center.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) center.findViewById(R.id.recycler_view)).getChildCount() >= 3);
        RecyclerView list = center.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemViewType(0));
        list.getChildAt(0).performClick();
        // The VIP screen is a plain start, not one for a result, so it is read with
        // getNextStartedActivity.
        Intent vip = shadowOf(center).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), vip.getComponent().getClassName());
        // Opening the VIP screen must not change the user's VIP state.
        assertFalse(App.getApp().isVip());
        Thread.sleep(400); // MClickUtil drops a list tap within 400 ms of this one, in the next test too
    }

    /** A tutorial of the inspiration list: once its video is downloaded it plays, and the first play sends its favourite. */
    @Test
    public void aTutorialsFirstPlaySendsItsFavourite() throws Exception {
        // getThemePkg104List returns an observable; blockingFirst waits for its first emission,
        // and get(0) takes the first package of page 1 (page size 20).
        MaterialPackageBean tutorial = MaterialCenterRepository.getInstance().getThemePkg104List("TeachingVideo-lookingForInspiration", 1, 20).blockingFirst().get(0);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialDetailActivity.Companion.startActivity(editor, true, tutorial);
        // Building the detail activity from the recorded intent runs it. The wait then needs
        // exactly one favourite report for the tutorial at the server.
        Robolectric.buildActivity(MaterialDetailActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        await(() -> server.get().favorCount("theme-inspiration-sketch") == 1);
    }

    /** The user picks a font file in the documents screen; it comes back as a content Uri. */
    @Test
    public void importsAFontThatTheUserPicksAndHandsItToTheEditor() throws Exception {
        // Registers FontDocuments under "test.fonts", the authority of the URI the picker answers
        // with below.
        Robolectric.buildContentProvider(FontDocuments.class).create("test.fonts");
        MaterialCenterActivity center = open(MaterialOptions.newBuilder().setMaterialTypeApi("QuickArt_Font")
                .setCategoryIds(Arrays.asList(MaterialCategory.Font.getCategoryid())).setTitle("Fonts").build());
        await(() -> center.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) center.findViewById(R.id.recycler_view)).getChildCount() >= 3);
        RecyclerView list = center.findViewById(R.id.recycler_view);
        // The server's two fonts follow the import card (the VIP card first, for a user who is not VIP).
        assertEquals(14, list.getAdapter().getItemViewType(1));
        // Tapping the import card must start the system's ACTION_OPEN_DOCUMENT picker for a
        // result.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        // FontDocuments only answers queries. The bytes come from the stream registered on the
        // resolver's shadow, read from the stub server's font file relative to the working
        // directory.
        Uri font = Uri.parse("content://test.fonts/tiny_sans.ttf");
        shadowOf(center.getContentResolver()).registerInputStream(font,
                new FileInputStream("stubs/material-server/data/files/tiny_sans.ttf"));
        // Delivers the picked URI as the picker's RESULT_OK answer, as the documents screen would.
        shadowOf(center).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(font));
        // The import copies the file off the main thread, so the test waits for the center to
        // finish.
        await(center::isFinishing);
        MaterialRequestData data = MaterialRequestData.Companion.result(shadowOf(center).getResultIntent());
        assertEquals(MaterialCategory.Font.getCategoryid(), data.getCategoryId());
        // needSelect is true for an imported font.
        assertTrue(data.getNeedSelect());
        File imported = new File(data.getPic());
        // The local copy keeps the display name the provider reported.
        assertEquals("tiny_sans.ttf", imported.getName());
        assertTrue(imported.isFile());
        // The import stores one package under the theme id that the result carries.
        assertEquals(1, MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(data.getThemeId()).size());
    }

    /**
     * The folder import (no line of the app opens ImportFontMainFragment, so the test adds it over
     * the font list): the list shows the font files of public storage, not other files, hidden
     * folders or the apps' "Android" folder; the folder browser imports a font by its path.
     */
    @Test
    public void importsAFontFromAFolderOfPublicStorage() throws Exception {
        // Robolectric's external storage root; the files created here are what the public-storage
        // scan sees.
        File root = Environment.getExternalStorageDirectory();
        File font = new File(root, "Fonts/tiny_sans.ttf");
        Files.createDirectories(font.getParentFile().toPath());
        // REPLACE_EXISTING keeps the copy from failing when an earlier run left the file in place.
        Files.copy(new File("stubs/material-server/data/files/tiny_sans.ttf").toPath(), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Three decoys the list must skip: a non-font in Fonts, a font in a hidden folder and a
        // font under the Android folder.
        for (String other : new String[]{"Fonts/notes.txt", ".hidden/a.ttf", "Android/data/b.otf"}) {
            new File(root, other).getParentFile().mkdirs();
            Files.write(new File(root, other).toPath(), new byte[]{1});
        }
        MaterialCenterActivity center = open(MaterialOptions.newBuilder().setMaterialTypeApi("QuickArt_Font")
                .setCategoryIds(Arrays.asList(MaterialCategory.Font.getCategoryid())).setTitle("Fonts").build());
        // commitNow adds the fragment at once, so its child fragment and list can start loading
        // before the wait.
        center.getSupportFragmentManager().beginTransaction().add(R.id.fl_detail_content, ImportFontMainFragment.Companion.newInstance()).commitNow();
        // Waits for exactly one row; only Fonts/tiny_sans.ttf passes the filters.
        await(() -> rows(center, null) != null && ((DocumentAdapter) rows(center, null).getAdapter()).getData().size() == 1);
        assertEquals("tiny_sans.ttf", ((DocumentAdapter) rows(center, null).getAdapter()).getItem(0).getTitleName());

        // Opens the folder browser on top of the list.
        center.findViewById(R.id.tv_directory).performClick();
        await(() -> rows(center, "PublicDirectoryFragment") != null && rows(center, "PublicDirectoryFragment").getChildCount() > 0);
        DocumentAdapter folders = (DocumentAdapter) rows(center, "PublicDirectoryFragment").getAdapter();
        // Searches the folder rows for the one titled Fonts; its position is also the child index
        // clicked below.
        int fonts = 0;
        while (!"Fonts".equals(folders.getItem(fonts).getTitleName())) fonts++;
        // Fonts holds one font; notes.txt is not counted.
        assertEquals(1, folders.getItem(fonts).getTypefaceFileCount());
        // Opening Fonts pushes a second browser, so the wait needs two back stack entries and a
        // single row, the font.
        rows(center, "PublicDirectoryFragment").getChildAt(fonts).performClick();
        await(() -> center.getSupportFragmentManager().getBackStackEntryCount() == 2 && rows(center, "PublicDirectoryFragment").getChildCount() == 1);
        // Clicking the file row imports the font by its path and finishes the center.
        rows(center, "PublicDirectoryFragment").getChildAt(0).performClick();
        await(center::isFinishing);
        MaterialRequestData data = MaterialRequestData.Companion.result(shadowOf(center).getResultIntent());
        assertEquals(MaterialCategory.Font.getCategoryid(), data.getCategoryId());
        assertTrue(new File(data.getPic()).isFile());
        // The folder import stores its package under "import_font_" plus the file name.
        assertEquals(1, MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("import_font_tiny_sans.ttf").size());
    }

    /** The font rows: the list's (tag null) or the topmost folder browser's. */
    private static RecyclerView rows(MaterialCenterActivity center, String tag) {
        Fragment fragment = null;
        if (tag != null) {
            // With any non-null tag, the browser is whatever fragment sits in fl_detail_content;
            // the tag's text is never compared.
            fragment = center.getSupportFragmentManager().findFragmentById(R.id.fl_detail_content);
            if (!(fragment instanceof PublicDirectoryFragment)) return null;
        } else {
            // Looks in each ImportFontMainFragment's child container; if there were several, the
            // last one found would win.
            for (Fragment main : center.getSupportFragmentManager().getFragments()) {
                if (main instanceof ImportFontMainFragment) fragment = main.getChildFragmentManager().findFragmentById(R.id.fl_import_main_content);
            }
        }
        // Returns null until the fragment and its view exist, so callers keep polling instead of
        // failing.
        return fragment == null || fragment.getView() == null ? null : fragment.requireView().findViewById(R.id.recycler_view);
    }

    /** A downloaded package is deleted from the material manager: its row and its files go. */
    @Test
    public void deletesADownloadedPackageInTheManager() throws Exception {
        // Gets the first sticker package the server lists, then downloads it without opening any
        // screen.
        MaterialPackageBean pkg = MaterialCenterRepository.getInstance().getThemePkg104List("Stickers_polish_ver", 1, 20).blockingFirst().get(0);
        MaterialDownloadManager.INSTANCE.newBuilder().setMaterialPackageBean(pkg).startDownload();
        // The task is dropped once the package is stored.
        await(() -> MaterialDownloadManager.INSTANCE.getTaskByThemeId("theme-sticker-shapes") == null
                && !MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-sticker-shapes").isEmpty());
        // The stored path of the package's first material, checked again after the delete.
        File star = new File(MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-sticker-shapes").get(0).getMaterialBeans().get(0).getPic());
        assertTrue(star.isFile());

        MaterialCenterActivity center = open(MaterialOptions.newBuilder().setMaterialTypeApi("Stickers_polish_ver")
                .setCategoryIds(Arrays.asList(MaterialCategory.Sticker.getCategoryid())).setTitle("Stickers").build());
        // The server lists one sticker package of one theme, so its detail opens first.
        await(() -> detail(center) != null);
        // Opens the material manager, which lists the downloaded packages.
        center.findViewById(R.id.iv_manager).performClick();
        await(() -> manager(center) != null && manager(center).getView() != null
                && ((RecyclerView) manager(center).requireView().findViewById(R.id.recycler_view)).getChildCount() == 1);
        RecyclerView downloaded = manager(center).requireView().findViewById(R.id.recycler_view);
        // In a manager row the iv_download view is the delete action; the test clicks it to open
        // the confirm dialog.
        downloaded.getChildAt(0).findViewById(R.id.iv_download).performClick();
        // Commits the dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialNewAlertDialog confirm = (MaterialNewAlertDialog) center.getSupportFragmentManager().findFragmentByTag("deleteDialog");
        // Confirming the dialog deletes the package.
        confirm.requireView().findViewById(R.id.tv_positive).performClick();

        // The files go once the row has gone.
        await(() -> MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId("theme-sticker-shapes").isEmpty()
                && !star.exists());
        // Checks the file is gone once more after the wait has returned.
        assertFalse(star.exists());
    }

    /** The download's ad dialog closes a second after 100%; when the user leaves the app in that second, on return. */
    @Test
    public void theDownloadAdDialogClosesOnReturnWhenTheUserLeftBeforeItsSecond() throws Exception {
        // Opens the center for request code 8002, as the helper below does, but keeps the
        // controller so the lifecycle can be driven.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        new MaterialNavigation().toMaterialCenterActivity(editor).setMaterialOptions(MaterialOptions.newBuilder().setMaterialTypeApi("QuickArt_Font")
                .setCategoryIds(Arrays.asList(MaterialCategory.Font.getCategoryid())).setTitle("Fonts").build()).startForResult(editor, 8002);
        ActivityController<MaterialCenterActivity> center = Robolectric.buildActivity(MaterialCenterActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup();
        // as the package detail shows it while a download runs
        DownloadMaterialAdDialog dialog = DownloadMaterialAdDialog.Companion.newInstance("materialdownload_ad_native");
        // Adding the dialog is a fragment transaction; idling the looper commits it before the
        // progress is set.
        dialog.show(center.get().getSupportFragmentManager(), "downloadAdDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching 100% starts the one-second close that the method comment describes.
        dialog.setProgress(100);
        // Pauses, stops and saves state, as when the user leaves the app, so the center is stopped
        // when the second ends.
        center.pause().stop().saveInstanceState(new Bundle());
        Thread.sleep(1500); // a paused coroutine's delay counts on the machine's clock
        // Advances the looper's clock by two seconds; the dialog must still be there while the
        // center is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(center.get().getSupportFragmentManager().findFragmentByTag("downloadAdDialog"));
        // Returning to the app restarts and resumes the center; after idling again the dialog has
        // to be gone.
        center.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(center.get().getSupportFragmentManager().findFragmentByTag("downloadAdDialog"));
    }

    /**
     * Opens the center for the given options through a throwaway editor and request code 8002, and
     * returns the built activity.
     */
    private static MaterialCenterActivity open(MaterialOptions options) {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        new MaterialNavigation().toMaterialCenterActivity(editor).setMaterialOptions(options).startForResult(editor, 8002);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
    }

    /**
     * Returns the first MaterialCenterManagerFragment among the activity's fragments, or null
     * before the manager opens.
     */
    private static MaterialCenterManagerFragment manager(MaterialCenterActivity center) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MaterialCenterManagerFragment) return (MaterialCenterManagerFragment) fragment;
        }
        return null;
    }

    /** The device's documents screen: names the font files (their bytes are registered by the test). */
    public static class FontDocuments extends ContentProvider {
        /**
         * Returning true marks the provider as loaded; it keeps no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row whose name is the URI's last path segment, with the MIME type font/ttf; the
            // projection and selection are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "font/ttf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Gives every URI the type font/ttf, matching the MIME column of query.
            return "font/ttf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reading is needed here, so insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Casts whatever fragment sits in fl_detail_content; null until one has been added there.
     */
    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(R.id.fl_detail_content);
    }

    /**
     * Polls up to 750 times with a 20 ms sleep, about 15 s plus the idling. Each pass first runs
     * the main-thread work posted by other threads, then checks the condition; it throws
     * AssertionError when time runs out.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
