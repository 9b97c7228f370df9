/*
 * Checks that each call to AppDataTimeConfig's insertTodayData adds one to today's entry count.
 * Both suspend functions are called from Java through runBlocking, which hands them the
 * continuation. The count is read before the first call, so the test does not need an empty
 * database.
 */
package com.sysalor.quickart.repositorys;

import static org.junit.Assert.assertEquals;

import com.sysalor.quickart.bean.db.AppDataInfoBean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day's row that the start writes (FirstActivity: insertTodayData). */
@RunWith(RobolectricTestRunner.class)
public class AppDataTimeConfigTest {
    private final AppDataTimeConfig config = AppDataTimeConfig.Companion.getInstance();

    @Test
    public void eachStartOfTheDayCountsOneEntry() throws InterruptedException {
        // The database outlives a test: other tests' starts (FirstActivity) may have counted already.
        AppDataInfoBean before = today();
        // today() returns null until a row for the day exists, which counts as zero entries.
        int entries = before == null ? 0 : before.getNumber_of_entries();
        startOfTheApp();
        assertEquals(entries + 1, today().getNumber_of_entries());
        startOfTheApp();
        assertEquals(entries + 2, today().getNumber_of_entries());
    }

    private void startOfTheApp() throws InterruptedException {
        // Blocks until the insert has finished, so the next read sees it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> config.insertTodayData(continuation));
    }

    private AppDataInfoBean today() throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> config.getTodayData(continuation));
    }
}
