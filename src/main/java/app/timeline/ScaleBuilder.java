/*
 * Builds the data for the timeline ruler from the inherited videoFragments list and the global
 * scale step returned by VideoFragment.getScaleStep(). buildScaleList sums the fragment totals and
 * produces three entries in order: a HEAD spacer, one CONTENT entry holding every mark and tick,
 * and an END spacer. Each scale step sets the spacing between main marks, whose text comes from
 * formatTime, and how many ticks fall between them. Every branch uses the time remaining after a
 * mark to drop ticks that would pass the total. A step that matches no branch leaves the CONTENT
 * list empty.
 */
package app.timeline;

import android.content.Context;

import com.google.firebase.crashlytics.PDW.PwfsEQKFUR;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.bean.ScaleInfo;
import com.obsavel.videoeditor.timelineview.bean.ScaleTextInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.ArrayList;
import java.util.List;

import static app.timeline.util.TimelineUtils.formatTime;

public class ScaleBuilder extends BaseTimeLineView {

    public ScaleBuilder(Context context) {
        super(context);
    }

    /**
     * Builds the ruler: a head spacer, the time labels and tick marks for the current scale step, and an end spacer.
     */
    public List<ScaleInfo> buildScaleList(){
        final List<ScaleInfo> scaleInfoList = new ArrayList<>();

        // The sum of all fragment totals. The branches treat it as milliseconds, since seconds =
        // total / 1000. videoFragments must be non-null for this loop, and an empty list gives 0.
        int totalFragmentTime = 0;
        for (VideoFragment fragment : videoFragments) {
            totalFragmentTime += fragment.total;
        }

        // Uses the full screen width from the display metrics, so the spacers do not depend on
        // this view's own measured width.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Half the screen minus half the time_line_height dimension. For example, a 1080 px screen
        // and a 60 px dimension give 540 - 30 = 510 px. The same value sizes both the HEAD and END
        // spacers.
        int space = width / 2 - context.getResources().getDimensionPixelSize(R.dimen.time_line_height) / 2;

        // HEAD is added first, and CONTENT and END are appended after the branches, so the result
        // always has exactly these three entries in this order.
        scaleInfoList.add(new ScaleInfo(BaseInfo.ViewType.HEAD, space));

        // At most one branch below fills this list. Entries come out in ascending time order
        // because each main mark is added before its ticks, and every tick offset is smaller than
        // the gap to the next mark.
        List<ScaleTextInfo> scaleTextList = new ArrayList<>();

        // One main mark per whole second, plus 19 ticks every 50 ms within it. Odd multiples of 50
        // get "·", and multiples of 100 get "3f" through "27f", rising by 3. With
        // totalFragmentTime 1120, seconds is 1: i = 0 adds all 19 ticks, and i = 1 (realTime 1000,
        // duration 120) adds ticks only at 1050 and 1100.
        if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_10X){
            int seconds = totalFragmentTime / 1000;
            // Runs seconds + 1 times, and seconds rounds down, so the last mark never passes the
            // total: 2999 gives marks at 0, 1000 and 2000. An empty fragment list gives total 0,
            // which yields only the mark at 0 and no ticks.
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 1000;
                String timeStr = formatTime(i);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                // For every second except the last, this is at least 1000, so all ticks are added;
                // only the final second's ticks get trimmed.
                int duration = totalFragmentTime - realTime;
                // Because the test is >=, a tick that lands exactly on the total is kept. With
                // total 1050, the tick at 1050 is added.
                if (duration >= 50) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 50, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 100) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 100, "3f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 150) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 150, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 200) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 200, "6f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 250) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 250, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 300) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 300, "9f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 350) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 350, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 400) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 400, "12f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 450) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 450, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 500, "15f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 550) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 550, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 600) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 600, "18f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 650) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 650, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 700) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 700, "21f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 750) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 750, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 800) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 800, "24f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 850) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 850, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 900) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 900, "27f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 950) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 950, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_5X) {
            int seconds = totalFragmentTime / 1000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 1000;
                String timeStr = formatTime(i);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 100) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 100, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 200) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 200, "6f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 300) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 300, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 400) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 400, "12f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 500, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 600) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 600, "18f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 700) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 700, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 800) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 800, PwfsEQKFUR.cIQlCDnVC);
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 900) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 900, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_2X) {
            int seconds = totalFragmentTime / 1000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 1000;
                String timeStr = formatTime(i);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 250) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 250, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 500, "15f");
                    scaleTextList.add(scaleTextInfo2);
                }
                if (duration >= 750) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 750, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1X) {
            int seconds = totalFragmentTime / 1000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 1000;
                String timeStr = formatTime(i);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 500, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_2X) {
            // Here seconds counts whole two-second intervals rather than seconds.
            int seconds = totalFragmentTime / 2000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 2000;
                String timeStr = formatTime(i * 2);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 1000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 1000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_3X) {
            int seconds = totalFragmentTime / 3000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 3000;
                String timeStr = formatTime(i * 3);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 1500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 1500, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_5X) {
            int seconds = totalFragmentTime / 5000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 5000;
                String timeStr = formatTime(i * 5);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 2500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 2500, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_10X) {
            int seconds = totalFragmentTime / 10000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 10000;
                String timeStr = formatTime(i * 10);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 5000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 5000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_25X) {
            int seconds = totalFragmentTime / 25000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 25000;
                String timeStr = formatTime(i * 25);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 12500) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 12500, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_50X) {
            int seconds = totalFragmentTime / 50000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 50000;
                String timeStr = formatTime(i * 50);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 25000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 25000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_100X) {
            int seconds = totalFragmentTime / 100000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 100000;
                String timeStr = formatTime(i * 100);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 50000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 50000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_200X) {
            int seconds = totalFragmentTime / 200000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 200000;
                String timeStr = formatTime(i * 200);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 100000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 100000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }
        else if(VideoFragment.getScaleStep() == VideoFragment.ScaleStep.STEP_1_600X) {
            int seconds = totalFragmentTime / 600000;
            for (int i = 0; i < seconds + 1; i++) {
                int realTime = i * 600000;
                String timeStr = formatTime(i * 600);
                ScaleTextInfo scaleTextInfo1 = new ScaleTextInfo(realTime, timeStr);
                scaleTextList.add(scaleTextInfo1);

                int duration = totalFragmentTime - realTime;

                if (duration >= 300000) {
                    ScaleTextInfo scaleTextInfo2 = new ScaleTextInfo(realTime + 300000, "·");
                    scaleTextList.add(scaleTextInfo2);
                }
            }
        }

        // Every mark and tick from the chosen branch goes into this single entry, built with 0
        // where the spacers take space.
        scaleInfoList.add(new ScaleInfo(BaseInfo.ViewType.CONTENT, 0).withScales(scaleTextList));

        // Reuses the HEAD width, so both ends of the ruler get the same padding.
        scaleInfoList.add(new ScaleInfo(BaseInfo.ViewType.END, space));

        return scaleInfoList;
    }
}
