package com.sysalor.photolab.common;

/** Margins inside a view, in pixels; built as (top, bottom, left, right), the order its callers pass. */
public class EdgeInsets {
    public int top;
    public int bottom;
    public int left;
    public int right;

    public EdgeInsets(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public EdgeInsets(EdgeInsets edgeInsets) {
        this(edgeInsets.top, edgeInsets.bottom, edgeInsets.left, edgeInsets.right);
    }
}
