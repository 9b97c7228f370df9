/*
 * Holds the serializable response to an authorization request: an error code, an error message and
 * an authInfo string, each with a plain getter and setter.
 */
package com.sysalor.quickart.domestic.alipay;

import java.io.Serializable;

public class AliAuthBean implements Serializable {

    public String errorCode;
    public String errorMsg;
    public String authInfo;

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

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
