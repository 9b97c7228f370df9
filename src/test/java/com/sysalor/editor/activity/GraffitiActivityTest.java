package com.sysalor.editor.activity;

import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.ColorBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.graffiti.GraffitiFragment;
import com.sysalor.editor.view.editor.EditorView;
import com.sysalor.editor.view.editor.layer.GraffitiLayer;
import com.sysalor.material.MaterialOptions;
import com.sysalor.material.bean.db.MaterialDbBean;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.data.local.MaterialLocalData;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.management.ManagementDataRepository;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.util.MaterialCategory;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The graffiti screen, opened the way JumpToGraffiti opens it from the editor: the first layer
// cached as the input picture, then GraffitiActivity started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiActivityTest {

    @ClassRule
    public static final MaterialServerRule materials = new MaterialServerRule();

    /** Stored materials of other tests (one sandbox runs many classes) would join the list. */
    @Before
    public void emptyTheMaterialStore() {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
    }

    private org.robolectric.android.controller.ActivityController<GraffitiActivity> screen;
    private GraffitiActivity activity;

    /** The screen goes, so that no frame of its (the custom-text dialog's keyboard listener) runs in the next test. */
    @After
    public void closeTheScreen() {
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GraffitiFragment open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraffitiActivity.class);
        screen = Robolectric.buildActivity(GraffitiActivity.class, intent).setup().visible();
        activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (GraffitiFragment) activity.getSupportFragmentManager().findFragmentByTag("Graffiti");
    }

    private static Bitmap solid(int width, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Bitmap export(GraffitiFragment fragment) throws Exception {
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        waitFor(() -> BitmapCache.INSTANCE.getOutputBitmap() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapCache.INSTANCE.getOutputBitmap();
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) for (int x = 0; x < bitmap.getWidth(); x++) if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    /**
     * A graffiti material as the material center stores a download: the zip's address as pic, the
     * unzipped folder (one stamp of the given colour) as picBgImage.
     */
    private static MaterialPackageBean store(String id, int color, int adLock) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "graffiti_" + id);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "stamp.png"))) {
            solid(16, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialDbBean material = new MaterialDbBean();
        material.setId(id);
        material.setAdLock(adLock);
        material.setFreePeriodDate("");
        material.setPic("https://materials.example/files/" + id + ".zip");
        material.setPicBgImage(folder.getAbsolutePath());
        MaterialPackageBean stored = new MaterialPackageBean();
        stored.setThemeId(id);
        stored.setCategoryId(MaterialCategory.Graffiti.getCategoryid());
        stored.setAdLock(adLock);
        stored.setMaterialBeans(Collections.singletonList(material));
        MaterialLocalData.getInstance().byNormal().insertMaterial(Collections.singletonList(stored), true);
        return stored;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<MaterialDataItemBean, ?> list(GraffitiFragment fragment) {
        return (BaseQuickAdapter<MaterialDataItemBean, ?>) ((RecyclerView) fragment.requireView().findViewById(R.id.rv_graffiti)).getAdapter();
    }

    private static int position(GraffitiFragment fragment, String themeId) {
        java.util.List<MaterialDataItemBean> data = list(fragment).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMaterialPackageBean() != null && themeId.equals(data.get(i).getMaterialPackageBean().getThemeId())) return i;
        }
        return -1;
    }

    private static void tap(GraffitiFragment fragment, int position) {
        BaseQuickAdapter<MaterialDataItemBean, ?> adapter = list(fragment);
        adapter.getOnItemClickListener().onItemClick(adapter, fragment.requireView().findViewById(R.id.rv_graffiti), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a colour of a colour row; its colour. */
    private static int pick(RecyclerView colors, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) colors.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, colors, position);
        return ((ColorBean) adapter.getItem(position)).getColor();
    }

    @Test
    public void aLineStrokePaintsThePictureAndExportHandsItBack() throws Exception {
        GraffitiFragment fragment = open(solid(40, Color.WHITE));

        // The line brush in its starting colour, then a stroke across the middle of the picture.
        fragment.requireView().findViewById(R.id.iv_brush_line).performClick();
        EditorView view = fragment.getEditorView();
        EditorTestSupport.strokeAcrossTheMiddle(view);

        Bitmap result = export(fragment);
        int painted = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        assertEquals(255, Color.red(painted));
        assertNotEquals(255, Color.blue(painted));
        assertEquals(Color.WHITE, result.getPixel(result.getWidth() / 2, 1));
    }

    // A downloaded material locked behind the rewarded ad: a tap asks for the ad; closed unwatched,
    // a stroke stamps nothing; after a reward the material's own stamps (from its unzipped folder)
    // go along the stroke.
    @Test
    public void aStoredStampLockedBehindTheAdIsStampedOnlyAfterAReward() throws Exception {
        store("gf-blue", Color.BLUE, 1);
        GraffitiFragment fragment = open(solid(40, Color.WHITE));
        waitFor(() -> position(fragment, "gf-blue") >= 0);
        int position = position(fragment, "gf-blue");
        EditorView view = fragment.getEditorView();

        tap(fragment, position);
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sysalor.quickart.ui.activity.MaterialAdRewardedTipsActivity", ad.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditorTestSupport.strokeAcrossTheMiddle(view);
        assertEquals(0, count(view.getLayers().get(1).getBitmap(), Color.BLUE));

        tap(fragment, position);
        ad = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", true));
        GraffitiLayer layer = (GraffitiLayer) view.getLayers().get(1);
        waitFor(() -> !layer.getPatterns().isEmpty());
        EditorTestSupport.strokeAcrossTheMiddle(view);
        assertTrue(count(export(fragment), Color.BLUE) > 20);
    }

    // The mode button's first tap paints behind the subject (the red square the cut-out finds):
    // a line across the middle leaves the square and paints the white around it.
    @Test
    public void theModeButtonPaintsBehindTheSubject() throws Exception {
        Bitmap picture = solid(40, Color.WHITE);
        for (int y = 14; y < 26; y++) for (int x = 14; x < 26; x++) picture.setPixel(x, y, Color.RED);
        GraffitiFragment fragment = open(picture);
        waitFor(() -> fragment.requireView().findViewById(R.id.view_loading).getVisibility() != View.VISIBLE);

        fragment.requireView().findViewById(R.id.iv_graffiti_mode).performClick();
        fragment.requireView().findViewById(R.id.iv_brush_line).performClick();
        EditorTestSupport.strokeAcrossTheMiddle(fragment.getEditorView());
        Bitmap result = export(fragment);
        assertEquals(Color.RED, result.getPixel(20, 20));
        int outside = result.getPixel(12, 20);
        assertEquals(255, Color.red(outside));
        assertNotEquals(255, Color.blue(outside));
    }

    // The line brush shows the colour row in place of the material list; a colour picked there is
    // the colour of the stroke.
    @Test
    public void theLineBrushTakesAColourPickedInItsRow() throws Exception {
        GraffitiFragment fragment = open(solid(40, Color.WHITE));
        fragment.requireView().findViewById(R.id.iv_brush_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.fl_color_picker).getVisibility());
        assertNotEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.cl_material).getVisibility());

        RecyclerView colors = fragment.requireView().findViewById(R.id.fl_color_picker).findViewById(R.id.recycler_view);
        int color = pick(colors, 3);
        EditorTestSupport.strokeAcrossTheMiddle(fragment.getEditorView());
        assertEquals(color, export(fragment).getPixel(20, 20));
    }

    // The shop button opens the material center on the graffiti list (the server stand-in lists
    // one package there, so its detail opens at once).
    @Test
    public void theShopOpensTheServersGraffiti() throws Exception {
        GraffitiFragment fragment = open(solid(40, Color.WHITE));
        fragment.requireView().findViewById(R.id.cl_material_shop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MaterialOptions options = (MaterialOptions) started.intent.getSerializableExtra("com.sysalor.material.material_options");
        assertEquals("Graffiti_shop_material", options.getMaterialTypeApi());
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, started.intent).setup().get();
        waitFor(() -> center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content) != null);
    }

    // A material deleted in the material center: the list reloads from the store and keeps the
    // other stored material.
    @Test
    public void aDeleteInTheMaterialCenterKeepsTheOtherStoredGraffiti() throws Exception {
        MaterialPackageBean deleted = store("gf-one", Color.BLUE, 0);
        store("gf-two", Color.GREEN, 0);
        GraffitiFragment fragment = open(solid(40, Color.WHITE));
        // Back from the material center once the list has loaded all (its next page was empty).
        waitFor(() -> position(fragment, "gf-one") >= 0 && position(fragment, "gf-two") >= 0
                && list(fragment).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);

        ManagementDataRepository.getInstance().deleteMaterial(deleted);
        waitFor(() -> position(fragment, "gf-one") < 0 && position(fragment, "gf-two") >= 0);
    }

    // The custom-text item: "ZEBRA" typed and a colour picked in the dialog are drawn along the
    // stroke in that colour.
    @Test
    public void aCustomTextIsDrawnAlongTheStrokeInItsColour() throws Exception {
        GraffitiFragment fragment = open(solid(40, Color.WHITE));
        tap(fragment, 0);
        // The dialog's pages load 100 ms after they show (their load fails once the dialog is gone).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("GraffitiCustomTextDialog");
        assertNotNull(dialog);
        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.et_text)).setText("ZEBRA");
        root.findViewById(R.id.iv_text_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = root.findViewById(R.id.fl_text_color_picker).findViewById(R.id.recycler_view);
        int color = pick(colors, 8);
        root.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        EditorTestSupport.strokeAcrossTheMiddle(fragment.getEditorView());
        // The letters are small: their pixels are the picked red (C72B38) over the white.
        Bitmap out = export(fragment);
        int tinted = 0;
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) {
            int pixel = out.getPixel(x, y);
            if (Color.red(pixel) - Color.green(pixel) > 40 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 12) tinted++;
        }
        assertEquals(0xFFC72B38, color);
        assertTrue(tinted > 20);
    }
}
