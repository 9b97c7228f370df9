package com.sysalor.quickart.domestic.weichat;

import java.io.Serializable;

/** The pay server's WeChat order (no caller reads its fields in this build). */
public class WxReq implements Serializable {
}
