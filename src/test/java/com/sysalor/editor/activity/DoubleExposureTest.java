package com.sysalor.editor.activity;

import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.DoubleExpBlendModeBean;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.doubleexposure.DoubleExposureFragment;
import com.sysalor.editor.fragment.doubleexposure.EmptyBlendModeOnError;
import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.editor.viewmodel.DoubleExpViewModel;
import com.sysalor.material.util.MaterialCategory;
import io.reactivex.observers.TestObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The editor's double exposure, opened the way the home panel opens it (function 3 of the row,
// the fragment taking the editor's child panel), blending the bundled sample over the picture;
// export puts the blend into the editor's first layer.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleExposureTest {

    @Test
    public void aBlendOfTheSampleReplacesTheEditorsPicture() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();

        EditorHomeFragment home = (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
        home.jumpToFunction(3);
        shadowOf(Looper.getMainLooper()).idle();
        DoubleExposureFragment fragment = (DoubleExposureFragment) editor.getSupportFragmentManager().findFragmentByTag("DoubleExposureFragment");
        RecyclerView blends = fragment.requireView().findViewById(R.id.rv_blend);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) blends.getAdapter();
        waitFor(() -> adapter.getItemCount() > 1);
        // A tap on the second blend mode.
        adapter.getOnItemClickListener().onItemClick(adapter, blends, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int blended = editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20);
        assertTrue(blended != Color.GRAY);
    }

    static DoubleExposureFragment open(EditorActivity editor) {
        EditorHomeFragment home = (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
        home.jumpToFunction(3);
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        return (DoubleExposureFragment) editor.getSupportFragmentManager().findFragmentByTag("DoubleExposureFragment");
    }

    // Blend modes of a material that could not be decoded fail to load; the error falls back to no modes.
    @Test
    public void blendModesThatFailToLoadFallBackToAnEmptyList() {
        // Kotlin's List<DoubleExpBlendModeBean> reads in Java as List<? extends DoubleExpBlendModeBean>.
        TestObserver<List<? extends DoubleExpBlendModeBean>> modes = new DoubleExpViewModel(RuntimeEnvironment.getApplication())
                .getBlendModes(null, null).<List<? extends DoubleExpBlendModeBean>>map(list -> list)
                .onErrorReturn(EmptyBlendModeOnError.INSTANCE).test();
        modes.assertNoErrors();
        modes.assertValue(Collections.emptyList());
    }

    // A downloaded material locked behind the rewarded ad, with no free days left: tapped by a user
    // who is not VIP, it asks for the ad; closed unwatched, the blend keeps the sample; after a
    // reward, the material is blended.
    @Test
    public void aMaterialLockedBehindTheAdIsUsedOnlyAfterAReward() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();
        DoubleExposureFragment fragment = open(editor);
        FusionView fusion = (FusionView) ((ViewGroup) fragment.requireView().findViewById(R.id.fl_de_main_content)).getChildAt(0);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "de_red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialDbBean material = new MaterialDbBean();
        material.setId("de-red");
        material.setPic(file.getAbsolutePath());
        material.setAdLock(1);
        material.setFreePeriodDate("");
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setThemeId("de-red");
        pkg.setCategoryId(MaterialCategory.DOUBLE_EXPOSURE.getCategoryid());
        pkg.setMaterialBeans(Collections.singletonList(material));
        RecyclerView list = fragment.requireView().findViewById(R.id.materials_recycler_view);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<MaterialDataItemBean, ?> adapter = (BaseQuickAdapter<MaterialDataItemBean, ?>) list.getAdapter();
        adapter.addData(new MaterialDataItemBean(2, pkg, false));
        int position = adapter.getData().size() - 1;
        int sample = fusion.save().getPixel(20, 20);

        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        ShadowActivity.IntentForResult ad = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.sysalor.quickart.ui.activity.MaterialAdRewardedTipsActivity", ad.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sample, fusion.save().getPixel(20, 20));

        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        ad = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", true));
        waitFor(() -> fusion.save().getPixel(20, 20) != sample);
        int blended = fusion.save().getPixel(20, 20);
        assertTrue(Color.red(blended) > Color.green(blended) + 40);
    }

    // A mask option shows its icon and puts the bar on the eraser's value of it: feather 20 as 50
    // (the bar stayed on the size's 0).
    @Test
    public void aMaskOptionShowsItsIconAndPutsTheBarOnItsValue() throws Exception {
        DoubleExposureFragment fragment = open(EditorTestSupport.openEditorOnGrey());
        fragment.requireView().findViewById(R.id.iv_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GreatSeekBar bar = fragment.requireView().findViewById(R.id.seek_bar_opt_size);
        assertEquals(0, (int) bar.getProgress());
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        fragment.requireView().findViewById(R.id.cl_options).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.cl_feather).performClick();
        assertEquals(50, (int) bar.getProgress());
        ImageView icon = fragment.requireView().findViewById(R.id.iv_op_icon);
        assertEquals(R.drawable.e_ic_pop_feather, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    static void click(View root, int id) {
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Restore with Alpha chosen: the alpha set on the bar (as a percentage) is what the bar reads
    // when Restore is picked again after the eraser.
    @Test
    public void theRestoreBarReadsTheAlphaSetAfterTheEraser() throws Exception {
        View root = open(EditorTestSupport.openEditorOnGrey()).requireView();
        click(root, R.id.iv_mask);
        click(root, R.id.cl_restore);
        click(root, R.id.cl_options);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cl_alpha).performClick();
        GreatSeekBar bar = root.findViewById(R.id.seek_bar_opt_size);
        assertEquals(100, (int) bar.getProgress());
        EditorTestSupport.drag(bar, -bar.getWidth() * 0.3f);
        float set = bar.getProgress();
        assertTrue(set > 10 && set < 90);

        click(root, R.id.cl_eraser);
        assertEquals(100, (int) bar.getProgress());
        click(root, R.id.cl_restore);
        assertEquals(set, bar.getProgress(), 1);
    }

    // Shape opens its panel with a worded Back over the mask row's place (the row doesn't show
    // through it); Back closes it and brings the row and the bar back.
    @Test
    public void theShapePanelTakesTheMaskRowsPlaceUntilItsBack() throws Exception {
        DoubleExposureFragment fragment = open(EditorTestSupport.openEditorOnGrey());
        View root = fragment.requireView();
        click(root, R.id.iv_mask);
        View row = root.findViewById(R.id.cl_mask);
        View panel = root.findViewById(R.id.fl_shape_fragment_container);
        click(root, R.id.cl_shape);
        ImageView back = panel.findViewById(R.id.iv_second_child_back);
        assertEquals(R.drawable.e_back_icon, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        assertTrue(panel.getTop() <= row.getTop() && panel.getBottom() >= row.getBottom());
        assertTrue(panel.getBackground() != null && panel.isClickable());

        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getChildFragmentManager().findFragmentById(R.id.fl_shape_fragment_container));
        assertEquals(0, panel.getHeight());
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_options_seek_bar).getVisibility());
    }

    // With no server page, Shape lists the normal shape as a tile (not the 1-pixel separator); a tap
    // on it neither throws nor starts a download (its empty theme id threw on the main thread).
    @Test
    public void theNormalShapeShowsAsATileThatATapLeavesAlone() throws Exception {
        View root = open(EditorTestSupport.openEditorOnGrey()).requireView();
        click(root, R.id.iv_mask);
        click(root, R.id.cl_shape);
        RecyclerView shapes = root.findViewById(R.id.fl_shape_fragment_container).findViewById(R.id.recycler_view);
        View tile = shapes.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(tile.getWidth() > 20 && tile.getHeight() > 20);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MaterialDataItemBean normal = ((BaseQuickAdapter<MaterialDataItemBean, ?>) shapes.getAdapter()).getItem(0);
        assertTrue(!normal.isDownloading() && normal.getMaterialPackageBean().getMaterialBeans().get(0).isSelect());
    }

    // In mask mode the bar sets the eraser's size: dragged to its end, a stroke across the middle
    // takes the material off a wide band, down to the plain picture 6 pixels away from its line.
    @Test
    public void theMaskBarSetsTheEraserSize() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();
        DoubleExposureFragment fragment = open(editor);
        FusionView fusion = (FusionView) ((ViewGroup) fragment.requireView().findViewById(R.id.fl_de_main_content)).getChildAt(0);
        fragment.requireView().findViewById(R.id.iv_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GreatSeekBar bar = fragment.requireView().findViewById(R.id.seek_bar_opt_size);
        EditorTestSupport.drag(bar, bar.getWidth());
        assertTrue(bar.getProgress() > 80);
        int far = fusion.save().getPixel(20, 2);

        EditorTestSupport.strokeAcrossTheMiddle(fusion);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = fusion.save();
        assertEquals(Color.GRAY, saved.getPixel(20, 26));
        // Far from the band the material stays (the feather's edge reaches it by a few levels).
        assertTrue(Math.abs(Color.red(far) - Color.red(saved.getPixel(20, 2))) < 12);
        assertTrue(Math.abs(Color.red(far) - Color.red(Color.GRAY)) > 40);
    }
}
