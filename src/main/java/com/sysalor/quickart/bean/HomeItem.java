/*
 * Describes one home entry as three ints; the ITEM_ constants are the codes this class defines for
 * type.
 */
package com.sysalor.quickart.bean;

public class HomeItem {
    /**
     * Distinct codes 1 to 4; neither the constructor nor setType checks that type is one of them.
     */
    public static final int ITEM_TEXT_EDITOR = 1;
    public static final int ITEM_PUZZLE = 2;//拼图
    public static final int ITEM_ID_PHOTO = 3;//证件照
    public static final int ITEM_DOUTU = 4;//斗图

    public int img;
    public int text;
    public int type;

    public HomeItem(int img, int text, int type) {
        this.img = img;
        this.text = text;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
