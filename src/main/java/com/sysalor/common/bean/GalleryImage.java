/*
 * Holds one gallery entry, which can be a media file described by path, size, date and dimensions,
 * a drawable resource, or a foreground path. itemType tells these kinds apart using the
 * GalleryItemType constants. The class is Parcelable: writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * GalleryFolder uses this to store its image list.
 */
package com.sysalor.common.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image info
 */
public class GalleryImage implements Parcelable {

    private boolean isAd;
    private boolean isCamera;
    private boolean isAlbum;
    private boolean isOk;

    private int resId;
    private String dir;
    private String path;
    private String name;
    //最后一次修改时间
    private long date;
    //资源类型
    private String type;
    //资源大小
    private long size;
    //宽
    private int width;
    //高
    private int height;
    private String folder;
    /**
     * canDel and isSticker default to true in the plain constructors, while a parcelled copy takes
     * whatever values were written.
     */
    private boolean canDel = true;
    private boolean isSticker = true;
    private boolean isSimple = false;
    private String local;
    private String fgPath;
    /**
     * The no-arg and fgPath constructors leave this at 0, which equals GalleryItemType.CAMERA.
     */
    private int itemType;

    private Uri uri;

    /**
     * select is neither written to nor read from the Parcel, so a copy made through CREATOR always
     * starts unselected.
     */
    private boolean select;

    public GalleryImage() {

    }

    public GalleryImage(int itemType) {
        this.itemType = itemType;
    }

    public GalleryImage(int resId, String name) {
        this.resId = resId;
        this.name = name;
        this.itemType = GalleryItemType.RES;
    }

    public GalleryImage(String fgPath) {
        this.fgPath = fgPath;
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel. Adding,
     * removing or reordering a field on one side only shifts every later read and corrupts the
     * object.
     */
    public GalleryImage(Parcel in) {
        // Booleans travel as one byte each, and any non-zero value reads as true.
        isAd = in.readByte() != 0;
        isCamera = in.readByte() != 0;
        isAlbum = in.readByte() != 0;
        isOk = in.readByte() != 0;
        resId = in.readInt();
        dir = in.readString();
        path = in.readString();
        name = in.readString();
        date = in.readLong();
        type = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        folder = in.readString();
        canDel = in.readByte() != 0;
        isSticker = in.readByte() != 0;
        isSimple = in.readByte() != 0;
        local = in.readString();
        fgPath = in.readString();
        itemType = in.readInt();
        // The Uri is read with the class loader of Uri; readParcelable returns null when null was
        // written.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, with true as 1
        // and false as 0.
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeByte((byte) (isAlbum ? 1 : 0));
        dest.writeByte((byte) (isOk ? 1 : 0));
        dest.writeInt(resId);
        dest.writeString(dir);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(folder);
        dest.writeByte((byte) (canDel ? 1 : 0));
        dest.writeByte((byte) (isSticker ? 1 : 0));
        dest.writeByte((byte) (isSimple ? 1 : 0));
        dest.writeString(local);
        dest.writeString(fgPath);
        dest.writeInt(itemType);
        // flags are passed on to the Uri's own writeToParcel.
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content mask is 0.
        return 0;
    }

    /**
     * Parcel.createTypedArrayList in GalleryFolder uses this, as does any reader of parcelled
     * GalleryImage lists, to rebuild instances through the Parcel constructor.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    public long getDate() {
        return date;
    }

    public String getDir() {
        return dir;
    }

    public String getFgPath() {
        return fgPath;
    }

    public String getFolder() {
        return folder;
    }

    public int getHeight() {
        return height;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLocal() {
        return local;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAd() {
        return isAd;
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public boolean isOk() {
        return isOk;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The GalleryItemType annotation marks that one of its constants is expected, but the value is
     * stored exactly as given.
     */
    public void setItemType(@GalleryItemType int itemType) {
        this.itemType = itemType;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSimple(boolean simple) {
        isSimple = simple;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSticker(boolean sticker) {
        isSticker = sticker;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Plain int constants for itemType: 0 camera, 1 album, 2 image, 3 resource. The (int, String)
     * constructor selects RES.
     */
    public @interface GalleryItemType {
        int CAMERA = 0;
        int ALBUM = 1;
        int IMAGE = 2;
        int RES = 3;
    }
}
