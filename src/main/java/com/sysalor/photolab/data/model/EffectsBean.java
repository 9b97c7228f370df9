/*
 * A Serializable holder for one photo lab effect. Each field is public and also has a getter and
 * setter that store or return it unchanged, with no checks or defaults, so any field may be null.
 */
package com.sysalor.photolab.data.model;

import java.io.Serializable;

/**
 * One effect of the photo lab's list: its key on the effects server, its title and pictures, its
 * theme (material) id, and where its description file is (online and, once downloaded, on disk).
 */
public class EffectsBean implements Serializable {

    public String key;
    public String title;
    public String previewUrl;
    public String themeId;
    /**
     * The medium icon's address is icons.medium.url, two nested levels, either of which may be
     * null.
     */
    public IconsBean icons;
    public String localEffectPath;
    public String effectBeanJsonDownloadUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public IconsBean getIcons() {
        return icons;
    }

    public void setIcons(IconsBean icons) {
        this.icons = icons;
    }

    public String getLocalEffectPath() {
        return localEffectPath;
    }

    public void setLocalEffectPath(String localEffectPath) {
        this.localEffectPath = localEffectPath;
    }

    public String getEffectBeanJsonDownloadUrl() {
        return effectBeanJsonDownloadUrl;
    }

    public void setEffectBeanJsonDownloadUrl(String effectBeanJsonDownloadUrl) {
        this.effectBeanJsonDownloadUrl = effectBeanJsonDownloadUrl;
    }

    /**
     * The nested classes are Serializable too; a non-serializable member anywhere would make
     * serializing an EffectsBean throw NotSerializableException.
     */
    public static class IconsBean implements Serializable {
        public MediumBean medium;

        public MediumBean getMedium() {
            return medium;
        }

        public void setMedium(MediumBean medium) {
            this.medium = medium;
        }

        public static class MediumBean implements Serializable {
            public String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
