/*
 * Describes a gallery folder (name, cover, parent path, bucket id, image count and flags) and
 * makes it Java-serializable even though two of its fields cannot be serialized directly. The
 * image list and the Uri are transient, and writeObject and readObject carry them by hand. The
 * stream holds the default fields first, then the Uri as a string or null, then the image list as
 * a byte array marshalled from a Parcel. Both methods must keep that exact order.
 */
package com.sysalor.common.bean;

import android.net.Uri;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class GalleryFolder implements Serializable {
    /**
     * name, coverimagepath and parentPath start as empty strings, not null, for objects built by
     * either constructor; deserialized objects take the stored values instead.
     */
    private String name = "";
    private String coverimagepath = "";
    private String parentPath = "";
    private boolean isNew;
    private boolean isExtSd;
    private String bucketId;
    private int count;
    private int coverimageresid;
    private int icon;
    private String relativePath;
    /**
     * Both transient fields are carried by the custom writeObject and readObject below, not by
     * default serialization.
     */
    private transient List<GalleryImage> mImgs;
    private transient Uri uri;
    private boolean isSelected;

    public GalleryFolder() {
    }

    public GalleryFolder(String name) {
        this.name = name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public int getCount() {
        return count;
    }

    public String getCoverImagePath() {
        return coverimagepath;
    }

    public int getCoverImageResId() {
        return coverimageresid;
    }

    public List<GalleryImage> getGalleryImages() {
        return mImgs;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isExtSd() {
        return isExtSd;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverImagePath(String coverImagePath) {
        coverimagepath = coverImagePath;
    }

    public void setCoverImageResId(int coverImageResId) {
        coverimageresid = coverImageResId;
    }

    public void setExtSd(boolean isExtSd) {
        this.isExtSd = isExtSd;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        mImgs = galleryImages;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The Uri is stored as its string form, and null is written as a null object, so
        // readObject can tell the two cases apart.
        out.writeObject(uri == null ? null : uri.toString());
        // GalleryImage is only Parcelable, so the images go as the bytes of a Parcel.
        Parcel parcel = Parcel.obtain();
        // A null list is written as a count of -1, which createTypedArrayList turns back into null
        // on read.
        parcel.writeTypedList(mImgs);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        uri = uriString == null ? null : Uri.parse(uriString);
        byte[] imgs = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(imgs, 0, imgs.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before the list
        // is read.
        parcel.setDataPosition(0);
        // Rebuilds each image through GalleryImage.CREATOR into a new ArrayList, not the list
        // instance that was written.
        mImgs = parcel.createTypedArrayList(GalleryImage.CREATOR);
        parcel.recycle();
    }
}
