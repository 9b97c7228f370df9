package app.timeline;

import android.content.Context;

import com.obsavel.videoeditor.timelineview.bean.DragInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects of every type in one list, as the EDITOR track shows them.
 */
public class EffectDragInfoList {
    public Context context;
    public List<DragInfo> dragInfos = new ArrayList<>();

    public EffectDragInfoList(Context context) {
        this.context = context;
    }
}
