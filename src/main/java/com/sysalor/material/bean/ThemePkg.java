/*
 * Holds the JSON that the material server returns for list and theme requests, filled by Gson
 * through the public fields. data carries a page of theme packages; each package holds its themes,
 * each theme its appList of materials, and each material its picture list. Fields missing from the
 * JSON stay at their defaults, which is 0 for ints and null for strings and lists.
 */
package com.sysalor.material.bean;

import java.io.Serializable;
import java.util.List;

/** The material server's answer to a list request: theme packages, their themes and materials. */
public class ThemePkg implements Serializable {
    /**
     * Null when the response has no data; MaterialApi's mappings then produce empty lists.
     */
    public DataBean data;

    public static class DataBean implements Serializable {
        public int size;
        public int totalSize;
        public List<ThemePackageListBean> themePackageList;

        public static class ThemePackageListBean implements Serializable {
            public String themePackageId;
            public String themePackageTitle;
            public String themePackageDescription;
            public String themePackageMainPic;
            public int themePackageStyle;
            public int themePackageType;
            /**
             * Null when the JSON omits it; MaterialApi reads a null list as no themes.
             */
            public List<ThemeListBean> themeList;

            public static class ThemeListBean implements Serializable {
                public String themeId;
                public String themeTitle;
                public String themeImage;
                public String themeDescription;
                public String themeWebLink;
                public String themePackageDescription;
                public int themeAdLock;
                public int downnum;
                public int favor;
                public int cancelfavor;
                public List<AppListBean> appList;

                public String getThemePackageDescription() {
                    return themePackageDescription;
                }

                public int getDownnum() {
                    return downnum;
                }

                public int getFavor() {
                    return favor;
                }

                public int getCancelfavor() {
                    return cancelfavor;
                }

                public static class AppListBean implements Serializable {
                    public String id;
                    public String name;
                    public int categoryId;
                    public String banner;
                    public int adLock;
                    public int showType;
                    public String color;
                    public String showIcon;
                    public String thumbnailIcon;
                    /**
                     * Gson builds beans through their no-argument constructors, so this default
                     * object, with its fusionParameter of "2", stays when the JSON has no mulPara;
                     * an explicit null in the JSON replaces it.
                     */
                    public MulParaBean mulPara = new MulParaBean();
                    public List<PicListBean> picList;

                    public static class MulParaBean implements Serializable {
                        public String fusionParameter = "2";
                    }

                    public static class PicListBean implements Serializable {
                        public String icon;
                        public String pic;
                        public String idName;
                        public int adLock;
                    }
                }
            }
        }
    }
}
