package com.sysalor.quickart.domestic.alipay;

import java.io.Serializable;

/** The pay server's Alipay order (no caller reads its fields in this build). */
public class AliReq implements Serializable {
}
