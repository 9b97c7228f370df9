/*
 * Checks three helpers on their own: MathUtil.round, FileUtil.mkdirs and TimeUtil.getDate. Only
 * the mkdirs test uses the temporary folder.
 */
package com.obsavel.libenjoyvideoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

/** The library's utilities as the app's own code calls them (AppEventUtils, VidFileManager). */
public class UtilCallsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void roundsHalfUpOnTheDecimalValue() {
        // The double nearest 2.675 lies just below it, so getting 2.68 shows that the rounding
        // works on the decimal form of the value.
        assertEquals(2.68, MathUtil.round(2.675, 2, BigDecimal.ROUND_HALF_UP), 0);
        // Half up rounds away from zero for negatives, so -1.45 becomes -1.5.
        assertEquals(-1.5, MathUtil.round(-1.45, 1, BigDecimal.ROUND_HALF_UP), 0);
    }

    @Test
    public void mkdirsMakesNestedFoldersOnceAndRefusesAFile() throws Exception {
        String path = new File(temp.getRoot(), "QuickArt/Video").getPath();
        assertTrue(FileUtil.mkdirs(path));
        assertTrue(new File(path).isDirectory());
        // A second call on an existing folder still returns true.
        assertTrue(FileUtil.mkdirs(path));
        // A path already taken by a plain file gives false.
        assertFalse(FileUtil.mkdirs(temp.newFile("taken").getPath()));
    }

    @Test
    public void exportNamesStampTheTimeToTheMillisecond() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        time.set(Calendar.MILLISECOND, 6);
        // With false, the digits run from year to seconds without separators and end in three
        // digits of milliseconds; with true, the same fields are written in readable form, in the
        // same default time zone the Calendar used.
        assertEquals("20240102030405006", TimeUtil.getDate(time.getTimeInMillis(), false));
        assertEquals("2024-01-02 03:04:05.006", TimeUtil.getDate(time.getTimeInMillis(), true));
    }
}
