/*
 * Checks that adding the same sticker path twice keeps one stored row and raises its use count.
 * The test adds the path through the repository singleton and reads the row back by path after
 * each add. Each suspend call is wrapped in runBlocking, so the Java test waits for every database
 * write before the next read.
 */
package com.sysalor.editor.repository.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalor.common.BaseContext;
import com.sysalor.editor.bean.db.RecentStickerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

// The recent stickers kept in the editor's Room database.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDbRepositoryTest {

    @Test
    public void usingAStickerAgainCountsItOnce() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // BaseContext is given the Robolectric application and a base URL before the repository
        // singleton is fetched. The callback passed to it only returns Unit.
        BaseContext.getInstance().init(context, "http://127.0.0.1/", baseContext -> Unit.INSTANCE);
        StickerDbRepository repository = StickerDbRepository.Companion.getInstance();

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.addSticker("/stickers/a.png", c));
        // This read comes after the first add, when the row is new and is expected to hold a use
        // count of 1.
        RecentStickerBean first = (RecentStickerBean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> repository.getDao().getStickerByFilePath("/stickers/a.png", c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.addSticker("/stickers/a.png", c));
        RecentStickerBean again = (RecentStickerBean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> repository.getDao().getStickerByFilePath("/stickers/a.png", c));

        assertEquals(1, first.getUseCount());
        assertEquals(2, again.getUseCount());
        // The check uses >= rather than > because both adds can fall in the same clock tick and
        // store equal times.
        assertTrue(again.getAddTime() >= first.getAddTime());
    }
}
