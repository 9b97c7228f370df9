/*
 * Models one material theme. Gson fills it from JSON under several accepted key spellings, and
 * each theme carries a list of ApplistBean items, which may hold PicBean entries, plus an optional
 * SubjectNewPoster. The same objects can also pass between Android components as Parcels, and
 * itemType lets multi-type list adapters tell rows apart. The themeadlock code drives
 * isVipMaterial, is3dBackground and isHDBackground, while needDownload, downloading and
 * downloadProgress hold per-theme download state. getMaterialBeanByType builds a one-item
 * placeholder for local sources such as ORIGIN or ADD.
 */
package com.sysalor.artfilter.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 素材
 */
public class MaterialBean implements Serializable, Parcelable, MultiItemEntity {

    /**
     * Pinned stream version: Java deserialization fails with InvalidClassException if a stored
     * copy carries a different value.
     */
    public static final long serialVersionUID = 5232300160467049351L;
    /**
     * Selection flag that is written to the parcel as one byte and restored, unlike unLock and the
     * two download flags.
     */
    public boolean isSelected;

    /**
     * Plain int constants for ApplistBean.materialSourceType. The annotation only marks parameters
     * and fields, and nothing here rejects an int outside 0 to 7.
     */
    public @interface MaterialSourceType {
        int ORIGIN = 0;//原图
        int RES = 1; //资源文件
        int SERVICE = 2; //来自服务器
        int FILE = 3;//sd card
        int GALLERY = 4;
        int ADD = 5;//添加
        int CUTOUT = 6;//抠图
        int INPUT_STICKER = 7;//贴图
    }

    @SerializedName(value = "subjectId", alternate = {"subject_id", "themeId"})
    public String subjectId;
    public int adsdk;
    /**
     * Alternate keys are matched literally, spelling included, so any other spelling in the JSON
     * leaves this field null.
     */
    @SerializedName(value = "subjectImage2", alternate = {"sbuject_image2", "subject_image2", "themeImage2"})
    public String subjectImage2;
    @SerializedName(value = "subjectWebLink", alternate = {"subject_weblink", "themeWebLink"})
    public String subjectWebLink;
    @SerializedName(value = "subjectImage", alternate = {"sbuject_image", "subject_image", "themeImage"})
    public String subjectImage;
    @SerializedName(value = "subjectTitle", alternate = {"subject_title", "themeTitle"})
    public String subjectTitle;
    @SerializedName(value = "subjectBaoDescription", alternate = {"subjectbao_description", "themeDescription"})
    public String subjectBaoDescription;
    public String subjectBaoId;
    public int subjectTitlePosition;

    @SerializedName(value = "subjectNewPoster", alternate = {"subject_newposter", "themeNewPoster"})
    public SubjectNewPoster subjectNewPoster;
    /**
     * Theme-level showtype, separate from ApplistBean.showtype. Each class parcels its own copy.
     */
    @SerializedName(value = "showtype", alternate = "themeShowType")
    public int showtype;
    /**
     * needDownload, downloading and downloadProgress are client-side state. Only downloadProgress
     * is written to the parcel, so the two flags come back false after a parcel round trip.
     */
    public boolean needDownload = false;//需要下载
    public boolean downloading;//正在下载
    public int downloadProgress;//下载进度

    /**
     * Null when the JSON lacks the key. getMaterialBeanByType instead sets a one-item list.
     */
    @SerializedName(value = "applist", alternate = "appList")
    public List<ApplistBean> applist;

    /**
     * Holds a MaterialThemeAdLock code, and stays 0 (FREE) when the JSON omits it, since an int
     * field defaults to zero.
     */
    @SerializedName(value = "themeadlock", alternate = "themeAdLock")
    public int themeadlock;

    /**
     * Not read or written by the Parcel methods, so a parceled copy always reads false.
     */
    public boolean unLock;

    /**
     * Returns the adapter view type set through setItemType. It defaults to 0 and is not parceled.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int itemType;


    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getApplist.
     */
    public MaterialBean(List<ApplistBean> applist) {
        this.applist = applist;
    }

    /**
     * Leaves every field at its default. getMaterialBeanByType starts from this constructor.
     */
    public MaterialBean() {
    }

