/*
 * Exercises TimeLineView and its DragController on a two-clip project. It covers the layout of
 * thumbnails and ruler, splitting and removing fragments, the speed panel, and adding, copying,
 * replacing, splitting and dragging effects. showProject hands the view the shared fragments list
 * and effects map, so the assertions read the results straight from those collections, while the
 * listeners record their calls in heard. Tests move the playhead by setting controller.currentTime
 * and call notifyCheckedFragments when a fragment must be selected.
 */
package com.obsavel.videoeditor.timelineview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.ScaleInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.listener.ISplitMusicEffectListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorEffectListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.listener.ISingleVideoFragmentEditorBackListener;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import app.timeline.DragController;
import app.timeline.util.TimelineUtils;
import app.timeline.editor.panel.SpeedFragmentView;

/**
 * Setting the plain framework Application keeps Robolectric from starting the app's own
 * application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeLineViewTest {

    private TimeLineView view;
    private DragController controller;
    /**
     * The view edits this list in place, as the size checks after a split or remove show.
     */
    private final List<VideoFragment> fragments = new ArrayList<>();
    /**
     * Starts empty; the view adds one list per effect type as effects are added.
     */
    private final Map<DragInfo.EffectType, List<DragInfo>> effects = new HashMap<>();
    /**
     * Listener calls in the order they came, compared as one string.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void showProject() {
        // Runs before every test, so each one gets a fresh activity, view and controller.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TimeLineView(activity);
        activity.setContentView(view);
        fragments.add(new VideoFragment(VideoFragment.VideoType.VIDEO, "/clips/a.mp4", 0, 3000));
        // Given as source ranges: the second clip's 1000 and 3500 give 2500 ms on the timeline,
        // which with the first clip's 3000 makes the 5500 total asserted below.
        fragments.add(new VideoFragment(VideoFragment.VideoType.VIDEO, "/clips/b.mp4", 1000, 3500));
        view.setVideoFragmentsAndEffectDragInfo(fragments, effects);
        // The controller holds the playhead, the totals and the current selections that the tests
        // read and set.
        controller = view.mTimeLineViewGroup.controller;
    }

    @After
    public void resetScale() {
        // SCALE is static, so without this reset a zoom set in one test would carry into the next.
        VideoFragment.SCALE = 1.0f;
    }

    /**
     * Only the key and the length are set; the start comes from the playhead when the effect is
     * added.
     */
    private DragInfo effect(DragInfo.EffectType type, int key, int total) {
        DragInfo info = new DragInfo(view.getContext(), type);
        info.primaryKey = key;
        info.total = total;
        return info;
    }

    /**
     * Records the outcomes of add, replace, copy and remove; pretreatment is ignored.
     */
    private final ITimeLineEditorEffectListener effectListener = new ITimeLineEditorEffectListener() {
        public void addEffectPretreatment(Map<DragInfo.EffectType, Object> pretreatment, boolean success) { }
        public void addEffect(DragInfo info, boolean success) { heard.add("add " + info.primaryKey + " " + success); }
        public void replaceEffect(DragInfo oldInfo, DragInfo newInfo, boolean success) { heard.add("replace " + success); }
        public void copyEffect(DragInfo copy, boolean success) { heard.add("copy " + copy.primaryKey); }
        public void removeEffect(DragInfo removed, boolean success) { heard.add("remove " + removed.primaryKey + " " + success); }
    };

    /**
     * Records only edit and split outcomes, by their type name and success.
     */
    private final ITimeLineEditorFragmentListener fragmentListener = new ITimeLineEditorFragmentListener() {
        public void isShowControlView(EditorFragmentType type, boolean isShow) { }
        public void editorFragment(EditorFragmentType type, VideoFragment f, List<VideoFragment> all, boolean success) { heard.add(type + " " + success); }
        public void splitFragment(EditorFragmentType type, VideoFragment f, VideoFragment copy, List<VideoFragment> all, boolean success) { heard.add(type + " " + success); }
        public void copyFragment(EditorFragmentType type, VideoFragment f, VideoFragment copy, List<VideoFragment> all, boolean success) { }
        public void openDialogUI(EditorFragmentType type, ISingleVideoFragmentEditorBackListener back) { }
        public void singleSpeedControlPreView(EditorFragmentType type, VideoFragment f, float speed) { }
        public void sortOrRemoveFragment(EditorFragmentType type, VideoFragment f, List<VideoFragment> all, boolean success, boolean isRemove) { }
        public void speedOrDurationFragment(EditorFragmentType type, VideoFragment f, List<VideoFragment> all, boolean success, boolean all2) { }
    };

    @Test
    public void projectIsLaidOutEditedAndShown() {
        // Fragments lie end to end, cut into one-second thumbnails, and the ruler spans them.
        assertEquals(5500, controller.videoTotalTime);
        assertEquals(2500, fragments.get(1).timeLineEndTime - fragments.get(1).timeLineStartTime);
        // 2500 ms still takes three thumbnails, so a part of a second counts as a whole one.
        assertEquals(3 + 3, controller.frameInfos.size());
        assertEquals(6, view.mTimeLineViewGroup.frameAdapter.getItemCount());
        List<ScaleInfo> ruler = view.mTimeLineViewGroup.scaleInfos;
        assertEquals(BaseInfo.ViewType.CONTENT, ruler.get(1).mViewType);
        // Labels alternate with dots, as zoomedOutRulerLabelsEveryTwoSeconds shows, so the
        // next-to-last entry holds the last label.
        assertEquals("00:05", ruler.get(1).scales.get(ruler.get(1).scales.size() - 2).currentText);

        // The playhead at 1500 selects the first fragment; splitting there gives two halves.
        controller.currentTime = 1500;
        // Picks the fragment under the new playhead; tests call this after each currentTime change
        // that needs a selection.
        controller.notifyCheckedFragments();
        assertSame(fragments.get(0), view.getCurrentVideoFragment());
        // Both halves are 1500 ms, above the 800 minimum that splitNeedsTwoHalvesOfAtLeast800
        // relies on.
        view.splitVideoFragment(fragmentListener);
        assertEquals(3, fragments.size());
        // The first half keeps the 1500 ms before the playhead.
        assertEquals(1500, fragments.get(0).total);
        assertEquals(1500, fragments.get(2).startTime);

        // Removing the current fragment renumbers the rest.
        view.removeVideoFragment(fragmentListener);
        assertEquals(2, fragments.size());
        assertEquals(1, fragments.get(1).position);

        // Effects: added at the playhead and clamped to the timeline, copied, removed.
        controller.currentTime = 3000;
        // Asked for 5000 ms starting at 3000, the text is expected to end at totalTime instead.
        view.addEffect(effect(DragInfo.EffectType.TEXT, 7, 5000), effectListener);
        DragInfo text = effects.get(DragInfo.EffectType.TEXT).get(0);
        assertEquals(controller.totalTime, text.endTime);
        // The copy takes key 8; removeEffect then drops the checked effect, which the record shows
        // to be the copy.
        view.copyEffect(8, effectListener);
        view.removeEffect(effectListener);
        assertEquals(1, effects.get(DragInfo.EffectType.TEXT).size());
        // Fragment entries print the EditorFragmentType name, and effect entries print their key.
        assertEquals("[SPLIT true, REMOVE true, add 7 true, copy 8, remove 8 true]", heard.toString());
    }

    @Test
    public void speedPanelRescalesTheCheckedFragment() {
        // 4000 falls inside the second clip, which spans 3000 to 5500.
        controller.currentTime = 4000;
        controller.notifyCheckedFragments();
        view.speedControl(fragmentListener);
        SpeedFragmentView panel = view.mTimeLineViewGroup.fragmentEditorView.speedView;
        assertEquals(View.VISIBLE, view.mTimeLineViewGroup.fragmentEditorView.getVisibility());
        // Set directly on the panel rather than by dragging its control; OK applies it.
        panel.currentSpeed = 2f;
        panel.okView.performClick();
        // Twice as fast: the second clip takes half as long on the timeline.
        assertEquals(1250, fragments.get(1).total);
        // 3000 plus the new 1250 gives the video total.
        assertEquals(4250, controller.videoTotalTime);
        // Confirming also closes the panel.
        assertEquals(View.GONE, view.mTimeLineViewGroup.fragmentEditorView.getVisibility());
    }

    @Test
    public void draggedEffectEdgeKeepsTheTracksMinimumLength() {
        // Switched first, as in the other tests that use an effect's dragView.
        view.switchEffectFunction(BaseEffectViewGroup.Category.EFFECT);
        controller.currentTime = 1000;
        view.addEffect(effect(DragInfo.EffectType.TEXT, 9, 2000), effectListener);
        // Runs the work the view has posted to the main looper, before the drag view is touched.
        shadowOf(Looper.getMainLooper()).idle();
        DragInfo text = controller.currentEffect;
        // The text spans 1000 to 3000. Pulling its end back 1800 would leave 200 ms, but it stops
        // at 1500 and keeps 500 ms.
        text.dragView.moveEdge(false, -1800);
        assertEquals(1500, text.endTime);
        // Pulling the start far below 0 stops at the start of the timeline.
        text.dragView.moveEdge(true, -5000);
        assertEquals(0, text.startTime);
    }

    @Test
    public void splitNeedsTwoHalvesOfAtLeast800() {
        // A split at 700 would leave a first half under 800, so nothing is split and the listener
        // hears false.
        controller.currentTime = 700;
        controller.notifyCheckedFragments();
        view.splitVideoFragment(fragmentListener);
        assertEquals(2, fragments.size());
        assertEquals("[SPLIT false]", heard.toString());
    }

    @Test
    public void checkedFragmentRangeIsHalfOpenExceptTheLast() {
        // 3000 is where the first clip ends and the second begins; the second is picked, so a
        // range includes its start but not its end.
        controller.currentTime = 3000;
        controller.notifyCheckedFragments();
        assertSame(fragments.get(1), controller.currentFragment);
        // 5500, the end of the last clip, still selects that clip.
        controller.currentTime = 5500;
        controller.notifyCheckedFragments();
        assertSame(fragments.get(1), controller.currentFragment);
    }

    @Test
    public void replacedEffectGivesWayToTheEffectItOverlaps() {
        controller.currentTime = 0;
        view.addEffect(effect(DragInfo.EffectType.STICKER, 1, 1000), effectListener);
        DragInfo first = controller.currentEffect;
        first.lineNumber = 0;
        controller.currentTime = 2000;
        view.addEffect(effect(DragInfo.EffectType.STICKER, 2, 2000), effectListener);
        controller.currentEffect.lineNumber = 0;
        // Sticker 1 is checked, so it is the one being replaced.
        controller.setCheckedDragInfo(first);
        DragInfo longer = effect(DragInfo.EffectType.STICKER, 3, 3000);
        view.replaceEffect(longer, effectListener);
        // 0 + 3000 would overlap the sticker at 2000, so the new one ends there.
        assertEquals(0, longer.startTime);
        assertEquals(2000, longer.endTime);
        // A TEXT effect offered as the replacement for the checked sticker is expected to be
        // refused.
        view.replaceEffect(effect(DragInfo.EffectType.TEXT, 4, 100), effectListener);
        assertEquals("replace false", heard.get(heard.size() - 1));
    }

    @Test
    public void musicSplitsOnlyWithHalvesOf500() {
        controller.currentTime = 1000;
        // The music spans 1000 to 4000.
        view.addEffect(effect(DragInfo.EffectType.MUSIC, 5, 3000), effectListener);
        ISplitMusicEffectListener listener = (current, copy, success) -> heard.add("split " + success);
        controller.currentTime = 1400;
        // At 1400 the first part would be 400 ms, below 500, so this split fails.
        view.splitMusicEffect(listener);
        controller.currentTime = 2500;
        // At 2500 each part is 1500 ms, so this split succeeds.
        view.splitMusicEffect(listener);
        List<DragInfo> music = effects.get(DragInfo.EffectType.MUSIC);
        assertEquals(2, music.size());
        assertEquals(2500, music.get(0).endTime);
        // The second part starts one millisecond after the first ends, so the two never share a
        // point.
        assertEquals(2501, music.get(1).startTime);
        assertEquals("[add 5 true, split false, split true]", heard.toString());
    }

    @Test
    public void musicSplitCopyPlaysOnFromTheSplitPoint() {
        controller.currentTime = 1000;
        view.addEffect(effect(DragInfo.EffectType.MUSIC, 5, 3000), effectListener);
        controller.currentTime = 2500;
        view.splitMusicEffect((current, copy, success) -> { });
        // The second of the two music entries after the split.
        DragInfo second = effects.get(DragInfo.EffectType.MUSIC).get(1);
        // The first half played source 0..1500, so the second goes on at 1501.
        assertEquals(1501, second.trimStartTime);
        // Its source end stays at 3000, the music's full length.
        assertEquals(3000, second.trimEndTime);
    }

    @Test
    public void allFramesAtTheSameSpeedResetsTheOtherFragments() {
        // First the second clip is set to twice the speed, as in
        // speedPanelRescalesTheCheckedFragment.
        controller.currentTime = 4000;
        controller.notifyCheckedFragments();
        view.speedControl(fragmentListener);
        SpeedFragmentView panel = view.mTimeLineViewGroup.fragmentEditorView.speedView;
        panel.currentSpeed = 2f;
        panel.okView.performClick();
        controller.currentTime = 1000;
        controller.notifyCheckedFragments();
        view.speedControl(fragmentListener);
        panel = view.mTimeLineViewGroup.fragmentEditorView.speedView;
        // With the first clip checked at normal speed, this switch applies that speed to every
        // fragment, so the second clip goes back to speed 1 and 2500 ms.
        panel.switchImage.performClick();
        panel.okView.performClick();
        assertEquals(1f, fragments.get(1).speed, 0f);
        assertEquals(2500, fragments.get(1).total);
    }

    @Test
    public void effectDroppedOverAnotherGoesToAFreeLine() {
        view.switchEffectFunction(BaseEffectViewGroup.Category.EFFECT);
        controller.currentTime = 0;
        view.addEffect(effect(DragInfo.EffectType.STICKER, 1, 1000), effectListener);
        controller.currentTime = 2000;
        view.addEffect(effect(DragInfo.EffectType.STICKER, 2, 2000), effectListener);
        shadowOf(Looper.getMainLooper()).idle();
        DragInfo first = effects.get(DragInfo.EffectType.STICKER).get(0);
        DragInfo second = controller.currentEffect;
        // Sticker 1 (0 to 1000) and sticker 2 (2000 to 4000) don't overlap, so they share a line.
        assertEquals(first.lineNumber, second.lineNumber);
        // The drag begins with a long click on the content, and the touch events below then move
        // it.
        second.dragView.contentLayout.performLongClick();
        // The pixels for 1500 ms. The touch goes from twice that to once, a move of 1500 ms to the
        // left, which takes the start from 2000 to 500.
        float left = TimelineUtils.stepsToPixels(view.getContext(), 1500);
        second.dragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2 * left, 0, 0));
        second.dragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left, 0, 0));
        second.dragView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left, 0, 0));
        // Dropped at 500..2500 over the first sticker, so it can't stay on its line.
        assertEquals(500, second.startTime);
        // The sticker is expected to drop to the line just after the first sticker's line.
        assertEquals(first.lineNumber + 1, second.lineNumber);
    }

    @Test
    public void effectGroupBuiltAgainKeepsOneViewAnEffect() {
        view.switchEffectFunction(BaseEffectViewGroup.Category.EFFECT);
        view.addEffect(effect(DragInfo.EffectType.STICKER, 1, 1000), effectListener);
        shadowOf(Looper.getMainLooper()).idle();
        BaseEffectViewGroup group = view.mTimeLineViewGroup.effectAdapter.effectShowViewGroup;
        int shown = group.getChildCount();
        // Rebuilding the group from the same effects map is expected not to add a second view for
        // the sticker.
        group.initEffectDragView(effects);
        assertEquals(shown, group.getChildCount());
    }

    @Test
    public void zoomedOutRulerLabelsEveryTwoSeconds() {
        VideoFragment.SCALE = 0.5f;
        // Rebuilds the frames with the new SCALE; the @After step puts SCALE back to 1.
        controller.recalculateFrames();
        List<ScaleInfo> ruler = controller.buildScaleList();
        // 5500 ms at a 2-second step: labels at 0, 2 and 4 s, dots between.
        assertEquals("[00:00, ·, 00:02, ·, 00:04, ·]", texts(ruler.get(1)));
        // At half scale each thumbnail covers two seconds, so both 3000 ms and 2500 ms need two
        // thumbnails.
        assertEquals(2 + 2, controller.frameInfos.size());
        assertFalse(controller.frameInfos.get(0).isLast);
        // The first clip's second thumbnail closes the clip, so only it is marked isLast.
        assertTrue(controller.frameInfos.get(1).isLast);
    }

    /**
     * Lists the row's label texts in order, for a one-line comparison.
     */
    private static String texts(ScaleInfo info) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < info.scales.size(); i++) {
            texts.add(info.scales.get(i).currentText);
        }
        return texts.toString();
    }
}
