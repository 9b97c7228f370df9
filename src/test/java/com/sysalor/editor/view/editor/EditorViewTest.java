/*
 * Builds an EditorView the way the editor activity does: a blue 400x300 photo, measured and laid
 * out at exactly that size, with a background layer as layer 0. The tests then put sticker and
 * text layers on top and exercise moving, scaling and deleting, outline equality, hashing and
 * serialization. They also cover undo and redo against each step's saved files, flattening to a
 * bitmap, and rebuilding layers from their saved data. The last two tests feed synthetic touch
 * events to the colour picker. JUnit builds a new instance for each test, so each test gets its
 * own photo and view.
 */
package com.sysalor.editor.view.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.editor.view.editor.layer.BackgroundLayer;
import com.sysalor.editor.view.editor.layer.Quadrilateral;
import com.sysalor.editor.view.editor.layer.StickerLayer;
import com.sysalor.editor.view.editor.layer.TextLayer;
import com.sysalor.editor.view.editor.layer.data.StickerLayerData;
import com.sysalor.editor.view.editor.layer.data.TextLayerData;
import com.sysalor.editor.view.editor.step.StepItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

// The editor's canvas as EditorActivity builds it: the picked photo as background layer, then layers on top.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The photo size equals the view size, so photo pixels map one to one onto view pixels; the
     * pixel checks at (200,150), (5,5) and (360,150) depend on that.
     */
    private final Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    private EditorView view;

    @Before
    public void setUp() {
        photo.eraseColor(Color.BLUE);
        // The view is built on the photo, which is then also wrapped as the background layer
        // below.
        view = new EditorView(context, photo);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        // init() returns the layer itself, so the result can be passed straight to addLayer; from
        // here on the background is layer 0.
        view.addLayer(new BackgroundLayer(view, photo, false).init());
    }

    private StickerLayer sticker() {
        // A solid red 40x40 sticker; the flattening tests expect it to cover the view centre at
        // (200,150), where the photo underneath is blue.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return new StickerLayer(view, bitmap).init();
    }

    private void addTwoSteps() throws InterruptedException {
        // The first step records only the background and the second records background plus
        // sticker. Undo needs a base step and a later one to move between.
        view.addStepItem(view.getLayers(), false);
        view.addLayer(sticker());
        view.addStepItem(view.getLayers(), false);
        // Step files are saved in the background, so the helper waits up to 5 s, polling every 20
        // ms, until every step on the undo stack reports its layer files saved. Undo restores
        // layers from those files, as the test that deletes them shows.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end
                && !Objects.requireNonNull(view.getUndoStackLiveData().getValue()).stream().allMatch((StepItem s) -> view.areLayerFilesSaved(s))) {
            Thread.sleep(20);
        }
    }

    @Test
    public void addMoveScaleAndDeleteALayer() {
        StickerLayer layer = sticker();
        view.addLayer(layer);
        assertEquals(layer, view.getSelectedLayer());
        // The width and centre are taken before any change, so each later check is relative to the
        // sticker's starting box.
        float width = layer.getLocationRect().width();
        float x = layer.getLocationRect().centerX();
        float y = layer.getLocationRect().centerY();

        // translate moves the layer by the difference between the two points, here (30, 20), so
        // the centre shifts by exactly that.
        layer.translate(new PointF(0f, 0f), new PointF(30f, 20f));
        assertEquals(x + 30f, layer.getLocationRect().centerX(), 0.01f);
        assertEquals(y + 20f, layer.getLocationRect().centerY(), 0.01f);

        // A scale of 2 doubles the width of the location box.
        layer.rotateAndScale(new PointF(0f, 0f), new PointF(10f, 0f), 2f);
        assertEquals(width * 2, layer.getLocationRect().width(), 0.01f);
        // A factor of 0.001 would shrink the box far below the size floor; the width is expected
        // to stay at the doubled value.
        layer.rotateAndScale(new PointF(0f, 0f), new PointF(10f, 0f), 0.001f);
        assertEquals("a scale below the 80px floor is refused", width * 2, layer.getLocationRect().width(), 0.01f);

        view.removeLayer(layer);
        // Only the background layer is left, and removing the selected layer also clears the
        // selection.
        assertEquals(1, view.getLayers().size());
        assertNull(view.getSelectedLayer());
    }

    // A sticker nudged a few pixels keeps an outline equal to the saved one, and so it is found in a set too.
    @Test
    public void aNudgedStickersOutlineIsFoundWhereItsEqualOutlineWasPut() {
        StickerLayer layer = sticker();
        view.addLayer(layer);
        // transform() turns the layer into its saved data; this outline is the snapshot taken
        // before the nudge.
        Quadrilateral before = layer.transform().getQuadrilateral();
        layer.translate(new PointF(0f, 0f), new PointF(5f, 3f));
        view.save(false);
        Quadrilateral after = layer.transform().getQuadrilateral();
        // The different strings show the corners really moved by (5, 3). Equality still holds, so
        // equals tolerates small offsets, and the HashSet lookup passing means hashCode agrees
        // with that tolerance.
        assertNotEquals(before.toString(), after.toString());
        assertEquals(before, after);
        assertTrue(new HashSet<>(Collections.singleton(before)).contains(after));
    }

    // An outline shaped by a perspective flag (right edge spread) keeps its shape on the next set with the box alone.
    @Test
    public void anOutlineShapedByItsFlagKeepsItsShapeOnTheNextSet() {
        Quadrilateral quadrilateral = new Quadrilateral();
        RectF box = new RectF(0f, 0f, 100f, 100f);
        // set with a flag reshapes the outline from the box; a following set with -1 and the same
        // box is expected to leave those corners alone. Comparing toString checks every corner
        // exactly, where the tolerant equals could hide a change.
        quadrilateral.set(2, box);
        String shaped = quadrilateral.toString();
        quadrilateral.set(-1, box);
        assertEquals(shaped, quadrilateral.toString());
    }

    // An outline written with Java serialization reads back with its corners and keeps them on the next set.
    @Test
    public void anOutlineWrittenAndReadBackKeepsItsCorners() throws Exception {
        Quadrilateral quadrilateral = new Quadrilateral();
        RectF box = new RectF(0f, 0f, 100f, 100f);
        // The same shaped outline as above is written to and read from an in-memory stream, so the
        // corners and base box must both survive serialization.
        quadrilateral.set(2, box);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(quadrilateral);
        }
        Quadrilateral read = (Quadrilateral) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // set(-1) after reading must keep the read-back corners, which needs the stored base box
        // to match the one passed here, as the last assertion checks.
        read.set(-1, box);
        assertEquals(quadrilateral.toString(), read.toString());
        assertEquals(box, read.getBaseRect());
    }

    @Test
    public void undoAndRedoRestoreTheLayersOfEachStep() throws InterruptedException {
        addTwoSteps();

        // undo returns 1 when it moved back one step; afterwards only the background layer
        // remains.
        assertEquals(1, view.undo());
        assertEquals(1, view.getLayers().size());
        assertTrue(view.getLayers().get(0) instanceof BackgroundLayer);
        assertEquals("the base step is never undone", 0, view.undo());

        // redo returns 1 and brings the sticker back as layer 1; at the newest step redo returns
        // 0.
        assertEquals(1, view.redo());
        assertEquals(2, view.getLayers().size());
        assertTrue(view.getLayers().get(1) instanceof StickerLayer);
        assertEquals(0, view.redo());
    }

    @Test
    public void undoKeepsTheLayersWhenAStepsFilesAreGone() throws InterruptedException {
        addTwoSteps();
        // The step files live under the project folder in the app's files directory. With them
        // deleted, undo reports -1 and leaves the current two layers in place.
        kotlin.io.FilesKt.deleteRecursively(new File(context.getFilesDir(), "project"));

        assertEquals(-1, view.undo());
        assertEquals(2, view.getLayers().size());
    }

    @Test
    public void saveDrawsTheLayersWithoutTheirHandles() {
        view.addLayer(sticker());
        // The flattened bitmap has the view's 400 px width. The centre pixel is the sticker's red
        // and the corner pixel is the photo's blue.
        Bitmap out = view.save(false);
        assertEquals(400, out.getWidth());
        assertEquals(Color.RED, out.getPixel(200, 150));
        assertEquals(Color.BLUE, out.getPixel(5, 5));
    }

    @Test
    public void aStickerSavedWithoutAMaskIsRestoredWhole() throws Exception {
        StickerLayer layer = sticker();
        view.addLayer(layer);
        File file = new File(context.getFilesDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The sticker's bitmap is written to a real PNG and the layer data is pointed at that
            // path. The layer is then removed, so the rebuilt layer's pixels can only come from
            // the file.
            layer.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerLayerData data = (StickerLayerData) layer.transform();
        data.setBitmap(file.getPath());
        view.removeLayer(layer);

        view.addLayer(data.transform(view));
        assertEquals(Color.RED, view.save(false).getPixel(200, 150));
    }

    @Test
    public void aTextLayerKeepsItsTextAndStyleThroughItsSavedData() {
        TextLayer text = new TextLayer(view).init();
        view.addLayer(text);
        // The bitmap width is taken before the text changes, so the growth check compares against
        // the default text's picture.
        int width = text.getBitmap().getWidth();
        text.setText("Hello editor, a longer text");
        text.setTextColor(Color.YELLOW);
        text.setTextShadowX(3f);
        text.setTextShadowY(7f);
        assertTrue("the picture follows the text", text.getBitmap().getWidth() > width);

        // The text layer is turned into its data and that data back into a layer on the same view,
        // so every checked property must pass through the data class.
        TextLayer restored = (TextLayer) ((TextLayerData) text.transform()).transform(view);
        assertEquals("Hello editor, a longer text", restored.getText());
        assertEquals(Color.YELLOW, restored.getTextColor());
        assertEquals("the shadow keeps its x", 3f, restored.getTextShadowX(), 0f);
        assertEquals("the shadow keeps its y", 7f, restored.getTextShadowY(), 0f);
        assertNotEquals(0, restored.getBitmap().getWidth());
    }

    /**
     * Builds a two-pointer finger event with both pointers at y 150 and x at 200 - half and 200 +
     * half, so the fingers are 2 * half apart around the view centre.
     */
    private static MotionEvent twoFingers(int action, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = 200f + (i == 0 ? -half : half);
            coords[i].y = 150f;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Times, meta and button state, edge flags, source and flags are all 0; x and y precision
        // are 1.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void aSlowPinchZoomsTheColourPicker() {
        // In colour-picker mode, two fingers zoom the view instead of moving a layer.
        view.setCurrFun(EditorView.Fun.COLOR);
        float half = 50f;
        // The first finger lands at (150,150), where pointer 0 of the two-finger events sits while
        // half is 50.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 150f, 0));
        // The pointer index 1 is packed into the action bits so the event reads as the second
        // finger going down.
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), half));
        // Each step widens the fingers by 0.3%, less than the 0.5% that is applied at once.
        for (int i = 0; i < 40; i++) {
            // After 40 steps half is 50 * 1.003^40 ≈ 56.4, so the spread grows from 100 px to
            // about 112.7 px. No single step reaches the immediate threshold, so passing needs the
            // small steps to add up.
            half *= 1.003f;
            view.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, half));
        }
        assertTrue("the view zooms in, scale " + view.getScale(), view.getScale() > 1.05f);
    }

    @Test
    public void theColourPickerDraggedToThePhotosRightEdgeShowsWhite() {
        view.setCurrFun(EditorView.Fun.COLOR);
        // The finger goes down at the centre and drags right in two moves, ending at x 400 on the
        // photo's right edge.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 150f, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300f, 150f, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 400f, 150f, 0));
        Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The whole view, picker cursor included, is drawn into an off-screen bitmap so single
        // pixels can be checked.
        view.draw(new Canvas(screen));
        // the cursor's ring, 40 px left of the finger, on the edge of the blue photo
        assertEquals(Color.WHITE, screen.getPixel(360, 150));
    }
}
