/*
 * Carries the settings a material center is opened with, as one Serializable object: the category
 * ids, the server list type, the toolbar title, the analytics prefix and three behaviour switches.
 * Builder writes straight into a single instance and build hands that instance out. The public
 * setters let callers change the categories, the list type and the detail switch afterwards.
 */
package com.sysalor.material;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a material center shows: its categories, the server's list type, title and behaviour. */
public class MaterialOptions implements Serializable {
    /**
     * With these defaults, an options object from new or an untouched Builder has an empty
     * category list, empty strings, downloading off, the VIP card shown and single materials
     * opening their detail.
     */
    private List<Integer> categoryIds = new ArrayList<>();
    private String materialTypeApi = "";
    private String toolBarTitle = "";
    private String analPrefix = "";
    private boolean clickListItemDownload = false;
    private boolean showVipCard = true;
    private boolean singleMaterialOpenDetail = true;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    /**
     * Stores the caller's list as it is, unlike Builder.setCategoryIds, so later edits to that
     * list show up here.
     */
    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getMaterialTypeApi() {
        return materialTypeApi;
    }

    public void setMaterialTypeApi(String materialTypeApi) {
        this.materialTypeApi = materialTypeApi;
    }

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public String getAnalPrefix() {
        return analPrefix;
    }

    public boolean getClickListItemDownload() {
        return clickListItemDownload;
    }

    public boolean getShowVipCard() {
        return showVipCard;
    }

    public boolean getSingleMaterialOpenDetail() {
        return singleMaterialOpenDetail;
    }

    public void setSingleMaterialOpenDetail(boolean singleMaterialOpenDetail) {
        this.singleMaterialOpenDetail = singleMaterialOpenDetail;
    }

    public static class Builder {
        private final MaterialOptions options = new MaterialOptions();

        public Builder setCategoryIds(List<Integer> categoryIds) {
            // Copies the list, so the caller's later edits do not reach the options; a null
            // argument throws NullPointerException from the ArrayList constructor.
            options.categoryIds = new ArrayList<>(categoryIds);
            return this;
        }

        public Builder setMaterialTypeApi(String materialTypeApi) {
            options.materialTypeApi = materialTypeApi;
            return this;
        }

        public Builder setTitle(String title) {
            options.toolBarTitle = title;
            return this;
        }

        public Builder setTitle(Context context, int titleResId) {
            // Resolves the string now, in the context's current language, so a later language
            // change leaves the stored title as it was.
            return setTitle(context.getString(titleResId));
        }

        public Builder analPrefix(String analPrefix) {
            options.analPrefix = analPrefix;
            return this;
        }

        public Builder setClickListItemDownload(boolean clickListItemDownload) {
            options.clickListItemDownload = clickListItemDownload;
            return this;
        }

        public Builder showVipCard(boolean showVipCard) {
            options.showVipCard = showVipCard;
            return this;
        }

        /**
         * Returns the same instance on every call, so Builder calls made after build also change
         * options already handed out.
         */
        public MaterialOptions build() {
            return options;
        }
    }
}