    /**
     * 获取相应类型的素材
     */
    public static MaterialBean getMaterialBeanByType(@MaterialSourceType int type) {
        // Builds a theme with exactly one item whose id is the type as decimal text, e.g. ADD (5)
        // gives id "5". No other field of the theme or item is filled.
        MaterialBean materialBean = new MaterialBean();
        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setMaterialSourceType(type);
        applistBean.setId(type + "");
        // Arrays.asList returns a fixed-size list, so adding or removing items throws
        // UnsupportedOperationException. Call setApplist to replace it with a list of another
        // size.
        materialBean.setApplist(Arrays.asList(applistBean));
        return materialBean;
    }


    /**
     * One item inside a theme: image URLs, a download URL, an item lock code, and for local
     * sources drawable ids or a bitmap. Parcel writes every field including the bitmap, while Java
     * serialization skips the transient bitmap.
     */
    public static class ApplistBean implements Serializable, Parcelable {

        /**
         * Each nested class pins its own serialVersionUID, so changing one affects only stored
         * copies of that class.
         */
        public static final long serialVersionUID = -5429711366007354875L;

        @SerializedName(value = "showtype", alternate = "showType")
        public int showtype;
        @SerializedName(value = "showicon", alternate = "showIcon")
        public String showicon;//大图
        @SerializedName(value = "suolueicon", alternate = {"suolueIcon", "thumbnailIcon"})
        public String suolueicon;//缩略图
        public String yuanicon;//圆形图
        @SerializedName(value = "resourcesUrl", alternate = "resources_url")
        public String resourcesUrl;//下载链接
        public String color;
        public String banner;
        /**
         * Item-level lock, separate from the theme's themeadlock. The lock checks on MaterialBean
         * read only themeadlock.
         */
        @SerializedName(value = "adlock", alternate = "adLock")
        public int adlock;
        public String name;
        public String id;
        @SerializedName(value = "categoryid", alternate = "categoryId")
        public int categoryid;
        @SerializedName(value = "piclist", alternate = "picList")
        public List<PicBean> piclist;
        /**
         * Zero, the ORIGIN value, unless set. getMaterialBeanByType sets it for its placeholder
         * item.
         */
        @MaterialSourceType
        public int materialSourceType;//素材类型

        @DrawableRes
        public int localMaterialResId;//资源文件ID

        public int localMaterialShowIconResId;//资源文件showIconID

        /**
         * 源文件
         */
        public transient Bitmap originBitmap;

        public String getImageFullName() {
            return imageFullName;
        }

        public void setImageFullName(String imageFullName) {
            this.imageFullName = imageFullName;
        }

        public String imageFullName;//文件全名（包含后缀）


        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
        }

        public Bitmap getOriginBitmap() {
            return originBitmap;
        }

        public String getYuanicon() {
            return yuanicon;
        }

        public void setYuanicon(String yuanicon) {
            this.yuanicon = yuanicon;
        }

        public void setOriginBitmap(Bitmap originBitmap) {
            this.originBitmap = originBitmap;
        }

        public int getLocalMaterialResId() {
            return localMaterialResId;
        }

        public void setLocalMaterialResId(@DrawableRes int localMaterialResId) {
            this.localMaterialResId = localMaterialResId;
        }

        public int getLocalMaterialShowIconResId() {
            return localMaterialShowIconResId;
        }

        public void setLocalMaterialShowIconResId(int localMaterialShowIconResId) {
            this.localMaterialShowIconResId = localMaterialShowIconResId;
        }

        public int getMaterialSourceType() {
            return materialSourceType;
        }

        public void setMaterialSourceType(int materialSourceType) {
            this.materialSourceType = materialSourceType;
        }

        public String getShowicon() {
            return showicon;
        }

        public String getSuolueicon() {
            return suolueicon;
        }

        public void setSuolueicon(String suolueicon) {
            this.suolueicon = suolueicon;
        }

        public void setShowicon(String showicon) {
            this.showicon = showicon;
        }

        public String getResourcesUrl() {
            return resourcesUrl;
        }

