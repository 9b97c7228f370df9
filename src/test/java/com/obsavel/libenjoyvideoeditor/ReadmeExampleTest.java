/*
 * Follows the library's README example step by step, on Robolectric with native graphics so the
 * drawn screen has real pixels. It writes three solid-colour pictures and sets the app context and
 * editor folder. It creates the player before the project, then adds two 2 s pictures, music, a
 * filter, a gif sticker and an animated text, and deletes the music again. Each project edit is
 * followed by a refresh call that applies it to the player. The clips are then shown on a
 * TimeLineView. The asserts check the project, the player's effects, the cached picture size, the
 * play position and the colour of every thumbnail drawn on screen.
 */
package com.obsavel.libenjoyvideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.DynalTextManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GIfManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GlobalFilterManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.MusicManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.TimeLineView;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** README's example, line for line: a project built through the library's calls, on the timeline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadmeExampleTest {

    @Test
    public void readmeExampleBuildsAProjectAndShowsItOnTheTimeline() throws Exception {
        // setup() takes the activity through its lifecycle, so it has a window that can hold and
        // draw the timeline later.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each colour tells the clips apart in the screenshot: red is clip 0, blue is clip 1. The
        // green gif only has to exist as a gif file.
        picture(activity, "a.png", 1600, 1200, Color.RED);
        picture(activity, "b.png", 300, 400, Color.BLUE);
        picture(activity, "logo.gif", 64, 64, Color.GREEN);

        // Both the context and the editor folder are set before the player and the project use
        // them.
        ContextUtilKt.setAppContext(activity.getApplicationContext());
        EnFileManager.initEditorDir(activity.getFilesDir().getPath(), "Editor");
        String dir = activity.getFilesDir().getPath();
        EnMediaController player = new EnMediaController(720, 1280, (IMediaListener) null);  // first: pictures are cached at its size
        MediaDatabase project = new MediaDatabase();
        project.addClip(dir + "/a.png", false);                         // 0: added, 2000 ms
        project.addClip(dir + "/b.png", false);
        // getTotalDuration returns milliseconds and setMediaTotalTime takes seconds: 2000 + 2000 =
        // 4000 ms becomes 4f. The music and effects below are bounded by this length.
        project.setMediaTotalTime(project.getTotalDuration(true) / 1000f);
        SoundEntity music = new SoundEntity();
        music.path = dir + "/music.mp3";
        music.duration = 10000;
        MusicManagerKt.addMusic(project, music, 1000);                  // placed at 1000 to 4000
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Add);
        FxFilterEntity filter = GlobalFilterManagerKt.addFilter(project, 1, 9, "", 0);  // sepia, 0 to 2000
        GlobalFilterManagerKt.refreshCurrentFilter(player, project, filter, EffectOperateType.Add);
        // Stretches the filter to 3000 ms, which the player stores in microseconds as an out point
        // of 3000000.
        GlobalFilterManagerKt.updateFilterTime(project, player, filter, 0, 3000);
        // The gif and the text below start at this play head, 500 ms.
        player.setRenderTime(500);
        FxStickerEntity gif = GIfManagerKt.addGifSticker(project, dir + "/logo.gif", player);  // 500 to 2500
        GIfManagerKt.refreshCurrentGifSticker(player, project, gif, EffectOperateType.Add);
        TextEntity hello = DynalTextManagerKt.addDynalText(project, "Hello", player);         // 500 to 2500
        DynalTextManagerKt.refreshCurrentDynalText(player, project, hello, EffectOperateType.Add);
        // The music is deleted from the project and from the player, so the asserts below expect
        // it gone from both.
        MusicManagerKt.deleteMusic(project, music);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Delete);

        TimeLineView timeline = new TimeLineView(activity);
        activity.setContentView(timeline);
        List<VideoFragment> clips = new ArrayList<>();
        for (MediaClip clip : project.getClipList()) {
            // Each clip's duration becomes a PICTURE fragment of the same length, from 0 to
            // clip.duration.
            VideoFragment fragment = new VideoFragment(VideoFragment.VideoType.PICTURE, clip.path, 0, (int) clip.duration);
            fragment.fristFrame = VideoFragment.getFristFrame(fragment);  // its thumbnail
            clips.add(fragment);
        }
        Map<DragInfo.EffectType, List<DragInfo>> effects = new HashMap<>();
        timeline.setVideoFragmentsAndEffectDragInfo(clips, effects);   // 4 s, ruler and thumbnails
        // Posting waits until the view is laid out. 2500 ms falls in the second clip's span of
        // 2000 to 4000.
        timeline.post(() -> timeline.seekPlayTime(2500));              // once laid out: the second clip

        // Advances the main looper's clock so the posted seek runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4f, project.getMediaTotalTime(), 0f);
        assertEquals(0, project.getSoundList().size());
        // The music was added and then deleted, so the player no longer holds an effect for its
        // uuid.
        assertNull(player.enEffectManager.getMusicEffectById(music.uuid));
        assertEquals(3000000, player.enEffectManager.getFilterEffectById(filter.uuid).getOutPoint());
        assertEquals(2500, gif.gVideoEndTime);
        assertNotNull(player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, gif.id));
        assertEquals("Hello", player.enEffectManager.getDynSubtitleEffectById(hello.id).getAttributeApplier().getText());
        // The picture cache fills in the background. This polls every 50 ms and gives up after 100
        // tries, about 5 s.
        for (int wait = 0; wait < 100 && !project.isCachePictrueFinished(); wait++) {
            Thread.sleep(50);
        }
        // the 1600x1200 picture is cached at the player's short side, 720
        BufferedImage cached = ImageIO.read(new File(project.getClip(0).cacheImagePath));
        // The short side 1200 is scaled to 720, a factor of 0.6, so the width is 1600 × 0.6 = 960.
        assertEquals(960, cached.getWidth());
        assertEquals(720, cached.getHeight());
        // The second fragment ends where the 4 s project ends.
        assertEquals(4000, clips.get(1).timeLineEndTime);
        assertSame(clips.get(1), timeline.getCurrentVideoFragment());

        // the timeline's picture: each thumbnail shows its own clip's colour
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "video-timeline.png");
        // The timeline's own RecyclerView holds one child per thumbnail shown.
        RecyclerView row = timeline.mTimeLineViewGroup.timeLineRecyclerView;
        List<Integer> shown = new ArrayList<>();
        int[] at = new int[2];
        for (int i = 0; i < row.getChildCount(); i++) {
            View thumbnail = row.getChildAt(i).findViewById(R.id.imageView);
            thumbnail.getLocationInWindow(at);
            // Samples a point inside each thumbnail, a quarter across and three quarters down,
            // away from its edges. getPixel returns an ARGB int, comparable with Color constants.
            shown.add(shot.getPixel(at[0] + thumbnail.getWidth() / 4, at[1] + thumbnail.getHeight() * 3 / 4));
        }
        // Four thumbnails across the 4 s: the first two come from the red picture and the last two
        // from the blue one.
        assertEquals(Arrays.asList(Color.RED, Color.RED, Color.BLUE, Color.BLUE), shown);
    }

    /**
     * Writes a width × height picture filled with one colour into the activity's files folder. The
     * last three letters of the name ("png" or "gif") choose the ImageIO format.
     */
    private static void picture(Activity activity, String name, int width, int height, int color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // java.awt.Color(int) reads only the low 24 RGB bits, so the Android colour's alpha byte
        // is ignored.
        graphics.setColor(new java.awt.Color(color));
        graphics.fillRect(0, 0, width, height);
        ImageIO.write(image, name.substring(name.length() - 3), new File(activity.getFilesDir(), name));
    }

    private static void save(Bitmap shot, String name) throws Exception {
        // The folder comes from a system property, or target/screens when it is not set. mkdirs
        // does nothing if the folder already exists.
        File folder = new File(System.getProperty("quickart.screens", "target/screens"));
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
