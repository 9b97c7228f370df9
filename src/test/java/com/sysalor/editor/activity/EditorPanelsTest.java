package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.sysalor.editor.activity.EditorTestSupport.openEditorOnGrey;
import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.DialogFragment;
import com.sysalor.editor.view.editor.EditorView;
import com.sysalor.editor.view.editor.layer.WatermarkLayer;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ui.activity.ProductActivity;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.dialog.SubmitCompetitionDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.backend.MaterialServer;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.color.ColorAdapter;
import com.sysalor.editor.adapter.text.TextFunAdapter;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.EditorMaskFragment;
import com.sysalor.editor.fragment.EditorTextFragment;
import com.sysalor.editor.fragment.textlayer.TextEditFragment;
import com.sysalor.editor.fragment.textlayer.TextStrokeFragment;
import com.sysalor.editor.fragment.EditorStickerFragment;
import com.sysalor.editor.fragment.sticker.EditorStickerDialogFragment;
import com.sysalor.editor.fragment.sticker.child.MaterialStickerFragment;
import com.sysalor.editor.view.editor.layer.Layer;
import com.sysalor.editor.view.editor.layer.StickerLayer;
import com.sysalor.editor.view.editor.layer.TextLayer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The layered editor's panels as a user reaches them: the editor opened from the prompt screen
// (EditorActivityObj.startActivity), then the home panel's functions, the layers' panels and the
// top bar's buttons.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {
    private static MaterialServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MaterialServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The editor as the material center opens it (EditorServiceImpl.startEditor without material). */
    private static EditorActivity openFromMaterialCenter() throws Exception {
        File grey = new File(RuntimeEnvironment.getApplication().getCacheDir(), "center.png");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(grey)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity center = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditorActivityObj.INSTANCE.startActivity(center, Uri.fromFile(grey));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(center).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> editor.getEditorView() != null && !editor.getEditorView().getLayers().isEmpty());
        return editor;
    }

    private static EditorHomeFragment home(EditorActivity editor) {
        return (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
    }

    @Test
    public void aStickerPickedInTheStickerPanelLandsAsALayerWithItsPanel() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        home(editor).jumpToFunction(4);
        shadowOf(Looper.getMainLooper()).idle();
        EditorStickerDialogFragment dialog = (EditorStickerDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerDialog");
        waitFor(() -> dialog.getView() != null && ((ViewPager2) dialog.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager2) dialog.getView().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // The server's package is downloaded from its preview, then its first sticker is tapped.
        waitFor(() -> materialPage(dialog) != null && materialPage(dialog).getView() != null
                && materialPage(dialog).getView().findViewById(R.id.recycler_view).getVisibility() == View.GONE);
        materialPage(dialog).getView().findViewById(R.id.text_progress_bar).performClick();
        RecyclerView stickers = materialPage(dialog).getView().findViewById(R.id.recycler_view);
        waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) stickers.getAdapter();
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        adapter.getOnItemClickListener().onItemClick(adapter, stickers, 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<Layer> layers = editor.getEditorView().getLayers();
        Layer sticker = layers.get(layers.size() - 1);
        assertTrue(sticker instanceof StickerLayer);
        assertSame(sticker, editor.getEditorView().getSelectedLayer());
        assertTrue(editor.getCurrentFragment() instanceof EditorStickerFragment);
    }

    /** The home panel's text function: the words typed in its dialog become a text layer, whose panel opens. */
    private static TextLayer addText(EditorActivity editor, String words) {
        home(editor).jumpToFunction(2);
        // The dialog's pages load a moment after it opens (as a user types).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextEditFragment dialog = (TextEditFragment) home(editor).getChildFragmentManager().findFragmentByTag("TextEditDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_text)).setText(words);
        dialog.getView().findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TextLayer) editor.getEditorView().getSelectedLayer();
    }

    private static void tap(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextLandsAsALayerColouredFromTheColourPicker() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        TextLayer text = addText(editor, "Hello");
        assertEquals("Hello", text.getText());
        assertTrue(editor.getEditorView().getLayers().contains(text));
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);

        // The text panel's colour function shows the colour picker; a swatch there colours the words.
        RecyclerView functions = editor.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        TextFunAdapter textFunctions = (TextFunAdapter) functions.getAdapter();
        tap(functions, position(textFunctions, 2));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_color_picker).getVisibility());
        RecyclerView swatches = editor.getColorPickerFragment().getView().findViewById(R.id.recycler_view);
        ColorAdapter colours = (ColorAdapter) swatches.getAdapter();
        int picked = colours.getItem(3).getColor();
        assertNotEquals(picked, text.getTextColor());
        tap(swatches, 3);
        assertEquals(picked, text.getTextColor());

        // A text-layer panel (the stroke) opens over the functions; back returns to them.
        tap(functions, position(textFunctions, 3));
        Fragment stroke = editor.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(stroke instanceof TextStrokeFragment);
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stroke.isAdded());
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);
    }

    private static int position(TextFunAdapter functions, int funType) {
        int position = 0;
        while (functions.getItem(position).getFunType() != funType) position++;
        return position;
    }

    @Test
    public void theMaskPanelErasesAndRestoresTheLayersMask() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        TextLayer text = addText(editor, "Mask");
        editor.findViewById(R.id.iv_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mask = editor.getCurrentFragment();
        assertTrue(mask instanceof EditorMaskFragment);
        assertTrue(mask.isVisible());
        // The eraser starts selected; the restore brush is one tap away.
        assertEquals(3, text.getMode());
        mask.getView().findViewById(R.id.cl_restore).performClick();
        assertEquals(4, text.getMode());
        // Back leaves the mask for the text panel again.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mask.isVisible());
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);
    }

    @Test
    public void anUnpaidUserKeepsTheWatermarkAfterTheVipScreen() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        EditorView view = editor.getEditorView();
        Layer watermark = null;
        for (Layer layer : view.getLayers()) if (layer instanceof WatermarkLayer) watermark = layer;
        assertNotNull(watermark);

        // A tap on the watermark opens the VIP screen for the editor's watermark entry.
        float x = view.toScreenX(watermark.getLocationRect().centerX());
        float y = view.toScreenY(watermark.getLocationRect().centerY());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view takes a tap only 150 ms (of the wall clock) after the last touch ended.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult forVip = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditorActivityObj.REQUEST_MAIN_CLICK_WATERMARK_SUB_VIP, forVip.requestCode);
        assertEquals(ProductActivity.class.getName(), forVip.intent.getComponent().getClassName());

        // Back without paying: the VIP screen's offer is closed, and the watermark stays.
        ProductActivity vip = Robolectric.buildActivity(ProductActivity.class, forVip.intent).setup().get();
        vip.onBackPressed();
        waitFor(() -> vip.isFinishing() || vip.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        for (Fragment offer : vip.getSupportFragmentManager().getFragments()) {
            if (offer instanceof DialogFragment) offer.requireView().findViewById(com.sysalor.quickarte.R.id.tv_close).performClick();
        }
        waitFor(vip::isFinishing);
        shadowOf(editor).receiveResult(forVip.intent, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(App.getApp().isVip());
        assertTrue(view.getLayers().contains(watermark));
    }

    @Test
    public void exportReachesTheShareScreenOrTheCompetitionsInstagramShare() throws Exception {
        // Opened from the material center: export offers to take the watermark off (VIP) or keep it;
        // kept, the picture is saved and handed to the share screen.
        EditorActivity editor = openFromMaterialCenter();
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        editor.findViewById(R.id.export).performClick();
        waitFor(() -> exportChoice() != null);
        exportChoice().getContentView().findViewById(com.sysalor.quickarte.R.id.cl_watermark_export).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Color.GRAY, firstPixel(share.getData()));

        // A competition entry from the prompt screen: export asks to submit, then shares to Instagram.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram());
        EditorActivity entry = openEditorOnGrey();
        while (shadowOf(entry).getNextStartedActivity() != null) {
            // the starts so far (Robolectric keeps one list for the whole app)
        }
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        entry.findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment submit = null;
        for (Fragment f : entry.getSupportFragmentManager().getFragments()) if (f instanceof SubmitCompetitionDialog) submit = (DialogFragment) f;
        submit.requireView().findViewById(com.sysalor.quickarte.R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent toInstagram = shadowOf(entry).getNextStartedActivity();
        assertEquals(EditorActivityObj.INSTAGRAM_PACKAGE, toInstagram.getPackage());
        assertEquals(Color.GRAY, firstPixel(toInstagram.getData()));
    }

    private static int firstPixel(Uri picture) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(picture)) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** The popup shown last (Robolectric keeps it without a getter). */
    private static PopupWindow exportChoice() {
        return ReflectionHelpers.getField(shadowOf(RuntimeEnvironment.getApplication()), "latestPopupWindow");
    }

    private static PackageInfo instagram() {
        PackageInfo info = new PackageInfo();
        info.packageName = EditorActivityObj.INSTAGRAM_PACKAGE;
        return info;
    }

    private static MaterialStickerFragment materialPage(EditorStickerDialogFragment dialog) {
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (page instanceof MaterialStickerFragment) return (MaterialStickerFragment) page;
        }
        return null;
    }
}
