/*
 * Gson model of an image-subject list response: a result code, then a DataBean with size,
 * totalsize and a list of ListBean subjects. Each subject holds an id, image and poster strings, a
 * title, a weblink, a description and three int codes. Every field carries @Expose, so nothing is
 * dropped when Gson excludes unannotated fields. No @SerializedName is used, so each JSON key must
 * match its field name exactly.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NetImageSubject {

    /**
     * Stays 0 if the key is absent from the JSON.
     */
    @Expose
    public int result;
    @Expose
    public DataBean data;
    public void setResult(int result) {
        this.result = result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so Gson can build it without an enclosing NetImageSubject.
     */
    public static class DataBean {
        /**
         * size and totalsize are parsed independently; nothing here ties either of them to the
         * length of list.
         */
        @Expose
        public int size;
        @Expose
        public int totalsize;
        @Expose
        public List<ListBean> list;

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getSize() {
            return size;
        }

        public int getTotalsize() {
            return totalsize;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Unlike NetImage's ListBean, this class is not Serializable, so it cannot go through Java
         * serialization as it stands.
         */
        public static class ListBean {
            @Expose
            public int adsdk;
            /**
             * Declared as a String, so a numeric JSON id is accepted by Gson and arrives as text.
             */
            @Expose
            public String subject_id;
            /**
             * Gson reads the JSON key spelled exactly sbuject_image here, and sbuject_image2 for
             * the next field; renaming either field changes the key it reads.
             */
            @Expose
            public String sbuject_image;
            @Expose
            public String sbuject_image2;
            @Expose
            public String subject_title;
            /**
             * Int fields accept JSON numbers or numeric strings; any other text makes Gson throw
             * JsonSyntaxException.
             */
            @Expose
            public int showtype;
            @Expose
            public String subject_weblink;
            @Expose
            public int themeadlock;
            @Expose
            public String subject_newposter;
            @Expose
            public String subjectbao_description;
            public int getAdsdk() {
                return adsdk;
            }

            public void setAdsdk(int adsdk) {
                this.adsdk = adsdk;
            }

            public String getSubject_id() {
                return subject_id;
            }

            public void setSubject_id(String subject_id) {
                this.subject_id = subject_id;
            }

            public String getSbuject_image() {
                return sbuject_image;
            }

            public void setSbuject_image(String sbuject_image) {
                this.sbuject_image = sbuject_image;
            }

            public String getSbuject_image2() {
                return sbuject_image2;
            }

            public void setSbuject_image2(String sbuject_image2) {
                this.sbuject_image2 = sbuject_image2;
            }

            public String getSubject_title() {
                return subject_title;
            }

            public void setSubject_title(String subject_title) {
                this.subject_title = subject_title;
            }

            public int getShowtype() {
                return showtype;
            }

            public void setShowtype(int showtype) {
                this.showtype = showtype;
            }

            public String getSubject_weblink() {
                return subject_weblink;
            }

            public void setSubject_weblink(String subject_weblink) {
                this.subject_weblink = subject_weblink;
            }

            public int getThemeadlock() {
                return themeadlock;
            }

            public void setThemeadlock(int themeadlock) {
                this.themeadlock = themeadlock;
            }

            public String getSubject_newposter() {
                return subject_newposter;
            }

            public void setSubject_newposter(String subject_newposter) {
                this.subject_newposter = subject_newposter;
            }

            public String getSubjectbao_description() {
                return subjectbao_description;
            }

            public void setSubjectbao_description(String subjectbao_description) {
                this.subjectbao_description = subjectbao_description;
            }
        }
    }
}
