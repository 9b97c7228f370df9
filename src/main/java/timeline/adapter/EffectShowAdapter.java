/*
 * Shows one row per EffectShowInfo in a RecyclerView, each row sized to the timeline width from
 * dataCallBack and filled from the item's map of DragInfo lists grouped by effect type. When
 * category is SOUND or EFFECT, a new EffectShowViewGroup is built inside a vertical ScrollView,
 * and a locate listener is created that scrolls that view to a given line. For any other category,
 * including null, all DragInfo lists are flattened into an EffectDragInfoList handed to an
 * EditorShowView, and the scroll view is hidden. The constructor does not set category, so it must
 * be assigned before binding to get the first path. effectShowViewGroup and locateListener are
 * rewritten on each bind of the first path, so they refer to the holder bound most recently.
 */
package timeline.adapter;

import app.timeline.EffectDragInfoList;
import app.timeline.util.DebugLog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.DragInfo;
import com.obsavel.videoeditor.timelineview.bean.EffectShowInfo;
import com.obsavel.videoeditor.timelineview.bean.ViewHolder;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectLocateListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectScrollListener;
import com.obsavel.videoeditor.timelineview.listener.IDragEffectViewCheckedListener;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDataCallBack;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineDragEffectTimeChangeListener;
import com.obsavel.videoeditor.timelineview.view.EditorShowView;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.EffectShowViewGroup;

import java.util.List;
import java.util.Map;

public class EffectShowAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<EffectShowInfo> effectShowInfos;
    public ITimeLineDragEffectTimeChangeListener timeChangeListener;

    public ITimeLineDataCallBack dataCallBack;
    public BaseEffectViewGroup effectShowViewGroup;

    public IDragEffectViewCheckedListener checkedListener;
    public IDragEffectScrollListener scrollListener;

    public IDragEffectLocateListener locateListener;
    /**
     * Chooses the layout used in init; while it is null, its default, rows take the EditorShowView
     * path.
     */
    public BaseEffectViewGroup.Category category;



    public EffectShowAdapter(Context context, List<EffectShowInfo> effectShowInfo,
                             IDragEffectScrollListener scrollListener,
                             IDragEffectViewCheckedListener checkedListener,
                             ITimeLineDragEffectTimeChangeListener timeChangeListener,
                             ITimeLineDataCallBack dataCallBack) {
        this.effectShowInfos = effectShowInfo;
        this.context = context;
        this.scrollListener = scrollListener;
        this.checkedListener = checkedListener;
        this.timeChangeListener = timeChangeListener;
        this.dataCallBack = dataCallBack;



        // Reads effectShowInfos.size(), so a null list fails here at construction rather than at
        // first layout.
        DebugLog.logInfo("dev71", "EffectShowAdapter:" + this.effectShowInfos.size());


    }



    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the item's mViewType, but onCreateViewHolder ignores it
        // and always inflates the same layout, so every type shares one holder class.
        return effectShowInfos.get(position).mViewType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_line_item_layout_effect_show_content, parent, false);




        return new EffectShowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).init(position);
    }

    @Override
    public int getItemCount() {
        DebugLog.logInfo("dev71", "getItemCount:" + effectShowInfos.size());
        return effectShowInfos.size();
    }

    public class EffectShowViewHolder extends ViewHolder {
        public final ScrollView dragScrollView;
        public final RelativeLayout dragViewGroup;
        public final EditorShowView editorShowView;

        public EffectShowViewHolder(View itemView) {
            super(itemView);
            DebugLog.logInfo("dev71", "EffectShowViewHolder");


            dragScrollView = itemView.findViewById(R.id.dragScrollView);

            dragViewGroup = itemView.findViewById(R.id.dragViewGroup);
            editorShowView = itemView.findViewById(R.id.editorShowView);

        }

        @Override
        public void init(final int position) {
            DebugLog.logInfo("dev71", "init");
            //设置itemView的宽度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Width is read from dataCallBack on every bind, so a changed timeline width is
            // applied when the row is rebound.
            layoutParams.width = dataCallBack.getWidth();
            itemView.setLayoutParams(layoutParams);

            EffectShowInfo effectShowInfo = effectShowInfos.get(position);
            // Holders are reused, so the previous row's effect group must be removed before a new
            // one is added; otherwise groups would stack in the container.
            dragViewGroup.removeAllViews();



            Map<DragInfo.EffectType, List<DragInfo>> dragInfoMaps = effectShowInfo.dragInfoMaps;

            if(category == BaseEffectViewGroup.Category.SOUND || category ==BaseEffectViewGroup.Category.EFFECT) {

                // A fresh group is created on each bind instead of being reused, and it receives
                // the adapter's listeners and category.
                BaseEffectViewGroup effectViewGroup = new EffectShowViewGroup(itemView.getContext(), dataCallBack, scrollListener, checkedListener, timeChangeListener, category);


                effectViewGroup.initEffectDragView(dragInfoMaps);

                dragViewGroup.addView(effectViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Replaced on every bind, so only the holder bound last can be scrolled through
                // this listener.
                locateListener = new IDragEffectLocateListener() {
                    @Override
                    public void locateEffectPosition(int lineNumber) {
                        Log.i("dev2312", "lineNumber:" + lineNumber);
                        int dy = lineNumber * context.getResources().getDimensionPixelSize(R.dimen.time_line_drag_view_height);
                        Log.i("dev2312", "dy:" + dy);
                        dragScrollView.smoothScrollTo(0, dy);
                    }
                };




                // Exactly one of the two containers is visible per row; the other branch mirrors
                // this swap.
                dragScrollView.setVisibility(View.VISIBLE);
                editorShowView.setVisibility(View.GONE);
                effectShowViewGroup = effectViewGroup;
            }else{

                // A new list is made on every bind, so DragInfos from an item bound earlier are
                // not carried over; the clear below acts on this fresh list.
                EffectDragInfoList effectDragInfoList = new EffectDragInfoList(editorShowView.context);
                editorShowView.effectDragInfoList = effectDragInfoList;

                editorShowView.effectDragInfoList.dragInfos.clear();

                // Entries are appended in the map's iteration order, and that order becomes the
                // order of the flattened list.
                for (Map.Entry<DragInfo.EffectType, List<DragInfo>> listEntry : dragInfoMaps.entrySet()) {

                    editorShowView.effectDragInfoList.dragInfos.addAll(listEntry.getValue());
                }
                //将EffectDragInfoList中的dragInfos赋给EditorShowView
                editorShowView.dragInfos = editorShowView.effectDragInfoList.dragInfos;

                dragScrollView.setVisibility(View.GONE);
                editorShowView.setVisibility(View.VISIBLE);

            }

        }

    }

}
