package com.sysalor.editor.activity;

import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.fragment.doubleexposure.DoubleExposureFragment;
import com.sysalor.editor.fragment.photomask.PhotoMaskFragment;
import com.sysalor.editor.view.fusion.FusionView;
import com.sysalor.material.util.download.MaterialDownloadManager;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Shapes served by the material server's stand-in ("MaskPattern" for double exposure's Shape
// panel, "PhotoMask" for the photo mask): a first tap downloads one, a tap after its download
// applies it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServedShapeTest {

    @ClassRule
    public static final MaterialServerRule materials = new MaterialServerRule();

    @SuppressWarnings("unchecked")
    private static List<MaterialDataItemBean> items(RecyclerView list) {
        return ((BaseQuickAdapter<MaterialDataItemBean, ?>) list.getAdapter()).getData();
    }

    /** Waits for the served theme in the list; its position. */
    private static int served(RecyclerView list, String themeId) throws Exception {
        waitFor(() -> items(list).stream().anyMatch(i -> i.getMaterialPackageBean() != null && themeId.equals(i.getMaterialPackageBean().getThemeId())));
        for (int i = 0; ; i++) {
            MaterialPackageBean pkg = items(list).get(i).getMaterialPackageBean();
            if (pkg != null && themeId.equals(pkg.getThemeId())) return i;
        }
    }

    /** A tap on the item at position, and the wait until its download is stored. */
    private static void download(RecyclerView list, int position) throws Exception {
        MaterialPackageBean pkg = items(list).get(position).getMaterialPackageBean();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The download's task ends once its package is stored.
        waitFor(() -> pkg.isDownload() && MaterialDownloadManager.INSTANCE.getTaskByThemeId(pkg.getThemeId()) == null);
    }

    @Test
    public void aServedShapeDownloadedInDoubleExposureMasksTheMaterial() throws Exception {
        DoubleExposureFragment fragment = DoubleExposureTest.open(EditorTestSupport.openEditorOnGrey());
        View root = fragment.requireView();
        FusionView fusion = (FusionView) ((ViewGroup) root.findViewById(R.id.fl_de_main_content)).getChildAt(0);
        DoubleExposureTest.click(root, R.id.iv_mask);
        DoubleExposureTest.click(root, R.id.cl_shape);
        RecyclerView shapes = root.findViewById(R.id.fl_shape_fragment_container).findViewById(R.id.recycler_view);
        int heart = served(shapes, "theme-mask-pattern-heart");
        Bitmap before = fusion.save();
        download(shapes, heart);

        shapes.findViewHolderForAdapterPosition(heart).itemView.performClick();
        waitFor(() -> fusion.getShapeBitmap() != null);
        Bitmap after = fusion.save();
        // Inside the heart (in the picture's middle) the material is cut out, down to the grey
        // picture; outside it the blend stays.
        assertTrue(before.getPixel(20, 20) != Color.GRAY);
        assertEquals(Color.GRAY, after.getPixel(20, 20));
        assertEquals(before.getPixel(20, 2), after.getPixel(20, 2));
    }

    @Test
    public void aServedShapeDownloadedInThePhotoMaskMasksThePicture() throws Exception {
        PhotoMaskFragment fragment = PhotoMaskActivityTest.openShapeList();
        RecyclerView shapes = fragment.requireView().findViewById(R.id.rv_shape);
        int circle = served(shapes, "theme-photo-mask-circle");
        download(shapes, circle);

        PhotoMaskActivityTest.assertMaskedOutsideTheMiddle(PhotoMaskActivityTest.pickAndExport(fragment, circle));
    }
}
