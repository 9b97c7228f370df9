package com.obsavel.libenjoyvideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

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
import com.obsavel.videoeditor.timelineview.TimeLineView;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** README's example, line for line: a project built through the library's calls, on the timeline. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

    @Test
    public void readmeExampleBuildsAProjectAndShowsItOnTheTimeline() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"a.png", "b.png", "logo.gif"}) {
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3),
                    new File(activity.getFilesDir(), name));
        }

        ContextUtilKt.setAppContext(activity.getApplicationContext());
        EnFileManager.initEditorDir(activity.getFilesDir().getPath(), "Editor");
        String dir = activity.getFilesDir().getPath();
        MediaDatabase project = new MediaDatabase();
        project.addClip(dir + "/a.png", false);                         // 0: added, 2000 ms
        project.addClip(dir + "/b.png", false);
        project.setMediaTotalTime(project.getTotalDuration(true) / 1000f);
        EnMediaController player = new EnMediaController(720, 1280, (IMediaListener) null);
        SoundEntity music = new SoundEntity();
        music.path = dir + "/music.mp3";
        music.duration = 10000;
        MusicManagerKt.addMusic(project, music, 1000);                  // placed at 1000 to 4000
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Add);
        FxFilterEntity filter = GlobalFilterManagerKt.addFilter(project, 1, 5, "", 0);  // 0 to 2000
        GlobalFilterManagerKt.updateFilterTime(project, player, filter, 0, 3000);
        player.setRenderTime(500);
        FxStickerEntity gif = GIfManagerKt.addGifSticker(project, dir + "/logo.gif", player);  // 500 to 2500
        GIfManagerKt.refreshCurrentGifSticker(player, project, gif, EffectOperateType.Add);
        TextEntity hello = DynalTextManagerKt.addDynalText(project, "Hello", player);         // 500 to 2500
        DynalTextManagerKt.refreshCurrentDynalText(player, project, hello, EffectOperateType.Add);
        MusicManagerKt.deleteMusic(project, music);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Delete);

        TimeLineView timeline = new TimeLineView(activity);
        activity.setContentView(timeline);
        List<VideoFragment> clips = new ArrayList<>();
        for (MediaClip clip : project.getClipList()) {
            clips.add(new VideoFragment(VideoFragment.VideoType.PICTURE, clip.path, 0, (int) clip.duration));
        }
        Map<DragInfo.EffectType, List<DragInfo>> effects = new HashMap<>();
        timeline.setVideoFragmentsAndEffectDragInfo(clips, effects);   // 4 s, ruler and thumbnails
        timeline.seekPlayTime(1500);

        assertEquals(4f, project.getMediaTotalTime(), 0f);
        assertEquals(0, project.getSoundList().size());
        assertEquals(3000, filter.gVideoEndTime);
        assertEquals(2500, gif.gVideoEndTime);
        assertNotNull(player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, gif.id));
        assertEquals("Hello", player.enEffectManager.getDynSubtitleEffectById(hello.id).getAttributeApplier().getText());
        assertEquals(2, clips.size());
        assertEquals(4000, clips.get(1).timeLineEndTime);
    }
}
