/*
 * Drives the photo lab's effect flow under Robolectric against a local effects server started from
 * EffectsApiStandIn, whose address goes into the photolab.baseUrl system property. Most tests open
 * the mono effect's info screen through openMono. They then follow the intents it records into the
 * examples, crop, process and result screens, building each next activity from the captured
 * intent. Background work is awaited with waitFor, which idles the main looper between sleeps.
 * Other tests cover a checkbox prompt, the effects sync into the content provider, result sizes, a
 * failed download and an unreadable turned photo.
 */
package com.sysalor.photolab.activity.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.sysalor.common.BaseContext;

import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.crop.CropActivity;
import com.sysalor.photolab.activity.effect.prompts.PlCheckBox;
import com.sysalor.photolab.activity.examples.ExamplesActivity;
import com.sysalor.photolab.activity.process.ProcessActivity;
import com.sysalor.photolab.activity.result.ResultActivity;
import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.data.PlSettings;
import com.sysalor.photolab.data.db.PFDatabaseContract;
import com.sysalor.photolab.data.effectloader.EffectsLoader;
import com.sysalor.photolab.data.model.CroppedImage;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectsBean;
import com.sysalor.photolab.data.model.json.EffectRequestResponseJson;
import com.sysalor.photolab.data.server.ServerAccessor;

