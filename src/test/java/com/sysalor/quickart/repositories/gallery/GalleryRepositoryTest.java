/*
 * Runs GalleryRepository against a fake MediaStore provider that is registered under the "media"
 * authority before each test. The provider returns five rows whose DATE_MODIFIED equals their id,
 * so id 5 is the newest. The tests check that folder counts and pages leave out the GIF, and that
 * a folder can be named by its bucket name or by its relative path. They also check that a folder
 * with its images survives Java serialization. The repository is a singleton, so every test works
 * with the same instance.
 */
package com.sysalor.quickart.repositories.gallery;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.sysalor.common.bean.GalleryFolder;
import com.sysalor.common.bean.GalleryImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery's pictures as MediaStore lists them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRepositoryTest {
    /** The device's media store with five pictures in two folders and one GIF. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Ignores selection, args and sort, so every query sees all five rows in this order,
         * whatever the repository asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // RowBuilder.add by column name skips columns the caller did not project, so whatever
            // projection the repository passes gets only those columns filled.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {
                {5, "e.jpg", "1", "Camera", "DCIM/Camera/", "image/jpeg"},
                {4, "d.gif", "1", "Camera", "DCIM/Camera/", "image/gif"},
                {3, "c.png", "2", "quickArt", "DCIM/quickArt/Materials/", "image/png"},
                {2, "b.jpg", "1", "Camera", "DCIM/Camera/", "image/jpeg"},
                {1, "a.jpg", "1", "Camera", "DCIM/Camera/", "image/jpeg"},
            };
            for (Object[] row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                // The id doubles as DATE_MODIFIED, so a larger id means a newer picture.
                builder.add(Media._ID, row[0]).add(Media.DISPLAY_NAME, row[1]).add(Media.BUCKET_ID, row[2])
                        .add(Media.BUCKET_DISPLAY_NAME, row[3]).add(Media.RELATIVE_PATH, row[4]).add(Media.MIME_TYPE, row[5])
                        .add(Media.DATE_MODIFIED, row[0]);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final GalleryRepository repository = GalleryRepository.getInstance();

    @Before
    public void deviceMedia() {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    @Test
    public void foldersCountTheirPicturesAfterAllPictures() {
        // Expected: an all-pictures entry first, counting four of the five rows because the GIF is
        // left out; then Camera with three (e, b, a); then the quickArt materials folder.
        List<GalleryFolder> folders = repository.getFolders();
        assertEquals(3, folders.size());
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(com.sysalor.quickarte.R.string.all_picture), folders.get(0).getName());
        assertEquals(4, folders.get(0).getCount());
        assertEquals("Camera", folders.get(1).getName());
        assertEquals(3, folders.get(1).getCount());
        assertEquals("DCIM/quickArt/Materials/", folders.get(2).getRelativePath());
    }

    @Test
    public void aFoldersPicturesComeAPageAtATime() {
        // Page 0 of size 2 for Camera skips d.gif and gives e then b. Page 1, asked for by
        // relative path, starts at offset 2, where only a.jpg remains.
        List<GalleryImage> first = repository.getGalleryImageList("Camera", 0, 2).blockingFirst();
        assertEquals("e.jpg", first.get(0).getName());
        assertEquals("b.jpg", first.get(1).getName());
        List<GalleryImage> second = repository.getGalleryImageList("DCIM/Camera/", 1, 2).blockingFirst();
        assertEquals(1, second.size());
        assertEquals("a.jpg", second.get(0).getName());
        assertEquals(1, repository.getAppImagesByFolderName("DCIM/quickArt/Materials/", 0, 30).blockingFirst().size());
    }

    @Test
    public void aFolderWithItsPicturesSurvivesSerializing() throws Exception {
        GalleryFolder folder = repository.getFolders().get(1);
        folder.setGalleryImages(repository.getGalleryImageList("Camera", 0, 2).blockingFirst());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(folder);
        // The round trip must keep each image's uri and name, which only works if the folder and
        // its images are Serializable.
        GalleryFolder copy = (GalleryFolder) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Camera", copy.getName());
        assertEquals(folder.getGalleryImages().get(1).getUri(), copy.getGalleryImages().get(1).getUri());
        assertEquals("b.jpg", copy.getGalleryImages().get(1).getName());
    }
}
