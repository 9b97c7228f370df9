/*
 * Holds a theme package listing as nested beans, several levels deep, that Gson fills from JSON
 * and that Android moves between components as a Parcel or through Java serialization. ThemePkg
 * wraps one DataBean, which holds a list of packages, each package holds a list of themes, and
 * each theme holds an optional poster and a list of items, each with its own list of pictures.
 * Each class writes its fields in a fixed order in writeToParcel and reads them back in the same
 * order in its Parcel constructor, which its CREATOR calls. Child lists go through writeTypedList
 * and createTypedArrayList with the child's CREATOR. Single child objects go through
 * writeParcelable and readParcelable. The item bean also carries local fields that are not marked
 * @Expose and are kept only in memory and in the Parcel.
 */
package com.sysalor.editor.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree; its only state is the data reference, so an empty instance parcels as a single
 * null marker.
 */
public class ThemePkg implements Parcelable, Serializable{

    @Expose
    private DataBean data;

    /**
     * Gson uses this no-argument constructor when present, so field initializers in the nested
     * classes run for objects it creates.
     */
    public ThemePkg() {
    }

    /**
     * Must read exactly what writeToParcel below writes, which is one parcelable or a null marker.
     */
    public ThemePkg(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and needs a class loader
        // that can see the nested class; if null was written, data comes back null.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }


    /**
     * Returns the stored reference, so changes made through it show up in this object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Carries two counts and the package list; the counts are stored as given and are not checked
     * against the list length.
     */
    public static class DataBean implements Parcelable, Serializable {

        @Expose
        private int size;
        @Expose
        private int totalSize;
        @Expose
        private List<ThemePackageListBean> themePackageList;

        public DataBean() {
        }

        /**
         * Reads totalSize before size, matching the write order in writeToParcel; swapping either
         * side would silently exchange the two values because both are ints.
         */
        public DataBean(Parcel in) {
            this.totalSize = in.readInt();
            this.size = in.readInt();
            // createTypedArrayList returns null when writeTypedList was given null, so a missing
            // list stays null rather than becoming empty.
            this.themePackageList = in.createTypedArrayList(ThemePackageListBean.CREATOR);
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        /**
         * Returns the live list, not a copy; adding or removing items changes what this bean will
         * parcel or serialize.
         */
        public List<ThemePackageListBean> getThemePackageList() {
            return themePackageList;
        }

        public void setThemePackageList(List<ThemePackageListBean> themePackageList) {
            this.themePackageList = themePackageList;
        }

        /**
         * Android finds this field by reflection when readParcelable resolves DataBean, so it must
         * stay public, static and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Returns 0, so no special objects such as file descriptors are reported for this bean.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order here is the contract for the Parcel constructor above: totalSize, size, then the
         * list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.totalSize);
            dest.writeInt(this.size);
            // writeTypedList writes the element count, or -1 for null, then each element with a
            // presence marker, but no class names, which is why the reader must supply
            // ThemePackageListBean.CREATOR.
            dest.writeTypedList(this.themePackageList);
        }

        /**
         * One package entry with its own theme list; it is the only class here that is Cloneable.
         */
        public static class ThemePackageListBean implements Parcelable, Cloneable, Serializable {

            public static final int AD = 1;// 广告
            public static final int FONT = 8;
            public static final int ONE = 6;
            public static final int THREE = 5;
            public static final int TWO = 4;
            public static final int WEB_AD = 17;// 网页广告

            @Expose
            private String themePackageMainPic;
            @Expose
            private String themePackageId;
            /**
             * Plain int with no range check; any value from JSON or a Parcel is stored as is.
             */
            @Expose
            private int themePackageType;
            @Expose
            private String themePackageDescription;
            @Expose
            private String themePackageTitle;
            @Expose
            private int themePackageStyle;
            @Expose
            private List<ThemeListBean> themeList;

            public ThemePackageListBean() {
            }

            /**
             * Field order is id, type, title, description, style, main picture, theme list,
             * mirroring writeToParcel; themePackageMainPic is last of the scalars even though it
             * is declared first.
             */
            public ThemePackageListBean(Parcel in) {
                this.themePackageId = in.readString();
                this.themePackageType = in.readInt();
                this.themePackageTitle = in.readString();
                this.themePackageDescription = in.readString();
                this.themePackageStyle = in.readInt();
                this.themePackageMainPic = in.readString();
                // Each theme is rebuilt through ThemeListBean.CREATOR, which in turn rebuilds its
                // poster and item list.
                this.themeList = in.createTypedArrayList(ThemeListBean.CREATOR);
            }

            public String getThemePackageMainPic() {
                return themePackageMainPic;
            }

            public void setThemePackageMainPic(String themePackageMainPic) {
                this.themePackageMainPic = themePackageMainPic;
            }

            public String getThemePackageId() {
                return themePackageId;
            }

            public void setThemePackageId(String themePackageId) {
                this.themePackageId = themePackageId;
            }

            public int getThemePackageType() {
                return themePackageType;
            }

            public void setThemePackageType(int themePackageType) {
                this.themePackageType = themePackageType;
            }

            public String getThemePackageDescription() {
                return themePackageDescription;
            }

            public void setThemePackageDescription(String themePackageDescription) {
                this.themePackageDescription = themePackageDescription;
            }

            public String getThemePackageTitle() {
                return themePackageTitle;
            }

            public void setThemePackageTitle(String themePackageTitle) {
                this.themePackageTitle = themePackageTitle;
            }

            public int getThemePackageStyle() {
                return themePackageStyle;
            }

            public void setThemePackageStyle(int themePackageStyle) {
                this.themePackageStyle = themePackageStyle;
            }

            /**
             * Returns the live list, which a clone of this package also shares.
             */
            public List<ThemeListBean> getThemeList() {
                return themeList;
            }

            public void setThemeList(List<ThemeListBean> themeList) {
                this.themeList = themeList;
            }

            public static final Creator<ThemePackageListBean> CREATOR = new Creator<ThemePackageListBean>() {
                @Override
                public ThemePackageListBean createFromParcel(Parcel in) {
                    return new ThemePackageListBean(in);
                }

                @Override
                public ThemePackageListBean[] newArray(int size) {
                    return new ThemePackageListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Keep in step with the Parcel constructor; adding a field means adding it at the
                // same position on both sides.
                dest.writeString(this.themePackageId);
                dest.writeInt(this.themePackageType);
                dest.writeString(this.themePackageTitle);
                dest.writeString(this.themePackageDescription);
                dest.writeInt(this.themePackageStyle);
                dest.writeString(this.themePackageMainPic);
                // A null themeList is written as -1 and read back as null.
                dest.writeTypedList(this.themeList);
            }

            /**
             * Overrides the protected Object.clone to make it public; it still declares
             * CloneNotSupportedException though this class is Cloneable.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                // Object.clone copies fields by reference, so the copy and the original share the
                // same themeList and the same ThemeListBean objects; changing one theme through
                // either is seen by both.
                return super.clone();
            }

            /**
             * One theme inside a package; the three is... helpers below derive flags from
             * themeAdLock.
             */
            public static class ThemeListBean implements Parcelable, Serializable {

                /**
                 * The empty-string default only applies to objects made with the no-argument
                 * constructor, and Gson keeps it when the JSON has no such key; the Parcel
                 * constructor replaces it with whatever was written, which may be null.
                 */
                @Expose
                private String themeImage2 = "";
                @Expose
                private int themeShowType;
                @Expose
                private String themeDescription;
                @Expose
                private String themeId;
                @Expose
                private String themeImage;
                @Expose
                private String themeWebLink;
                @Expose
                private String themeTitle;
                @Expose
                private ThemeNewPosterBean themeNewPoster;
                /**
                 * Single int read by is3dBackground, isHDBackground and isVipMaterial; the sets
                 * they test overlap, so one value can make more than one of them true.
                 */
                @Expose
                private int themeAdLock;
                @Expose
                private List<AppListBean> appList;

                public ThemeListBean() {
                }

                /**
                 * Order is id, image, image2, title, show type, description, web link, poster,
                 * lock value, item list, mirroring writeToParcel.
                 */
                public ThemeListBean(Parcel in) {
                    this.themeId = in.readString();
                    this.themeImage = in.readString();
                    this.themeImage2 = in.readString();
                    this.themeTitle = in.readString();
                    this.themeShowType = in.readInt();
                    this.themeDescription = in.readString();
                    this.themeWebLink = in.readString();
                    // Poster is read with readParcelable, so it can be null and its class name is
                    // taken from the Parcel rather than from a CREATOR passed here.
                    this.themeNewPoster = in.readParcelable(ThemeNewPosterBean.class.getClassLoader());
                    this.themeAdLock = in.readInt();
                    // A null item list written as -1 comes back as null.
                    this.appList = in.createTypedArrayList(AppListBean.CREATOR);
                }

                public ThemeNewPosterBean getThemeNewPoster() {
                    return themeNewPoster;
                }

                public void setThemeNewPoster(ThemeNewPosterBean themeNewPoster) {
                    this.themeNewPoster = themeNewPoster;
                }

                public int getThemeAdLock() {
                    return themeAdLock;
                }

                public void setThemeAdLock(int themeAdLock) {
                    this.themeAdLock = themeAdLock;
                }

                /**
                 * True only for 8 or 9; for example themeAdLock 9 gives true here and also true
                 * from isVipMaterial, while 3 gives false.
                 */
                public boolean is3dBackground() {
                    int themeAdLock = this.themeAdLock;
                    return themeAdLock == 8 || themeAdLock == 9;
                }

                /**
                 * True only for 3 or 4; for example 4 gives true here and true from isVipMaterial,
                 * while 3 gives true here and false from isVipMaterial.
                 */
                public boolean isHDBackground() {
                    int themeAdLock = this.themeAdLock;
                    return themeAdLock == 3 || themeAdLock == 4;
                }

                /**
                 * True for 1, 4 or 9; value 1 makes only this method true, 8 makes only
                 * is3dBackground true, and 0 makes all three false.
                 */
                public boolean isVipMaterial() {
                    int themeAdLock = this.themeAdLock;
                    return themeAdLock == 9 || themeAdLock == 4 || themeAdLock == 1;
                }

                /**
                 * Returns the live list of items, not a copy.
                 */
                public List<AppListBean> getAppList() {
                    return appList;
                }

                public void setAppList(List<AppListBean> appList) {
                    this.appList = appList;
                }

                public int getThemeShowType() {
                    return themeShowType;
                }

                public void setThemeShowType(int themeShowType) {
                    this.themeShowType = themeShowType;
                }

                public String getThemeDescription() {
                    return themeDescription;
                }

                public void setThemeDescription(String themeDescription) {
                    this.themeDescription = themeDescription;
                }

                public String getThemeId() {
                    return themeId;
                }

                public void setThemeId(String themeId) {
                    this.themeId = themeId;
                }

                public String getThemeImage() {
                    return themeImage;
                }

                public void setThemeImage(String themeImage) {
                    this.themeImage = themeImage;
                }

                public String getThemeImage2() {
                    return themeImage2;
                }

                public void setThemeImage2(String themeImage2) {
                    this.themeImage2 = themeImage2;
                }

                public String getThemeWebLink() {
                    return themeWebLink;
                }

                public void setThemeWebLink(String themeWebLink) {
                    this.themeWebLink = themeWebLink;
                }

                public String getThemeTitle() {
                    return themeTitle;
                }

                public void setThemeTitle(String themeTitle) {
                    this.themeTitle = themeTitle;
                }


                /**
                 * Used by createTypedArrayList in ThemePackageListBean, which passes it in
                 * directly.
                 */
                public static final Creator<ThemeListBean> CREATOR = new Creator<ThemeListBean>() {
                    @Override
                    public ThemeListBean createFromParcel(Parcel in) {
                        return new ThemeListBean(in);
                    }

                    @Override
                    public ThemeListBean[] newArray(int size) {
                        return new ThemeListBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Must match the Parcel constructor field for field; the three string images and
                 * the two int fields are not tagged in the Parcel, so a misplaced line shifts
                 * every later value.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.themeId);
                    dest.writeString(this.themeImage);
                    dest.writeString(this.themeImage2);
                    dest.writeString(this.themeTitle);
                    dest.writeInt(this.themeShowType);
                    dest.writeString(this.themeDescription);
                    dest.writeString(this.themeWebLink);
                    // writeParcelable stores the poster's class name before its fields, or a null
                    // marker, which readParcelable in the constructor expects.
                    dest.writeParcelable(this.themeNewPoster, flags);
                    dest.writeInt(this.themeAdLock);
                    dest.writeTypedList(this.appList);
                }

                public static class AppListBean implements Parcelable, Serializable {

                    @Expose
                    private String showIcon;
                    @Expose
                    private String resourcesUrl;
                    @Expose
                    private int showType;
                    @Expose
                    private String banner;
                    @Expose
                    private String sourceIcon;
                    @Expose
                    private int adLock;
                    @Expose
                    private int categoryId;
                    @Expose
                    private String thumbnailIcon;
                    @Expose
                    private String name;
                    @Expose
                    private String id;// 唯一ID
                    @Expose
                    private String color;
                    @Expose
                    private List<PicListBean> picList;

                    // ***************下面为自定义字段***************//
                    private transient Bitmap originBitmap;// 原图
                    private int materialSourceType;// 素材来源
                    private String themeId;// 主题ID
                    private String themeTitle;// 主题标题
                    private String themeDesc;// 主题描述
                    private float intensity;// 强度
                    private String config;
                    private float progress;
                    /**
                     * Stored as a byte in the Parcel, 1 for true and 0 for false.
                     */
                    private boolean isSelected;// 是否选中

                    public AppListBean() {
                    }

                    /**
                     * Reads 21 fields in the order writeToParcel writes them: the JSON fields
                     * first, then themeId, themeTitle, themeDesc, isSelected, originBitmap,
                     * config, intensity, progress, materialSourceType, and the picture list last.
                     */
                    public AppListBean(Parcel in) {
                        this.id = in.readString();
                        this.categoryId = in.readInt();
                        this.thumbnailIcon = in.readString();
                        this.showIcon = in.readString();
                        this.resourcesUrl = in.readString();
                        this.showType = in.readInt();
                        this.sourceIcon = in.readString();
                        this.banner = in.readString();
                        this.name = in.readString();
                        this.adLock = in.readInt();
                        this.color = in.readString();
                        this.themeId = in.readString();
                        this.themeTitle = in.readString();
                        this.themeDesc = in.readString();
                        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
                        this.isSelected = in.readByte() != 0;
                        // Bitmap is Parcelable, so the image travels with the item in a Parcel;
                        // the transient modifier only drops it from Java serialization.
                        this.originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
                        this.config = in.readString();
                        this.intensity = in.readFloat();
                        this.progress = in.readFloat();
                        this.materialSourceType = in.readInt();
                        // A null picture list comes back as null.
                        this.picList = in.createTypedArrayList(PicListBean.CREATOR);
                    }

                    public String getResourcesUrl() {
                        return resourcesUrl;
                    }

                    public void setResourcesUrl(String resourcesUrl) {
                        this.resourcesUrl = resourcesUrl;
                    }

                    public String getConfig() {
                        return config;
                    }

                    public void setConfig(String config) {
                        this.config = config;
                    }

                    public float getProgress() {
                        return progress;
                    }

                    public void setProgress(float progress) {
                        this.progress = progress;
                    }

                    public boolean isSelected() {
                        return isSelected;
                    }

                    public void setSelected(boolean selected) {
                        isSelected = selected;
                    }

                    public float getIntensity() {
                        return intensity;
                    }

                    public void setIntensity(float intensity) {
                        this.intensity = intensity;
                    }

                    /**
                     * Holds whatever was set or read from a Parcel; after Java deserialization it
                     * is null because the field is transient.
                     */
                    public Bitmap getOriginBitmap() {
                        return originBitmap;
                    }

                    public void setOriginBitmap(Bitmap originBitmap) {
                        this.originBitmap = originBitmap;
                    }

                    public String getShowIcon() {
                        return showIcon;
                    }

                    public void setShowIcon(String showIcon) {
                        this.showIcon = showIcon;
                    }

                    public int getShowType() {
                        return showType;
                    }

                    public void setShowType(int showType) {
                        this.showType = showType;
                    }

                    public String getBanner() {
                        return banner;
                    }

                    public void setBanner(String banner) {
                        this.banner = banner;
                    }

                    public String getSourceIcon() {
                        return sourceIcon;
                    }

                    public void setSourceIcon(String sourceIcon) {
                        this.sourceIcon = sourceIcon;
                    }

                    public int getAdLock() {
                        return adLock;
                    }

                    public void setAdLock(int adLock) {
                        this.adLock = adLock;
                    }

                    public int getCategoryId() {
                        return categoryId;
                    }

                    public void setCategoryId(int categoryId) {
                        this.categoryId = categoryId;
                    }

                    public String getThumbnailIcon() {
                        return thumbnailIcon;
                    }

                    public void setThumbnailIcon(String thumbnailIcon) {
                        this.thumbnailIcon = thumbnailIcon;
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

                    public String getColor() {
                        return color;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }

                    /**
                     * Returns the live list, not a copy.
                     */
                    public List<PicListBean> getPicList() {
                        return picList;
                    }

                    public void setPicList(List<PicListBean> picList) {
                        this.picList = picList;
                    }

                    public int getMaterialSourceType() {
                        return materialSourceType;
                    }

                    public void setMaterialSourceType(int materialSourceType) {
                        this.materialSourceType = materialSourceType;
                    }

                    public String getThemeId() {
                        return themeId;
                    }

                    public void setThemeId(String themeId) {
                        this.themeId = themeId;
                    }

                    public String getThemeTitle() {
                        return themeTitle;
                    }

                    public void setThemeTitle(String themeTitle) {
                        this.themeTitle = themeTitle;
                    }

                    public String getThemeDesc() {
                        return themeDesc;
                    }

                    public void setThemeDesc(String themeDesc) {
                        this.themeDesc = themeDesc;
                    }

                    /**
                     * Passed directly to createTypedArrayList by ThemeListBean when rebuilding its
                     * item list.
                     */
                    public static final Creator<AppListBean> CREATOR = new Creator<AppListBean>() {
                        @Override
                        public AppListBean createFromParcel(Parcel in) {
                            return new AppListBean(in);
                        }

                        @Override
                        public AppListBean[] newArray(int size) {
                            return new AppListBean[size];
                        }
                    };

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Write order is the contract for the Parcel constructor above; the two floats
                     * come after config and before materialSourceType on both sides.
                     */
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.id);
                        dest.writeInt(this.categoryId);
                        dest.writeString(this.thumbnailIcon);
                        dest.writeString(this.showIcon);
                        dest.writeString(this.resourcesUrl);
                        dest.writeInt(this.showType);
                        dest.writeString(this.sourceIcon);
                        dest.writeString(this.banner);
                        dest.writeString(this.name);
                        dest.writeInt(this.adLock);
                        dest.writeString(this.color);
                        dest.writeString(this.themeId);
                        dest.writeString(this.themeTitle);
                        dest.writeString(this.themeDesc);
                        // Encodes the flag as 1 or 0 because the bean writes single bytes rather
                        // than a boolean.
                        dest.writeByte(this.isSelected ? (byte) 1 : 0);
                        // Writes the Bitmap with its class name, or a null marker when no image is
                        // held.
                        dest.writeParcelable(this.originBitmap, flags);
                        dest.writeString(this.config);
                        dest.writeFloat(this.intensity);
                        dest.writeFloat(this.progress);
                        dest.writeInt(this.materialSourceType);
                        // The list comes last, so its element count marker follows
                        // materialSourceType.
                        dest.writeTypedList(this.picList);
                    }

                    /**
                     * Pair of strings for one picture; the smallest leaf of the tree.
                     */
                    public static class PicListBean implements Parcelable, Serializable {
                        @Expose
                        private String icon;
                        @Expose
                        private String pic;

                        public PicListBean() {
                        }

                        /**
                         * Reads icon then pic, the same order writeToParcel uses.
                         */
                        public PicListBean(Parcel in) {
                            this.icon = in.readString();
                            this.pic = in.readString();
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

                        public static final Creator<PicListBean> CREATOR = new Creator<PicListBean>() {
                            @Override
                            public PicListBean createFromParcel(Parcel in) {
                                return new PicListBean(in);
                            }

                            @Override
                            public PicListBean[] newArray(int size) {
                                return new PicListBean[size];
                            }
                        };

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            // Swapping these two lines without changing the constructor would
                            // exchange icon and pic after a round trip.
                            dest.writeString(this.icon);
                            dest.writeString(this.pic);
                        }
                    }
                }

                /**
                 * Poster data for a theme, written and read through writeParcelable and
                 * readParcelable, so a theme may have none.
                 */
                public static class ThemeNewPosterBean implements Parcelable, Serializable {

                    @Expose
                    private String themeNewPosterUrl;
                    @Expose
                    private int themeNewPosterHeight;
                    @Expose
                    private int themeNewPosterWidth;

                    public ThemeNewPosterBean() {
                    }

                    /**
                     * Reads url, height, width, matching writeToParcel; height comes before width
                     * on both sides.
                     */
                    public ThemeNewPosterBean(Parcel in) {
                        this.themeNewPosterUrl = in.readString();
                        this.themeNewPosterHeight = in.readInt();
                        this.themeNewPosterWidth = in.readInt();
                    }

                    public String getThemeNewPosterUrl() {
                        return themeNewPosterUrl;
                    }

                    public void setThemeNewPosterUrl(String themeNewPosterUrl) {
                        this.themeNewPosterUrl = themeNewPosterUrl;
                    }

                    public int getThemeNewPosterHeight() {
                        return themeNewPosterHeight;
                    }

                    public void setThemeNewPosterHeight(int themeNewPosterHeight) {
                        this.themeNewPosterHeight = themeNewPosterHeight;
                    }

                    public int getThemeNewPosterWidth() {
                        return themeNewPosterWidth;
                    }

                    public void setThemeNewPosterWidth(int themeNewPosterWidth) {
                        this.themeNewPosterWidth = themeNewPosterWidth;
                    }

                    public static final Creator<ThemeNewPosterBean> CREATOR = new Creator<ThemeNewPosterBean>() {
                        @Override
                        public ThemeNewPosterBean createFromParcel(Parcel in) {
                            return new ThemeNewPosterBean(in);
                        }

                        @Override
                        public ThemeNewPosterBean[] newArray(int size) {
                            return new ThemeNewPosterBean[size];
                        }
                    };

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Width and height are stored as given, with no check for zero or negative
                        // values.
                        dest.writeString(this.themeNewPosterUrl);
                        dest.writeInt(this.themeNewPosterHeight);
                        dest.writeInt(this.themeNewPosterWidth);
                    }
                }
            }
        }
    }

    /**
     * Returns 0; no special contents are reported for the root wrapper.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the DataBean's class name then its fields, or a null marker, which the Parcel
        // constructor reads back with readParcelable.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Needed when a ThemePkg itself is read from a Parcel, for example out of a Bundle; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<ThemePkg> CREATOR = new Creator<ThemePkg>() {
        @Override
        public ThemePkg createFromParcel(Parcel in) {
            return new ThemePkg(in);
        }

        @Override
        public ThemePkg[] newArray(int size) {
            return new ThemePkg[size];
        }
    };
}
