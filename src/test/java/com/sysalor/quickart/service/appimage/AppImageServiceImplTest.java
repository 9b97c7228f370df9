/*
 * Checks two parts of the app image service. The sticker gallery reads the app's materials folder
 * through the same fake media provider that GalleryRepositoryTest uses. The save-materials dialog,
 * once the stored free-save count is used up, opens a VIP dialog when save is pressed. The main
 * looper is idled after each fragment step, so pending transactions are applied before fragments
 * are looked up by tag.
 */
package com.sysalor.quickart.service.appimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.SPUtil;
import com.sysalor.component.service.appimage.AppImageServiceWrap;
import com.sysalor.editor.bean.sticker.StickerImageItemBean;
import com.sysalor.editor.repository.sticker.StickerGalleryRepository;
import com.sysalor.quickart.repositories.gallery.GalleryRepositoryTest;
import com.sysalor.quickart.ui.dialog.materialsave.SaveMaterialsDialog;
import com.sysalor.quickarte.R;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app image service: the materials the user saved, and the dialog that saves one. */
@RunWith(RobolectricTestRunner.class)
public class AppImageServiceImplTest {
    /** The editor's sticker gallery lists the pictures of the app's materials folder after its album entry. */
    @Test
    public void theStickerGalleryListsTheSavedMaterials() {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        List<StickerImageItemBean> items = StickerGalleryRepository.Companion.getInstance()
                .getAppMaterialsImage(new String[]{"DCIM/quickArt/Materials/"}, 0, 30).blockingFirst();
        assertEquals(2, items.size());
        assertEquals(0, items.get(0).getItemType());
        assertEquals("content://media/external/images/media/3",
                ((MaterialLoadSealed.UriMaterial) items.get(1).getMaterialLoadSealed()).getUri().toString());
    }

    /** With no free saves left, a user who is not VIP is offered VIP instead of the save. */
    @Test
    public void saveWithNoFreeSavesLeftOffersVip() {
        // The count is written before the dialog is shown, so the dialog's save button already
        // finds no free saves left.
        SPUtil.INSTANCE.setSP("semi_finished_count", 6);
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragments = editor.getSupportFragmentManager();
        AppImageServiceWrap.INSTANCE.showSaveMaterialsDialog(fragments, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                10095, new Bundle(), listener -> Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        SaveMaterialsDialog dialog = (SaveMaterialsDialog) fragments.findFragmentByTag("SaveMaterialsDialog");
        dialog.requireView().findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragments.findFragmentByTag("vipDialog"));
    }
}
