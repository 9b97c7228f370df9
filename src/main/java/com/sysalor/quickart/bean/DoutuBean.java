/*
 * Response model made of a status string and a DataBean. The DataBean holds an integer more value
 * and a list of items, each with an id, a description, an image URL and a local selection flag.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoutuBean {

    /**
     * Unlike data, status has no accessor and is read as a field.
     */
    public String status;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public int more;
        public List<ListBean> list;

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Gson accepts either the camelCase or the snake_case key when reading, and writes the
             * camelCase one.
             */
            @SerializedName(value = "outId", alternate = "out_id")
            public int outId;
            public String desc;
            /**
             * Same dual-key mapping as outId, for the image address.
             */
            @SerializedName(value = "imageUrl", alternate = "image_url")
            public String imageUrl;
            /**
             * Not annotated, so it keeps the false default unless the JSON has a select key; it is
             * otherwise toggled through setSelect.
             */
            public boolean select;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public int getOutId() {
                return outId;
            }

            public void setOutId(int outId) {
                this.outId = outId;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }
        }
    }
}