        public void setResourcesUrl(String resourcesUrl) {
            this.resourcesUrl = resourcesUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getAdlock() {
            return adlock;
        }

        public void setAdlock(int adlock) {
            this.adlock = adlock;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public List<PicBean> getPiclist() {
            return piclist;
        }

        public void setPiclist(List<PicBean> piclist) {
            this.piclist = piclist;
        }


        /**
         * Reports no special contents such as file descriptors. Every describeContents in this
         * file returns the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor reads back one for one.
         * Adding, removing or reordering a field here needs the same change there, or later values
         * shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.showicon);
            dest.writeString(this.resourcesUrl);
            dest.writeString(this.color);
            dest.writeString(this.suolueicon);
            dest.writeString(this.banner);
            dest.writeInt(this.showtype);
            dest.writeString(this.yuanicon);
            dest.writeInt(this.adlock);
            dest.writeString(this.name);
            dest.writeString(this.id);
            dest.writeInt(this.categoryid);
            // writeTypedList writes a length and then each PicBean. A null list is written as -1
            // and read back as null by createTypedArrayList.
            dest.writeTypedList(this.piclist);
            dest.writeInt(this.materialSourceType);
            dest.writeInt(this.localMaterialResId);
            dest.writeInt(this.localMaterialShowIconResId);
            // writeParcelable records the class name before the bitmap data, or a null marker for
            // no bitmap, so the reader must use readParcelable with a loader that can find Bitmap.
            dest.writeParcelable(this.originBitmap, flags);
            dest.writeString(this.imageFullName);
        }

        public ApplistBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them.
         */
        public ApplistBean(Parcel in) {
            this.showicon = in.readString();
            this.resourcesUrl = in.readString();
            this.color = in.readString();
            this.suolueicon = in.readString();
            this.banner = in.readString();
            this.showtype = in.readInt();
            this.yuanicon = in.readString();
            this.adlock = in.readInt();
            this.name = in.readString();
            this.id = in.readString();
            this.categoryid = in.readInt();
            // Rebuilds each picture through PicBean.CREATOR, yielding a new ArrayList, or null
            // when -1 was written.
            this.piclist = in.createTypedArrayList(PicBean.CREATOR);
            this.materialSourceType = in.readInt();
            this.localMaterialResId = in.readInt();
            this.localMaterialShowIconResId = in.readInt();
            // Bitmap's class loader resolves the class name recorded by writeParcelable. A null
            // bitmap reads back as null.
            this.originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.imageFullName = in.readString();
        }

        /**
         * Parcel factory that createTypedArrayList in MaterialBean uses to rebuild the item list.
         */
        public static final Creator<ApplistBean> CREATOR = new Creator<ApplistBean>() {
            @Override
            public ApplistBean createFromParcel(Parcel source) {
                return new ApplistBean(source);
            }

            @Override
            public ApplistBean[] newArray(int size) {
                return new ApplistBean[size];
            }
        };

        /**
         * One icon and picture pair inside an item. The select flag is local state, but it is
         * parceled and serialized along with the strings.
         */
        public static class PicBean implements Parcelable, Serializable {

            public static final long serialVersionUID = -6617554253213953728L;

            public String icon;//AR缩略图
            public String pic;//AR背景图
            public String idName;
            public boolean select;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getIdName() {
                return idName;
            }

            public void setIdName(String idName) {
                this.idName = idName;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.icon);
                dest.writeString(this.pic);
                dest.writeString(this.idName);
                // The flag goes as one byte, 1 for true and 0 for false. The Parcel constructor
                // treats any nonzero byte as true.
                dest.writeByte(this.select ? (byte) 1 : (byte) 0);
            }

            /**
             * Fills only icon and pic, leaving idName null and select false.
             */
            public PicBean(String icon, String pic){
                this.icon = icon;
                this.pic = pic;
            }

            public PicBean() {
            }

            /**
             * Reads icon, pic, idName, then the select byte, matching the write order above.
             */
            public PicBean(Parcel in) {
                this.icon = in.readString();
                this.pic = in.readString();
                this.idName = in.readString();
                this.select = in.readByte() != 0;
            }

            /**
             * Used by ApplistBean's Parcel constructor through createTypedArrayList.
             */
            public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
                @Override
                public PicBean createFromParcel(Parcel source) {
                    return new PicBean(source);
                }

                @Override
                public PicBean[] newArray(int size) {
                    return new PicBean[size];
                }
            };
        }
    }

    /**
     * Poster URL with its height and width. Each int is 0 when the JSON omits it.
     */
    public static class SubjectNewPoster implements Parcelable, Serializable {
        public static final long serialVersionUID = -2752656276016890349L;
        @SerializedName(value = "subjectNewPosterUrl", alternate = {"subject_newposter_url", "themeNewPosterUrl"})
        public String subjectNewPosterUrl;
        @SerializedName(value = "subjectNewPosterHeight", alternate = {"subject_newposter_height", "themeNewPosterHeight"})
        public int subjectNewPosterHeight;
        @SerializedName(value = "subjectNewPosterWidth", alternate = {"subject_newposter_width", "themeNewPosterWidth"})
        public int subjectNewPosterWidth;

        public String getSubjectNewPosterUrl() {
            return subjectNewPosterUrl;
        }

        public void setSubjectNewPosterUrl(String subjectNewPosterUrl) {
            this.subjectNewPosterUrl = subjectNewPosterUrl;
        }

        public int getSubjectNewPosterHeight() {
            return subjectNewPosterHeight;
        }

        public void setSubjectNewPosterHeight(int subjectNewPosterHeight) {
            this.subjectNewPosterHeight = subjectNewPosterHeight;
        }

        public int getSubjectNewPosterWidth() {
            return subjectNewPosterWidth;
        }

        public void setSubjectNewPosterWidth(int subjectNewPosterWidth) {
            this.subjectNewPosterWidth = subjectNewPosterWidth;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order url, height, width must match the Parcel constructor below.
            dest.writeString(this.subjectNewPosterUrl);
            dest.writeInt(this.subjectNewPosterHeight);
            dest.writeInt(this.subjectNewPosterWidth);
        }

        public SubjectNewPoster() {
        }

        public SubjectNewPoster(Parcel in) {
            this.subjectNewPosterUrl = in.readString();
            this.subjectNewPosterHeight = in.readInt();
            this.subjectNewPosterWidth = in.readInt();
        }

        /**
         * Used by MaterialBean's Parcel constructor through readParcelable.
         */
        public static final Creator<SubjectNewPoster> CREATOR = new Creator<SubjectNewPoster>() {
            @Override
            public SubjectNewPoster createFromParcel(Parcel source) {
                return new SubjectNewPoster(source);
            }

            @Override
            public SubjectNewPoster[] newArray(int size) {
                return new SubjectNewPoster[size];
            }
        };
    }


    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setAdsdk(int adsdk) {
        this.adsdk = adsdk;
    }

    public void setSubjectImage2(String subjectImage2) {
        this.subjectImage2 = subjectImage2;
    }

    public void setSubjectWebLink(String subjectWebLink) {
        this.subjectWebLink = subjectWebLink;
    }

    public void setSubjectImage(String subjectImage) {
        this.subjectImage = subjectImage;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public void setSubjectBaoDescription(String subjectBaoDescription) {
        this.subjectBaoDescription = subjectBaoDescription;
    }

    public String getSubjectBaoId() {
        return subjectBaoId;
    }

    public void setSubjectBaoId(String subjectBaoId) {
        this.subjectBaoId = subjectBaoId;
    }

    public int getSubjectTitlePosition() {
        return subjectTitlePosition;
    }

    public void setSubjectTitlePosition(int subjectTitlePosition) {
        this.subjectTitlePosition = subjectTitlePosition;
    }

    public int getAdsdk() {
        return adsdk;
    }

    public String getSubjectImage2() {
        return subjectImage2;
    }

    public String getSubjectWebLink() {
        return subjectWebLink;
    }

    public String getSubjectImage() {
        return subjectImage;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectBaoDescription() {
        return subjectBaoDescription;
    }

    public List<ApplistBean> getApplist() {
        return applist;
    }

    public void setApplist(List<ApplistBean> applist) {
        this.applist = applist;
    }

    /**
     * True for lock codes LOCK (1), VIP_HD_BACKGROUND (4) and VIP_THREE_D_BACKGROUND (9). E.g.
     * themeadlock 9 gives true here and from is3dBackground, while 8 gives false here but true
     * there.
     */
    public boolean isVipMaterial() {
        int adlock = this.themeadlock;
        return adlock == MaterialThemeAdLock.VIP_THREE_D_BACKGROUND ||
                adlock == MaterialThemeAdLock.VIP_HD_BACKGROUND ||
                adlock == MaterialThemeAdLock.LOCK;
    }

    /**
     * 是否是3d背景
     */
    public boolean is3dBackground() {
        // True for codes 8 and 9, so VIP and plain 3D backgrounds both count. Codes 3 and 4 give
        // false.
        int adlock = this.themeadlock;
        return adlock == MaterialThemeAdLock.VIP_THREE_D_BACKGROUND ||
                adlock == MaterialThemeAdLock.THREE_D_BACKGROUND;
    }

    public boolean isHDBackground() {
        // True for codes 3 and 4, so code 4 counts as both HD and VIP.
        int adlock = this.themeadlock;
        return adlock == MaterialThemeAdLock.VIP_HD_BACKGROUND ||
                adlock == MaterialThemeAdLock.HD_BACKGROUND;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public SubjectNewPoster getSubjectNewPoster() {
        return subjectNewPoster;
    }

    public void setSubjectNewPoster(SubjectNewPoster subjectNewPoster) {
        this.subjectNewPoster = subjectNewPoster;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getThemeadlock() {
        return themeadlock;
    }

    public void setThemeadlock(int themeadlock) {
        this.themeadlock = themeadlock;
    }

    public boolean isUnLock(){
        return unLock;
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the theme fields in a fixed order that the Parcel constructor mirrors. needDownload,
     * downloading, unLock and itemType are not written and come back as defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectId);
        dest.writeInt(this.adsdk);
        dest.writeInt(this.themeadlock);
        // writeParcelable stores a class name before the poster, or a null marker, so a missing
        // poster reads back as null.
        dest.writeParcelable(this.subjectNewPoster, flags);
        dest.writeString(this.subjectImage2);
        dest.writeString(this.subjectWebLink);
        dest.writeString(this.subjectImage);
        dest.writeInt(this.showtype);
        dest.writeString(this.subjectTitle);
        dest.writeString(this.subjectBaoDescription);
        dest.writeString(this.subjectBaoId);
        dest.writeInt(this.subjectTitlePosition);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // Each ApplistBean is written through its own writeToParcel, bitmaps included, after the
        // theme fields.
        dest.writeTypedList(this.applist);
        dest.writeInt(this.downloadProgress);
    }

    /**
     * Must read in the order writeToParcel wrote. The last read, downloadProgress, is correct only
     * if every earlier read consumed exactly what was written.
     */
    public MaterialBean(Parcel in) {
        this.subjectId = in.readString();
        this.adsdk = in.readInt();
        this.themeadlock = in.readInt();
        // Uses SubjectNewPoster's class loader to resolve the class name written by
        // writeParcelable.
        this.subjectNewPoster = in.readParcelable(SubjectNewPoster.class.getClassLoader());
        this.subjectImage2 = in.readString();
        this.subjectWebLink = in.readString();
        this.subjectImage = in.readString();
        this.showtype = in.readInt();
        this.subjectTitle = in.readString();
        this.subjectBaoDescription = in.readString();
        this.subjectBaoId = in.readString();
        this.subjectTitlePosition = in.readInt();
        this.isSelected = in.readByte() != 0;
        // createTypedArrayList returns a resizable ArrayList, unlike the fixed-size list from
        // getMaterialBeanByType, or null if null was written.
        this.applist = in.createTypedArrayList(ApplistBean.CREATOR);
        this.downloadProgress = in.readInt();
    }

    /**
     * Parcel factory that rebuilds a MaterialBean through the Parcel constructor, or makes an
     * array of the requested size.
     */
    public static final Parcelable.Creator<MaterialBean> CREATOR = new Parcelable.Creator<MaterialBean>() {
        @Override
        public MaterialBean createFromParcel(Parcel source) {
            return new MaterialBean(source);
        }

        @Override
        public MaterialBean[] newArray(int size) {
            return new MaterialBean[size];
        }
    };
}
