/*
 * Drives the material center screens end to end against a local material server shared by the
 * whole class. Each screen is built from the intent the previous screen recorded, and waitFor
 * idles the main looper until the background loads land. The tests then click views and check
 * files, database rows, the clipboard and result intents. Started activities are only recorded, so
 * results are replayed by hand with receiveResult. Lists are measured and laid out explicitly so
 * their view holders exist to be clicked.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.quickart.interfaces.material.Material;
import com.sysalor.quickart.ui.activity.edit.EditTextActivity;
import com.sysalor.quickart.ui.dialog.CopyDialog;
import com.sysalor.quickart.ui.dialog.ReportDialog;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunFontFragment;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickart.ui.dialog.DeleteDialog;
import com.sysalor.quickart.ui.fragment.materialcenter.MaterialManagementFragment;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickarte.R;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The older material center: opened from the text editor's fonts, the "shop_hot" center's
 * manager, and the pages of one material.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {
    /**
     * Static so that one server serves every test here. Tests that need its address read it
     * through get().baseUrl().
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * The material database is an app singleton that outlives each test's application: emptied
     * before each test, and after it for the tests of other classes (the text editor's fonts).
     */
    @Before
    @After
    public void emptyTheMaterialStore() {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /**
     * The text editor's font panel opens the center on its fonts ("more"): the font downloaded and
     * used there comes back to the text editor, selected, and the exported text is drawn in it
     * (unlike the same text exported in the default font).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFontDownloadedFromTheTextEditorsPanelComesBackSelectedAndDrawn() throws Exception {
        // The baseline comes from its own editor with the same text and picture size, so the later
        // comparison differs only in the font.
        Bitmap defaultFont = export(hello());
        EditTextActivity text = hello();
        // Index 2 of funFragments is taken to be the font panel. The cast fails if that order
        // changes.
        TextEditorFunFontFragment fonts = (TextEditorFunFontFragment) text.funFragments.get(2);
        // Two entries before anything is downloaded; the returned font is expected at index 2
        // afterwards.
        waitFor(() -> fonts.adapter != null && fonts.adapter.getData().size() == 2);
        fonts.onItemClick(fonts.adapter, fonts.rvFont, 0);
        // The click only records the start; 2004 is the request code that is replayed into the
        // editor at the end.
        ShadowActivity.IntentForResult opened = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(2004, opened.requestCode);
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, opened.intent).setup().get();

        // A title row for the package, then its font.
        waitFor(() -> {
            RecyclerView rv = center.findViewById(R.id.rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2;
        });
        RecyclerView rv = center.findViewById(R.id.rv);
        // A fixed 1080x1920 measure and layout makes the list bind and attach view holders.
        // Without it findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Position 0 is the package's title row and position 1 its font.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity.IntentForResult detail = shadowOf(center).getNextStartedActivityForResult();
        MaterialSingleActivity single = Robolectric.buildActivity(MaterialSingleActivity.class, detail.intent).setup().get();
        // The download label appears once the material's details have loaded.
        waitFor(() -> single.pb.getVisibility() == View.VISIBLE && single.pb.getText().toString().equals(single.getString(R.string.materials_download)));
        single.pb.performClick();
        // The label turns to "use" when the download ends, so the font file is checked right
        // after.
        waitFor(() -> single.pb.getText().toString().equals(single.getString(R.string.materials_use)));
        assertTrue(new File(MaterialUtil.getMaterialDir("app-font-tinysans3", "font"), "tiny_sans.ttf").isFile());

        // Opened from the text editor, "use" hands the font back rather than opening the gallery.
        single.pb.performClick();
        // Opened for a result, "use" finishes the page instead of starting another screen.
        assertTrue(single.isFinishing());
        // The single page's result goes to the center under the intent the center recorded, and
        // the center then finishes.
        shadowOf(center).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        assertTrue(center.isFinishing());
        // The center's code and intent are forwarded to the editor under its original request.
        shadowOf(text).receiveResult(opened.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        assertEquals("app-font-tinysans3", fonts.adapter.getItem(2).getMaterialId());
        assertTrue(fonts.adapter.getItem(2).isSelect());
        TextLayer layer = text.textEditor.getSelectedTextLayer();
        assertEquals("app-font-tinysans3", layer.typefaceData.getTypefaceId());
        Bitmap downloadedFont = export(text);
        // Compares every pixel of the 400x300 picture made in hello(). More than 50 differing
        // pixels shows the glyphs themselves changed.
        int differing = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                differing += downloadedFont.getPixel(x, y) != defaultFont.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue("the text is drawn in the downloaded font: " + differing, differing > 50);
    }

    /** The text editor on a picture, "Hello" typed in its first text layer. */
    private static EditTextActivity hello() {
        // BitmapHolder is a static slot: it is filled before the editor is built, and export reads
        // the finished picture back from it. Each call therefore replaces the previous picture.
        BitmapHolder.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditTextActivity text = Robolectric.buildActivity(EditTextActivity.class,
                new Intent().putExtra("stringId", R.string.edit_tool_text)).setup().get();
        text.editText.setText("Hello");
        return text;
    }

    /** The picture that the text editor's "done" hands back. */
    private static Bitmap export(EditTextActivity text) throws InterruptedException {
        text.findViewById(R.id.tv_done).performClick();
        // The editor finishes only after "done" has run, so BitmapHolder holds the exported
        // picture once this returns.
        waitFor(text::isFinishing);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce is reset by a posted task
        return BitmapHolder.bitmap;
    }

    /** A list that the server has nothing in shows the retry panel in place of the list. */
    @Test
    public void anEmptyListShowsTheRetryPanel() throws Exception {
        // The active network is given internet capability so that the center runs its request as
        // online. The retry panel then comes from the empty answer.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class);
        start.putExtra("intent_mall_type", "tiezhi");
        // An api type the server has no list for, so the list comes back empty.
        start.putExtra("intent_api_type", "no_such_list");
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, start).setup().get();
        waitFor(() -> center.findViewById(R.id.cl_retry) != null && center.findViewById(R.id.cl_retry).getVisibility() == View.VISIBLE);
        // The retry panel replaces both the list and the loading view.
        assertEquals(View.GONE, center.findViewById(R.id.rv).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.cl_loading).getVisibility());
    }

    /**
     * A material with several pictures, as a material page recommends it: its page downloads all
     * of them into the material's folder and the database, and a tap on one previews them.
     */
    @Test
    public void downloadsARecommendedMaterialOfSeveralPicturesAndPreviewsThem() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialSingleActivity.class);
        start.putExtra("intent_subject_id", "theme-filter-oil");
        start.putExtra("intent_mall_type", "filter");
        MaterialSingleActivity single = Robolectric.buildActivity(MaterialSingleActivity.class, start).setup().get();
        // Waits for both recommendations and the loaded material. The order of the two
        // recommendations is not fixed, hence the lookup below.
        waitFor(() -> single.alsoLikeAdapter.getItemCount() == 2 && single.material != null);
        single.rvAlsoLike.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        single.rvAlsoLike.layout(0, 0, 1080, 600);
        // Picks the position that holds "app-hot-stickers": 0 if it comes first, otherwise 1.
        int stickers = "app-hot-stickers".equals(single.alsoLikeAdapter.getItem(0).getId()) ? 0 : 1;
        single.rvAlsoLike.findViewHolderForAdapterPosition(stickers).itemView.performClick();

        Intent opened = shadowOf(single).getNextStartedActivity();
        // A recommended material of several pictures opens MaterialMultipleActivity, not the
        // single page.
        assertEquals(MaterialMultipleActivity.class.getName(), opened.getComponent().getClassName());
        MaterialMultipleActivity multiple = Robolectric.buildActivity(MaterialMultipleActivity.class, opened).setup().get();
        waitFor(() -> multiple.imgAdapter.getItemCount() == 2 && multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_download)));
        multiple.pb.performClick();
        waitFor(() -> multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_use)));
        // The record is stored as the last picture's download ends.
        waitFor(() -> !MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Sticker.getCategoryid()).isEmpty());
        List<MaterialPackageBean> stored = MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Sticker.getCategoryid());
        // Both pictures are stored, each as a path to a local file, checked in the loop below.
        assertEquals(2, stored.get(0).getMaterialBeans().size());
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(stored.get(0).getMaterialBeans().get(i).getPic()).isFile());
        }

        multiple.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        multiple.rv.layout(0, 0, 1080, 600);
        // Taps the second picture, so the preview's pager opens on index 1 of 2.
        multiple.rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(multiple).getNextStartedActivity();
        PictureListViewActivity pictures = Robolectric.buildActivity(PictureListViewActivity.class, preview).setup().get();
        assertEquals(2, pictures.viewPager.getAdapter().getCount());
        assertEquals(1, pictures.viewPager.getCurrentItem());
    }

    /**
     * The manager, opened from the "shop_hot" center, lists a downloaded font under the fonts and
     * deletes it (its folder and its rows).
     */
    @Test
    public void theManagerListsADownloadedFontUnderItsKindAndDeletesIt() throws Exception {
        // The material is built by hand around the server's font file. blockingSubscribe finishes
        // the download and the database row before the manager opens.
        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setId("app-font-tinysans3");
        applistBean.setCategoryid(Material.Font.getCategoryid());
        MaterialBean.ApplistBean.PicBean picBean = new MaterialBean.ApplistBean.PicBean();
        picBean.setPic(server.get().baseUrl() + "files/tiny_sans.ttf");
        applistBean.setPiclist(Collections.singletonList(picBean));
        MaterialBean material = new MaterialBean(Collections.singletonList(applistBean));
        material.setSubjectTitle("Tiny Sans");
        // The same folder is expected to be gone after the delete.
        String folder = MaterialUtil.getMaterialDir("app-font-tinysans3", "font");
        MaterialUtil.download(material, folder).blockingSubscribe();
        assertEquals(1, MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Font.getCategoryid()).size());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class);
        start.putExtra("intent_api_type", "shop_hot");
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, start).setup().get();
        center.findViewById(R.id.iv_my_management).performClick();
        // Runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialManagementActivity manager = Robolectric.buildActivity(MaterialManagementActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        // The manager has five tabs; index 3 is taken to be the fonts.
        waitFor(() -> manager.fragments.size() == 5);
        // Selecting the tab lets its page load. Its only row must be the downloaded font.
        manager.tl.getTabAt(3).select();
        MaterialManagementFragment page = (MaterialManagementFragment) manager.fragments.get(3);
        waitFor(() -> page.adapter != null && page.adapter.getData().size() == 1);
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.mRecyclerView.layout(0, 0, 1080, 1920);
        // The delete icon on the only row opens a confirmation dialog, found by its "deleteDialog"
        // tag.
        page.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeleteDialog dialog = (DeleteDialog) page.getParentFragmentManager().findFragmentByTag("deleteDialog");
        dialog.requireView().findViewById(R.id.tv_confirm_delete).performClick();
        // Runs the deletion's posted work. After it the list, the folder and the database rows
        // must all be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, page.adapter.getData().size());
        assertTrue(!new File(folder).exists());
        assertTrue(MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Font.getCategoryid()).isEmpty());
    }

    /**
     * A background of several pictures opened by its theme: its banner shows, the report icon opens
     * the report whose id is copied, and once downloaded "use" hands the background back.
     */
    @Test
    public void aBackgroundOfSeveralPicturesShowsItsBannerIsReportedAndHandedBack() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialMultipleActivity.class);
        start.putExtra("intent_subject_id", "theme-hot-backgrounds");
        start.putExtra("intent_mall_type", "tihuanbeijing");
        MaterialMultipleActivity multiple = Robolectric.buildActivity(MaterialMultipleActivity.class, start).setup().get();
        // Waits for the banner, both pictures and the download label together, so the report and
        // the download start from a fully loaded page.
        waitFor(() -> multiple.ivBanner.getDrawable() != null && multiple.imgAdapter.getItemCount() == 2
                && multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_download)));

        multiple.ivReport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportDialog report = (ReportDialog) multiple.getSupportFragmentManager().findFragmentByTag("dialog_report");
        // The report text names the package's first material, "app-hot-dunes".
        assertTrue(report.tvContent.getText().toString().contains("app-hot-dunes"));
        // A long press opens the copy dialog as a child fragment of the report.
        report.tvContent.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        CopyDialog copy = (CopyDialog) report.getChildFragmentManager().findFragmentByTag("dialog_copy");
        // The id entry copies the material id alone, as checked below.
        copy.requireView().findViewById(R.id.tv_id_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) multiple.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("app-hot-dunes", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A second long press shows the copy dialog again under the same tag, this time for the
        // e-mail entry.
        report.tvContent.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CopyDialog) report.getChildFragmentManager().findFragmentByTag("dialog_copy")).requireView().findViewById(R.id.tv_email_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the address's shape is checked: one "@" between parts without whitespace, and a
        // lowercase ending after a dot.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("[^@\\s]+@[^@\\s]+\\.[a-z]+"));
        // Confirming closes the report before the download starts.
        report.requireView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        multiple.pb.performClick();
        waitFor(() -> multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_use)));
        // The second press, now on "use", returns the background to the caller and finishes.
        multiple.pb.performClick();
        assertTrue(multiple.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(multiple).getResultCode());
        // The background comes back as a GalleryImage under "bundle_selected_image", inside the
        // "intent_bundle" bundle.
        GalleryImage background = shadowOf(multiple).getResultIntent().getBundleExtra("intent_bundle").getParcelable("bundle_selected_image");
        // The material folder and the file name are joined with no separator, so getMaterialDir's
        // result must already end with one.
        assertEquals(MaterialUtil.getMaterialDir("app-hot-dunes", "background") + "bg_dune_1.png", background.getLocal());
        assertTrue(new File(background.getLocal()).isFile());
    }

    /**
     * Idles the main looper and sleeps 10 ms up to 500 times, about 5 seconds, so network and disk
     * work can post its results. It stops as soon as the condition holds. The condition is checked
     * once more after the loop, so a timeout fails the assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
