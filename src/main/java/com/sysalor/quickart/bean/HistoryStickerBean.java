/*
 * Serializable record of sticker history: a list of ListBean entries, each with a material source
 * type, an index, a click count that starts at zero, and an image URL.
 */
package com.sysalor.quickart.bean;

import com.sysalor.material.bean.MaterialBean;

import java.io.Serializable;
import java.util.List;

public class HistoryStickerBean implements Serializable{
    /**
     * Fixed here so that previously serialized data still reads back after the class is rebuilt;
     * changing it makes such reads fail with InvalidClassException.
     */
    public static final long serialVersionUID = -4379191419861584691L;

    /**
     * Serialization succeeds only if the List implementation assigned here is itself Serializable.
     */
    public List<ListBean> listBeans;

    public List<ListBean> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public static class ListBean implements Serializable{

        /**
         * Each ListBean has its own fixed id, separate from the outer class's id.
         */
        public static final long serialVersionUID = -1846717895241279084L;
        public @MaterialBean.MaterialSourceType int materialSourceType;
        public int resIndex;//图片索引
        /**
         * A new entry starts at zero; nothing in this class increments it.
         */
        public int clickCount = 0;
        public String imageUrl;
        public int getMaterialSourceType() {
            return materialSourceType;
        }

        public void setMaterialSourceType(@MaterialBean.MaterialSourceType int materialSourceType) {
            this.materialSourceType = materialSourceType;
        }

        public int getResIndex() {
            return resIndex;
        }

        public void setResIndex(int resIndex) {
            this.resIndex = resIndex;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
