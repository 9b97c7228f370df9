package com.sysalor.editor.activity;

import static com.sysalor.editor.activity.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.filter.FilterAdapter;
import com.sysalor.editor.bean.FilterItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.EditorTextFragment;
import com.sysalor.editor.view.editor.layer.TextLayer;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The layered editor, started the way the prompt screen starts it: the editor service's
// startEditorActivity(context, savedPictureUri, true), which is EditorActivityObj.startActivity
// (the service itself waits for the replace-background screen); then its filter tool run from the
// home panel's function row, the filtered picture coming back as the editor's step, which undo
// takes back to the opened photo (the first step) and redo brings again. The home
// panel starts the filter through the activity's result registry, so the result is handed back
// under the request code that Robolectric recorded for that start (the registry's own code).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    @Test
    public void aPhotoFromThePromptScreenIsFilteredThroughTheEditor() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();

        // The home panel's filter function opens the filter screen for a result.
        EditorHomeFragment home = (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
        home.jumpToFunction(6);
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forFilter = shadowOf(editor).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, forFilter.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = filter.findViewById(R.id.rv_filter);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.RED);
        MaterialDbBean material = new MaterialDbBean();
        material.setId("red");
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(table));
        adapter.addData(0, new FilterItemBean(FilterItemBean.ITEM_FILTER, material, 100, "", "", null));
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        filter.findViewById(R.id.export).performClick();

        // The filtered picture comes back as the editor's new step.
        shadowOf(editor).receiveResult(forFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> Color.red(editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20)) == 255);
        assertEquals(0, Color.green(editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20)));

        // Undo goes back to the opened photo (the editor's first step), redo to the filtered one.
        editor.findViewById(R.id.iv_undo).performClick();
        waitFor(() -> Color.red(editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20)) == Color.red(Color.GRAY));
        editor.findViewById(R.id.iv_redo).performClick();
        waitFor(() -> Color.red(editor.getEditorView().getLayers().get(0).getBitmap().getPixel(20, 20)) == 255);
    }

    // The home panel's text function: the new text, done in its dialog, opens the text panel (the
    // canvas tells the editor of the new layer), which records it as a step that undo takes off.
    @Test
    public void aNewTextOpensTheTextPanelAndUndoTakesItOff() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();
        int opened = editor.getEditorView().getLayers().size();

        EditorHomeFragment home = (EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor);
        home.jumpToFunction(2);
        // The dialog's pages load a moment after it opens (as a user types); done before that
        // left their load to run on a closed dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("TextEditDialog");
        dialog.getDialog().findViewById(R.id.iv_done).performClick();
        waitFor(() -> editor.getCurrentFragment() instanceof EditorTextFragment);
        assertTrue(editor.getEditorView().getLayers().get(opened) instanceof TextLayer);

        editor.findViewById(R.id.iv_undo).performClick();
        waitFor(() -> editor.getEditorView().getLayers().size() == opened);
    }

    // A picture opened as JPEG is exported as JPEG: the album's row says so in its name and type,
    // and takes the capture time in milliseconds.
    @Test
    public void aJpegExportIsNamedAndTypedAsJpeg() throws Exception {
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        shadowOf(editor.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        BitmapCache.INSTANCE.setBitmapCompressFormat(Bitmap.CompressFormat.JPEG);
        long before = System.currentTimeMillis() - 1000;
        try {
            editor.save(); // what export runs once the watermark choice is made
            waitFor(() -> album.size() > 0);
        } finally {
            BitmapCache.INSTANCE.setBitmapCompressFormat(Bitmap.CompressFormat.PNG);
        }
        ContentValues row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        BitmapFactory.Options written = new BitmapFactory.Options();
        written.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size(), written);
        assertEquals("image/jpeg", written.outMimeType);
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
        assertTrue(row.getAsLong(MediaStore.Images.Media.DATE_TAKEN) >= before);
    }
}
