package com.obsavel.enjoystatisticssdk.bean;

/** The statistics server's answer: retCode 1 means success; data holds the device's uuid, if any. */
public class Response {
    private int retCode;
    private String retMsg;
    private String uuId;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getUuId() {
        return uuId;
    }
}
