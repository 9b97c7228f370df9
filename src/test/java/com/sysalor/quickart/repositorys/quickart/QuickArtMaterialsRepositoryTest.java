/*
 * Checks ThemePkgToMaterialsMapper, which turns a ThemePkg page into the flat list of quick-art
 * material items. Each picture of a theme's app becomes one item, and the theme's pictures are
 * followed by an ITEM_LINE separator. A theme whose app list is null or empty adds nothing. The
 * tests also check the corner type by a picture's position in its theme, the title colour parsed
 * from the app's colour string, and the numbered description.
 */
package com.sysalor.quickart.repositorys.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sysalor.common.bean.CornerType;
import com.sysalor.material.bean.ThemePkg;
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean;
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean;
import com.sysalor.material.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean;
import com.sysalor.quickart.bean.quickart.IMaterialBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a page of the material server's theme packages becomes the quick-art material row. */
@RunWith(RobolectricTestRunner.class)
public class QuickArtMaterialsRepositoryTest {

    /**
     * Builds a theme with the description "Spiral ". Only when pictures are given does it add one
     * app holding them, using the same url as pic and icon; with no pictures, appList stays null.
     */
    private static ThemeListBean theme(String id, String color, String... pics) {
        ThemeListBean theme = new ThemeListBean();
        theme.themeId = id;
        theme.themeDescription = "Spiral ";
        if (pics.length > 0) {
            AppListBean app = new AppListBean();
            app.color = color;
            app.picList = new ArrayList<>();
            for (String pic : pics) {
                AppListBean.PicListBean bean = new AppListBean.PicListBean();
                bean.pic = pic;
                bean.icon = pic;
                app.picList.add(bean);
            }
            theme.appList = Arrays.asList(app);
        }
        return theme;
    }

    @Test
    public void eachThemeGivesItsPicturesThenASeparatorAndAThemeWithoutAppsNothing() {
        ThemePackageListBean pkg = new ThemePackageListBean();
        pkg.themePackageDescription = "Spirals";
        pkg.themeList = Arrays.asList(
                theme("theme-0001", "#FF0000", "https://cdn.example/a.zip", "https://cdn.example/b.zip"),
                theme("theme-0002", "#FFFFFF", "https://cdn.example/c.png"),
                theme("theme-0003", null));
        ThemePkg page = new ThemePkg();
        page.data = new ThemePkg.DataBean();
        page.data.themePackageList = Arrays.asList(pkg);

        // Expected 5 items: the first theme's two pictures and a line, the second theme's one
        // picture and a line, and nothing for the third theme.
        List<IMaterialBean> items = QuickArtMaterialsRepository.ThemePkgToMaterialsMapper.INSTANCE.apply(page);

        assertEquals(5, items.size());
        // The first theme's description gains the suffix "01".
        assertEquals("Spiral 01", items.get(0).getThemeDescriptionName());
        // Of two pictures, the first is LEFT and the last is RIGHT, while a theme with a single
        // picture gets ALL.
        assertEquals(CornerType.LEFT, items.get(0).getCornerType());
        assertEquals(CornerType.RIGHT, items.get(1).getCornerType());
        // "#FF0000" is parsed with full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, items.get(0).getTitleBgColor());
        assertFalse(items.get(0).isExists()); // not downloaded yet
        assertEquals(IMaterialBean.ITEM_LINE, items.get(2).getItemType());
        assertEquals(CornerType.ALL, items.get(3).getCornerType());
        // white is read as no colour: the default title colour
        assertEquals(0xFF4781D1, items.get(3).getTitleBgColor());
        assertEquals(IMaterialBean.ITEM_LINE, items.get(4).getItemType());
    }

    @Test
    public void aThemeWithAnEmptyAppListIsSkippedAndTheOthersStillLoad() {
        // This theme's appList becomes an empty list instead of null, the other form a theme with
        // no apps can take.
        ThemeListBean empty = theme("theme-0004", null);
        empty.appList = new ArrayList<>();
        ThemePackageListBean pkg = new ThemePackageListBean();
        pkg.themePackageDescription = "Spirals";
        pkg.themeList = Arrays.asList(empty, theme("theme-0002", "#FFFFFF", "https://cdn.example/c.png"));
        ThemePkg page = new ThemePkg();
        page.data = new ThemePkg.DataBean();
        page.data.themePackageList = Arrays.asList(pkg);

        List<IMaterialBean> items = QuickArtMaterialsRepository.ThemePkgToMaterialsMapper.INSTANCE.apply(page);

        // Only the second theme's single picture (corner ALL) and its line remain.
        assertEquals(2, items.size());
        assertEquals(CornerType.ALL, items.get(0).getCornerType());
        assertEquals(IMaterialBean.ITEM_LINE, items.get(1).getItemType());
    }
}
