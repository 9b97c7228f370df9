package com.sysalor.quickart.view.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.quickart.view.text.function.TextColorFun;
import com.sysalor.quickart.view.text.gesture.GestureHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
    private TextEditor editor;
    private final List<TextLayer> selections = new ArrayList<>();
    private int deletions;

    /** A 400 x 300 picture, its left half red, its right half blue, in a view of the same size. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new TextEditor(activity);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        editor.setBackground(picture);
        editor.setOnTextLayerSelectListener(selections::add);
        editor.setOnDeleteLayerListener(() -> deletions++);
        editor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 400, 300);
    }

    private void touch(float x, float y, float toX, float toY) {
        editor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        editor.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void gesturesSelectMoveAndDeleteTextsAndTypingWithoutASelectionAddsOne() {
        // the editor starts with one empty text in the middle of the picture, selected
        TextLayer first = editor.getSelectedTextLayer();
        assertEquals(1, editor.getTextLayers().size());
        assertSame(first, selections.get(0));
        editor.setText("Hello");

        touch(200, 150, 320, 80); // a drag on the text moves it
        assertEquals(320, first.centerX, 0.01);
        assertEquals(80, first.centerY, 0.01);

        touch(20, 20, 20, 20); // a tap beside it selects none
        assertNull(editor.getSelectedTextLayer());
        assertNull(selections.get(selections.size() - 1));
        editor.setText(""); // nothing typed: no text is added
        assertEquals(1, editor.getTextLayers().size());
        editor.setText("World");
        TextLayer second = editor.getSelectedTextLayer();
        assertEquals(2, editor.getTextLayers().size());
        assertEquals("World", second.text);
        assertTrue(second.selected);

        touch(320, 80, 320, 80); // a tap on the first selects it again, on top
        assertSame(first, editor.getSelectedTextLayer());
        assertSame(first, editor.getTextLayers().get(1));

        float[] deleteHandle = EditorHost.framePoint(first, false);
        touch(deleteHandle[0], deleteHandle[1], deleteHandle[0], deleteHandle[1]);
        assertEquals(List.of(second), editor.getTextLayers());
        assertNull(editor.getSelectedTextLayer());
        assertEquals(1, deletions);
    }

    @Test
    public void theColourModeGivesTheTextThePictureColourUnderTheHandleOrWhiteOffThePicture() {
        TextLayer layer = editor.getSelectedTextLayer();
        editor.setFun(TextEditor.Fun.TEXT_COLOR);
        editor.funHandlers.put(TextEditor.Fun.TEXT_COLOR, new GestureHandler(editor.getContext(), new TextColorFun(editor)));

        touch(50, 50, 300, 100); // the handle follows the finger; the colour is taken where it lifts
        assertEquals(Color.BLUE, layer.textPaint.getColor());
        assertEquals(300, editor.handleX, 0.01);

        editor.setTranslation(0, 200); // the picture moved down: the top of the view is off it
        touch(300, 100, 300, 100);
        assertEquals(Color.WHITE, layer.textPaint.getColor());
    }
}
