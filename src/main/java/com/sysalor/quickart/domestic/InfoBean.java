/*
 * Holds the serializable result of a membership query: an error code and message, an openId, and a
 * list of VipListBean entries. BasicSdkPay reports a query as successful only when vipList is
 * non-null and non-empty.
 */
package com.sysalor.quickart.domestic;

import java.io.Serializable;
import java.util.List;

public class InfoBean implements Serializable {

    public String errorCode;
    public String errorMsg;
    public String openId;
    public List<VipListBean> vipList;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public List<VipListBean> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipListBean> vipList) {
        this.vipList = vipList;
    }

    /**
     * Describes one entry of the query result as a goods type string and an integer count.
     */
    public static class VipListBean implements Serializable {

        public int num;
        public String goodsType;

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
