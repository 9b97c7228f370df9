/*
 * Gson model of an image-list response: NetImage holds result codes and a DataBean, which holds a
 * total size and a list of ListBean items. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, it reads and writes only the @Expose fields. In that mode
 * name, subjectTitle, subjectId and adlock are skipped and must be filled through their setters.
 * Without that setting @Expose has no effect, and every field maps to the JSON key with its exact
 * name. ListBean is the only Serializable type here.
 */
package com.sysalor.quickart.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NetImage {

    /**
     * Primitive ints stay 0 when their key is missing from the JSON.
     */
    @Expose
    public int adsdk;
    @Expose
    public int result;
    public String name;
    public String subjectTitle;
    public String subjectId;
    @Expose
    public DataBean data;
    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdsdk(int adsdk) {
        this.adsdk = adsdk;
    }

    public int getAdsdk() {
        return adsdk;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing NetImage.
     */
    public static class DataBean {
        @Expose
        public int totalsize;
        @Expose
        public List<ListBean> list;

        public int getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * No serialVersionUID is declared, so Java computes one from the class shape; adding or
         * changing fields changes that id and breaks reads of older serialized copies.
         */
        public static class ListBean implements Serializable{
            public int adlock;
            @Expose
            public String id;
            @Expose
            public String name;
            @Expose
            public int categoryid;
            @Expose
            public String color;
            @Expose
            public String yuanicon;
            @Expose
            public String suolueicon;
            @Expose
            public String showicon;
            /**
             * Declared int, so Gson needs a JSON number or numeric string here; any other text
             * makes parsing throw JsonSyntaxException.
             */
            @Expose
            public int resources_url;
            @Expose
            public int showtype;
            @Expose
            public String banner;
            /**
             * Gson fills a List field with an ArrayList, which is Serializable, so a parsed item
             * can still be serialized.
             */
            @Expose
            public List<String> piclist;
            public int getAdlock() {
                return adlock;
            }

            public void setAdlock(int adlock) {
                this.adlock = adlock;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCategoryid() {
                return categoryid;
            }

            public void setCategoryid(int categoryid) {
                this.categoryid = categoryid;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getYuanicon() {
                return yuanicon;
            }

            public void setYuanicon(String yuanicon) {
                this.yuanicon = yuanicon;
            }

            public String getSuolueicon() {
                return suolueicon;
            }

            public void setSuolueicon(String suolueicon) {
                this.suolueicon = suolueicon;
            }

            public String getShowicon() {
                return showicon;
            }

            public void setShowicon(String showicon) {
                this.showicon = showicon;
            }

            public int getResources_url() {
                return resources_url;
            }

            public void setResources_url(int resources_url) {
                this.resources_url = resources_url;
            }

            public int getShowtype() {
                return showtype;
            }

            public void setShowtype(int showtype) {
                this.showtype = showtype;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public List<String> getPiclist() {
                return piclist;
            }

            public void setPiclist(List<String> piclist) {
                this.piclist = piclist;
            }
        }
    }
}
