/*
 * Checks the material center's art-filter screen: tapping a filter in a theme's detail hands that
 * filter back and stores the theme, and deleting one theme's filters leaves other themes stored.
 * loadThemes observes the repository's LiveData of (theme id, filters) pairs and returns its
 * latest value once the main looper has delivered one; themeIds reduces that to the ids. theme()
 * builds the theme beans that the first test shows.
 */
package com.sysalor.artfilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.artfilter.R;
import com.sysalor.artfilter.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean;
import com.sysalor.artfilter.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.ArtFilterAppListBean;
import com.sysalor.artfilter.bean.db.ArtFilterDBBean;
import com.sysalor.artfilter.data.repository.ApiRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {

    @Test
    public void tappingAThemesFilterStoresTheThemeAndHandsTheFilterBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialCenterActivity.class).putExtra("MATERIAL_TYPE", "Art_Filter");
        // visible() attaches the window, so the detail list can be measured, laid out and clicked.
        ActivityController<MaterialCenterActivity> controller = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().visible();
        MaterialCenterActivity activity = controller.get();

        // A theme holding two filters, "oil" at position 0 and "sketch" at position 1.
        activity.showThemeDetail(theme("oil-theme", "Oil", "oil", "sketch"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.fl_detail_content).findViewById(R.id.recycler_view);
        // An exact 1000x1000 layout creates the view holder for position 1; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The screen finishes once it has stored the theme and set its result; this waits up to
        // 100 rounds of 20 ms.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Position 1 is the second filter, so "sketch" is the id handed back.
        assertEquals("sketch", shadowOf(activity).getResultIntent().getStringExtra("artFilterId"));
        for (Pair<String, List<ArtFilterDBBean>> theme : loadThemes()) {
            // Both filters of the tapped theme are expected to be stored, not only the one that
            // was tapped.
            if (theme.getFirst().equals("oil-theme")) assertEquals(2, theme.getSecond().size());
        }
        assertTrue(themeIds().contains("oil-theme"));
    }

    @Test
    public void deletingAThemesFiltersRemovesOnlyThatTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ArtFilterDBBean> stored = new ArrayList<>();
        // Three filters: "a" and "b" in theme t1, "c" in theme t2.
        for (String[] filter : new String[][] {{"a", "t1"}, {"b", "t1"}, {"c", "t2"}}) {
            ArtFilterDBBean bean = new ArtFilterDBBean();
            bean.setArtFilterId(filter[0]);
            bean.setThemeId(filter[1]);
            stored.add(bean);
        }
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                com.sysalor.artfilter.repositorys.AddDownloadArtFilterKt.addDownloadArtFilter(app, stored, c));
        assertTrue(themeIds().containsAll(Arrays.asList("t1", "t2")));

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                ApiRepository.Companion.getInstance().deleteByThemeId(app, stored.subList(0, 2), c));

        assertTrue(!themeIds().contains("t1") && themeIds().contains("t2"));
    }

    private static List<String> themeIds() throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (Pair<String, List<ArtFilterDBBean>> theme : loadThemes()) ids.add(theme.getFirst());
        return ids;
    }

    private static List<Pair<String, List<ArtFilterDBBean>>> loadThemes() throws InterruptedException {
        List<List<Pair<String, List<ArtFilterDBBean>>>> seen = new ArrayList<>();
        // The observer is never removed, so every value delivered appends to seen.
        ApiRepository.Companion.getInstance().loadThemes(RuntimeEnvironment.getApplication()).observeForever(seen::add);
        // At least 10 rounds (about 200 ms) so later values can arrive, then it keeps waiting for
        // as long as nothing has been seen.
        for (int i = 0; i < 10 || seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last value delivered, the freshest stored state.
        return seen.get(seen.size() - 1);
    }

    /**
     * Each filter id is used as both the filter's id and its name.
     */
    private static ThemeListBean theme(String id, String title, String... filterIds) {
        List<ArtFilterAppListBean> apps = new ArrayList<>();
        for (String filterId : filterIds) {
            ArtFilterAppListBean app = new ArtFilterAppListBean();
            app.setId(filterId);
            app.setName(filterId);
            apps.add(app);
        }
        ThemeListBean theme = new ThemeListBean();
        theme.setThemeId(id);
        theme.setThemeTitle(title);
        theme.setAppList(apps);
        return theme;
    }
}
