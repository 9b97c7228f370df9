/*
 * Checks how RemoteRecommendMapper types the rows parsed from JSON, and what the list from
 * LocalRecommendSource holds.
 */
package com.sysalor.quickart.repositorys.home;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sysalor.quickart.bean.Clz;
import com.sysalor.quickart.bean.HomeRecommendBean;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend list's rows get the item type that picks their provider from what they hold. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListTest {
    @Test
    public void aRowsContentPicksItsType() {
        String json = "{\"clz\":["
                + "{\"title\":\"tile\",\"activity\":\"quickart://home.example/artFilter\"},"
                + "{\"video\":\"v.mp4\"},"
                + "{\"material\":{\"themePackageListBean\":[{\"idName\":\"ink\"}]}},"
                + "{\"material\":{\"themePackageListBean\":[]}},"
                + "{\"video\":\"v.mp4\",\"externalweburl\":\"https://web.example/\"}]}";
        // Five rows. A title with an activity is a function row and a bare video is a video row. A
        // material with theme packages is a material row, while a material with an empty package
        // list falls back to function. A video with an external web url is a web row, so the url
        // wins over the video.
        List<Clz> rows = RemoteRecommendMapper.INSTANCE.apply(new Gson().fromJson(json, HomeRecommendBean.class));
        int[] types = {Clz.TYPE_FUNCTION, Clz.TYPE_VIDEO, Clz.TYPE_MATERIAL, Clz.TYPE_FUNCTION, Clz.TYPE_WEB};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], rows.get(i).getItemType());
        }
    }

    @Test
    public void theShippedListHoldsTheArtFilterAndSpiralRowsAndAWebEntry() {
        // LocalRecommendSource serves as an ObservableOnSubscribe, and blockingFirst waits for the
        // first list it emits.
        List<? extends Clz> rows = io.reactivex.Observable.create(LocalRecommendSource.INSTANCE).blockingFirst();
        assertEquals(3, rows.size());
        assertEquals(Clz.TYPE_MATERIAL, rows.get(0).getItemType());
        assertEquals("ink", rows.get(0).getMaterial().getThemePackageListBean().get(0).getIdName());
        assertEquals(Clz.TYPE_WEB, rows.get(2).getItemType());
    }
}
