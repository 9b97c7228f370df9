package com.sysalor.quickart.domestic.weichat;

import java.io.Serializable;

/** The pay server's answer to a WeChat sign-in code: the user's open id, or an error. */
public class WxAuthBean implements Serializable {

    public String errorCode;
    public String errorMsg;
    public String openId;
}
