/*
 * Checks WatermarkWrap as the editor's export uses it. The watermark config, read through
 * runBlocking, must ask on export, show the editor watermark and have an icon. The export popup's
 * two callbacks belong to its no-watermark and watermark entries, and clicking the no-watermark
 * entry runs only the first callback and closes the window.
 */
package com.sysalor.quickart.service.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.PopupWindow;
import androidx.fragment.app.FragmentActivity;
import com.sysalor.component.service.watermark.WatermarkConfig;
import com.sysalor.component.service.watermark.wrap.WatermarkWrap;
import com.sysalor.quickarte.R;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's export of a watermarked picture (EditorActivityExport): the watermark settings say
 * to ask, and the export window offers "without watermark" and "with watermark".
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkServiceImplTest {
    @Test
    public void exportAsksWithOrWithoutTheWatermark() throws Exception {
        // From Java, runBlocking returns Object here, hence the cast to WatermarkConfig.
        WatermarkConfig config = (WatermarkConfig) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> WatermarkWrap.INSTANCE.getWatermarkConfig(continuation));
        assertTrue(config.getShowExportDialog());
        assertTrue(config.getShowEditorWatermark());
        assertNotNull(config.getWatermarkIcon());

        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // The first lambda is the without-watermark choice and the second is the with-watermark
        // choice.
        PopupWindow window = WatermarkWrap.INSTANCE.getExportPopupWindow(editor,
                () -> { picked.add("without"); return Unit.INSTANCE; },
                () -> { picked.add("with"); return Unit.INSTANCE; });
        // Shown at the bottom of the editor's decor view, so isShowing is true before the click
        // and its change can be checked.
        window.showAtLocation(editor.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        window.getContentView().findViewById(R.id.cl_no_watermark_export).performClick();
        assertFalse(window.isShowing());
        assertEquals(List.of("without"), picked);
    }
}
