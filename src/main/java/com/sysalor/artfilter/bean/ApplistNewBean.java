/*
 * Holds a response with an int result, an adsdk value and a data block whose list reuses the
 * nested art-filter app bean type from ThemePkg. All fields are public and mutable, so setters and
 * direct field writes are interchangeable. Because the class is Serializable, Java serialization
 * of a filled list also needs its elements to be serializable.
 */
package com.sysalor.artfilter.bean;

import java.io.Serializable;
import java.util.List;

public class ApplistNewBean implements Serializable {

    public int adsdk;
    public DataBean data;
    public int result;

    public int getAdsdk() {
        return adsdk;
    }

    public DataBean getData() {
        return data;
    }

    public int getResult() {
        return result;
    }

    public void setAdsdk(int adsdk) {
        this.adsdk = adsdk;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean implements Serializable {

        /**
         * Count reported by the source, stored apart from list, so it need not equal list.size().
         */
        public int totalsize;
        public List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.ArtFilterAppListBean> list;

        public int getTotalsize() {
            return totalsize;
        }

        public List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.ArtFilterAppListBean> getList() {
            return list;
        }

        public void setTotalsize(int totalsize) {
            this.totalsize = totalsize;
        }

        public void setList(List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.ArtFilterAppListBean> list) {
            this.list = list;
        }

    }
}
