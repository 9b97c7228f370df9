/*
 * Holds a Serializable response made of a code, a message and a nested object that carries a token
 * string.
 */
package com.sysalor.loginUi.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {

    public String code;
    public String msg;
    public DateBean date;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    /**
     * Declared static, so it can be created and serialized without an enclosing TokenBean
     * instance.
     */
    public static class DateBean implements Serializable {

        public String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
