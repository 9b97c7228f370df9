/*
 * Opens the material center activity for the art filter material type against the local material
 * server. It checks that the list shows the server's art filter themes. The test polls the main
 * looper until the adapter holds data. It then reads the second entry, because the first is the
 * VIP card, and checks that entry's theme id and app count.
 */
package com.sysalor.artfilter.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.artfilter.R;
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity;
import com.sysalor.artfilter.ui.activity.MaterialCenterActivity;

import com.sysalor.backend.MaterialServerRule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The art filter's material center lists the material server's art filter themes, through the app's material service. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterFragmentTest {
    /**
     * Started as a class rule so the server is already up when the activity is built and asks it
     * for themes.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void listsTheServersArtFilterThemes() throws Exception {
        // The MATERIAL_TYPE extra set to Art_Filter decides which materials the center lists, and
        // the assertions below depend on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class).putExtra("MATERIAL_TYPE", "Art_Filter");
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
        // The recycler view is searched for below fragment_material_center_list, not from the
        // activity's root.
        RecyclerView list = center.findViewById(R.id.fragment_material_center_list).findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Up to 750 rounds of 20 ms, about 15 s, until the first data arrive. If none arrive,
        // get(1) below throws instead of an assertion failing.
        for (int i = 0; i < 750 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The VIP card comes first, for a user who is not VIP.
        MaterialCenterMutipleEntity theme = (MaterialCenterMutipleEntity) adapter.getData().get(1);
        // For this to pass, the server's first art filter theme must be theme-art-painting with
        // exactly two apps.
        assertEquals("theme-art-painting", theme.getThemeListBean().themeId);
        assertEquals(2, theme.getThemeListBean().appList.size());
    }
}
