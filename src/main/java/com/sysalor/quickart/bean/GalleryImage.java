/*
 * Describes one gallery grid entry, which may be a bundled resource, a file image with path and
 * metadata, or a camera, album or ad tile. It is Parcelable, so it can pass between components.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, so any field
 * added to one must be added to the other at the matching position.
 */
package com.sysalor.quickart.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

public class GalleryImage implements Parcelable {
    /**
     * The IntDef lets lint check setItemType arguments. The int constructor and the public field
     * bypass that check.
     */
    @IntDef({GalleryItemType.CAMERA, GalleryItemType.ALBUM, GalleryItemType.IMAGE, GalleryItemType.RES, GalleryItemType.AD})
    public @interface GalleryItemType {
        int CAMERA = 0;
        int ALBUM = 1;
        int IMAGE = 2;
        int RES = 3;
        int AD = 4;
    }

    /**
     * Defaults to 0, which equals GalleryItemType.CAMERA. This default applies to the no-arg,
     * fgPath and Parcel-less constructors unless set.
     */
    public int itemType;
    public boolean select;

    /**
     * These flags are stored apart from itemType, and nothing here keeps them in step with it.
     */
    public boolean isAd;
    public boolean isCamera;
    public boolean isAlbum;

    public boolean isOk;

    //本地资源
    public int resId;

    //正常图片
    public String dir;
    public String path;
    public String name;//名称
    public long date;
    public String type;
    public long size;
    public int width;
    public int height;
    public String folder;  //所在文件夹
    public boolean canDel = true;//是否可以删除
    public String local;

    public String fgPath;

    public Uri uri;

    /**
     * Defaults to true, as canDel does. Both defaults are replaced by parcel values when rebuilt
     * from a Parcel.
     */
    public boolean isSticker = true;

    /**
     * The only constructor that sets a type; it marks the entry as RES.
     */
    public GalleryImage(int resId, String name) {
        this.resId = resId;
        this.name = name;
        this.itemType = GalleryItemType.RES;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    public void setAlbum(boolean album) {
        isAlbum = album;
    }

    /**
     * Sets only fgPath, leaving itemType at 0 (CAMERA) and path null.
     */
    public GalleryImage(String fgPath) {
        this.fgPath = fgPath;
    }

    public GalleryImage(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public GalleryImage() {

    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setSticker(boolean sticker) {
        isSticker = sticker;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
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

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(@GalleryItemType int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFgPath() {
        return fgPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes (1 or 0) and read back with != 0.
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
        dest.writeString(local);
        dest.writeInt(itemType);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeString(fgPath);
        // Writes the Uri's class name followed by its data, or a null marker when uri is null. It
        // is read back with the Uri class loader.
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isSticker ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later value, for example reading a string where an int was written.
     */
    public GalleryImage(Parcel in) {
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
        local = in.readString();
        itemType = in.readInt();
        select = in.readByte() != 0;
        fgPath = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        isSticker = in.readByte() != 0;
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them.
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
}
