package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.filter.FilterAdapter;
import com.sysalor.editor.bean.FilterItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.download.MaterialDownloadManager;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The filter screen, opened the way JumpToFilter opens it from the editor: the editor's first
// layer cached as the input picture, then FilterActivity started without material data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    private FilterActivity open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class, intent);
        FilterActivity activity = controller.setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A tap on the list's row at position, as the adapter hands it on. */
    private static void tap(RecyclerView list, int position) {
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedFilterRecoloursThePictureAndSaveHandsItBackAsAStep() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        FilterActivity activity = open(picture);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();

        // A downloaded filter whose lookup table maps every colour to red.
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.RED);
        MaterialDbBean material = new MaterialDbBean();
        material.setId("red");
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(table));
        adapter.addData(0, new FilterItemBean(FilterItemBean.ITEM_FILTER, material, 100, "", "", null));
        tap(list, 0);

        activity.findViewById(R.id.export).performClick();
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertEquals(Color.RED, result.getPixel(10, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("add_step", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVipFilterIsNotAppliedForAUserWithoutVip() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FilterActivity activity = open(picture);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        MaterialDbBean material = new MaterialDbBean();
        material.setAdLock(2);
        material.setFreePeriodDate("");
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(table));
        ((FilterAdapter) list.getAdapter()).addData(0, new FilterItemBean(FilterItemBean.ITEM_FILTER, material, 100, "", "", null));
        tap(list, 0);

        // Saving without a filter hands back the picture itself, and no step is asked for.
        activity.findViewById(R.id.export).performClick();
        assertSame(picture, BitmapCache.INSTANCE.getOutputBitmap());
        assertEquals(false, shadowOf(activity).getResultIntent().getBooleanExtra("add_step", true));
    }

    @Test
    public void theStoreTileOpensTheFilterCenterWhoseDownloadIsListedOnReturnAndRecoloursThePicture() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        MaterialDownloadManager.INSTANCE.clearTasks();
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(60, 120, 180));
        FilterActivity activity = open(picture);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        tap(list, 1);

        // The material center opens on the filter shop, whose one theme shows at once; download, then use.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, started.intent).setup().get();
        EditorTestSupport.waitFor(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        EditorTestSupport.waitFor(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(com.sysalor.material.R.id.text_progress_bar).isEnabled());
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        int[] position = {-1};
        EditorTestSupport.waitFor(() -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if ("theme-filter-shop-warm".equals(adapter.getData().get(i).getThemeId())) position[0] = i;
            }
            return position[0] >= 0;
        });
        tap(list, position[0]);
        activity.findViewById(R.id.export).performClick();
        assertTrue(BitmapCache.INSTANCE.getOutputBitmap().getPixel(10, 10) != picture.getPixel(10, 10));
    }

    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content);
    }
}
