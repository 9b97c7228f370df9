/*
 * Carries two strings, msg and msgInfo, as public fields that also have plain getters and setters.
 */
package com.sysalor.quickart.bean;

public class AdisplayReportBean {
    public String msg;
    public String msgInfo;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsgInfo() {
        return msgInfo;
    }
    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }
}