import example.photolab.EffectsApiStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the grey checks on decoded images
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLabJobTest {

    /**
     * Runs before each test but starts the server only once per JVM, because the property stays
     * set after the first start.
     */
    @Before
    public void startEffectsServer() throws Exception {
        // the effects API's address is read once, when ServerAccessor is first used
        if (System.getProperty("photolab.baseUrl") == null) {
            System.setProperty("photolab.baseUrl", new EffectsApiStandIn().start());
        }
    }

    /**
     * Tries the condition up to 200 times, idling the main looper and then sleeping 50 ms each
     * round, so it gives up silently after about 10 seconds; the caller's next assertion is what
     * reports the timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The effect's screen as the photo lab opens it, once the effect is loaded. */
    private static EffectInfoActivity openMono() throws Exception {
        // The effect reaches the screen three ways in its intent: its key, its title and the whole
        // bean.
        EffectsBean effect = new EffectsBean();
        effect.setKey("mono");
        effect.setTitle("Mono");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EffectInfoActivity.class)
                .putExtra(EffectInfoActivity.EFFECT_KEY, effect.getKey())
                .putExtra(EffectInfoActivity.EFFECT_TITLE, effect.getTitle())
                .putExtra(EffectInfoActivity.EFFECT_BEAN, effect);
        EffectInfoActivity info = Robolectric.buildActivity(EffectInfoActivity.class, open).setup().get();
        // effectInfo is filled asynchronously, so the screen is used only once it is non-null.
        waitFor(() -> info.effectInfo != null);
        assertEquals("mono", info.effectInfo.getKey());
        return info;
    }

    @Test
    public void tappingThePreviewOpensTheExamples() throws Exception {
        EffectInfoActivity info = openMono();
        // Robolectric records the started intent instead of launching it, so the examples screen
        // is built by hand from that intent below.
        info.ivImage.performClick();
        Intent examples = shadowOf(info).getNextStartedActivity();
        assertEquals(ExamplesActivity.class.getName(), examples.getComponent().getClassName());
        assertEquals(0, examples.getIntExtra(ExamplesActivity.SELECTED, -1));
        ExamplesActivity shown = Robolectric.buildActivity(ExamplesActivity.class, examples).setup().get();
        assertTrue(shown.viewPager.getAdapter().getCount() > 0);
        // the first page shows the stand-in's colour ramp in mono: grey where the ramp has colour
        PlImageView page = shown.viewPager.findViewById(R.id.imageView);
        // The page's image loads in the background, so the test waits for _image before reading
        // pixels.
        waitFor(() -> page._image != null);
        Bitmap picture = page._image.getBitmap();
        // Samples the point three quarters across and a quarter down; on an 80 by 60 picture that
        // is pixel (60, 15). Red and blue within 3 of each other count as grey.
        int pixel = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 4);
        assertEquals(Color.red(pixel), Color.blue(pixel), 3);
    }

    @Test
    public void pickAnEffectAndAPhotoProcessItAndShowTheResult() throws Exception {
        EffectInfoActivity info = openMono();

        // A 16 by 16 orange JPEG written to the app's cache is the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 100, 50));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // the photo the user picked goes through the crop screen, as the photo prompt sends it
        Intent cropping = new Intent(info, CropActivity.class)
                .putExtra("cropped_image", new CroppedImage(Uri.fromFile(photo), 0))
                .putExtra("initialRatio", 0f);
        // visible() attaches the crop screen to a window so its views are laid out before the done
        // button is clicked.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().visible().get();
        crop.findViewById(R.id.iv_done).performClick();
        // The crop screen's result intent carries the cropped image, which goes into the effect's
        // first prompt control before done starts processing.
        info.promptsFragment.promptControls.get(0).setValue(shadowOf(crop).getResultIntent().getParcelableExtra("cropped_image"));
        info.ivDone.performClick();
        Intent process = shadowOf(info).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());

        ProcessActivity processing = Robolectric.buildActivity(ProcessActivity.class, process).setup().get();
        // A one-element array lets the lambda keep the intent it found, since a lambda can capture
        // only effectively final locals.
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(processing).getNextStartedActivity()) != null);
        assertEquals(ResultActivity.class.getName(), result[0].getComponent().getClassName());
        EffectRequestResponseJson response = result[0].getParcelableExtra("response");
        // filePathForSize maps the response's regular image to a local file; the centre pixel (8,
        // 8) of the 16 by 16 result must be grey.
        Bitmap grey = BitmapFactory.decodeFile(ResultActivity.filePathForSize(response.getImages().get("regular")));
        int pixel = grey.getPixel(8, 8);
        assertEquals(Color.red(pixel), Color.blue(pixel), 3);

        // a VIP user saves the result to the pictures at once (others go through an ad or the VIP offer)
        BaseContext.getInstance().setVip(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result[0]).setup().visible().get();
        // activeFile is set once the result image is ready; the save is clicked only after that.
        waitFor(() -> shown.activeFile != null);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Registers a byte stream for the media store row with id 1, so whatever the screen writes
        // to that URI is captured in album.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        shown.findViewById(R.id.iv_download).performClick();
        waitFor(() -> shadowOf(shown).getNextStartedActivity() != null); // the copy done, the result goes to sharing
        // BaseContext is a shared singleton, so VIP is switched back off for later tests.
        BaseContext.getInstance().setVip(false);
        // the album holds the grey result, under a MIME type that the media store takes
        int saved = BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size()).getPixel(8, 8);
        assertEquals(Color.red(saved), Color.blue(saved), 3);
        // Picks the first insert into the external images table and reads the MIME type it was
        // given.
        assertEquals("image/jpeg", resolver.getInsertStatements().stream().filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri()))
                .findFirst().get().getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void aCheckboxPromptIsShownAsACheckbox() throws Exception {
        EffectInfoActivity info = openMono();
        // a prompt row as the effect's JSON stores it: the server's type name in the type column
        MatrixCursor row = new MatrixCursor(EffectPrompt.PROJECTION);
        // The value checkbox sits in the type column, which decides the control that is built.
        row.addRow(new Object[]{"flip", 0, "Flip", "checkbox", null, null, 0f, null});
        // A MatrixCursor starts before its first row, so moveToFirst is needed before EffectPrompt
        // reads it.
        row.moveToFirst();
        assertTrue(info.promptsFragment.buildControlForPrompt(new EffectPrompt(row)) instanceof PlCheckBox);
    }

    @Test
    public void theEffectsSyncWritesEachEffectOnce() throws Exception {
        PlSettings.getInstance().setupForContext(RuntimeEnvironment.getApplication());
        new EffectsLoader().loadData(RuntimeEnvironment.getApplication());
        // the server's effects land in an empty table, once each: rows 1 to 3, not replaced by a second batch
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PFDatabaseContract.Effect.CONTENT_URI, new String[]{"max(_id)", "count(*)"}, null, null, null);
        rows.moveToFirst();
        assertEquals(EffectsApiStandIn.EFFECTS.length, rows.getInt(1));
        assertEquals(EffectsApiStandIn.EFFECTS.length, rows.getInt(0));
        rows.close();
    }

    /** The result screen for a response that holds the one size given, served from the stand-in's files. */
    private static ResultActivity openResult(String key, String file) {
        String url = System.getProperty("photolab.baseUrl").replace("/2.0", "/files/" + file);
        // Parses hand-built JSON with ServerAccessor's own Gson, giving one image size under the
        // given key, 80 by 60, in jpg format.
        EffectRequestResponseJson response = ServerAccessor.getInstance().gson.fromJson("{\"images\":{\"" + key + "\":{\"key\":\"" + key
                + "\",\"title\":\"" + key + "\",\"url\":\"" + url + "\",\"format\":\"jpg\",\"width\":80,\"height\":60}}}", EffectRequestResponseJson.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra(ResultActivity.RESPONSE, response);
        return Robolectric.buildActivity(ResultActivity.class, open).setup().visible().get();
    }

    @Test
    public void aResultWithoutTheRegularSizeShowsTheSizeItHas() throws Exception {
        // Only the large size is present, so the screen uses it and names its file large.jpg.
        ResultActivity shown = openResult("large", "mono-0-regular.jpg");
        waitFor(() -> shown.activeFile != null);
        assertEquals("large.jpg", shown.activeFile.getName());
    }

    @Test
    public void aResultThatCantBeDownloadedShowsAnError() throws Exception {
        // The server holds no missing.jpg, so the image download fails.
        ResultActivity shown = openResult("regular", "missing.jpg");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // No size was loaded, so activeSize stays null.
        assertEquals(null, shown.activeSize);
    }

    @Test
    public void aTurnedPhotoThatCantBeReadLeavesTheCropScreenEmpty() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        Intent cropping = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("cropped_image", new CroppedImage(Uri.fromFile(missing), 90))
                .putExtra("initialRatio", 0f);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().visible().get();
        assertEquals(null, crop.originalImage);
    }
}
