/*
 * Drives the art-filter collection storage from Java by running each suspend function under
 * runBlocking, then reads the stored row for id "oil" after every step. A first collect marks the
 * row collected, a second collect of the same bean turns that off but keeps the row and its name,
 * and a delete removes the row.
 */
package com.sysalor.artfilter.repositorys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysalor.artfilter.bean.db.ArtFilterDBBean;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectArtFilterTest {

    @Test
    public void collectingTogglesTheStoredFilterAndDeletingRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArtFilterDBBean bean = new ArtFilterDBBean();
        bean.setArtFilterId("oil");
        bean.setFilterName("Oil");

        // The first collect stores the bean with its collect flag set.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                CollectArtFilterKt.collectArtFilter(context, Collections.singletonList(bean), c));
        assertTrue(stored(context).getCollect());

        // Collecting the same bean again is expected to clear the flag rather than add a second
        // row, so the name is still stored.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                CollectArtFilterKt.collectArtFilter(context, Collections.singletonList(bean), c));
        assertFalse(stored(context).getCollect());
        assertEquals("Oil", stored(context).getFilterName());

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                DeleteCollectArtFilterKt.deleteCollectArtFilter(context, Collections.singletonList(bean), c));
        // After deletion the lookup by id finds no row and returns null.
        assertEquals(null, stored(context));
    }

    /**
     * Reads by the id set at the top of the test, through a fresh runBlocking each time so every
     * check sees the latest stored state.
     */
    private static ArtFilterDBBean stored(Context context) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                GetArtFilterBeanByArtFilterIdKt.getArtFilterBeanByArtFilterId(context, "oil", c));
    }
}
