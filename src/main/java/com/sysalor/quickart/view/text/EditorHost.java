/*
 * Turns the editor's touch callbacks into changes to the selected text layer. onDown picks a mode:
 * a perspective corner first, then the delete and scale handles of a selected layer, then a hit
 * test over the layer list. onScroll applies that mode on each move, and onUp closes it. The mode
 * and corner fields carry that choice from the down to the later scrolls, so a drag only acts when
 * onDown ran first. Handles are tested in screen pixels, by mapping picture points through the
 * editor's allScale and allTran, while layer positions change in picture pixels.
 */
package com.sysalor.quickart.view.text;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.sysalor.quickart.view.text.gesture.GestureHandler;

/**
 * The text editor's own gestures: a tap selects the text under it (or none), a drag moves it, its
 * top-left handle deletes it, its bottom-right handle scales and turns it, two fingers pinch and turn
 * it; in the perspective mode a drag moves the corner under the finger.
 */
public class EditorHost implements GestureHandler.OnGestureListener {
    /**
     * The mode is chosen in onDown and kept through the scrolls that follow; onUp sets it back to
     * NONE.
     */
    public static final int NONE = 0;
    public static final int MOVE = 1;
    public static final int SCALE_ROTATE = 2;
    public static final int CORNER = 3;

    public final TextEditor editor;
    public int mode = NONE;
    /**
     * Index 0 to 3 in the order left-top, right-top, right-bottom, left-bottom, as in
     * perspectiveOffsets; it is read only while mode is CORNER and is not reset on onUp.
     */
    public int corner = -1;

    public EditorHost(TextEditor editor) {
        this.editor = editor;
    }

    /** The layer's frame corner (0 left-top, 2 right-bottom) in the picture, without perspective. */
    public static float[] framePoint(TextLayer layer, boolean rightBottom) {
        // A copy, because measure returns the layer's shared bounds rect, which the inset would
        // otherwise grow.
        RectF box = new RectF(layer.measure());
        box.inset(-layer.framePadding, -layer.framePadding);
        float[] point = rightBottom ? new float[]{box.right, box.bottom} : new float[]{box.left, box.top};
        // The plain matrix leaves out the perspective offsets, so the handles sit on the scaled,
        // turned frame even after the corners were moved. Example: scale 2, rotate 0, centre (100,
        // 50), box right 40, bottom 20, padding 15 gives (55, 35), then (110, 70), then (210,
        // 120).
        plainMatrix(layer).mapPoints(point);
        return point;
    }

    /**
     * Same scale, rotate, translate order as the tail of TextLayer.matrix, without the perspective
     * warp.
     */
    public static Matrix plainMatrix(TextLayer layer) {
        Matrix matrix = new Matrix();
        matrix.postScale(layer.scale, layer.scale);
        matrix.postRotate(layer.rotate);
        matrix.postTranslate(layer.centerX, layer.centerY);
        return matrix;
    }

    /**
     * Maps the picture point to the screen and accepts a touch within twice HANDLE_RADIUS (48 px).
     * Example: point (10, 20), allScale 2, tran (5, 5) gives (25, 45); a touch at (60, 45) is 35
     * away, so it counts.
     */
    public boolean near(float[] imagePoint, float x, float y) {
        float sx = imagePoint[0] * editor.getAllScale() + editor.getAllTranX();
        float sy = imagePoint[1] * editor.getAllScale() + editor.getAllTranY();
        return Math.hypot(sx - x, sy - y) <= TextLayer.HANDLE_RADIUS * 2;
    }

    @Override
    public void onDown(float x, float y) {
        // Cleared on every down, so a mode from an earlier gesture never carries over.
        mode = NONE;
        TextLayer layer = editor.selectedTextLayer;
        // Corners are tested only in the perspective function, and before the handles, so a corner
        // wins when both are near the finger.
        if (layer != null && editor.currentFun == TextEditor.Fun.TEXT_PERSPECTIVE) {
            float[] corners = layer.corners();
            for (int i = 0; i < 4; i++) {
                // corners() includes the perspective offsets, so the hit areas follow corners that
                // were already dragged.
                if (near(new float[]{corners[i * 2], corners[i * 2 + 1]}, x, y)) {
                    corner = i;
                    mode = CORNER;
                    return;
                }
            }
        }
        // The handles only answer while the layer is selected, which select sets only in the
        // DEFAULT function.
        if (layer != null && layer.selected) {
            // Deleting happens at once on the down; mode stays NONE, so the rest of the drag does
            // nothing.
            if (near(framePoint(layer, false), x, y)) {
                deleteSelected();
                return;
            }
            if (near(framePoint(layer, true), x, y)) {
                mode = SCALE_ROTATE;
                return;
            }
        }
        // Layers are hit-tested in picture coordinates.
        float ix = editor.toImageX(x);
        float iy = editor.toImageY(y);
        TextLayer hit = null;
        // Walks from the end of the list, so the layer latest in the list wins when several
        // contain the point.
        for (int i = editor.textLayers.size() - 1; i >= 0; i--) {
            if (editor.textLayers.get(i).contains(ix, iy)) {
                hit = editor.textLayers.get(i);
                break;
            }
        }
        if (hit != null) {
            mode = MOVE;
        }
        // With no hit this runs with null, so a touch on empty picture clears the selection.
        select(hit);
    }

