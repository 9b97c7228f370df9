/*
 * Holds a theme catalogue as a tree of data holders: a root wrapping one DataBean, which lists
 * theme packages, each listing themes, each carrying an optional poster and a list of filter
 * materials with their own picture lists. Gson, when set to skip unmarked fields, maps only the
 * @Expose fields, and the SerializedName alternates let lowercase or underscore keys fill the same
 * fields. Every class can also travel as a Parcel. Each writeToParcel writes fields in a fixed
 * order, the matching Parcel constructor reads them back in that same order, and both recurse into
 * children through their CREATOR. ThemeListBean also derives lock categories from its themeAdLock
 * code.
 */
package com.sysalor.artfilter.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree, whose only state is the DataBean; data stays null when the input had no such
 * object or when a null was parcelled.
 */
public class ThemePkg implements Parcelable, Serializable {
    public DataBean data;

    public ThemePkg() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Reads the DataBean with its own class loader so the Parcel can find the nested class by the
     * name that writeParcelable stored; this must stay paired with writeToParcel below.
     */
    public ThemePkg(Parcel in) {
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Rebuilds instances by delegating to the Parcel constructor; newArray only allocates, leaving
     * every slot null for the Parcel to fill.
     */
    public static final Creator<ThemePkg> CREATOR = new Creator() {
        @Override
        public ThemePkg createFromParcel(Parcel source) {
            return new ThemePkg(source);
        }

        @Override
        public ThemePkg[] newArray(int size) {
            return new ThemePkg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores the class name before the DataBean's fields, which is what
        // readParcelable in the Parcel constructor expects, and it writes only a null marker when
        // data is null.
        parcel.writeParcelable(data, i);
    }

    /**
     * One page of theme packages; size and totalSize are copied as given, and nothing here checks
     * that size matches the length of themePackageList.
     */
    public static class DataBean implements Parcelable, Serializable {
        @Expose
        public int size;
        @Expose
        public int totalSize;
        @Expose
        public List<ThemePackageListBean> themePackageList;

        public DataBean() {
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public List<ThemePackageListBean> getThemePackageList() {
            return themePackageList;
        }

        public void setThemePackageList(List<ThemePackageListBean> themePackageList) {
            this.themePackageList = themePackageList;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        /**
         * Reads totalSize first and size second, mirroring writeToParcel; since both are ints,
         * swapping the order on one side would silently exchange the two counts instead of
         * failing.
         */
        public DataBean(Parcel in) {
            totalSize = in.readInt();
            size = in.readInt();
            // createTypedArrayList returns null when a null list was written, so a missing package
            // list stays null and does not become empty.
            themePackageList = in.createTypedArrayList(ThemePackageListBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(totalSize);
            parcel.writeInt(size);
            // writeTypedList writes the element count and then each element's fields without class
            // names, so the reader must already know the element type, which
            // ThemePackageListBean.CREATOR supplies.
            parcel.writeTypedList(themePackageList);
        }

        /**
         * One theme package and its themes; it can be shallow-copied with clone and passed between
         * components as a Parcel.
         */
        public static class ThemePackageListBean implements Parcelable, Cloneable, Serializable {
            public static final int AD = 1;
            public static final int FONT = 8;
            public static final int ONE = 6;
            public static final int THREE = 5;
            public static final int TWO = 4;
            public static final int WEB_AD = 17;

            @Expose
            public String themePackageId;
            @Expose
            public int themePackageType;
            @Expose
            public String themePackageTitle;
            @Expose
            public String themePackageDescription;
            /**
             * ThemeListBean has a field with the same name that is neither exposed nor parcelled;
             * nothing in this file copies this value down into it.
             */
            @Expose
            public int themePackageStyle;
            @Expose
            public String themePackageMainPic;
            /**
             * Themes in this package; a clone shares this same list object with the original.
             */
            @Expose
            public List<ThemeListBean> themeList;

            public List<ThemeListBean> getThemeList() {
                return themeList;
            }

            public void setThemeList(List<ThemeListBean> themeList) {
                this.themeList = themeList;
            }

            public String getThemePackageDescription() {
                return themePackageDescription;
            }

            public void setThemePackageDescription(String themePackageDescription) {
                this.themePackageDescription = themePackageDescription;
            }

            public String getThemePackageId() {
                return themePackageId;
            }

            public void setThemePackageId(String themePackageId) {
                this.themePackageId = themePackageId;
            }

            public String getThemePackageMainPic() {
                return themePackageMainPic;
            }

            public void setThemePackageMainPic(String themePackageMainPic) {
                this.themePackageMainPic = themePackageMainPic;
            }

            public int getThemePackageStyle() {
                return themePackageStyle;
            }

            public void setThemePackageStyle(int themePackageStyle) {
                this.themePackageStyle = themePackageStyle;
            }

            public String getThemePackageTitle() {
                return themePackageTitle;
            }

            public void setThemePackageTitle(String themePackageTitle) {
                this.themePackageTitle = themePackageTitle;
            }

            public int getThemePackageType() {
                return themePackageType;
            }

            public void setThemePackageType(int themePackageType) {
                this.themePackageType = themePackageType;
            }

            /**
             * super.clone copies fields one by one, so the copy and the original point to the same
             * themeList and adding or removing a theme through either is seen by both. Because the
             * class implements Cloneable, the declared exception is not raised here.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {      //简单克隆类
                return super.clone();
            }

            public ThemePackageListBean() {
            }

            /**
             * Reads id, type, title, description, style, main picture and themes in exactly the
             * order writeToParcel writes them; strings and ints are interleaved, so any change in
             * order shifts every later field.
             */
            public ThemePackageListBean(Parcel in) {
                themePackageId = in.readString();
                themePackageType = in.readInt();
                themePackageTitle = in.readString();
                themePackageDescription = in.readString();
                themePackageStyle = in.readInt();
                themePackageMainPic = in.readString();
                themeList = in.createTypedArrayList(ThemeListBean.CREATOR);
            }

            public static final Creator<ThemePackageListBean> CREATOR = new Creator() {
                @Override
                public ThemePackageListBean createFromParcel(Parcel source) {
                    return new ThemePackageListBean(source);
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
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(themePackageId);
                parcel.writeInt(themePackageType);
                parcel.writeString(themePackageTitle);

                parcel.writeString(themePackageDescription);
                parcel.writeInt(themePackageStyle);
                parcel.writeString(themePackageMainPic);

                // The themes are written without class names, so the reader relies on
                // ThemeListBean.CREATOR to rebuild them, and a null list comes back null.
                parcel.writeTypedList(themeList);

            }

            /**
             * One theme. expirationDate, isExists and themePackageStyle are runtime-only: they are
             * neither exposed nor parcelled, so a Parcel round trip resets them to null, false and
             * 0.
             */
            public static class ThemeListBean implements Parcelable, Serializable {
                @Expose
                public String themeId;
                @Expose
                public String themeImage;
                  /**
                   * Starts non-null for objects made with the no-argument constructor, but the
                   * Parcel constructor overwrites it with whatever was written, which can be null.
                   */
                  @Expose
                public String themeImage2="";
                @Expose
                public String themeTitle;
                @Expose
                public int themeShowType;
                @Expose
                public String themeDescription;
                @Expose
                public String themeWebLink;
                @Expose
                public ThemeNewPosterBean themeNewPoster;
                /**
                 * Lock code read by is3dBackground, isHDBackground and isVipMaterial; the code
                 * sets overlap, so one theme can fall into two categories.
                 */
                @Expose
                public int themeAdLock;
                @Expose
                public List<ArtFilterAppListBean> appList;


                public String expirationDate;

                /**
                 * Defaults to false and returns to false after any Parcel round trip, because
                 * writeToParcel skips it; it needs setting again after unparcelling if it matters.
                 */
                public boolean isExists = false;
                public int themePackageStyle;

                public List<ArtFilterAppListBean> getAppList() {
                    return appList;
                }

                public String getExpirationDate() {
                    return expirationDate;
                }

                public int getThemeAdLock() {
                    return themeAdLock;
                }

                public String getThemeDescription() {
                    return themeDescription;
                }

                public String getThemeId() {
                    return themeId;
                }


                public String getThemeImage() {
                    return themeImage;
                }

                public String getThemeImage2() {
                    return themeImage2;
                }

                public ThemeNewPosterBean getThemeNewPoster() {
                    return themeNewPoster;
                }

                public int getThemeShowType() {
                    return themeShowType;
                }

                public String getThemeTitle() {
                    return themeTitle;
                }

                public String getThemeWebLink() {
                    return themeWebLink;
                }

                /**
                 * True for codes 8 and 9. Only 9 is also VIP in isVipMaterial, so code 8 gives
                 * is3dBackground true and isVipMaterial false.
                 */
                public boolean is3dBackground() {
                    return themeAdLock == 8 || themeAdLock == 9;
                }

                public boolean isExists() {
                    return isExists;
                }

                /**
                 * True for codes 3 and 4. Code 4 is also VIP and code 3 is not; because 3 and 4
                 * never overlap with 8 and 9, a theme is never both HD and 3D.
                 */
                public boolean isHDBackground() {
                    return themeAdLock == 3 || themeAdLock == 4;
                }

                /**
                 * True for codes 1, 4 and 9. Tracing code 4 gives HD true, 3D false and VIP true.
                 * Code 1 is VIP without being HD or 3D, and any other code, including the default
                 * 0, matches none of the three checks.
                 */
                public boolean isVipMaterial() {
                    return themeAdLock == 9 || themeAdLock == 4 || themeAdLock == 1;
                }

                public void setAppList(List<ArtFilterAppListBean> appList) {
                    this.appList = appList;
                }

                public void setExists(boolean exists) {
                    isExists = exists;
                }

                public void setExpirationDate(String expirationDate) {
                    this.expirationDate = expirationDate;
                }

                public void setThemeAdLock(int themeAdLock) {
                    this.themeAdLock = themeAdLock;
                }

                public void setThemeDescription(String themeDescription) {
                    this.themeDescription = themeDescription;
                }

                public void setThemeId(String themeId) {
                    this.themeId = themeId;
                }

                public void setThemeImage(String themeImage) {
                    this.themeImage = themeImage;
                }

                public void setThemeImage2(String themeImage2) {
                    this.themeImage2 = themeImage2;
                }

                public void setThemeNewPoster(ThemeNewPosterBean themeNewPoster) {
                    this.themeNewPoster = themeNewPoster;
                }

                public void setThemeShowType(int themeShowType) {
                    this.themeShowType = themeShowType;
                }

                public void setThemeTitle(String themeTitle) {
                    this.themeTitle = themeTitle;
                }

                public void setThemeWebLink(String themeWebLink) {
                    this.themeWebLink = themeWebLink;
                }

                public int getThemePackageStyle() {
                    return themePackageStyle;
                }

                public void setThemePackageStyle(int themePackageStyle) {
                    this.themePackageStyle = themePackageStyle;
                }

                public ThemeListBean() {

                }

                /**
                 * Reads ten values in writeToParcel's order: the poster through readParcelable
                 * with its class loader, and appList through ArtFilterAppListBean.CREATOR.
                 */
                public ThemeListBean(Parcel in) {
                    themeId = in.readString();
                    themeImage = in.readString();
                    themeImage2 = in.readString();
                    themeTitle = in.readString();
                    themeShowType = in.readInt();
                    themeDescription = in.readString();
                    themeWebLink = in.readString();
                    themeNewPoster = in.readParcelable(ThemeNewPosterBean.class.getClassLoader());
                    themeAdLock = in.readInt();
                    appList = in.createTypedArrayList(ArtFilterAppListBean.CREATOR);
                }

                public static final Creator<ThemeListBean> CREATOR = new Creator() {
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

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                    // Writes only the exposed fields, in the order the Parcel constructor reads
                    // them; the runtime-only fields are left out, which is why they reset after
                    // unparcelling.
                    dest.writeString(themeId);
                    dest.writeString(themeImage);
                    dest.writeString(themeImage2);

                    dest.writeString(themeTitle);
                    dest.writeInt(themeShowType);
                    dest.writeString(themeDescription);

                    dest.writeString(themeWebLink);
                    // Unlike the lists, the poster is written with its class name so that
                    // readParcelable can pick its type; a null poster comes back as null.
                    dest.writeParcelable(themeNewPoster, flags);
                    dest.writeInt(themeAdLock);
                    dest.writeTypedList(appList);

                }

                /**
                 * Poster reference with an int height and width; nothing checks the size here, so
                 * values missing from JSON arrive as 0.
                 */
                public static class ThemeNewPosterBean implements Parcelable, Serializable {
                    @Expose
                    public String themeNewPosterUrl;
                    @Expose
                    public int themeNewPosterHeight;
                    @Expose
                    public int themeNewPosterWidth;

                    public int getThemeNewPosterHeight() {
                        return themeNewPosterHeight;
                    }

                    public void setThemeNewPosterHeight(int themeNewPosterHeight) {
                        this.themeNewPosterHeight = themeNewPosterHeight;
                    }

                    public String getThemeNewPosterUrl() {
                        return themeNewPosterUrl;
                    }

                    public void setThemeNewPosterUrl(String themeNewPosterUrl) {
                        this.themeNewPosterUrl = themeNewPosterUrl;
                    }

                    public int getThemeNewPosterWidth() {
                        return themeNewPosterWidth;
                    }

                    public void setThemeNewPosterWidth(int themeNewPosterWidth) {
                        this.themeNewPosterWidth = themeNewPosterWidth;
                    }

                    /**
                     * Reads height before width, matching writeToParcel; both are ints, so
                     * swapping one side would transpose the dimensions without any error.
                     */
                    public ThemeNewPosterBean(Parcel in) {
                        themeNewPosterUrl = in.readString();
                        themeNewPosterHeight = in.readInt();
                        themeNewPosterWidth = in.readInt();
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

                    public ThemeNewPosterBean() {
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(themeNewPosterUrl);
                        dest.writeInt(themeNewPosterHeight);
                        dest.writeInt(themeNewPosterWidth);
                    }
                }


                /**
                 * One filter material. The exposed fields come from JSON. The others, such as the
                 * source type, config, theme copies, selection, bitmap, intensity and progress,
                 * are set at runtime, and unlike ThemeListBean's runtime fields they are all
                 * parcelled.
                 */
                public static class ArtFilterAppListBean implements Parcelable, Serializable {

                    @Expose
                    public String id;
                    /**
                     * The alternate lets the all-lowercase key fill this field too; if an object
                     * carries both keys, Gson keeps the value it reads last.
                     */
                    @Expose
                    @SerializedName(value = "categoryId", alternate = {"categoryid"})
                    public int categoryId;
                    @Expose
                    @SerializedName(value = "suolueIcon", alternate = {"suolueicon"})
                    public String suolueIcon;//缩略图
                    @Expose
                    @SerializedName(value = "showIcon", alternate = {"showicon"})
                    public String showIcon;//显示图
                    /**
                     * Accepts both the camel-case key and the underscore key resources_url for the
                     * same field.
                     */
                    @Expose
                    @SerializedName(value = "resourcesUrl", alternate = {"resources_url"})
                    public String resourcesUrl;
                    @Expose
                    @SerializedName(value = "showType", alternate = {"showtype"})
                    public int showType;
                    @Expose
                    public String sourceIcon;
                    @Expose
                    public String banner;
                    @Expose
                    public String name;
                    /**
                     * Separate from ThemeListBean's themeAdLock; the background and VIP checks
                     * there never read this value.
                     */
                    @Expose
                    public int adLock;
                    @Expose
                    public String color;

                    /**
                     * 素材类型:0原图, 1:资源，2服务器,3文件,4相册 , 5添加
                     */
                    @MaterialSourceType
                    public int materialSourceType;

                    public String config;
                    /**
                     * 主题素材
                     */
                    public String themeId;
                    /**
                     * These theme copies are not exposed, so JSON never fills them; they are set
                     * only through setters and Parcels.
                     */
                    public String themeTitle;
                    public String themeDesc;
                    public boolean isSelected;

                    /**
                     * Not exposed, so expose-only Gson skips it; it is written with
                     * writeParcelable, so the bitmap travels inside the same Parcel as the other
                     * fields.
                     */
                    public Bitmap originBitmap;

                    /**
                     * 参数强度
                     */
                    public float intensity;
                    /**
                     * 进度条进度
                     */
                    public float progress;


                    /**
                     * Pictures for this material; the alternate lets the lowercase key piclist
                     * fill it too.
                     */
                    @Expose
                    @SerializedName(value = "picList", alternate = {"piclist"})
                    public List<PicListBean> picList;


                    public ArtFilterAppListBean() {
                    }

                    public int getAdLock() {
                        return adLock;
                    }

                    public int getCategoryId() {
                        return categoryId;
                    }

                    public String getBanner() {
                        return banner;
                    }

                    public String getColor() {
                        return color;
                    }

                    public float getIntensity() {
                        return intensity;
                    }

                    public int getMaterialSourceType() {
                        return materialSourceType;
                    }

                    public String getConfig() {
                        return config;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public List<PicListBean> getPicList() {
                        return picList;
                    }

                    public Bitmap getOriginBitmap() {
                        return originBitmap;
                    }

                    public float getProgress() {
                        return progress;
                    }

                    public String getResourcesUrl() {
                        return resourcesUrl;
                    }

                    public String getSourceIcon() {
                        return sourceIcon;
                    }

                    public String getShowIcon() {
                        return showIcon;
                    }

                    public String getSuolueIcon() {
                        return suolueIcon;
                    }

                    public String getThemeId() {
                        return themeId;
                    }

                    public String getThemeTitle() {
                        return themeTitle;
                    }

                    public String getThemeDesc() {
                        return themeDesc;
                    }

                    public boolean isSelected() {
                        return isSelected;
                    }

                    public int getShowType() {
                        return showType;
                    }

                    public void setAdLock(int adLock) {
                        this.adLock = adLock;
                    }

                    public void setBanner(String banner) {
                        this.banner = banner;
                    }

                    public void setCategoryId(int categoryId) {
                        this.categoryId = categoryId;
                    }

                    public void setColor(String backGround) {
                        this.color = backGround;
                    }

                    public void setIntensity(float intensity) {
                        this.intensity = intensity;
                    }

                    public void setMaterialSourceType(int materialSourceType) {
                        this.materialSourceType = materialSourceType;
                    }

                    public void setConfig(String config) {
                        this.config = config;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPicList(List<PicListBean> picList) {
                        this.picList = picList;
                    }

                    public void setOriginBitmap(Bitmap originBitmap) {
                        this.originBitmap = originBitmap;
                    }

                    public void setProgress(float progress) {
                        this.progress = progress;
                    }

                    public void setResourcesUrl(String resourcesUrl) {
                        this.resourcesUrl = resourcesUrl;
                    }

                    public void setSourceIcon(String sourceIcon) {
                        this.sourceIcon = sourceIcon;
                    }

                    public void setShowIcon(String showIcon) {
                        this.showIcon = showIcon;
                    }

                    public void setSuolueIcon(String suolueIcon) {
                        this.suolueIcon = suolueIcon;
                    }

                    public void setShowType(int showType) {
                        this.showType = showType;
                    }

                    public void setSelected(boolean selected) {
                        isSelected = selected;
                    }

                    public void setThemeId(String themeId) {
                        this.themeId = themeId;
                    }

                    public void setThemeTitle(String themeTitle) {
                        this.themeTitle = themeTitle;
                    }

                    public void setThemeDesc(String themeDesc) {
                        this.themeDesc = themeDesc;
                    }

                    /**
                     * Reads twenty-one values in exactly the order writeToParcel writes them. A
                     * new field has to go at the same position in both methods, or every later
                     * field is misread.
                     */
                    public ArtFilterAppListBean(Parcel in) {
                        id = in.readString();
                        categoryId = in.readInt();
                        suolueIcon = in.readString();
                        showIcon = in.readString();
                        resourcesUrl = in.readString();
                        showType = in.readInt();
                        sourceIcon = in.readString();
                        banner = in.readString();
                        name = in.readString();
                        adLock = in.readInt();
                        color = in.readString();
                        themeId = in.readString();
                        themeTitle = in.readString();
                        themeDesc = in.readString();
                        // The boolean travels as one byte, and any non-zero byte reads back as
                        // true.
                        isSelected = in.readByte() != 0;
                        // A bitmap written as null comes back as null; otherwise it is rebuilt
                        // from the Parcel.
                        originBitmap = in.readParcelable(Bitmap.class.getClassLoader());
                        config = in.readString();
                        intensity = in.readFloat();
                        progress = in.readFloat();
                        materialSourceType = in.readInt();
                        // picList comes back as null if it was null when written, not as an empty
                        // list.
                        picList = in.createTypedArrayList(PicListBean.CREATOR);
                    }

                    public static final Creator<ArtFilterAppListBean> CREATOR = new Creator<ArtFilterAppListBean>() {
                        @Override
                        public ArtFilterAppListBean createFromParcel(Parcel in) {
                            return new ArtFilterAppListBean(in);
                        }

                        @Override
                        public ArtFilterAppListBean[] newArray(int size) {
                            return new ArtFilterAppListBean[size];
                        }
                    };

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(id);
                        dest.writeInt(categoryId);
                        dest.writeString(suolueIcon);
                        dest.writeString(showIcon);
                        dest.writeString(resourcesUrl);
                        dest.writeInt(showType);
                        dest.writeString(sourceIcon);
                        dest.writeString(banner);
                        dest.writeString(name);
                        dest.writeInt(adLock);
                        dest.writeString(color);
                        dest.writeString(themeId);
                        dest.writeString(themeTitle);
                        dest.writeString(themeDesc);
                        // Encodes the boolean as 1 or 0 to match the non-zero test in the Parcel
                        // constructor.
                        dest.writeByte((byte) (isSelected ? 1 : 0));
                        dest.writeParcelable(originBitmap, flags);
                        dest.writeString(config);
                        dest.writeFloat(intensity);
                        dest.writeFloat(progress);
                        dest.writeInt(materialSourceType);
                        // The picture list goes last, written without class names and rebuilt
                        // through PicListBean.CREATOR.
                        dest.writeTypedList(picList);
                    }

                    /**
                     * One picture pair for a material. idName is not exposed, so JSON never fills
                     * it, but it is parcelled and survives a Parcel round trip.
                     */
                    public static class PicListBean implements Parcelable, Serializable {
                        @Expose
                        public String icon;
                        @Expose
                        public String pic;
                        public String idName;

                        public PicListBean() {
                        }

                        public String getIcon() {
                            return icon;
                        }

                        public void setIcon(String icon) {
                            this.icon = icon;
                        }

                        public String getIdName() {
                            return idName;
                        }

                        public void setIdName(String idName) {
                            this.idName = idName;
                        }

                        public String getPic() {
                            return pic;
                        }

                        public void setPic(String pic) {
                            this.pic = pic;
                        }

                        /**
                         * Reads icon, pic and idName in the order writeToParcel writes them.
                         */
                        public PicListBean(Parcel in) {
                            icon = in.readString();
                            pic = in.readString();
                            idName = in.readString();

                        }

                        public static final Parcelable.Creator<PicListBean> CREATOR = new Parcelable.Creator<PicListBean>() {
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
                            dest.writeString(icon);
                            dest.writeString(pic);
                            // idName is written last to match the constructor's read order.
                            dest.writeString(idName);
                        }
                    }
                }
            }
        }
    }

    /**
     * 素材类型:0原图, 1:资源，2服务器,3文件,4相册, 5添加
     */
    public @interface MaterialSourceType {
        /**
         * 原图
         */
        int ORIGIN = 0;
        /**
         * 资源
         */
        int RES = 1;
        /**
         * 服务器
         */
        int SERVICE = 2;
        /**
         * 文件
         */
        int FILE = 3;
        /**
         * 相册
         */
        int GALLERY = 4;
        /**
         * 添加
         */
        int ADD = 5;
    }
}
