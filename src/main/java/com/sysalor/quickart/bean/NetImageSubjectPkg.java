/*
 * Models a paged server reply of subject packages for Gson. NetImageSubjectPkg holds a result code
 * and a DataBean, and DataBean holds the counts plus a list of ListBean items. Each ListBean turns
 * its style string into a view type through getItemType, so a multi-type list adapter can pick a
 * layout per item. Only fields marked @Expose take part when Gson is set to skip unmarked fields.
 */
package com.sysalor.quickart.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.common.util.PatternUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class NetImageSubjectPkg {

    /**
     * Payload of the reply; null if the JSON has no data object.
     */
    @Expose
    public DataBean data;
    /**
     * Result code copied as-is from the reply; nothing here checks it.
     */
    @Expose
    public int result;

    public DataBean getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {
        /**
         * Counts as sent by the server; nothing here compares them with list.size().
         */
        @Expose
        public int size;
        @Expose
        public int totalsize;
        /**
         * Items of this page; may be null when the JSON omits the array.
         */
        @Expose
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public int getTotalsize() {
            return totalsize;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        /**
         * One subject package entry; the constants below are the view type values that getItemType
         * can yield from subjectbao_style.
         */
        public static class ListBean implements MultiItemEntity {

            public static final int BANNER = 1; //大轮播图
            public static final int LARGE_MASK = 2; //大套图
            public static final int HOME = 3;//首页个推专题
            public static final int MEDIUM_IMAGE = 4;//中套图
            public static final int SMALL_IMAGE = 5;//小套图
            public static final int LARGE_IMAGE = 6;//全屏图
            public static final int TEMP_7 = 7;
            public static final int TEMP_8 = 8;
            public static final int TEMP_9 = 9;
            public static final int TEMP_10 = 10;


            /**
             * Parses subjectbao_style only when it is non-empty and PatternUtil.isNumberRegex
             * accepts it, so "5" gives 5 (SMALL_IMAGE). A null, empty or rejected style such as
             * "abc" gives 0, which matches none of the constants above, so the adapter must handle
             * type 0 itself.
             */
            @Override
            public int getItemType() {
                if (!TextUtils.isEmpty(getSubjectbao_style()) && PatternUtil.isNumberRegex(getSubjectbao_style())) {
                    return Integer.valueOf(getSubjectbao_style());
                }
                return 0;
            }

            @Expose
            public String subjectbao_description;
            @Expose
            public String subjectbao_id;
            @Expose
            public String subjectbao_mainpic;
            /**
             * Numeric text read by getItemType; changing its format changes which layout the item
             * gets.
             */
            @Expose
            public String subjectbao_style;
            @Expose
            public String subjectbao_title;

            public String getSubjectbao_description() {
                return subjectbao_description;
            }

            public String getSubjectbao_id() {
                return subjectbao_id;
            }

            public String getSubjectbao_mainpic() {
                return subjectbao_mainpic;
            }

            public String getSubjectbao_style() {
                return subjectbao_style;
            }

            public String getSubjectbao_title() {
                return subjectbao_title;
            }

            public void setSubjectbao_description(String subjectbao_description) {
                this.subjectbao_description = subjectbao_description;
            }

            public void setSubjectbao_id(String subjectbao_id) {
                this.subjectbao_id = subjectbao_id;
            }

            public void setSubjectbao_mainpic(String subjectbao_mainpic) {
                this.subjectbao_mainpic = subjectbao_mainpic;
            }

            public void setSubjectbao_style(String subjectbao_style) {
                this.subjectbao_style = subjectbao_style;
            }

            public void setSubjectbao_title(String subjectbao_title) {
                this.subjectbao_title = subjectbao_title;
            }
        }
    }
}
