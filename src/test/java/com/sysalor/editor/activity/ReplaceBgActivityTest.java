/*
 * Runs ReplaceBgActivity under Robolectric from the intent that
 * EditorServiceImplWrap.startAddBgActivity records on a plain host activity, then works the first
 * "mine" page and the screen's buttons. open saves the cut-out as a PNG, builds the screen from
 * that intent and waits until the editor view has at least two layers; page then waits for the
 * first page's fragment and its list. The gallery and rewarded-ad screens are never really shown:
 * the tests take the recorded start-for-result intent and feed back a result holding a picture Uri
 * or a has_rewarded flag. Static state that outlives a test (FileProvider's root cache, the
 * double-tap guard, BitmapCache's format and output) is reset before and after every test.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.component.service.editor.ReplaceBgOptions;
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.bg.LocalBgFragment;
import com.sysalor.editor.view.editor.layer.ClipboardLayer;
import com.sysalor.editor.view.editor.layer.WatermarkLayer;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.data.local.MaterialLocalData;
import com.sysalor.material.util.MaterialCategory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The replace-background screen, opened as the material center opens it after a cut-out
// (EditorServiceImplWrap.startAddBgActivity, ReplaceBgOptions(true, 10098)): the "mine" page's
// gallery item picks a picture, which becomes the background under the cut-out, and the save
// hands the merged picture to the export screen.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceBgActivityTest {

    /** FileProvider keeps the roots of the first app it served (a test's own data folder) in a static cache. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Clears FileProvider's private static sCache through reflection, so the next test that
        // shares a file builds its roots again from its own data folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The pages' double-tap guard keeps the last tap's id and time across tests; the clock
        // starts again in each one.
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        // The screen's save sets the editor's save format for the screens after it.
        BitmapCache.INSTANCE.setBitmapCompressFormat(Bitmap.CompressFormat.PNG);
        // Cleared so an output check in the next test sees only what that test's save writes.
        BitmapCache.INSTANCE.setOutputBitmap(null);
    }

    /**
     * Each round sleeps 20 ms of real time for background threads and advances the main looper 100
     * ms. After at most 200 rounds (about 4 s real, 20 s of looper time) the condition is
     * asserted, so a timeout fails the test here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes the bitmap as a PNG under the cache folder with the given name and returns its file
     * Uri; reusing a name overwrites the file.
     */
    private static Uri save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // Opens the screen as the material center does, and waits for the editor and the "mine" page.
    private static ReplaceBgActivity open(Bitmap cutout) throws Exception {
        // Cleared before opening so any output seen later comes from this test's save.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        // A bare Activity only acts as the caller; the start that startAddBgActivity makes on it
        // is recorded by its shadow and read back below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorServiceImplWrap.INSTANCE.startAddBgActivity(host, save(cutout, "cutout.png"), 0, null,
                new ReplaceBgOptions(true, 10098));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The recorded intent must target ReplaceBgActivity; it is then used unchanged to build
        // that screen.
        assertEquals(ReplaceBgActivity.class.getName(), intent.getComponent().getClassName());
        ReplaceBgActivity activity = Robolectric.buildActivity(ReplaceBgActivity.class, intent).setup().visible().get();
        // At least two layers are awaited before any test touches the editor; the tests treat
        // layer 0 as the background.
        waitFor(() -> activity.getEditorView() != null && activity.getEditorView().getLayers().size() >= 2);
        return activity;
    }

    private static RecyclerView page(ReplaceBgActivity activity) throws Exception {
        // The first page's fragment is looked up by the tag f0 once it is attached, and its list
        // counts as ready when position 0 has a view holder.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        LocalBgFragment page = (LocalBgFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static Bitmap solid(int color) {
        // 60x60, the size the export check expects back as the width.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void aGalleryPictureBecomesTheBackgroundAndTheSaveExportsThePictureOverIt() throws Exception {
        Bitmap cutout = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A transparent 60x60 cut-out with an opaque red square at x and y 20..39, so the middle
        // (30,30) shows the cut-out and the corner (2,2) shows whatever background lies under it.
        for (int y = 20; y < 40; y++) for (int x = 20; x < 40; x++) cutout.setPixel(x, y, Color.RED);
        Bitmap background = solid(Color.BLUE);

        ReplaceBgActivity activity = open(cutout);
        RecyclerView list = page(activity);
        // The first item of the "mine" page opens the gallery; its pick comes back to the page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(gallery);
        // Emptying the started-activity queue lets the later peek see only what the save starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(save(background, "background.png")));
        // The pick counts as applied once layer 0's pixel (1,1) reads blue.
        waitFor(() -> activity.getEditorView().getLayers().get(0).getSourceBitmap().getPixel(1, 1) == Color.BLUE);

        activity.findViewById(R.id.iv_confirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent export = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sysalor.quickart.ui.activity.ShareActivity", export.getComponent().getClassName());
        Uri saved = export.getData();
        Bitmap result;
        // The saved picture is read back through the content resolver from the Uri the export
        // intent carries.
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            result = BitmapFactory.decodeStream(in);
        }
        assertEquals(60, result.getWidth());
        // Corner mostly blue and centre mostly red: in the saved picture the background lies under
        // the cut-out.
        assertTrue(Color.blue(result.getPixel(2, 2)) > 200 && Color.red(result.getPixel(2, 2)) < 50);
        assertTrue(Color.red(result.getPixel(30, 30)) > 200 && Color.blue(result.getPixel(30, 30)) < 50);
    }

    // A stored background locked behind the rewarded ad (adLock 1, no free period): confirm asks
    // for the ad and saves nothing; the save follows only a reward.
    @Test
    public void aLockedBackgroundSavesOnlyAfterTheRewardedAd() throws Exception {
        // A background package with one material, both with adLock 1 and an empty free-period
        // date, stored locally so the "mine" page lists it.
        MaterialPackageBean stored = new MaterialPackageBean();
        stored.setThemeId("rbg-locked");
        stored.setCategoryId(MaterialCategory.Background.getCategoryid());
        stored.setAdLock(1);
        MaterialDbBean locked = new MaterialDbBean();
        locked.setId("31");
        locked.setAdLock(1);
        locked.setFreePeriodDate("");
        locked.setPic(new File(save(solid(Color.GREEN), "locked.png").getPath()).getAbsolutePath());
        stored.setMaterialBeans(Collections.singletonList(locked));
        MaterialLocalData.getInstance().byNormal().insertMaterial(Collections.singletonList(stored), true);

        ReplaceBgActivity activity = open(solid(Color.TRANSPARENT));
        RecyclerView list = page(activity);
        // The stored background is expected at position 2, so the wait lasts until the list has at
        // least three items and that row is bound.
        waitFor(() -> list.getAdapter().getItemCount() >= 3 && list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> activity.getEditorView().getLayers().get(0).getSourceBitmap().getPixel(1, 1) == Color.GREEN);

        // Confirm with the locked background selected starts MaterialAdRewardedTipsActivity for a
        // result instead of saving.
        activity.findViewById(R.id.iv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sysalor.quickart.ui.activity.MaterialAdRewardedTipsActivity", ad.intent.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();

        // A result with has_rewarded false must start nothing, so nothing was saved.
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Confirm asks for the ad again; only the rewarded result leads to the ShareActivity
        // start.
        activity.findViewById(R.id.iv_confirm).performClick();
        ad = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", true));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.sysalor.quickart.ui.activity.ShareActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts only ClipboardLayer entries, the pictures added through the add button; layers of
     * other types are ignored.
     */
    private static int pictures(java.util.List<?> layers) {
        int count = 0;
        for (Object layer : layers) if (layer instanceof ClipboardLayer) count++;
        return count;
    }

    // The add button lays gallery pictures over the background as more layers, up to 9 from
    // Android 10 on (a watermark layer not counted); past that it opens no gallery.
    @Test
    public void addedPicturesStopAtTheLayerCap() throws Exception {
        ReplaceBgActivity activity = open(solid(Color.RED));
        Uri picture = save(solid(Color.YELLOW), "added.png");
        java.util.List<?> layers = activity.getEditorView().getLayers();
        // Twelve tries go past the cap, and the loop stops as soon as a tap on iv_add_bg starts no
        // gallery.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.iv_add_bg).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
            if (gallery == null) break;
            shadowOf(activity).clearNextStartedActivities();
            // Each accepted pick must add exactly one ClipboardLayer before the next tap.
            int before = pictures(layers);
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
            waitFor(() -> pictures(layers) == before + 1);
        }
        int watermarks = 0;
        for (Object layer : layers) if (layer instanceof WatermarkLayer) watermarks++;
        // Leaving out watermark layers, the list must end at exactly 9 layers.
        assertEquals(9 + watermarks, layers.size());
    }
}
