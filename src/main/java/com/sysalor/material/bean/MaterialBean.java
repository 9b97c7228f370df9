/*
 * Holds one themed material group that Gson fills from JSON, a list adapter shows as a multi-type
 * row, and the app passes between Android components as a Parcelable. Each group owns a list of
 * ApplistBean items, each item owns a list of PicBean pictures, and the group may carry one
 * SubjectNewPoster. The @SerializedName alternates let one class read several JSON key spellings
 * for the same value. Each class writes its parcel fields in one fixed order and its Parcel
 * constructor reads them back in that same order, so both sides must change together. A static
 * factory builds a one-item group for a given source type.
 */
package com.sysalor.material.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MaterialBean implements Serializable, Parcelable, MultiItemEntity {

    /**
     * Fixed so Java serialization still matches saved or sent instances after fields are added or
     * reordered.
     */
    public static final long serialVersionUID = 5232300160467049351L;

    /**
     * Gson fills this field from whichever listed key appears in the JSON, and if more than one
     * appears, the value processed last wins.
     */
    @SerializedName(value = "subjectId", alternate = {"subject_id", "themeId"})
    public String subjectId;
    /**
     * Has no annotation, so Gson matches it only by its field name under the naming policy in use.
     */
    public int adsdk;

    /**
     * Lock code tested by the three is... methods below, where one value can satisfy two of them:
     * 9 makes both is3dBackground and isVipMaterial true, and 4 makes both isHDBackground and
     * isVipMaterial true.
     */
    @SerializedName(value = "themeadlock", alternate = {"themeAdLock"})
    public int themeadlock;

    /**
     * Nested object, written with writeParcelable, so a null poster survives a parcel round trip
     * as null.
     */
    @SerializedName(value = "subjectNewPoster", alternate = {"subject_newposter", "themeNewPoster"})
    public SubjectNewPoster subjectNewPoster;

    @SerializedName(value = "subjectImage2", alternate = {"sbuject_image2", "subject_image2", "themeImage2"})
    public String subjectImage2;
    @SerializedName(value = "subjectWebLink", alternate = {"subject_weblink", "themeWebLink"})
    public String subjectWebLink;

    @SerializedName(value = "subjectImage", alternate = {"sbuject_image", "subject_image", "themeImage"})
    public String subjectImage;

    @SerializedName(value = "showtype", alternate = {"themeShowType"})
    public int showtype;

    @SerializedName(value = "subjectTitle", alternate = {"subject_title", "themeTitle"})
    public String subjectTitle;

    @SerializedName(value = "subjectBaoDescription", alternate = {"subjectbao_description", "themeDescription"})
    public String subjectBaoDescription;

    /**
     * Unlike the surrounding subject fields, it has no alternate keys, but it is still carried
     * through the parcel.
     */
    public String subjectBaoId;

    /**
     * Set by callers through its setter and carried through the parcel.
     */
    public int subjectTitlePosition;

    /**
     * Returned by getItemType to pick the row layout, but it is not written to the parcel, so a
     * rebuilt copy comes back with 0.
     */
    public int itemType;

    /**
     * Parcelled as a single byte, 1 for true and 0 for false, and read back as true for any
     * non-zero byte.
     */
    public boolean isSelected;


    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always starts with false.
     */
    public boolean needDownload = false;

    // 下载中
    public boolean downloading;

    // 下载进度
    public int downloadProgress;


    @SerializedName(value = "applist", alternate = {"appList"})
    public List<ApplistBean> applist;

    public MaterialBean() {
    }

    /**
     * Used when a group is needed only as a holder for items, as getMaterialBeanByType does; every
     * other field keeps its default.
     */
    public MaterialBean(List<ApplistBean> applist) {
        this.applist = applist;
    }

    /**
     * True only for lock codes 8 and 9; for example themeadlock 8 gives true here and false from
     * both isHDBackground and isVipMaterial.
     */
    public boolean is3dBackground() {
        return themeadlock == 8 || themeadlock == 9;
    }

    /**
     * True only for lock codes 3 and 4.
     */
    public boolean isHDBackground() {
        return themeadlock == 3 || themeadlock == 4;
    }

    /**
     * True for codes 1, 4 and 9; code 1 is VIP without being HD or 3D.
     */
    public boolean isVipMaterial() {
        return themeadlock == 9 || themeadlock == 4 || themeadlock == 1;
    }

    public boolean isUnLock() {
        return unLock;
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }

    /**
     * Kept outside writeToParcel, so the unlocked state is lost when the bean crosses a Parcel.
     */
    public boolean unLock;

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

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    /**
     * Called by the multi-item adapter to choose the view type for this row, so it must hold a
     * type the adapter registered.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSubjectTitlePosition() {
        return subjectTitlePosition;
    }

    public void setSubjectTitlePosition(int subjectTitlePosition) {
        this.subjectTitlePosition = subjectTitlePosition;
    }

    public String getSubjectBaoId() {
        return subjectBaoId;
    }

    public void setSubjectBaoId(String subjectBaoId) {
        this.subjectBaoId = subjectBaoId;
    }

    public int getAdsdk() {
        return adsdk;
    }

    public void setAdsdk(int adsdk) {
        this.adsdk = adsdk;
    }

    public int getThemeadlock() {
        return themeadlock;
    }

    public void setThemeadlock(int themeadlock) {
        this.themeadlock = themeadlock;
    }

    public SubjectNewPoster getSubjectNewPoster() {
        return subjectNewPoster;
    }

    public void setSubjectNewPoster(SubjectNewPoster subjectNewPoster) {
        this.subjectNewPoster = subjectNewPoster;
    }

    public String getSubjectImage2() {
        return subjectImage2;
    }

    public void setSubjectImage2(String subjectImage2) {
        this.subjectImage2 = subjectImage2;
    }

    public String getSubjectWebLink() {
        return subjectWebLink;
    }

    public void setSubjectWebLink(String subjectWebLink) {
        this.subjectWebLink = subjectWebLink;
    }

    public String getSubjectImage() {
        return subjectImage;
    }

    public void setSubjectImage(String subjectImage) {
        this.subjectImage = subjectImage;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectBaoDescription() {
        return subjectBaoDescription;
    }

    public void setSubjectBaoDescription(String subjectBaoDescription) {
        this.subjectBaoDescription = subjectBaoDescription;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public List<ApplistBean> getApplist() {
        return applist;
    }

    public void setApplist(List<ApplistBean> applist) {
        this.applist = applist;
    }

    @Override
    public int describeContents() {
        // Returns 0 to mark the parcel as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectId);
        dest.writeInt(this.adsdk);
        dest.writeInt(this.themeadlock);
        // Stores the concrete class name ahead of the fields, which is why the read side passes a
        // class loader.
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
        // Writes the list size, or -1 for a null list, followed by each element through its own
        // writeToParcel, so a null applist reads back as null.
        dest.writeTypedList(this.applist);
        dest.writeInt(this.downloadProgress);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later read onto the wrong bytes.
     */
    public MaterialBean(Parcel in) {
        this.subjectId = in.readString();
        this.adsdk = in.readInt();
        this.themeadlock = in.readInt();
        // The class loader lets the Parcel resolve the SubjectNewPoster class name stored by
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
        // Builds a new ArrayList through ApplistBean.CREATOR, so the rebuilt list is always
        // mutable even if the written one was fixed-size.
        this.applist = in.createTypedArrayList(ApplistBean.CREATOR);
        this.downloadProgress = in.readInt();
    }

    /**
     * Android finds this public static field by its exact name CREATOR when it unparcels a
     * MaterialBean.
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

    /**
     * One material item inside a group, filled by Gson from each applist entry or built locally
     * with a source type and resource ids.
     */
    public static class ApplistBean implements Serializable, Parcelable {
        public static final long serialVersionUID = -5429711366007354875L;

        @SerializedName(value = "showicon", alternate = {"showIcon"})
        public String showicon;

        @SerializedName(value = "resourcesUrl", alternate = {"resources_url"})
        public String resourcesUrl;
        /**
         * Matched only by its field name, like banner, yuanicon, name and id.
         */
        public String color;


        @SerializedName(value = "suolueicon", alternate = {"suolueIcon", "thumbnailIcon"})
        public String suolueicon;
        public String banner;

        @SerializedName(value = "showtype", alternate = {"showType"})
        public int showtype;

        public String yuanicon;

        @SerializedName(value = "adlock", alternate = {"adLock"})
        public int adlock;

        public String name;

        public String id;

        @SerializedName(value = "categoryid", alternate = {"categoryId"})
        public int categoryid;

        @SerializedName(value = "piclist", alternate = {"picList"})
        public List<PicBean> piclist;

        /**
         * Holds one of the MaterialSourceType codes; getMaterialBeanByType sets it and also copies
         * the same number into id.
         */
        @MaterialSourceType
        public int materialSourceType;

        /**
         * Drawable resource id for items shipped with the app, where 0 means none was set.
         */
        @DrawableRes
        public int localMaterialResId;

        public int localMaterialShowIconResId;

        /**
         * Transient, so Java serialization and Gson both skip it, yet writeToParcel still copies
         * the bitmap into the parcel.
         */
        public transient Bitmap originBitmap;

        /**
         * Written after the bitmap, so it stays last in both the write and read order.
         */
        public String imageFullName;


        public String getImageFullName() {
            return imageFullName;
        }

        public void setImageFullName(String imageFullName) {
            this.imageFullName = imageFullName;
        }

        public Bitmap getOriginBitmap() {
            return originBitmap;
        }

        public void setOriginBitmap(Bitmap originBitmap) {
            this.originBitmap = originBitmap;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public int getMaterialSourceType() {
            return materialSourceType;
        }

        public void setMaterialSourceType(int materialSourceType) {
            this.materialSourceType = materialSourceType;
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

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List<PicBean> getPiclist() {
            return piclist;
        }

        public void setPiclist(List<PicBean> piclist) {
            this.piclist = piclist;
        }

        public int getAdlock() {
            return adlock;
        }

        public void setAdlock(int adlock) {
            this.adlock = adlock;
        }

        public String getYuanicon() {
            return yuanicon;
        }

        public void setYuanicon(String yuanicon) {
            this.yuanicon = yuanicon;
        }

        public String getShowicon() {
            return showicon;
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

        public String getSuolueicon() {
            return suolueicon;
        }

        public void setSuolueicon(String suolueicon) {
            this.suolueicon = suolueicon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is a contract with ApplistBean(Parcel), ending with the bitmap and then
            // imageFullName.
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
            // Null and empty picture lists stay distinct, since a null list is written as size -1.
            dest.writeTypedList(this.piclist);
            dest.writeInt(this.materialSourceType);
            dest.writeInt(this.localMaterialResId);
            dest.writeInt(this.localMaterialShowIconResId);
            // Bitmap is itself Parcelable, so its pixel data travels in the parcel; a null bitmap
            // reads back as null.
            dest.writeParcelable(this.originBitmap, flags);
            dest.writeString(this.imageFullName);
        }

        public ApplistBean() {
        }

        /**
         * Mirrors writeToParcel field for field, so both must be edited together.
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
            // Uses PicBean.CREATOR to rebuild each picture in the order it was written.
            this.piclist = in.createTypedArrayList(PicBean.CREATOR);
            this.materialSourceType = in.readInt();
            this.localMaterialResId = in.readInt();
            this.localMaterialShowIconResId = in.readInt();
            // The Bitmap class loader resolves the class name that writeParcelable recorded.
            this.originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.imageFullName = in.readString();
        }

        /**
         * Required by Android under this exact name, and used by createTypedArrayList in
         * MaterialBean(Parcel).
         */
        public static final Parcelable.Creator<ApplistBean> CREATOR = new Parcelable.Creator<ApplistBean>() {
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
         * One picture choice within an item, with a preview icon, a full picture and a selection
         * flag.
         */
        public static class PicBean implements Parcelable, Serializable {
            public static final long serialVersionUID = -6617554253213953728L;

            public String icon;
            public String pic;
            /**
             * Parcelled last as a byte, after idName, even though it is declared before it.
             */
            public boolean select;

            public String idName;

            public PicBean() {
            }

            public String getIdName() {
                return idName;
            }

            public void setIdName(String idName) {
                this.idName = idName;
            }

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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.icon);
                dest.writeString(this.pic);
                // Parcel order is icon, pic, idName, select, which differs from declaration order;
                // PicBean(Parcel) depends on this exact order.
                dest.writeString(this.idName);
                dest.writeByte(this.select ? (byte) 1 : (byte) 0);
            }

            /**
             * Leaves idName null and select false, since only the two image strings are given.
             */
            public PicBean(String icon, String pic) {
                this.icon = icon;
                this.pic = pic;
            }

            /**
             * Reads in the same order writeToParcel wrote, with any non-zero byte read as
             * selected.
             */
            public PicBean(Parcel in) {
                this.icon = in.readString();
                this.pic = in.readString();
                this.idName = in.readString();
                this.select = in.readByte() != 0;
            }

            public static final Parcelable.Creator<PicBean> CREATOR = new Parcelable.Creator<PicBean>() {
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
     * Poster image URL and its pixel size for a group, which Gson reads under any of three key
     * spellings each.
     */
    public static class SubjectNewPoster implements Parcelable, Serializable {
        public static final long serialVersionUID = -2752656276016890349L;

        @SerializedName(value = "subjectNewPosterHeight", alternate = {"subject_newposter_height", "themeNewPosterHeight"})
        public int subjectNewPosterHeight;
        @SerializedName(value = "subjectNewPosterWidth", alternate = {"subject_newposter_width", "themeNewPosterWidth"})
        public int subjectNewPosterWidth;
        @SerializedName(value = "subjectNewPosterUrl", alternate = {"subject_newposter_url", "themeNewPosterUrl"})
        public String subjectNewPosterUrl;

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

        public String getSubjectNewPosterUrl() {
            return subjectNewPosterUrl;
        }

        public void setSubjectNewPosterUrl(String subjectNewPosterUrl) {
            this.subjectNewPosterUrl = subjectNewPosterUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order is URL, height, width, unlike the declaration order of width before
            // URL; SubjectNewPoster(Parcel) reads in this order.
            dest.writeString(this.subjectNewPosterUrl);
            dest.writeInt(this.subjectNewPosterHeight);
            dest.writeInt(this.subjectNewPosterWidth);
        }

        public SubjectNewPoster() {
        }

        /**
         * Must stay in step with writeToParcel, because swapping the two ints would silently
         * exchange height and width.
         */
        public SubjectNewPoster(Parcel in) {
            this.subjectNewPosterUrl = in.readString();
            this.subjectNewPosterHeight = in.readInt();
            this.subjectNewPosterWidth = in.readInt();
        }

        public static final Parcelable.Creator<SubjectNewPoster> CREATOR = new Parcelable.Creator<SubjectNewPoster>() {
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

    /**
     * Groups the int source codes stored in ApplistBean.materialSourceType; members of an
     * annotation type are implicitly public static final.
     */
    public @interface MaterialSourceType {
        int ORIGIN = 0;
        int RES = 1;
        int SERVICE = 2;
        int FILE = 3;
        int GALLERY = 4;
        int ADD = 5;
        int CUTOUT = 6;
        int INPUT_STICKER = 7;
    }

    /**
     * Builds a group with one item whose source type is the given code and whose id is that code
     * as text, for example type 4 gives id "4"; every other field stays at its default, so
     * themeadlock is 0 and all three lock checks return false.
     */
    public static MaterialBean getMaterialBeanByType(@MaterialSourceType int type) {
        MaterialBean materialBean = new MaterialBean();
        MaterialBean.ApplistBean materialSticker = new MaterialBean.ApplistBean();
        materialSticker.setMaterialSourceType(type);
        // Concatenating with an empty string turns the int into its decimal text.
        materialSticker.setId(type + "");
        // Arrays.asList returns a fixed-size list, so adding to or removing from this applist
        // throws UnsupportedOperationException until it is replaced or parcelled into an
        // ArrayList.
        materialBean.setApplist(Arrays.asList(materialSticker));
        return materialBean;
    }
}
