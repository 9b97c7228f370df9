/*
 * Banner item that carries a type value plus one sticker source. The HistoryStickerBean
 * constructor leaves materialBean null and the MaterialBean constructor leaves historyStickerBean
 * null, so readers should check stickerBannerType or test for null before using either one.
 */
package com.sysalor.quickart.bean;

import com.sysalor.material.bean.MaterialBean;

public class StickerBannerItemBean {
    /**
     * Nothing in this class ties this value to which bean is set; callers keep the two in step.
     */
    public int stickerBannerType;
    public HistoryStickerBean historyStickerBean;
    public MaterialBean materialBean;

    public StickerBannerItemBean(int stickerBannerType, HistoryStickerBean historyStickerBean) {
        this.stickerBannerType = stickerBannerType;
        this.historyStickerBean = historyStickerBean;
    }

    public StickerBannerItemBean(int stickerBannerType, MaterialBean materialBean) {
        this.stickerBannerType = stickerBannerType;
        this.materialBean = materialBean;
    }

    public int getStickerBannerType() {
        return stickerBannerType;
    }

    public void setStickerBannerType(int stickerBannerType) {
        this.stickerBannerType = stickerBannerType;
    }

    public HistoryStickerBean getHistoryStickerBean() {
        return this.historyStickerBean;
    }

    public void setHistoryStickerBean(HistoryStickerBean historyStickerBean) {
        this.historyStickerBean = historyStickerBean;
    }

    public MaterialBean getMaterialBean() {
        return this.materialBean;
    }

    /**
     * Replaces the single materialBean and leaves historyStickerBean as it is.
     */
    public void setMaterialBeans(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }
}
