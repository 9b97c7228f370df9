package com.obsavel.videoeditor.timelineview.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A ruler row: HEAD and END carry the padding width, CONTENT carries the marks.
 */
public class ScaleInfo extends BaseInfo {
    public int width;
    public List<ScaleTextInfo> scales = new ArrayList<>();

    public ScaleInfo(ViewType viewType, int width) {
        super(viewType);
        this.width = width;
    }

    public ScaleInfo withScales(List<ScaleTextInfo> scales) {
        this.scales = scales;
        return this;
    }
}