    public void select(TextLayer layer) {
        TextLayer previous = editor.selectedTextLayer;
        // A layer that is chosen again keeps its flags here; they are set afresh below.
        if (previous != null && previous != layer) {
            previous.selected = false;
            previous.perspectiveMode = false;
        }
        if (layer == null) {
            editor.selectedTextLayer = null;
        } else {
            // For a layer the editor's selectLayer is called; for null only the field is cleared.
            editor.selectLayer(layer);
            boolean perspective = editor.currentFun == TextEditor.Fun.TEXT_PERSPECTIVE;
            // Corner circles show only in the perspective function, and the dashed frame with its
            // handles only in DEFAULT; any other function leaves both false.
            layer.perspectiveMode = perspective;
            layer.selected = editor.currentFun == TextEditor.Fun.DEFAULT;
        }
        // The listener is also told of null, when the selection is cleared.
        if (editor.onTextLayerSelectListener != null) {
            editor.onTextLayerSelectListener.onTextLayerSelected(layer);
        }
        editor.invalidate();
    }

    public void deleteSelected() {
        // Removed before select(null), which clears selectedTextLayer.
        editor.textLayers.remove(editor.selectedTextLayer);
        select(null);
        if (editor.deleteLayerListener != null) {
            editor.deleteLayerListener.delete();
        }
    }

    @Override
    public void onScroll(float x, float y, float dx, float dy) {
        TextLayer layer = editor.selectedTextLayer;
        if (layer == null) {
            return;
        }
        // Screen deltas are divided by allScale to give picture pixels. Example: allScale 2 and a
        // 10 px drag move the centre by 5.
        if (mode == MOVE) {
            layer.centerX += dx / editor.getAllScale();
            layer.centerY += dy / editor.getAllScale();
        } else if (mode == SCALE_ROTATE) {
            // the handle follows the finger: its distance from the centre scales, its angle turns
            float[] handle = framePoint(layer, true);
            float ix = editor.toImageX(x);
            float iy = editor.toImageY(y);
            // Example: handle (210, 120), centre (100, 50): before is about 130.4; a finger at
            // (320, 190) gives about 260.8, so the scale doubles and the angle is unchanged.
            double before = Math.hypot(handle[0] - layer.centerX, handle[1] - layer.centerY);
            double after = Math.hypot(ix - layer.centerX, iy - layer.centerY);
            // Keeps a zero distance from dividing by zero; the turn is still applied.
            if (before > 0) {
                layer.scale *= (float) (after / before);
            }
            // The change of angle is added to the running rotation, so no wrap to 0..360 is
            // needed.
            layer.rotate += (float) Math.toDegrees(Math.atan2(iy - layer.centerY, ix - layer.centerX)
                    - Math.atan2(handle[1] - layer.centerY, handle[0] - layer.centerX));
        } else if (mode == CORNER) {
            // The finger is taken back through the plain matrix into the layer's unscaled space,
            // so the stored offsets are local and are added before scale and turn, in both
            // matrix() and corners().
            Matrix inverse = new Matrix();
            plainMatrix(layer).invert(inverse);
            float[] point = {editor.toImageX(x), editor.toImageY(y)};
            inverse.mapPoints(point);
            RectF box = layer.measure();
            // The corner order matches perspectiveOffsets and corners().
            float[] plain = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
            layer.perspectiveOffsets[corner * 2] = point[0] - plain[corner * 2];
            layer.perspectiveOffsets[corner * 2 + 1] = point[1] - plain[corner * 2 + 1];
            // From here on matrix() applies the warp built by setPolyToPoly.
            layer.perspectiveUsed = true;
        }
        // Redraws in every mode, NONE included.
        editor.invalidate();
    }

    @Override
    public void onScaleRotate(float scale, float degrees) {
        TextLayer layer = editor.selectedTextLayer;
        if (layer != null) {
            layer.scale *= scale;
            layer.rotate += degrees;
            editor.invalidate();
        }
    }

    @Override
    public void onUp(float x, float y) {
        // Only a corner drag reports to the editor, with true; moves, scales and turns do not.
        if (mode == CORNER) {
            editor.onLayerChanged(true);
        }
        mode = NONE;
    }
}
