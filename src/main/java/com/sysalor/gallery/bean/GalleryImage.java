/*
 * Parcelable record for one gallery entry, tagged by itemType with one of the five GalleryItemType
 * values. Most fields are plain getters and setters. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, and CREATOR lets the platform rebuild instances and
 * arrays from a Parcel. Only select is left out of the Parcel, so it resets to false in a copy.
 */
package com.sysalor.gallery.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

public class GalleryImage implements Parcelable {
    /**
     * Used by the platform to rebuild a GalleryImage from a Parcel and to make typed arrays of
     * them.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
    /**
     * Stays 0, which equals GalleryItemType.CAMERA, for the no-argument and fgPath constructors.
     */
    @GalleryItemType
    private int itemType;
    private int resId;

    private String dir;//目录
    private String path;
    private String name;

    private long date;//修改时间
    private String type;
    private long size;//文件或数据大小
    private int width;
    private int height;
    private String folder;//父目录名称
    /**
     * Both start true in every constructor; the Parcel constructor then overwrites them with the
     * written values.
     */
    private boolean canDel = true;
    private boolean isSticker = true;
    private String local;
    private String fgPath;

    /**
     * Carried with writeParcelable and readParcelable, which bring a null uri back as null.
     */
    private Uri uri;

    private boolean isCamera;//是否是相机
    private boolean isAlbum;//是否是相册文件夹
    private boolean isOk;

    private boolean isAd;
    /**
     * Not written to the Parcel, so an unparcelled copy always has select false.
     */
    private boolean select;

    public GalleryImage() {
    }

    public GalleryImage(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Sets itemType to RES, while path, uri and the other file fields stay null.
     */
    public GalleryImage(int resId, String name) {
        this.resId = resId;
        this.name = name;
        this.itemType = GalleryItemType.RES;
    }

    public GalleryImage(String fgPath) {
        this.fgPath = fgPath;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The Parcel holds no field names, so adding,
     * removing or moving a field on one side only makes every later read take another field's
     * data.
     */
    public GalleryImage(Parcel in) {
        // Each boolean comes back from a single byte, where any non-zero byte is true.
        this.isAd = in.readByte() != 0;
        this.isCamera = in.readByte() != 0;
        this.isAlbum = in.readByte() != 0;
        this.isOk = in.readByte() != 0;
        this.resId = in.readInt();
        this.dir = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.date = in.readLong();
        this.type = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.folder = in.readString();
        this.canDel = in.readByte() != 0;
        this.isSticker = in.readByte() != 0;
        this.local = in.readString();
        this.fgPath = in.readString();
        this.itemType = in.readInt();
        // Uri's class loader is passed so the stored Uri subclass can be instantiated.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public void setSticker(boolean sticker) {
        isSticker = sticker;
    }

    public String getFgPath() {
        return fgPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    @GalleryItemType
    public int getItemType() {
        return itemType;
    }

    public void setItemType(@GalleryItemType int itemType) {
        this.itemType = itemType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 bytes, in the order the Parcel constructor reads them.
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAlbum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOk ? (byte) 1 : (byte) 0);
        dest.writeInt(this.resId);
        dest.writeString(this.dir);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.date);
        dest.writeString(this.type);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.folder);
        dest.writeByte(this.canDel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSticker ? (byte) 1 : (byte) 0);
        dest.writeString(this.local);
        dest.writeString(this.fgPath);
        dest.writeInt(this.itemType);
        dest.writeParcelable(this.uri, flags);
    }

    /**
     * Allowed itemType values 0 to 4; lint uses the IntDef to flag other ints where
     * GalleryItemType is annotated.
     */
    @IntDef({GalleryItemType.CAMERA, GalleryItemType.ALBUM, GalleryItemType.IMAGE, GalleryItemType.RES, GalleryItemType.AD})
    public @interface GalleryItemType {
        int CAMERA = 0;
        int ALBUM = 1;
        int IMAGE = 2;
        int RES = 3;
        int AD = 4;
    }
}
