/*
 * Groups a title with a list of IdPhotoParamsData and defines colour constants as ARGB ints and
 * plain codes.
 */
package com.sysalor.quickart.bean;

import java.util.List;

public class IdPhotoDataBean {
    /**
     * These three are small plain codes. Every colour constant below has its alpha byte forced to
     * 0xFF, so none of them can equal 999, 1001 or 1002.
     */
    public static final int COLOR_BLUE_GRADIENT = 1001;
    public static final int COLOR_GARY_GRADIENT = 1002;
    public static final int COLOR_PALETTE = 999;
    /**
     * ORing with 0xFF000000 makes the ARGB value fully opaque, e.g. 0x438DDB becomes 0xFF438DDB.
     */
    public static final int COLOR_WHITE = 0xffffff | 0xFF000000;
    public static final int COLOR_RED = 0xff0000 | 0xFF000000;
    public static final int COLOR_BLUE = 0x438DDB | 0xFF000000;
    public static final int COLOR_LIGHT_BLUE = 0x00BFF3 | 0xFF000000;
    public String title;

    /**
     * Stored by reference as passed; the default constructor leaves it null.
     */
    public List<IdPhotoParamsData> list;

    public IdPhotoDataBean() {

    }

    public IdPhotoDataBean(String title, List<IdPhotoParamsData> list) {
        this.title = title;
        this.list = list;
    }

    public List<IdPhotoParamsData> getList() {
        return list;
    }

    public void setList(List<IdPhotoParamsData> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
