package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.sysalor.quickart.ui.fragment.text.TextEditorFunBendFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunColorFragment;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextActivityTest {

    @Test
    public void typesATextColoursItAndHandsThePictureWithItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        BitmapHolder.bitmap = picture;
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);

        // the editor starts with one empty text layer, selected, which takes what is typed
        text.editText.setText("Hello");
        TextLayer layer = text.textEditor.getSelectedTextLayer();
        assertEquals("Hello", layer.text);

        TextEditorFunColorFragment colour = (TextEditorFunColorFragment) text.funFragments.get(4);
        for (int i = 0; i < 300 && colour.colorAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        int chosen = colour.colorAdapter.getData().get(3).getColor();
        colour.colorAdapter.getOnItemClickListener().onItemClick(colour.colorAdapter, colour.requireView(), 3);
        assertEquals(chosen, layer.textPaint.getColor());

        text.findViewById(R.id.tv_done).performClick();
        awaitFinish(text);
        shadowOf(getMainLooper()).idle(); // ButterKnife's click debounce is reset by a posted task

        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap result = BitmapHolder.bitmap;
        int coloured = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                if (result.getPixel(x, y) == chosen) {
                    coloured++;
                }
            }
        }
        assertTrue("the text is drawn in its colour", coloured > 20);
        assertEquals(Color.DKGRAY, picture.getPixel(200, 150)); // the shown picture stays as it was
    }

    @Test
    public void aBendIsForSubscribersSoItShowsTheTipsAndDoneDoesNotSave() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        BitmapHolder.bitmap = picture;
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        text.editText.setText("Hel\nlo");
        TextLayer layer = text.textEditor.getSelectedTextLayer();

        TextEditorFunBendFragment bend = (TextEditorFunBendFragment) text.funFragments.get(12);
        bend.seekBarBend.setProgress(80);
        shadowOf(getMainLooper()).idle();
        assertEquals(30f, layer.bendValue, 0f);
        assertEquals("Hello", layer.text); // a bent text is one line
        assertEquals(View.VISIBLE, text.mClSubscriptionTips.getVisibility());

        text.findViewById(R.id.tv_done).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(text.isFinishing());
        assertEquals(View.GONE, text.clLoading.getVisibility());
        assertSame(picture, BitmapHolder.bitmap);

        bend.seekBarBend.setProgress(TextEditorFunBendFragment.STRAIGHT); // straight again: free
        shadowOf(getMainLooper()).idle();
        assertEquals(1f, layer.bendValue, 0f);
        assertEquals(View.GONE, text.mClSubscriptionTips.getVisibility());
    }

    @Test
    public void withoutAPictureTheScreenLeavesAtOnce() {
        BitmapHolder.bitmap = null;
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        assertTrue(text.isFinishing());
        assertEquals(5, shadowOf(text).getResultCode());
    }
}
