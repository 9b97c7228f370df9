/*
 * Describes one ad slot as a Serializable value: its type, placement, advertiser, unit id, size
 * and display fields. Each constructor fills only identifying fields. The remaining fields are set
 * later through the setters or stay null or zero. info() joins four of the fields into one
 * readable line.
 */
package com.sysalor.baseadlibrary;

import com.sysalor.ad.adbase.type.AdSize;

import java.io.Serializable;

public class AdBean implements Serializable {
    public String id;
    public String name;
    public String advertiser;
    public String adType;
    /**
     * Only the constructor that takes an AdSize overrides this default; the others produce
     * BANNER_HEIGHT_50 beans unless setAdSize is called.
     */
    public AdSize adSize = AdSize.BANNER_HEIGHT_50;
    public String placement;
    public String placementDetail;
    public String img;
    public String link;
    public String des;
    public int bl;
    public String adstrategyId;

    public AdBean() {
    }

    /**
     * The argument order differs from the field order: adType, placement, advertiser, then id.
     */
    public AdBean(String adType, String placement, String advertiser, String id) {
        this.id = id;
        this.placement = placement;
        this.advertiser = advertiser;
        this.adType = adType;
    }

    /**
     * Leaves advertiser null, so info() prints advertiser:null.
     */
    public AdBean(String adType, String placement, String id) {
        this.id = id;
        this.placement = placement;
        this.adType = adType;
    }

    public AdBean(String adType, String placement, AdSize adSize, String id) {
        this.id = id;
        this.placement = placement;
        this.adSize = adSize;
        this.adType = adType;
    }

    public String getId() {
        return id;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAdType() {
        return adType;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getPlacement() {
        return placement;
    }

    public String getName() {
        return name;
    }

    public String getPlacementDetail() {
        return placementDetail;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getDes() {
        return des;
    }

    public int getBl() {
        return bl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlacementDetail(String placementDetail) {
        this.placementDetail = placementDetail;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setBl(int bl) {
        this.bl = bl;
    }

    /** One line for the ad cache's log. */
    public String info() {
        // Null fields show up as the text null rather than failing, because string concatenation
        // converts them.
        return "placement:" + placement + ", advertiser:" + advertiser + ", adType:" + adType + ", id:" + id;
    }
}
