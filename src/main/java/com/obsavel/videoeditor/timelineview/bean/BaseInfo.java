package com.obsavel.videoeditor.timelineview.bean;

/**
 * A row of a timeline list: the padding before the content, the content, or the padding after it.
 */
public class BaseInfo {

    public enum ViewType {
        HEAD, CONTENT, END
    }

    public ViewType mViewType;

    public BaseInfo(ViewType viewType) {
        this.mViewType = viewType;
    }
}
