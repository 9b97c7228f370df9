package com.sysalor.quickart.ui.activity.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.backend.MaterialServer;
import com.sysalor.material.bean.db.MaterialPackageBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ui.dialog.DeleteDialog;
import com.sysalor.quickart.ui.fragment.materialcenter.MaterialManagementFragment;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickarte.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * An editor opens the material center for filters (as the photo editor's filter screen does), the
 * user opens the filter that the server lists, downloads it and uses it: the editor gets its id
 * back, and the filter is in the material database where the editor lists downloaded filters.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {
    private static MaterialServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MaterialServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The material database is an app singleton that outlives each test's application. */
    @Before
    public void emptyTheMaterialStore() {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    @Test
    public void downloadsAFilterAndHandsItsIdBackToTheEditor() throws Exception {
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialCenterActivity.start(editor, "edit", "filter", "lvjingNEW", 2004);
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2004, opened.requestCode);
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, opened.intent).setup().get();

        // A title row for the package, then its filter.
        waitFor(() -> {
            RecyclerView rv = center.findViewById(R.id.rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2;
        });
        RecyclerView rv = center.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity.IntentForResult detail = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(MaterialSingleActivity.class.getName(), detail.intent.getComponent().getClassName());
        MaterialSingleActivity single = Robolectric.buildActivity(MaterialSingleActivity.class, detail.intent).setup().get();
        waitFor(() -> single.pb.getVisibility() == View.VISIBLE && single.pb.getText().toString().equals(single.getString(R.string.materials_download)));

        single.pb.performClick();
        waitFor(() -> single.pb.getText().toString().equals(single.getString(R.string.materials_use)));
        List<MaterialPackageBean> stored = MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Filter.getCategoryid());
        assertEquals(1, stored.size());
        assertTrue(new File(stored.get(0).getMaterialBeans().get(0).getPic()).isFile());

        // Opened from an editor, "use" hands the material back rather than opening the gallery.
        App.getApp().selectMode = true;
        try {
            single.pb.performClick();
        } finally {
            App.getApp().selectMode = false;
        }
        assertTrue(single.isFinishing());
        Intent picked = shadowOf(single).getResultIntent();
        assertEquals("app-filter-oil", picked.getStringExtra("intent_total_id"));

        shadowOf(center).receiveResult(detail.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertEquals("app-filter-oil", shadowOf(center).getResultIntent().getStringExtra("intent_total_id"));
        assertTrue(center.isFinishing());
    }

    /** A list that the server has nothing in shows the retry panel in place of the list. */
    @Test
    public void anEmptyListShowsTheRetryPanel() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class);
        start.putExtra("intent_mall_type", "tiezhi");
        start.putExtra("intent_api_type", "no_such_list");
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, start).setup().get();
        waitFor(() -> center.findViewById(R.id.cl_retry) != null && center.findViewById(R.id.cl_retry).getVisibility() == View.VISIBLE);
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
        waitFor(() -> single.alsoLikeAdapter.getItemCount() == 1 && single.material != null);
        single.rvAlsoLike.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        single.rvAlsoLike.layout(0, 0, 1080, 600);
        single.rvAlsoLike.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(single).getNextStartedActivity();
        assertEquals(MaterialMultipleActivity.class.getName(), opened.getComponent().getClassName());
        MaterialMultipleActivity multiple = Robolectric.buildActivity(MaterialMultipleActivity.class, opened).setup().get();
        waitFor(() -> multiple.imgAdapter.getItemCount() == 2 && multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_download)));
        multiple.pb.performClick();
        waitFor(() -> multiple.pb.getText().toString().equals(multiple.getString(R.string.materials_use)));
        // The record is stored as the last picture's download ends.
        waitFor(() -> !MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Sticker.getCategoryid()).isEmpty());
        List<MaterialPackageBean> stored = MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Sticker.getCategoryid());
        assertEquals(2, stored.get(0).getMaterialBeans().size());
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(stored.get(0).getMaterialBeans().get(i).getPic()).isFile());
        }

        multiple.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        multiple.rv.layout(0, 0, 1080, 600);
        multiple.rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(multiple).getNextStartedActivity();
        PictureListViewActivity pictures = Robolectric.buildActivity(PictureListViewActivity.class, preview).setup().get();
        assertEquals(2, pictures.viewPager.getAdapter().getCount());
        assertEquals(1, pictures.viewPager.getCurrentItem());
    }

    /** The manager, opened from the center, lists a downloaded material and deletes it. */
    @Test
    public void theManagerListsADownloadedMaterialAndDeletesIt() throws Exception {
        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setId("app-filter-oil");
        applistBean.setCategoryid(MaterialCategory.Filter.getCategoryid());
        MaterialBean.ApplistBean.PicBean picBean = new MaterialBean.ApplistBean.PicBean();
        picBean.setPic(server.baseUrl() + "files/art_oil.png");
        applistBean.setPiclist(Collections.singletonList(picBean));
        MaterialBean material = new MaterialBean(Collections.singletonList(applistBean));
        material.setSubjectTitle("Oil");
        String folder = MaterialUtil.getMaterialDir("app-filter-oil", "filter");
        MaterialUtil.download(material, folder).blockingSubscribe();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class);
        start.putExtra("intent_mall_type", "filter");
        start.putExtra("intent_api_type", "lvjingNEW");
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, start).setup().get();
        center.findViewById(R.id.iv_my_management).performClick();
        MaterialManagementActivity manager = Robolectric.buildActivity(MaterialManagementActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals(manager.getString(R.string.materials_tab_filter), manager.tvCenter.getText().toString());
        waitFor(() -> manager.fragments.size() == 1 && ((MaterialManagementFragment) manager.fragments.get(0)).adapter != null
                && ((MaterialManagementFragment) manager.fragments.get(0)).adapter.getData().size() == 1);
        MaterialManagementFragment page = (MaterialManagementFragment) manager.fragments.get(0);
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.mRecyclerView.layout(0, 0, 1080, 1920);
        page.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeleteDialog dialog = (DeleteDialog) page.getParentFragmentManager().findFragmentByTag("deleteDialog");
        dialog.requireView().findViewById(R.id.tv_confirm_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, page.adapter.getData().size());
        assertTrue(!new File(folder).exists());
        assertTrue(MaterialDbRepository.getInstance().getMaterialPackageBeans(MaterialCategory.Filter.getCategoryid()).isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
