/*
 * Robolectric tests that drive the text tool, either started alone on a picture placed in
 * BitmapHolder or opened from the photo editor and saved through its export. Each test types into
 * editText, which fills the selected TextLayer. It then sets options on the fun fragments, taken
 * by position from funFragments, taps Done and checks pixels of the resulting bitmap.
 * BitmapHolder.bitmap is a static that both hands the picture in and carries the result out, so
 * each test sets it first. The main looper only runs when a test idles it, and work that finishes
 * later is polled in short sleep loops.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.ownPicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.text.TextColorAdapter;
import com.sysalor.quickart.ui.dialog.HelpVideoDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.MimeTypes;
import java.time.Duration;

import com.sysalor.quickart.ui.fragment.text.TextEditorFunBendFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunColorFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunFrameFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunPerspectiveFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunShadowFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunStrokeFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunUnderlineFragment;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.view.text.TextEditor;
import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmaps hold really drawn pixels, which every exact-colour pixel
 * count below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextActivityTest {

    @Test
    public void typesATextColoursItAndHandsThePictureWithItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        // The picture must be in BitmapHolder before startTool, because the tool reads it while
        // starting; with null it leaves at once, as the last test shows.
        BitmapHolder.bitmap = picture;
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);

        // the editor starts with one empty text layer, selected, which takes what is typed
        text.editText.setText("Hello");
        // The layer is fetched once and kept, so the later colour check reads the same object the
        // typed text went into.
        TextLayer layer = text.textEditor.getSelectedTextLayer();
        assertEquals("Hello", layer.text);

        // Each cast depends on the order of funFragments: 4 colour, 6 stroke, 7 shadow, 9 frame,
        // 11 underline, 12 bend, 13 perspective, which also matches tab 13 being the perspective
        // tab.
        TextEditorFunColorFragment colour = (TextEditorFunColorFragment) text.funFragments.get(4);
        // The colour list fills after the screen starts, so this polls up to 300 times 10 ms,
        // about three seconds, idling the looper each time so posted work runs.
        for (int i = 0; i < 300 && colour.colorAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The expected colour is read from the adapter's own data rather than written out, so the
        // check still holds if the palette changes.
        int chosen = colour.colorAdapter.getData().get(3).getColor();
        // Calling the item listener directly selects the colour without the list having to be
        // measured and laid out.
        colour.colorAdapter.getOnItemClickListener().onItemClick(colour.colorAdapter, colour.requireView(), 3);
        assertEquals(chosen, layer.textPaint.getColor());

        text.findViewById(R.id.tv_done).performClick();
        awaitFinish(text);
        shadowOf(getMainLooper()).idle(); // ButterKnife's click debounce is reset by a posted task

        // Only an exact ARGB match counts, so antialiased glyph edges are ignored and more than 20
        // solid interior pixels are enough to prove the text was drawn.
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
        // Pixel 200,150 is the middle of the 400 x 300 picture, where an in-place drawing would
        // most likely have landed.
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
        // These assertions pin the seek bar's mapping: progress 80 must give a bend of 30, and
        // STRAIGHT must give 1.
        bend.seekBarBend.setProgress(80);
        shadowOf(getMainLooper()).idle();
        assertEquals(30f, layer.bendValue, 0f);
        assertEquals("Hello", layer.text); // a bent text is one line
        assertEquals(View.VISIBLE, text.mClSubscriptionTips.getVisibility());

        text.findViewById(R.id.tv_done).performClick();
        shadowOf(getMainLooper()).idle();
        // A paid-only option makes Done neither finish nor show loading, and the holder keeps the
        // very same bitmap instance, not a copy.
        assertFalse(text.isFinishing());
        assertEquals(View.GONE, text.clLoading.getVisibility());
        assertSame(picture, BitmapHolder.bitmap);

        bend.seekBarBend.setProgress(TextEditorFunBendFragment.STRAIGHT); // straight again: free
        shadowOf(getMainLooper()).idle();
        assertEquals(1f, layer.bendValue, 0f);
        // Returning to straight must hide the tips again, so the tip follows the current bend
        // value rather than staying on once shown.
        assertEquals(View.GONE, text.mClSubscriptionTips.getVisibility());
    }

    /** The text editor opened from the photo editor on the own picture, "Hello" typed. */
    private static EditTextActivity typeHello(EditPhotoMainActivity editor) {
        EditTextActivity text = openTool(editor, R.string.edit_tool_text, EditTextActivity.class);
        text.editText.setText("Hello");
        return text;
    }

    /**
     * This has no assertion of its own; a list that never fills fails later, when get(index) on
     * the empty data throws IndexOutOfBoundsException.
     */
    private static void waitForColours(TextColorAdapter colours) throws InterruptedException {
        for (int i = 0; i < 300 && colours.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Counts exact ARGB equality, alpha included, so a colour drawn at partial opacity would not
     * be counted.
     */
    private static int count(Bitmap picture, int colour) {
        int found = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                found += picture.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return found;
    }

    @Test
    public void aPickedStrokeColourAndTheShadowSwitchedOnAreInTheSavedPicture() throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditTextActivity text = typeHello(editor);
        TextLayer layer = text.textEditor.getSelectedTextLayer();
        TextEditorFunStrokeFragment stroke = (TextEditorFunStrokeFragment) text.funFragments.get(6);
        waitForColours(stroke.colorAdapter);
        // A wide stroke gives enough solid pixels in the picked colour to pass the count of more
        // than 20.
        stroke.seekBarWidth.setProgress(40);
        int red = stroke.colorAdapter.getData().get(6).getColor();
        stroke.colorAdapter.getOnItemClickListener().onItemClick(stroke.colorAdapter, stroke.rvColors, 6);
        TextEditorFunShadowFragment shadow = (TextEditorFunShadowFragment) text.funFragments.get(7);
        shadow.seekBarY.setProgress(100); // 60 down
        // The offset is set before the switch is turned on, so the shadow appears already 60 down
        // when enabled.
        shadow.switchShadow.setChecked(true);
        // The corners are used as x,y pairs: [0],[1] the top-left, [2] a right x and [5] a bottom
        // y, and they are read as pixel positions of the saved picture.
        float[] corners = layer.corners();
        text.findViewById(R.id.tv_done).performClick();
        Bitmap saved = exportAfter(editor, text);

        assertTrue("the stroke is drawn in its colour", count(saved, red) > 20);
        // under the text's box, the shadow darkens the photo
        Bitmap photo = ownPicture();
        int shaded = 0;
        // A band 3 to 12 rows below the text box, where a downward shadow falls but no glyphs do.
        // A pixel counts when its red falls more than 30 below the photo's, so a photo red of 160
        // counts only below 130.
        for (int y = (int) corners[5] + 3; y < corners[5] + 12; y++) {
            for (int x = (int) corners[0]; x < corners[2]; x++) {
                shaded += Color.red(saved.getPixel(x, y)) < Color.red(photo.getPixel(x, y)) - 30 ? 1 : 0;
            }
        }
        assertTrue("a shadow under the text", shaded > 20);
    }

    @Test
    public void aFrameAndAnUnderlineInPickedColoursAtFullOpacityAreSaved() throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditTextActivity text = typeHello(editor);
        TextEditorFunFrameFragment frame = (TextEditorFunFrameFragment) text.funFragments.get(9);
        waitForColours(frame.colorAdapter);
        // Full opacity keeps the frame colour unblended, so the exact-colour count can find it.
        frame.seekBarAlpha.setProgress(frame.seekBarAlpha.getMax());
        frame.seekBarWidth.setProgress(40);
        int frameColour = frame.colorAdapter.getData().get(6).getColor();
        frame.colorAdapter.getOnItemClickListener().onItemClick(frame.colorAdapter, frame.rvColors, 6);
        TextEditorFunUnderlineFragment underline = (TextEditorFunUnderlineFragment) text.funFragments.get(11);
        waitForColours(underline.colorAdapter);
        underline.seekBarAlpha.setProgress(underline.seekBarAlpha.getMax());
        underline.seekBarWidth.setProgress(60);
        int underlineColour = underline.colorAdapter.getData().get(23).getColor();
        underline.colorAdapter.getOnItemClickListener().onItemClick(underline.colorAdapter, underline.rvColors, 23);
        text.findViewById(R.id.tv_done).performClick();
        Bitmap saved = exportAfter(editor, text);

        assertTrue("the frame in its colour", count(saved, frameColour) > 20);
        // The underline needs only more than 10 matching pixels, against more than 20 for the
        // frame.
        assertTrue("the underline in its colour", count(saved, underlineColour) > 10);
    }

    @Test
    public void resetAfterACornerDragSavesTheTextUnwarped() throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditTextActivity text = typeHello(editor);
        TextLayer layer = text.textEditor.getSelectedTextLayer();
        TextEditorFunColorFragment colour = (TextEditorFunColorFragment) text.funFragments.get(4);
        waitForColours(colour.colorAdapter);
        colour.colorAdapter.getOnItemClickListener().onItemClick(colour.colorAdapter, colour.requireView(), 1); // black
        // Selecting the perspective tab puts the editor in the mode where dragging a corner warps
        // the text.
        text.tlFun.getTabAt(13).select();
        shadowOf(getMainLooper()).idle();
        TextEditor view = text.textEditor;
        float[] corners = layer.corners();
        // Converts the layer's corner into view coordinates; for example, with scale 0.5 and
        // translation 100, a corner x of 40 becomes 120. The press then lands on the top-left
        // corner.
        float x = corners[0] * view.getAllScale() + view.getAllTranX();
        float y = corners[1] * view.getAllScale() + view.getAllTranY();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drags the corner 60 px up and to the left, which should set perspectiveUsed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 60, y - 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 60, y - 60, 0));
        assertTrue(layer.perspectiveUsed);

        ((TextEditorFunPerspectiveFragment) text.funFragments.get(13)).tvReset.performClick();
        // Idling after reset lets the posted reset run before Done reads the layer.
        shadowOf(getMainLooper()).idle();
        text.findViewById(R.id.tv_done).performClick();
        Bitmap saved = exportAfter(editor, text);

        // the text lies in its plain box again: every pixel outside the box it had before the drag is the photo's
        float[] box = corners;
        Bitmap photo = ownPicture();
        int inside = 0;
        for (int py = 0; py < saved.getHeight(); py++) {
            for (int px = 0; px < saved.getWidth(); px++) {
                if (saved.getPixel(px, py) != photo.getPixel(px, py)) {
                    // Any pixel that differs from the photo must lie within 2 px of the box the
                    // text had before the drag; the message names the failing pixel.
                    assertTrue(px + "," + py, px >= box[0] - 2 && px <= box[2] + 2 && py >= box[1] - 2 && py <= box[5] + 2);
                    inside++;
                }
            }
        }
        // At least some pixels must differ, so an empty save cannot pass the check above.
        assertTrue(inside > 20);
    }

    /** The text tool on a grey picture, "HHHH" typed (as high at its left as at its right), on the perspective tab. */
    private static EditTextActivity hhhhOnGrey() {
        Bitmap picture = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        BitmapHolder.bitmap = picture;
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        text.editText.setText("HHHH");
        // Starting on the perspective tab lets savedWithPreset tap the preset views directly.
        text.tlFun.getTabAt(13).select();
        shadowOf(getMainLooper()).idle();
        return text;
    }

    /** Taps preset 1..4 (Top, Bottom, Left, Right; none for 0), Done, and gives the saved picture. */
    private static Bitmap savedWithPreset(EditTextActivity text, int preset) throws Exception {
        TextEditorFunPerspectiveFragment perspective = (TextEditorFunPerspectiveFragment) text.funFragments.get(13);
        // A null at index 0 lets the preset number index the array directly, with 0 meaning no
        // tap.
        View[] presets = {null, perspective.ivPerspective1, perspective.ivPerspective2, perspective.ivPerspective3, perspective.ivPerspective4};
        if (preset > 0) {
            presets[preset].performClick();
            shadowOf(getMainLooper()).idle();
        }
        text.findViewById(R.id.tv_done).performClick();
        awaitFinish(text);
        shadowOf(getMainLooper()).idle(); // ButterKnife's click debounce is reset by a posted task
        return BitmapHolder.bitmap;
    }

    /** The text's pixels in each quarter of box (x0, y0, x1, y1) at a side: the top's and bottom's widths, the left's and right's heights. */
    private static int[] spreads(Bitmap saved, int[] box) {
        // These are sentinels for min and max. A side with no text pixels gives -1 - 9999 =
        // -10000, which fails every later comparison.
        int[] min = {9999, 9999, 9999, 9999};
        int[] max = {-1, -1, -1, -1};
        // w and h are a quarter of the box's width and height; only pixels in the outer quarter on
        // each side are measured.
        int w = (box[2] - box[0]) / 4;
        int h = (box[3] - box[1]) / 4;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                if (saved.getPixel(x, y) != Color.DKGRAY) {
                    // The flags are top, bottom, left and right quarters in that order; a corner
                    // pixel falls in two of them and counts for both.
                    boolean[] in = {y < box[1] + h, y > box[3] - h, x < box[0] + w, x > box[2] - w};
                    for (int side = 0; side < 4; side++) {
                        if (in[side]) {
                            // Sides 0 and 1 collect x, giving a width, while sides 2 and 3 collect
                            // y, giving a height.
                            min[side] = Math.min(min[side], side < 2 ? x : y);
                            max[side] = Math.max(max[side], side < 2 ? x : y);
                        }
                    }
                }
            }
        }
        return new int[]{max[0] - min[0], max[1] - min[1], max[2] - min[2], max[3] - min[3]};
    }

    @Test
    public void eachPerspectivePresetWarpsTheSavedTextAsItsWordSaysForAVipAndOffersVipOtherwise() throws Exception {
        EditTextActivity unpaid = hhhhOnGrey();
        Bitmap picture = BitmapHolder.bitmap;
        // The returned bitmap is ignored here; the checks that follow prove nothing was saved.
        savedWithPreset(unpaid, 1);
        assertEquals(View.VISIBLE, unpaid.mClSubscriptionTips.getVisibility());
        // The unpaid Done must start the VIP offer for a result instead of saving.
        assertEquals(1002, shadowOf(unpaid).getNextStartedActivityForResult().requestCode); // the VIP offer
        assertFalse(unpaid.isFinishing());
        assertSame(picture, BitmapHolder.bitmap);

        App.getApp().setVip(true); // the test's own call: a VIP's Done saves
        try {
            Bitmap plain = savedWithPreset(hhhhOnGrey(), 0);
            // The box starts inverted, with min at the picture size and max at 0, so the first
            // non-grey pixel sets it and the loop ends with the text's bounding box.
            int[] box = {plain.getWidth(), plain.getHeight(), 0, 0};
            for (int y = 0; y < plain.getHeight(); y++) {
                for (int x = 0; x < plain.getWidth(); x++) {
                    if (plain.getPixel(x, y) != Color.DKGRAY) {
                        box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                    }
                }
            }
            // The same box is passed for every preset, so each after is measured over the same
            // quarters as before.
            int[] before = spreads(plain, box);
            for (int side = 0; side < 4; side++) {
                // side + 1 maps sides 0..3 to presets 1..4, Top, Bottom, Left, Right, the same
                // order spreads uses.
                int[] after = spreads(savedWithPreset(hhhhOnGrey(), side + 1), box);
                // The named side must shrink by more than 3 px. In the next check, side ^ 1 pairs
                // 0 with 1 and 2 with 3: a top of 200 to 180 against a bottom of 200 to 195
                // passes, because 20 > 5 + 3.
                assertTrue("side " + side + " narrower", after[side] < before[side] - 3);
                // and shrinks more than the opposite side: a trapezoid narrow at the named side
                assertTrue("side " + side, before[side] - after[side] > before[side ^ 1] - after[side ^ 1] + 3);
            }
        } finally {
            // VIP is a global flag on the App, so it is reset even on failure to keep later tests
            // unpaid.
            App.getApp().setVip(false);
        }
    }

    /**
     * The help button's tutorial: Perspective and Bend each open the shipped video, which the
     * player reads (its video track) and starts playing.
     */
    @Test
    public void theHelpsPerspectiveAndBendVideosOpenAndPlay() throws Exception {
        BitmapHolder.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        text.findViewById(R.id.iv_help).performClick();
        shadowOf(getMainLooper()).idle();
        // get() throws if the help tap opened no HelpVideoDialog, so a missing dialog fails here.
        HelpVideoDialog help = (HelpVideoDialog) text.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HelpVideoDialog).findFirst().get();
        // A one-element array lets the anonymous listener write a flag the test can read.
        boolean[] playing = {false};
        help.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The flag is OR-ed so that a later pause cannot erase that playback began.
                playing[0] |= isPlaying;
            }
        });
        for (int cover : new int[]{R.id.iv_perspective_cover, R.id.iv_bend_cover}) {
            // Reset for each cover, so the second video must start on its own.
            playing[0] = false;
            help.requireView().findViewById(cover).performClick();
            // the player's own threads go on with the clock
            for (int i = 0; i < 300 && !playing[0]; i++) {
                Thread.sleep(10);
                // idleFor also advances the looper clock, which the player's scheduled work on the
                // main thread waits on.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            assertTrue(playing[0]);
            // Proves the shipped file was really parsed: the first track of the first group is
            // H.264 video.
            assertEquals(MimeTypes.VIDEO_H264, help.getPlayer().getCurrentTrackGroups().get(0).getFormat(0).sampleMimeType);
            help.requireView().findViewById(R.id.iv_close).performClick(); // back to the two covers
        }
    }

    /** A press on the back arrow that slides off it is no tap: the screen stays, and so does the arrow. */
    @Test
    public void aPressSlidOffTheBackArrowLeavesTheArrowShown() {
        BitmapHolder.bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        ImageView back = text.findViewById(R.id.iv_back);
        assertNotNull(back.getDrawable());
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves 50 px right before lifting.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 10, 0));
        shadowOf(getMainLooper()).idle();
        assertFalse(text.isFinishing());
        // The arrow's image must still be set after the cancelled press.
        assertNotNull(back.getDrawable());
    }

    @Test
    public void withoutAPictureTheScreenLeavesAtOnce() {
        BitmapHolder.bitmap = null;
        // The tool finishes during setup itself, so no polling is needed before the checks.
        EditTextActivity text = startTool(EditTextActivity.class, R.string.edit_tool_text);
        assertTrue(text.isFinishing());
        // The result code must be 5, neither RESULT_OK nor RESULT_CANCELED.
        assertEquals(5, shadowOf(text).getResultCode());
    }
}
