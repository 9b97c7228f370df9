package com.obsavel.videoeditor.timelineview.bean;

import java.util.List;
import java.util.Map;

/**
 * A row of the effect list: the effects of every type, and the row's width.
 */
public class EffectShowInfo extends BaseInfo {
    public Map<DragInfo.EffectType, List<DragInfo>> dragInfoMaps;
    public int width;

    public EffectShowInfo(Map<DragInfo.EffectType, List<DragInfo>> dragInfoMaps, ViewType viewType, int width) {
        super(viewType);
        this.dragInfoMaps = dragInfoMaps;
        this.width = width;
    }
}
