/*
 * Binds list adapters from the material, editor and quick-art modules to entries built in the test
 * and reads back what their rows show. Each adapter is put in a horizontal RecyclerView that bar
 * measures and lays out at a fixed size, so rows are created and bound without an activity. titles
 * then reads a TextView from each row by adapter position. Further tests check the competition
 * row's join marker as views are recycled, the VIP badge on function tiles, and competitions
 * without a theme.
 */
package com.sysalor.quickart.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.bean.CornerType;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.adapter.edit.EditFontAdapter;
import com.sysalor.quickart.adapter.quickart.DoubleExposureMaterialAdapter;
import com.sysalor.quickart.adapter.quickart.QuickArtFunctionAdapter;
import com.sysalor.quickart.adapter.quickart.QuickArtSpiralAdapter;
import com.sysalor.quickart.adapter.quickart.QuickArtStarryAvatarAdapter;
import com.sysalor.quickart.adapter.text.EmoticonsContentAdapter;
import com.sysalor.quickart.bean.DoubleExposureBean;
import com.sysalor.quickart.bean.QuickArtItem;
import com.sysalor.quickart.bean.QuickArtStarryAvatarBean;
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository;
import com.sysalor.quickarte.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The material, font, competition, quick-art function and emoticon lists: each row is made from its type's layout and shows its entry's name. */
@RunWith(RobolectricTestRunner.class)
public class MaterialListAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Lays the list out as a screen's horizontal material bar and returns the title shown in each row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String[] titles(BaseQuickAdapter adapter, List items, int titleId) {
        // The adapter gets its own copy of the list; the 4000-pixel bar is wide enough for the
        // short lists used here, except where a tile fills the whole bar.
        adapter.setNewInstance(new ArrayList<>(items));
        return titles(bar(adapter, 4000), items.size(), titleId);
    }

    /** A horizontal bar of the given width in pixels, laid out. */
    private RecyclerView bar(RecyclerView.Adapter<?> adapter, int width) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // EXACTLY specs fix the bar at width by 400 pixels, so the layout manager creates only as
        // many rows as fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 400);
        return list;
    }

    private String[] titles(RecyclerView list, int count, int titleId) {
        String[] titles = new String[count];
        for (int i = 0; i < titles.length; i++) {
            // findViewHolderForAdapterPosition gives null for a row that was not laid out, so
            // count must not exceed the rows that fit. A row without the title view yields null in
            // the array.
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(titleId);
            titles[i] = title == null ? null : title.getText().toString();
        }
        return titles;
    }

    @Test
    public void fontListShowsEachFontsName() {
        MaterialBean.ApplistBean.PicBean pic = new MaterialBean.ApplistBean.PicBean();
        pic.setPic("DEFAULT_FONT");
        MaterialBean.ApplistBean app = new MaterialBean.ApplistBean();
        app.setPiclist(Arrays.asList(pic));
        MaterialBean font = new MaterialBean();
        font.setApplist(Arrays.asList(app));
        // The row's title is expected to be this subject description, not the pic entry.
        font.setSubjectBaoDescription("Default");
        assertEquals("Default", titles(new EditFontAdapter() { }, Arrays.asList(font), R.id.tv_item_edit_font)[0]);
    }

    @Test
    public void doubleExposureListShowsItsMaterialsAndSeparator() {
        // Builds a resource-backed entry, a separator from LineItem and a file material named
        // Forest; the separator's row has no tv_title view, so its slot is null.
        DoubleExposureBean local = DoubleExposureBean.resDoubleExposureBean(R.drawable.photo_edit_vip_tag, CornerType.NONE);
        DoubleExposureBean served = new DoubleExposureBean();
        served.setItemType(DoubleExposureBean.ITEM_FILE_MATERIAL);
        served.setName("Forest");
        served.setIconMaterial(new MaterialLoadSealed.ResMaterial(R.drawable.photo_edit_vip_tag));
        String[] titles = titles(new DoubleExposureMaterialAdapter(), Arrays.asList(local, DoubleExposureBean.LineItem(), served), R.id.tv_title);
        assertEquals(Arrays.asList(local.getName(), null, "Forest"), Arrays.asList(titles));
    }

    /** The starry avatar list is the spiral list's copy, with the same kinds of entry. */
    @Test
    public void spiralAndStarryAvatarListsShowEachEntrysTitle() {
        List<QuickArtStarryAvatarBean> items = new ArrayList<>();
        // Builds one entry for each type from 0 to 3, titled Kind 0 to Kind 3; in both lists the
        // type 0 row has no tv_title view.
        for (int type = 0; type <= 3; type++) {
            QuickArtStarryAvatarBean item = new QuickArtStarryAvatarBean();
            item.setType(type);
            item.setTitle("Kind " + type);
            items.add(item);
        }
        assertEquals(Arrays.asList(null, "Kind 1", "Kind 2", "Kind 3"), Arrays.asList(titles(new QuickArtSpiralAdapter(), items, R.id.tv_title)));
        // the starry avatar list binds no origin entry (kind 1): its row keeps its layout's empty title
        assertEquals(Arrays.asList(null, "", "Kind 2", "Kind 3"), Arrays.asList(titles(new QuickArtStarryAvatarAdapter(), items, R.id.tv_title)));
    }

    /** Competitions as the material server lists them: a package and its theme. */
    private List<MaterialDataItemBean> competitions(String... names) {
        List<MaterialDataItemBean> items = new ArrayList<>();
        for (String name : names) {
            // Each competition is a package whose description is the given name and which holds
            // one theme whose description includes that name.
            MaterialDbBean theme = new MaterialDbBean();
            theme.setThemeDescription("Show us the " + name);
            MaterialPackageBean competition = new MaterialPackageBean();
            competition.setThemePackageDescription(name);
            competition.setMaterialBeans(Arrays.asList(theme));
            items.add(new MaterialDataItemBean(2, competition, false));
        }
        return items;
    }

    @Test
    public void competitionListShowsTheCompetitionsItIsGiven() {
        PartCompetitionAdapter adapter = new PartCompetitionAdapter(competitions("sea", "forest"), false);
        // Both competitions fit in the 4000-pixel bar, so each has a bound row to read.
        assertEquals(Arrays.asList("sea", "forest"), Arrays.asList(titles(bar(adapter, 4000), 2, R.id.tv_title)));
    }

    /** Home's competition row marks only its first competition "join", also once that row's view is reused further on. */
    @Test
    public void homeCompetitionRowMarksOnlyTheFirstCompetition() {
        PartCompetitionAdapter adapter = new PartCompetitionAdapter(null, false);
        // setNewInstance replaces the null list given to the constructor with five competitions.
        adapter.setNewInstance(competitions("sea", "forest", "city", "snow", "lake"));
        // A 250-pixel bar holds only the first rows, so scrolling has to reuse views.
        RecyclerView list = bar(adapter, 250);
        // With no item view cache, a row scrolled off goes straight to the recycled pool and is
        // rebound for a later position, which is what exposes a marker left over from position 0.
        list.setItemViewCacheSize(0);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_join_style).getVisibility());
        // Scrolling 600 pixels moves position 0 off screen; the row view captured above should
        // come back bound to a later competition.
        list.scrollBy(600, 0);
        // Proves the same view object now shows another competition before its marker is checked.
        assertTrue(list.getChildAdapterPosition(row) > 0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_join_style).getVisibility());
    }

    /** A competition that the server sends without a theme is listed by its title. */
    @Test
    public void competitionWithoutThemeIsListedByItsTitle() {
        List<MaterialDataItemBean> items = competitions("sea");
        // Empties the theme list, so the only name left to show is the package description.
        items.get(0).getMaterialPackageBean().setMaterialBeans(new ArrayList<>());
        assertEquals("sea", titles(new PartCompetitionAdapter(null, true), items, R.id.tv_title)[0]);
    }

    @Test
    public void quickArtFunctionListShowsEachFunctionsTitle() {
        // a tile fills the bar's width, so one function is shown
        List<QuickArtItem> items = Arrays.asList(QuickArtRepository.getInstance().getBiasColorItem());
        assertEquals(context.getString(R.string.bias_color_contrast), titles(new QuickArtFunctionAdapter(), items, R.id.tv_title)[0]);
    }

    /** A function's tile shows the VIP badge for a VIP function alone. */
    @Test
    public void quickArtFunctionTileShowsTheVipBadgeOfVipFunctionsOnly() {
        QuickArtItem free = QuickArtRepository.getInstance().getBiasColorItem();
        // Reuses the free item's id, title and click position and passes true as the eighth
        // argument, which makes it the VIP variant.
        QuickArtItem vip = new QuickArtItem(free.getId(), free.getTitle(), "", "", "", 0, 0, true, free.getClickPos(), false);
        List<Integer> badges = new ArrayList<>();
        for (QuickArtItem item : Arrays.asList(free, vip)) {
            QuickArtFunctionAdapter adapter = new QuickArtFunctionAdapter();
            // Each item gets its own adapter and bar, so child 0 of each bar is that item's tile.
            adapter.setNewInstance(new ArrayList<>(Arrays.asList(item)));
            badges.add(bar(adapter, 4000).getChildAt(0).findViewById(R.id.iv_vip).getVisibility());
        }
        // GONE for the free tile and VISIBLE for the VIP one, in that order.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), badges);
    }

    @Test
    public void emoticonListShowsEachEmoticon() {
        List<String> emoticons = Arrays.asList("(^_^)", "(T_T)");
        // The emoticon strings are the entries themselves, and each row shows its string in
        // tv_content.
        assertEquals(emoticons, Arrays.asList(titles(new EmoticonsContentAdapter(), emoticons, R.id.tv_content)));
    }
}
