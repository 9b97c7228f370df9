package com.sysalor.photolab.common;

/** Margins inside a view, in pixels. */
public class EdgeInsets {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public EdgeInsets(EdgeInsets edgeInsets) {
        this(edgeInsets.left, edgeInsets.top, edgeInsets.right, edgeInsets.bottom);
    }
}
