/*
 * Robolectric tests that drive the layered editor as a user would. Each test opens an
 * EditorActivity, either through the shared openEditorOnGrey helper or through
 * openFromMaterialCenter, which writes a picture to the cache folder and starts the editor with
 * EditorServiceImpl. The tests then reach the panels with the home panel's jumpToFunction, adapter
 * click listeners called directly and button clicks, waiting with waitFor or idling the main
 * looper after each step. They check the editor view's layers, or pictures decoded from the URI of
 * the intent an export starts. State shared across tests is the class-wide material server,
 * FileProvider's static root cache (cleared before each test), and the VIP flag on BaseContext,
 * which each test that sets it resets in a finally block.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.sysalor.editor.activity.EditorTestSupport.drag;
import static com.sysalor.editor.activity.EditorTestSupport.openEditorOnGrey;
import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.DialogFragment;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.editor.service.EditorServiceImpl;
import com.sysalor.editor.view.editor.EditorView;
import com.sysalor.editor.view.editor.layer.WatermarkLayer;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ui.activity.ProductActivity;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.dialog.SubmitCompetitionDialog;
import android.os.Environment;
import com.sysalor.editor.bean.CropRatioBean;
import com.sysalor.editor.bean.FunItemBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.crop.CropFunItemFragment;
import com.sysalor.editor.fragment.crop.CropMainFragment;
import com.sysalor.editor.fragment.crop.CropPerspectiveItemFragment;
import com.sysalor.editor.fragment.crop.CropRatioFragment;
import com.sysalor.editor.repository.CropRepository;
import com.sysalor.component.bean.material.EditorMaterialJumpData;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.util.download.MaterialDownloadManager;
import org.junit.ClassRule;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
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
import com.sysalor.common.BaseContext;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.color.ColorAdapter;
import com.sysalor.editor.adapter.text.TextFunAdapter;
import com.sysalor.editor.adapter.text.TypefaceAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.EditorMaskFragment;
import com.sysalor.editor.fragment.EditorTextFragment;
import com.sysalor.editor.fragment.textlayer.TextEditFragment;
import com.sysalor.editor.fragment.textlayer.TextStrokeFragment;
import com.sysalor.editor.fragment.EditorStickerFragment;
import com.sysalor.editor.fragment.sticker.EditorStickerDialogFragment;
import com.sysalor.editor.fragment.sticker.child.EmojiStickerFragment;
import com.sysalor.editor.fragment.sticker.child.MaterialStickerFragment;
import com.sysalor.editor.fragment.stickerlayer.StickerConvertFragment;
import com.sysalor.editor.adapter.sticker.EmojiAdapter;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.view.editor.layer.Layer;
import com.sysalor.editor.view.editor.layer.StickerLayer;
import com.sysalor.editor.view.editor.layer.TextLayer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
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
    /**
     * One server for the whole class, started before the first test. The server's sticker package
     * and the material center's text template that these tests download come from it.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /** FileProvider keeps the roots of the first app it served (a test's own data folder) in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection on the class. Passing null
        // to get below is possible only because the field is static.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Without this, reading the private field throws IllegalAccessException.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The editor on a picture as the material center opens it (EditorServiceImpl.startEditor without material). */
    private static EditorActivity openFromMaterialCenter(Bitmap picture) throws Exception {
        // A null jump data opens the editor on the picture alone, with no material applied.
        return openFromMaterialCenter(picture, null);
    }

    /**
     * The picture is written to a file and handed over as a file URI, so the editor loads it the
     * way it would load a real photo. The editor is then built from the intent that the host
     * activity recorded as started.
     */
    private static EditorActivity openFromMaterialCenter(Bitmap picture, EditorMaterialJumpData material) throws Exception {
        // The same file name is used on each call, so a second editor opened in one test
        // overwrites the first one's file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "center.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours that later pixel checks look for (red, blue,
            // grey) survive the round trip.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A plain AppCompatActivity is enough as the context startEditor starts from. Its shadow
        // records the started intent instead of launching anything.
        AppCompatActivity center = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new EditorServiceImpl().startEditor(center, Uri.fromFile(file), material);
        // visible() attaches the window, so views are measured and laid out. The height checks in
        // these tests depend on that.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(center).getNextStartedActivity()).setup().visible().get();
        // The picture's layer is added after the activity is set up, so callers must not touch
        // getLayers().get(0) before this wait.
        waitFor(() -> editor.getEditorView() != null && !editor.getEditorView().getLayers().isEmpty());
        return editor;
    }

    /**
     * A 40x40 picture of one flat colour, so any pixel read from an export can be compared with
     * Color.GRAY.
     */
    private static Bitmap grey() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        return picture;
    }

    /**
     * The home panel is the fragment placed in frag_editor. jumpToFunction is called on it with
     * the function's index.
     */
    private static EditorHomeFragment home(EditorActivity editor) {
        return (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
    }

    /** The home panel's sticker dialog, on its tab at that position (0 gallery, 1 emoji, 2 the server's package). */
    private static EditorStickerDialogFragment openStickerTab(EditorActivity editor, int tab) throws Exception {
        // Function index 4 of the home panel opens the sticker dialog, which is later found under
        // the tag "stickerDialog".
        home(editor).jumpToFunction(4);
        // The dialog fragment is committed through the main looper, so it is not in the fragment
        // manager until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        EditorStickerDialogFragment dialog = (EditorStickerDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerDialog");
        // The pager's adapter is set after the dialog's view exists. Setting the page before that
        // would have no adapter to page through.
        waitFor(() -> dialog.getView() != null && ((ViewPager2) dialog.getView().findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager2) dialog.getView().findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        // smoothScroll is false, so the page switch happens at once and the page's fragment can be
        // waited for directly.
        return dialog;
    }

    /** An emoji that the app ships (assets/emoji/Emoji), picked on the sticker dialog's emoji tab under its "Emoji" header. */
    private static StickerLayer pickBundledEmoji(EditorActivity editor, String picture) throws Exception {
        // Tab 1 is the emoji tab, as the javadoc of openStickerTab lists.
        EditorStickerDialogFragment dialog = openStickerTab(editor, 1);
        // The emoji list fills asynchronously. The wait covers the fragment, its adapter and a
        // non-empty list, in that order, so no step reads a null.
        waitFor(() -> child(dialog, EmojiStickerFragment.class) != null && child(dialog, EmojiStickerFragment.class).getAllEmojiAdapter() != null
                && !child(dialog, EmojiStickerFragment.class).getAllEmojiAdapter().getData().isEmpty());
        EmojiAdapter emoji = child(dialog, EmojiStickerFragment.class).getAllEmojiAdapter();
        // The first row of the list is the "Emoji" header. That places the bundled emojis directly
        // under it.
        assertEquals("Emoji", emoji.getData().get(0).getTitle());
        // Stays -1 if no asset matches the requested file.
        int position = -1;
        for (int i = 0; i < emoji.getData().size(); i++) {
            MaterialLoadSealed item = emoji.getData().get(i).getMaterialLoadSealed();
            // An asset path such as "emoji/Emoji/smile.png" is built from the file name. If
            // several rows matched, the last one would win.
            if (item instanceof MaterialLoadSealed.AssetsMaterial && ((MaterialLoadSealed.AssetsMaterial) item).getFileName().equals("emoji/Emoji/" + picture)) position = i;
        }
        // The click helper is called with zeros right before the simulated click, as before every
        // listener call and export tap in these tests.
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        // The listener is called directly with the position, so the row does not need to be laid
        // out or on screen.
        emoji.getOnItemClickListener().onItemClick(emoji, child(dialog, EmojiStickerFragment.class).requireView(), position);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a sticker adds it as a layer and selects it, so the new StickerLayer is read
        // back as the selected layer.
        return (StickerLayer) editor.getEditorView().getSelectedLayer();
    }

    /** A sticker of the server's package, picked in the sticker dialog of the home panel (downloaded the first time). */
    private static StickerLayer pickServerSticker(EditorActivity editor, int position) throws Exception {
        // Tab 2 holds the server's sticker package.
        EditorStickerDialogFragment dialog = openStickerTab(editor, 2);
        waitFor(() -> materialPage(dialog) != null && materialPage(dialog).getView() != null);
        RecyclerView stickers = materialPage(dialog).getView().findViewById(R.id.recycler_view);
        // Either outcome ends the wait. A GONE list means the package is not yet downloaded and
        // its preview is shown. Otherwise the list already holds more than position items.
        waitFor(() -> stickers.getVisibility() == View.GONE || stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > position);
        // This branch runs only the first time in a test run. Later calls find the package already
        // downloaded and the list shown.
        if (stickers.getVisibility() == View.GONE) {
            // the package's preview: downloaded first
            materialPage(dialog).getView().findViewById(R.id.text_progress_bar).performClick();
        }
        // After the download the list gets its adapter and items. This second wait makes sure the
        // position exists before it is clicked.
        waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > position);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) stickers.getAdapter();
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        // The listener is called with the list itself as the view argument, not with the item's
        // own view.
        adapter.getOnItemClickListener().onItemClick(adapter, stickers, position);
        shadowOf(Looper.getMainLooper()).idle();
        // As with the emoji, the picked sticker is the selected layer once the looper has run.
        return (StickerLayer) editor.getEditorView().getSelectedLayer();
    }

    /**
     * A server sticker lands as the top layer, opens the sticker panel, and follows a drag. The
     * picture view keeps a usable height under the panel.
     */
    @Test
    public void aStickerPickedInTheStickerPanelLandsAsALayerWithItsPanelAndIsDragged() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        StickerLayer sticker = pickServerSticker(editor, 0);
        List<Layer> layers = editor.getEditorView().getLayers();
        // The last element of getLayers() is the one just added, which is the sticker.
        assertSame(sticker, layers.get(layers.size() - 1));
        assertTrue(editor.getCurrentFragment() instanceof EditorStickerFragment);
        // The picture keeps its area under the sticker panel, and the sticker follows a drag.
        assertTrue(editor.getEditorView().getHeight() > 100);
        // The centre is read before the drag so the shift can be measured.
        float x = sticker.getLocationRect().centerX();
        drag(editor.getEditorView(), sticker, 8, 5);
        // A tolerance of one unit allows for rounding. For example, a centre at 120 must land
        // between 127 and 129.
        assertEquals(x + 8, sticker.getLocationRect().centerX(), 1);
    }

    /** The sticker panel's convert page, made by its class as the fragment manager makes it again after a re-creation, turns the sticker. */
    @Test
    public void theStickerConvertPageMadeByItsClassTurnsTheSticker() throws Exception {
        // The sticker panel is opened by picking a bundled emoji, so no download is needed.
        EditorActivity editor = openEditorOnGrey();
        StickerLayer sticker = pickBundledEmoji(editor, "smile.png");
        Fragment panel = editor.getCurrentFragment();
        // The page is added by class with null arguments, the way the fragment manager recreates
        // it after re-creation. commitNow makes its view exist before the next line looks it up.
        panel.getChildFragmentManager().beginTransaction().add(R.id.fl_container, StickerConvertFragment.class, null).commitNow();
        // The angle is read before the tap so the change can be checked exactly.
        float before = sticker.getRotateAngle();
        panel.getChildFragmentManager().findFragmentById(R.id.fl_container).requireView().findViewById(R.id.cl_rotate).performClick();
        // A delta of 0 requires exactly one quarter turn. For example, 0 becomes 90 and 30 becomes
        // 120.
        assertEquals(before + 90f, sticker.getRotateAngle(), 0f);
    }

    /** The home panel's text function: the words typed in its dialog become a text layer, whose panel opens. */
    private static TextLayer addText(EditorActivity editor, String words) {
        // The dialog is opened and filled by typeInTextDialog, so only the done tap is left here.
        TextEditFragment dialog = typeInTextDialog(editor, words);
        dialog.getView().findViewById(R.id.iv_done).performClick();
        // The looper must run for the new text layer to be added, selected, and its panel shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The new text layer is the editor's selected layer once done has been handled.
        return (TextLayer) editor.getEditorView().getSelectedLayer();
    }

    /** The home panel's text function's dialog, the words typed. */
    private static TextEditFragment typeInTextDialog(EditorActivity editor, String words) {
        // Function index 2 of the home panel opens the text dialog, which is found by its tag as a
        // child of the home panel.
        home(editor).jumpToFunction(2);
        // The dialog's pages load a moment after it opens (as a user types).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The dialog is a child of the home panel, not of the activity, so it is looked up in the
        // home panel's child fragment manager.
        TextEditFragment dialog = (TextEditFragment) home(editor).getChildFragmentManager().findFragmentByTag("TextEditDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_text)).setText(words);
        // The dialog is returned still open, so callers can visit its other tabs before tapping
        // done.
        return dialog;
    }

    /**
     * The text dialog's typeface grid lists the font that the app ships (its tile shown); picked
     * for a text already exported in the default font, the next export draws the text in it.
     */
    @Test
    public void theTypefaceGridListsTheShippedFontAndTheExportDrawsTheTextInIt() throws Exception {
        // With VIP set, export skips the watermark choice and starts the share screen at once,
        // which exportAtOnce relies on.
        BaseContext.getInstance().setVip(true); // a VIP's export saves at once
        // The VIP flag is process state that outlives this test, so it is reset in finally even if
        // an assertion fails.
        try {
            // The two-colour picture gives the text a known background to be drawn over.
            EditorActivity editor = openFromMaterialCenter(redAndBlue());
            TextLayer text = addText(editor, "Hello");
            // The rectangle is copied because the layer's own rectangle may change later. The
            // pixel comparison must cover the area of the first export.
            RectF at = new RectF(text.getLocationRect());
            // This first export draws the text in the default font, as the baseline.
            Bitmap plain = exportAtOnce(editor);

            // This is the text panel's function list, which is shown now that the text layer is
            // selected.
            RecyclerView functions = editor.getCurrentFragment().getView().findViewById(R.id.recycler_view);
            // The function whose type is 1 opens the text dialog again for the selected text.
            tap(functions, position((TextFunAdapter) functions.getAdapter(), 1));
            TextEditFragment dialog = (TextEditFragment) editor.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TextEditDialog");
            shadowOf(Looper.getMainLooper()).idle();
            // The typeface tab puts its grid into fl_typeface_content of the dialog's child
            // fragment manager.
            dialog.requireView().findViewById(R.id.iv_typeface).performClick();
            RecyclerView grid = dialog.getChildFragmentManager().findFragmentById(R.id.fl_typeface_content).requireView().findViewById(R.id.recycler_view);
            TypefaceAdapter fonts = (TypefaceAdapter) grid.getAdapter();
            // The font list loads asynchronously, so it is empty right after the tab opens.
            waitFor(() -> fonts.getItemCount() > 0);
            int found = 0;
            while (!"Arvo".equals(fonts.getItem(found).getMaterialDbBean().getThemeName())) found++;
            // A final copy of the index, so the lambdas below can capture it.
            int position = found;
            // The view holder exists only once the grid has laid the row out.
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            android.widget.ImageView tile = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_typeface);
            // Waiting for the tile's image checks that the shipped font's tile shows before it is
            // picked.
            waitFor(() -> tile.getDrawable() != null);
            tap(grid, position);
            // Done applies the picked font to the selected text and closes the dialog.
            dialog.requireView().findViewById(R.id.iv_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The second export, taken after the font change, is compared with the first over the
            // text's area.
            Bitmap arvo = exportAtOnce(editor);
            int differing = 0;
            // The loops cover only the text's rectangle from the first export. Pixels outside it
            // stay the same in both exports.
            for (int x = (int) at.left; x < at.right; x++) {
                // Each pixel that differs between the two exports adds one to the count.
                for (int y = (int) at.top; y < at.bottom; y++) differing += plain.getPixel(x, y) != arvo.getPixel(x, y) ? 1 : 0;
            }
            // A threshold of more than 50 differing pixels tells a changed glyph shape apart from
            // a few pixels of rounding.
            assertTrue("the text is drawn in the shipped font: " + differing, differing > 50);
        } finally {
            // Reset even on failure, so later tests export with the watermark choice.
            BaseContext.getInstance().setVip(false);
        }
    }

    /** A text in the shipped font, its dialog opened again and closed with done (no font picked): the export is unchanged. */
    @Test
    public void theTextDialogClosedAgainWithoutAFontKeepsThePickedFont() throws Exception {
        // VIP again, so each export below goes straight to the share screen without a popup.
        BaseContext.getInstance().setVip(true); // a VIP's export saves at once
        try {
            EditorActivity editor = openFromMaterialCenter(redAndBlue());
            addText(editor, "Hello");
            RecyclerView functions = editor.getCurrentFragment().getView().findViewById(R.id.recycler_view);
            // The same function type 1 reopens the dialog for the existing text.
            tap(functions, position((TextFunAdapter) functions.getAdapter(), 1));
            TextEditFragment dialog = (TextEditFragment) editor.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TextEditDialog");
            shadowOf(Looper.getMainLooper()).idle();
            dialog.requireView().findViewById(R.id.iv_typeface).performClick();
            RecyclerView grid = dialog.getChildFragmentManager().findFragmentById(R.id.fl_typeface_content).requireView().findViewById(R.id.recycler_view);
            TypefaceAdapter fonts = (TypefaceAdapter) grid.getAdapter();
            waitFor(() -> fonts.getItemCount() > 0);
            // The same search for the "Arvo" font as in the previous test.
            int found = 0;
            while (!"Arvo".equals(fonts.getItem(found).getMaterialDbBean().getThemeName())) found++;
            int position = found;
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            // Tapping the tile picks the font, and done applies it, before the reference export
            // below.
            tap(grid, position);
            dialog.requireView().findViewById(R.id.iv_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This export, already in the shipped font, is the reference for the check at the end.
            Bitmap arvo = exportAtOnce(editor);

            // The function list is reused. It still belongs to the text panel that stays open
            // after done.
            tap(functions, position((TextFunAdapter) functions.getAdapter(), 1));
            // Idling 200 ms lets the reopened dialog's pages load before done is tapped, as in
            // typeInTextDialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ((TextEditFragment) editor.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TextEditDialog")).requireView().findViewById(R.id.iv_done).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // sameAs compares size, config and every pixel, so any change of font after the second
            // done makes this fail.
            assertTrue("the text keeps the shipped font", arvo.sameAs(exportAtOnce(editor)));
        } finally {
            // The VIP flag is cleared whatever the outcome.
            BaseContext.getInstance().setVip(false);
        }
    }

    /** A VIP's export (no watermark to ask about): the picture handed to the share screen. */
    private static Bitmap exportAtOnce(EditorActivity editor) throws Exception {
        // The click helper is called with zeros before the export tap, as before other taps in
        // these tests.
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        editor.findViewById(R.id.export).performClick();
        // Export saves the picture before starting the share screen, so the start is waited for
        // rather than checked at once.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the shadow's queue. The next call to this
        // helper therefore waits for a new start, not this one.
        return picture(shadowOf(editor).getNextStartedActivity().getData());
    }

    /** The text dialog's emoticon tab lists the shipped groups; a tapped emoticon joins the typed words. */
    @Test
    public void theEmoticonTabListsTheShippedGroupsAndATappedEmoticonJoinsTheText() throws Exception {
        // A grey picture is enough, since only the text layer's string is checked.
        EditorActivity editor = openEditorOnGrey();
        TextEditFragment dialog = typeInTextDialog(editor, "Hi");
        dialog.requireView().findViewById(R.id.iv_emoticons).performClick();
        Fragment emoticons = dialog.getChildFragmentManager().findFragmentById(R.id.fl_emoticons_content);
        ViewPager2 groups = emoticons.requireView().findViewById(R.id.viewpager);
        // 23 is the number of shipped emoticon groups. The count is reached only once the groups
        // have loaded.
        waitFor(() -> groups.getAdapter().getItemCount() == 23);
        // Each group's tab shows its first emoticon.
        TabLayout tabs = emoticons.requireView().findViewById(R.id.tab_layout);
        // Each tab's label is its group's first emoticon, so these two strings pin the first two
        // groups' order.
        assertEquals("(^_^)", tabs.getTabAt(0).getText().toString());
        assertEquals("(^v^)", tabs.getTabAt(1).getText().toString());

        // The second group ("happy"): its second emoticon tapped.
        groups.setCurrentItem(1, false);
        // ViewPager2's FragmentStateAdapter tags page fragments "f" plus the item id, which by
        // default is the position. "f1" is therefore the second group's page.
        waitFor(() -> emoticons.getChildFragmentManager().findFragmentByTag("f1") != null
                && emoticons.getChildFragmentManager().findFragmentByTag("f1").getView() != null);
        // The page's view exists only after the wait above.
        RecyclerView happy = emoticons.getChildFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> faces = (BaseQuickAdapter<?, ?>) happy.getAdapter();
        // The emoticon is chosen through the item-child click listener at index 1, the second
        // emoticon of the group.
        faces.getOnItemChildClickListener().onItemChildClick(faces, happy, 1);
        dialog.requireView().findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The emoticon is appended to the typed words, so "Hi" becomes "Hi(*^_^*)".
        assertEquals("Hi(*^_^*)", ((TextLayer) editor.getEditorView().getSelectedLayer()).getText());
    }

    /**
     * Taps a row by calling the adapter's listener with the list as the view. The looper is then
     * idled, so any fragment or layer change the click starts has run before returning.
     */
    private static void tap(RecyclerView list, int position) {
        // The cast holds for every list passed here, which all use BaseQuickAdapter subclasses.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Typed text becomes a selected layer in the text panel. A colour swatch recolours it, and the
     * stroke page opens over the functions and closes with back.
     */
    @Test
    public void typedTextLandsAsALayerColouredFromTheColourPicker() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        TextLayer text = addText(editor, "Hello");
        // The layer holds exactly the typed words.
        assertEquals("Hello", text.getText());
        assertTrue(editor.getEditorView().getLayers().contains(text));
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);

        // The text panel's colour function shows the colour picker; a swatch there colours the words.
        RecyclerView functions = editor.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        TextFunAdapter textFunctions = (TextFunAdapter) functions.getAdapter();
        // Function type 2 is the colour function, found by position() because the list's order may
        // differ from the type numbers.
        tap(functions, position(textFunctions, 2));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_color_picker).getVisibility());
        // The colour picker is an activity-level fragment, so its swatches are read through the
        // activity.
        RecyclerView swatches = editor.getColorPickerFragment().getView().findViewById(R.id.recycler_view);
        ColorAdapter colours = (ColorAdapter) swatches.getAdapter();
        // Swatch 3's colour is read from the adapter before the tap, so the check does not depend
        // on the palette's values.
        int picked = colours.getItem(3).getColor();
        // This makes sure the swatch actually changes the colour, so the next assertion cannot
        // pass by coincidence.
        assertNotEquals(picked, text.getTextColor());
        tap(swatches, 3);
        assertEquals(picked, text.getTextColor());

        // A text-layer panel (the stroke) opens over the functions; back returns to them.
        tap(functions, position(textFunctions, 3));
        Fragment stroke = editor.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(stroke instanceof TextStrokeFragment);
        // Back removes the stroke page first, leaving the text panel as the current fragment.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the stroke fragment is detached from its manager.
        assertFalse(stroke.isAdded());
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);
    }

    /**
     * Returns the index of the first item with the given fun type. For example, for items of types
     * 0, 1, 2, 3 and funType 2, the loop stops at index 2.
     */
    private static int position(TextFunAdapter functions, int funType) {
        // The search starts at index 0 and walks forward one item at a time.
        int position = 0;
        while (functions.getItem(position).getFunType() != funType) position++;
        // The result is an adapter position, used with tap() on the same list.
        return position;
    }

    /**
     * The mask panel is opened from the top bar's button on a selected text layer.
     */
    @Test
    public void theMaskPanelErasesAndRestoresTheLayersMask() throws Exception {
        // A grey picture is enough here, since only the text layer's mask is read.
        EditorActivity editor = openEditorOnGrey();
        TextLayer text = addText(editor, "Mask");
        // iv_mask is a button of the activity, not of the text panel.
        editor.findViewById(R.id.iv_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mask panel replaces the text panel as the current fragment.
        Fragment mask = editor.getCurrentFragment();
        assertTrue(mask instanceof EditorMaskFragment);
        assertTrue(mask.isVisible());
        // The eraser starts selected and paints the text's mask; the restore brush is one tap away.
        assertEquals(3, text.getMode());
        // Dragging across the text's full width paints a stroke over the layer's mask bitmap.
        drag(editor.getEditorView(), text, text.getLocationRect().width(), 0);
        // Painting leaves pixels with a non-zero alpha in the mask, so the mask is no longer empty
        // after the drag.
        assertTrue(opaquePixels(text.getMaskBitmap()) > 0);
        mask.getView().findViewById(R.id.cl_restore).performClick();
        // The restore brush shows on the layer as mode 4.
        assertEquals(4, text.getMode());
        // Back leaves the mask for the text panel again.
        editor.onBackPressed();
        // The looper must run for the back navigation to take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The mask fragment is hidden, not asserted as removed.
        assertFalse(mask.isVisible());
        assertTrue(editor.getCurrentFragment() instanceof EditorTextFragment);
    }

    /**
     * A non-VIP tap on the watermark opens the product screen. Leaving it unpaid returns to the
     * editor with the watermark still there.
     */
    @Test
    public void anUnpaidUserKeepsTheWatermarkAfterTheVipScreen() throws Exception {
        EditorActivity editor = openEditorOnGrey();
        EditorView view = editor.getEditorView();
        Layer watermark = null;
        // If there were several watermark layers, the last one would be kept.
        for (Layer layer : view.getLayers()) if (layer instanceof WatermarkLayer) watermark = layer;
        assertNotNull(watermark);

        // A tap on the watermark opens the VIP screen for the editor's watermark entry.
        float x = view.toScreenX(watermark.getLocationRect().centerX());
        float y = view.toScreenY(watermark.getLocationRect().centerY());
        // Both events share the same down time, and the up comes 50 ms later, which makes a single
        // short tap.
        long t = SystemClock.uptimeMillis();
        // The events go to the editor view itself, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view takes a tap only 150 ms (of the wall clock) after the last touch ended.
        Thread.sleep(200);
        // Idling 500 ms of looper time lets the tap's delayed handling start the product screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The start is read from the editor's shadow, which recorded the request code with the
        // intent.
        ShadowActivity.IntentForResult forVip = shadowOf(editor).getNextStartedActivityForResult();
        // The request code tells the editor that the product screen was opened from the watermark.
        assertEquals(EditorActivityObj.REQUEST_MAIN_CLICK_WATERMARK_SUB_VIP, forVip.requestCode);
        assertEquals(ProductActivity.class.getName(), forVip.intent.getComponent().getClassName());

        // Back without paying: the VIP screen's offer is closed, and the watermark stays.
        ProductActivity vip = Robolectric.buildActivity(ProductActivity.class, forVip.intent).setup().get();
        // Back on the product screen may first show a closing offer instead of finishing. That is
        // why the wait accepts either state.
        vip.onBackPressed();
        // The screen either finishes at once or shows a DialogFragment offer, and the wait ends on
        // whichever comes first.
        waitFor(() -> vip.isFinishing() || vip.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        for (Fragment offer : vip.getSupportFragmentManager().getFragments()) {
            // Each DialogFragment among the product screen's fragments is closed through its
            // tv_close button.
            if (offer instanceof DialogFragment) offer.requireView().findViewById(com.sysalor.quickarte.R.id.tv_close).performClick();
        }
        // The screen is finishing only after the offer is closed, and only then are its result
        // code and intent final.
        waitFor(vip::isFinishing);
        // The product screen's own result code and intent are handed back under the intent the
        // editor started it with.
        shadowOf(editor).receiveResult(forVip.intent, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Closing the offer did not make the user a VIP.
        assertFalse(App.getApp().isVip());
        // The same watermark layer instance is still among the layers.
        assertTrue(view.getLayers().contains(watermark));
    }

    /** 400x300: the left half red, the right half blue. */
    private static Bitmap redAndBlue() {
        // The picture is 400 pixels wide and 300 pixels tall.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Blue fills the whole picture first.
        picture.eraseColor(Color.BLUE);
        // The red rectangle covers x from 0 up to 200, exclusive, over the full height, so columns
        // 0 to 199 are red and 200 to 399 stay blue.
        new android.graphics.Canvas(picture).drawRect(0, 0, 200, 300, paint(Color.RED));
        return picture;
    }

    @Test
    public void typedTextAndStickersAreInTheExportWithTheWatermarkUnlessVip() throws Exception {
        // The two-colour picture gives known background colours under the text, stickers and
        // watermark.
        EditorActivity editor = openFromMaterialCenter(redAndBlue());
        EditorView view = editor.getEditorView();
        // This is the picture view's height on the home panel, before any panel takes room.
        int pictureHeight = view.getHeight();
        TextLayer text = addText(editor, "BAR");
        // The picture keeps its area while the text panel is open, and its full area back home.
        assertTrue(view.getHeight() > pictureHeight * 3 / 4);
        // Text and stickers are dragged to different spots so that their rectangles in the export
        // do not overlap.
        drag(view, text, -100, -80);
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back to the home panel gives the view its full height again.
        assertEquals(pictureHeight, view.getHeight());
        // The first server sticker is expected to be drawn mostly in the colour checked below.
        StickerLayer star = pickServerSticker(editor, 0);
        drag(view, star, 100, -80);
        // The second server sticker is picked after the first, so it is downloaded only if the
        // first call did not already do so.
        StickerLayer heart = pickServerSticker(editor, 1);
        StickerLayer smile = pickBundledEmoji(editor, "smile.png");
        drag(view, smile, -100, 80);
        RectF watermark = null;
        // The watermark's rectangle is copied before export, for the checks in both exports.
        for (Layer layer : view.getLayers()) if (layer instanceof WatermarkLayer) watermark = new RectF(layer.getLocationRect());

        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        editor.findViewById(R.id.export).performClick();
        // Export on a non-VIP editor shows the watermark choice as a popup. exportChoice() reads
        // the last popup shown.
        waitFor(() -> exportChoice() != null);
        // Choosing export with the watermark saves the picture and starts the share screen.
        exportChoice().getContentView().findViewById(com.sysalor.quickarte.R.id.cl_watermark_export).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // The exported picture is decoded from the data URI of the share intent.
        Bitmap exported = picture(shadowOf(editor).getNextStartedActivity().getData());
        // Each layer must leave at least one pixel near its colour inside its own rectangle in the
        // export.
        assertTrue(pixels(exported, text.getLocationRect(), Color.WHITE) > 0);
        assertTrue(pixels(exported, star.getLocationRect(), 0xFFFFC800) > 0);
        assertTrue(pixels(exported, heart.getLocationRect(), 0xFFE62850) > 0);
        assertTrue(pixels(exported, smile.getLocationRect(), 0xFFFFCC00) > 0);
        // Fewer than half of the watermark rectangle's pixels may stay near blue, so something is
        // drawn over that area.
        assertTrue(pixels(exported, watermark, Color.BLUE) < watermark.width() * watermark.height() / 2);

        // A VIP's editor has no watermark, and exports at once.
        BaseContext.getInstance().setVip(true);
        try {
            // The same file name is used, so this editor opens on a fresh copy of the red-and-blue
            // picture.
            EditorActivity vip = openFromMaterialCenter(redAndBlue());
            ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
            vip.findViewById(R.id.export).performClick();
            waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
            Bitmap clean = picture(shadowOf(vip).getNextStartedActivity().getData());
            // Without a watermark, the whole rectangle must be near blue. The tolerance is width
            // plus height, which allows for a one-pixel rim. For example, a 100x40 rectangle must
            // have 4000 blue pixels, give or take 140.
            assertEquals(watermark.width() * watermark.height(), pixels(clean, watermark, Color.BLUE), watermark.width() + watermark.height());
        } finally {
            // The flag is cleared even if the assertion above fails.
            BaseContext.getInstance().setVip(false);
        }
    }

    /**
     * A plain Paint of one colour, used to draw the red half of redAndBlue.
     */
    private static android.graphics.Paint paint(int colour) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(colour);
        return paint;
    }

    /**
     * The crop panel's ratio page shows a preview and at least four ratios. Picking 1:1 and going
     * back from the panel makes the picture square.
     */
    @Test
    public void theCropPanelShowsThePictureAndItsRatiosAndCutsItToOneToOne() throws Exception {
        EditorActivity editor = openFromMaterialCenter(redAndBlue());
        // Function index 1 of the home panel opens the crop panel.
        home(editor).jumpToFunction(1);
        // The crop panel's own function row is a child fragment, added after the panel itself.
        waitFor(() -> editor.getCurrentFragment() instanceof CropMainFragment && child(editor.getCurrentFragment(), CropFunItemFragment.class) != null);
        Fragment crop = editor.getCurrentFragment();
        shadowOf(Looper.getMainLooper()).idle();
        // The main content area of the crop panel must have a real height once it is laid out.
        assertTrue(crop.requireView().findViewById(R.id.fl_crop_main_content).getHeight() > 100);
        RecyclerView functions = child(crop, CropFunItemFragment.class).requireView().findViewById(R.id.recycler_view);
        // getChildCount counts laid-out rows, so at least four of them are visible.
        assertTrue(functions.getChildCount() >= 4);
        BaseQuickAdapter<?, ?> functionAdapter = (BaseQuickAdapter<?, ?>) functions.getAdapter();
        int ratios = 0;
        while (((FunItemBean) functionAdapter.getItem(ratios)).getItemType() != 101) ratios++;
        tap(functions, ratios);
        // The ratio page is a child of the crop panel, and its view must exist before it is read.
        waitFor(() -> child(crop, CropRatioFragment.class) != null && child(crop, CropRatioFragment.class).getView() != null);
        Fragment ratioPage = child(crop, CropRatioFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The preview keeps its area over a row of several ratios.
        assertTrue(ratioPage.requireView().findViewById(R.id.iv_crop_preview).getHeight() > 100);
        RecyclerView list = ratioPage.requireView().findViewById(R.id.rv_ratio);
        assertTrue(list.getChildCount() >= 4);
        // The index is taken from the repository's list but used on the rv_ratio list, so the two
        // are assumed to share the same order.
        List<CropRatioBean> all = CropRepository.Companion.getInstance().getCropRatioLists();
        int square = 0;
        while (all.get(square).getItemType() != CropRatioBean.ITEM_TYPE_CROP || all.get(square).getWidth() != 1 || all.get(square).getHeight() != 1) square++;
        // A final copy of the index, so the lambda below can capture it.
        int position = square;
        // Scrolling first makes the row's view holder exist. Off-screen rows have none.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The row is tapped through its own item view, not through an adapter listener.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Confirm closes the ratio page, which is checked by its disappearance.
        ratioPage.requireView().findViewById(R.id.iv_confirm).performClick();
        waitFor(() -> child(crop, CropRatioFragment.class) == null);

        // Back from the crop panel applies it: the editor's picture is square.
        crop.requireView().findViewById(R.id.iv_back).performClick();
        // The crop is applied asynchronously, so the test waits until the bitmap is square.
        waitFor(() -> editor.getEditorView().getLayers().get(0).getBitmap().getWidth() == editor.getEditorView().getLayers().get(0).getBitmap().getHeight());
        // The largest 1:1 cut of a 400x300 picture is bounded by its height, so it is 300x300.
        assertEquals(300, editor.getEditorView().getLayers().get(0).getBitmap().getWidth());
    }

    // The crop panel's perspective page takes the user's taps: a tap on its rotate tool selects it
    // (no loading overlay is left over the page).
    @Test
    public void theCropPanelsPerspectivePageTakesATapOnItsRotateTool() throws Exception {
        // The perspective page's rotate tool must receive a real touch.
        EditorActivity editor = openFromMaterialCenter(redAndBlue());
        home(editor).jumpToFunction(1);
        waitFor(() -> editor.getCurrentFragment() instanceof CropMainFragment && child(editor.getCurrentFragment(), CropFunItemFragment.class) != null);
        Fragment crop = editor.getCurrentFragment();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView functions = child(crop, CropFunItemFragment.class).requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> functionAdapter = (BaseQuickAdapter<?, ?>) functions.getAdapter();
        int perspective = 0;
        while (((FunItemBean) functionAdapter.getItem(perspective)).getItemType() != 102) perspective++;
        tap(functions, perspective);
        waitFor(() -> child(crop, CropPerspectiveItemFragment.class) != null && child(crop, CropPerspectiveItemFragment.class).getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The rotate tool starts unselected, so a selected state afterwards comes from the tap.
        View rotate = child(crop, CropPerspectiveItemFragment.class).requireView().findViewById(R.id.iv_rotate);
        assertFalse(rotate.isSelected());
        int[] at = new int[2];
        // The tool's window coordinates plus half its size give the centre point for the touch
        // events.
        rotate.getLocationInWindow(at);
        float x = at[0] + rotate.getWidth() / 2f, y = at[1] + rotate.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch is sent through the decor view, so any view lying over the page would take it
        // first, and the tool would stay unselected.
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap reached the tool and selected it.
        assertTrue(rotate.isSelected());
    }

    /**
     * The cast is unchecked, but each returned fragment has passed isInstance for that class.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child fragment of the type. Only direct children of the parent's child
        // fragment manager are searched.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) if (type.isInstance(fragment)) return (T) fragment;
        return null;
    }

    /**
     * The material center opens the editor with a text-template jump. The template screen then
     * lists the server's template and the shipped ones, and a tapped shipped template is drawn in
     * the export.
     */
    @Test
    public void theMaterialCentersTemplateJumpListsTheServersAndTheShippedTemplatesAndDrawsATappedOne() throws Exception {
        // The app's start (EditorLib.init) has the bundled templates copied where the list reads them.
        File templates = MaterialDownloadManager.INSTANCE.getDestFolderFile(Environment.DIRECTORY_DOWNLOADS, "templateText");
        // The copy is asynchronous, so the test waits for the shipped template's data.json before
        // opening the editor.
        waitFor(() -> new File(templates, "1624522197433/data.json").isFile());
        // The jump carries the category id of text templates along with its theme, package and app
        // ids.
        EditorMaterialJumpData jump = new EditorMaterialJumpData(MaterialCategory.LABEL_TEXT_TEMPLATE.getCategoryid(),
                "theme-text-template-hello", "pkg-text-template-01", "app-text-template-hello", "", false);
        // With this jump data, the editor starts the template screen for a result.
        EditorActivity editor = openFromMaterialCenter(grey(), jump);
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        // visible() lays the screen out so the editor area's height can be checked.
        TemplateTextActivity screen = Robolectric.buildActivity(TemplateTextActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().visible().get();
        assertTrue(screen.findViewById(R.id.fl_editor).getHeight() > 100);

        // The material button: the server's text template, downloaded and used, joins the shipped ones.
        screen.findViewById(R.id.cl_material).performClick();
        // The material button starts the material center for a result. That intent is reused to
        // hand the result back.
        Intent toCenter = shadowOf(screen).getNextStartedActivityForResult().intent;
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, toCenter).setup().get();
        // The detail page's status reads "not exists" before the download.
        waitFor(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // The first click on the progress button downloads the template.
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        // The wait needs both the "exists" status and a re-enabled button before the second click.
        waitFor(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(com.sysalor.material.R.id.text_progress_bar).isEnabled());
        // The second click, now that the template exists, uses it and sets the center's result.
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        // The center's result is handed back to the template screen under the intent it was
        // started with.
        shadowOf(screen).receiveResult(toCenter, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.fl_container).requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Four items means the server's template has joined the shipped ones.
        waitFor(() -> adapter.getData().size() == 4);

        // The shipped "LOVE" puts its text at 201, 349 of the 1080 canvas, twice its size.
        int love = 0;
        while (!((MaterialDataItemBean) adapter.getItem(love)).getMaterialPackageBean().getMaterialBeans().get(0).getPicBgImage().endsWith("1624522197433")) love++;
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        tap(list, love);
        // The tapped template becomes a selected text layer whose text is "LOVE".
        waitFor(() -> screen.getEditorView().getSelectedLayer() instanceof TextLayer && "LOVE".equals(((TextLayer) screen.getEditorView().getSelectedLayer()).getText()));
        Layer text = screen.getEditorView().getSelectedLayer();
        // The text is placed at 201 and 349, within one unit, as the template defines on its
        // canvas.
        assertEquals(201, text.getLocationRect().left, 1);
        assertEquals(349, text.getLocationRect().top, 1);
        // The placed width is twice the layer bitmap's width, within one unit.
        assertEquals(2 * text.getBitmap().getWidth(), text.getLocationRect().width(), 1);
        // The rectangle is copied so it cannot change during export.
        RectF placed = new RectF(text.getLocationRect());
        screen.findViewById(R.id.export).performClick();
        // Export writes BitmapCache's output bitmap, and more than 1000 pixels in the text's
        // rectangle must be near the template's colour.
        assertTrue(pixels(BitmapCache.INSTANCE.getOutputBitmap(), placed, 0xFFE91E63) > 1000);
    }

    /**
     * The material center's detail page is the fragment in fl_detail_content. The cast expects
     * that page type there.
     */
    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content);
    }

    /** How many pixels of the rectangle are (near) the colour. */
    private static int pixels(Bitmap picture, RectF rect, int colour) {
        // Counts the pixels whose red, green and blue differ from the colour's by less than 60 in
        // total. Alpha is ignored. For example, (250,10,10) against pure red gives 5 + 10 + 10 =
        // 25, so it counts.
        int count = 0;
        // The rectangle is clipped to the bitmap, so a rectangle partly outside the picture counts
        // only its inside part.
        for (int x = Math.max(0, (int) rect.left); x < Math.min(picture.getWidth(), (int) rect.right); x++) {
            for (int y = Math.max(0, (int) rect.top); y < Math.min(picture.getHeight(), (int) rect.bottom); y++) {
                int p = picture.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 60) count++;
            }
        }
        return count;
    }

    /**
     * Counts the pixels with any non-zero alpha. An untouched mask counts 0.
     */
    private static int opaquePixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) for (int y = 0; y < bitmap.getHeight(); y++) if (Color.alpha(bitmap.getPixel(x, y)) > 0) count++;
        return count;
    }

    /**
     * Opens the URI through the application's content resolver, which serves both content and file
     * URIs.
     */
    private static Bitmap picture(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // Returns null if the stream cannot be decoded.
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Export from the material center ends at the share screen. A competition entry instead ends
     * at Instagram's share.
     */
    @Test
    public void exportReachesTheShareScreenOrTheCompetitionsInstagramShare() throws Exception {
        // Opened from the material center: export offers to take the watermark off (VIP) or keep it;
        // kept, the picture is saved and handed to the share screen.
        EditorActivity editor = openFromMaterialCenter(grey());
        // The click helper is called with zeros before the export tap.
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        editor.findViewById(R.id.export).performClick();
        waitFor(() -> exportChoice() != null);
        // Keeping the watermark saves the picture and starts the share screen.
        exportChoice().getContentView().findViewById(com.sysalor.quickarte.R.id.cl_watermark_export).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The grey picture's first pixel shows that the shared file holds the opened picture.
        assertEquals(Color.GRAY, firstPixel(share.getData()));

        // A competition entry from the prompt screen: export asks to submit, then shares to Instagram.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram());
        // openEditorOnGrey opens the editor as a competition entry from the prompt screen.
        EditorActivity entry = openEditorOnGrey();
        while (shadowOf(entry).getNextStartedActivity() != null) {
            // the starts so far (Robolectric keeps one list for the whole app)
        }
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        // This export shows the SubmitCompetitionDialog instead of the watermark popup.
        entry.findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment submit = null;
        // If no SubmitCompetitionDialog were found, submit would stay null.
        for (Fragment f : entry.getSupportFragmentManager().getFragments()) if (f instanceof SubmitCompetitionDialog) submit = (DialogFragment) f;
        // Submit leads to the share start checked next.
        submit.requireView().findViewById(com.sysalor.quickarte.R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent toInstagram = shadowOf(entry).getNextStartedActivity();
        // The share intent is addressed to Instagram's package.
        assertEquals(EditorActivityObj.INSTAGRAM_PACKAGE, toInstagram.getPackage());
        assertEquals(Color.GRAY, firstPixel(toInstagram.getData()));
    }

    /**
     * Reads the pixel at 0,0 of the picture decoded from the URI.
     */
    private static int firstPixel(Uri uri) throws Exception {
        return picture(uri).getPixel(0, 0);
    }

    /** The popup shown last (Robolectric keeps it without a getter). */
    private static PopupWindow exportChoice() {
        // The shadow keeps only the most recent popup, so a caller sees the popup from the latest
        // export.
        return ReflectionHelpers.getField(shadowOf(RuntimeEnvironment.getApplication()), "latestPopupWindow");
    }

    /**
     * Only the package name is set, which is enough for the shadow package manager to list the
     * package as installed.
     */
    private static PackageInfo instagram() {
        PackageInfo info = new PackageInfo();
        info.packageName = EditorActivityObj.INSTAGRAM_PACKAGE;
        return info;
    }

    /**
     * Returns the first MaterialStickerFragment among the dialog's child fragments, or null before
     * the page has been created.
     */
    private static MaterialStickerFragment materialPage(EditorStickerDialogFragment dialog) {
        // The loop looks only at the dialog's direct child fragments.
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (page instanceof MaterialStickerFragment) return (MaterialStickerFragment) page;
        }
        return null;
    }
}
