package com.sysalor.editor.activity;

import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.doubleexposure.DoubleExposureFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The editor's double exposure, opened the way the home panel opens it (function 3 of the row,
// the fragment taking the editor's child panel), blending the bundled sample over the picture;
// export puts the blend into the editor's first layer.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleExposureTest {

    @Test
    public void aBlendOfTheSampleReplacesTheEditorsPicture() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();

        EditorHomeFragment home = (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
        home.jumpToFunction(3);
        shadowOf(Looper.getMainLooper()).idle();
        DoubleExposureFragment fragment = (DoubleExposureFragment) editor.getSupportFragmentManager().findFragmentByTag("DoubleExposureFragment");
        RecyclerView blends = fragment.requireView().findViewById(R.id.rv_blend);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) blends.getAdapter();
        waitFor(() -> adapter.getItemCount() > 1);
        // A tap on the second blend mode.
        adapter.getOnItemClickListener().onItemClick(adapter, blends, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int blended = editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20);
        assertTrue(blended != Color.GRAY);
    }
}
