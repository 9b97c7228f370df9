/*
 * Lets the user pick a colour-lookup filter for the image held in BitmapHolder, preview it, and
 * write the filtered result back to BitmapHolder. onCreate scales the source into a screen-width
 * preview and a small thumbnail. loadFilterList then merges local and downloaded filters, and
 * loadMaterialThumbs renders one thumbnail per filter, in turn, on the second surface svBottom
 * before filling the adapter. Tapping an item calls applyMaterial, which builds filterConfig and
 * applies it to the svBg preview; both save paths read the same filterConfig string again. Saving
 * renders the full-size bitmap either in one pass on svBg or, for large images, as a 4×4 grid of
 * tiles through renderChunks, and finishes with RESULT_OK.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.common.util.FileUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.edit.EditFilterAdapterNew;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.adapter.edit.diff.DiffUtilCallBack;
import com.sysalor.quickart.bean.RectBitmapBean;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;
import com.sysalor.quickart.data.FilterListZipper;
import com.sysalor.quickart.data.LocalFilterListSource;
import com.sysalor.quickart.data.LocalFilterSubjectsMapper;
import com.sysalor.quickart.data.MaterialQuery;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.MaterialPathUtil;
import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickart.view.popup.SubscriptionTipsPopup;
import com.sysalor.quickart.view.popup.base.PopupParams;
import com.sysalor.quickarte.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import org.wysaid.nativePort.CGENativeLibrary;

public class EditFilterActivity extends PhotoEditParentActivity {

    /**
     * Visible preview surface: it shows scaledBitmap with the current filterConfig and also does
     * the single-pass save.
     */
    @BindView(R.id.sv_filter)
    public EditGLSurfaceView svBg;
    /**
     * Second GL surface used as a render target: loadMaterialThumbs and renderChunks each set a
     * bitmap and config on it and read back the result, and each waits for one result before
     * starting the next.
     */
    @BindView(R.id.sv_bottom)
    public EditGLSurfaceView svBottom;
    @BindView(R.id.rv_filter)
    public RecyclerView rv;

    public EditFilterAdapterNew adapter;

    /**
     * Id of the first applist entry of the selected material. loadFilterList sets it to the first
     * entry's id when it is empty or not found in the list, and loadMaterialThumbs marks the
     * matching item selected.
     */
    public String selectedId;
    /**
     * When true, the list scrolls to the selected item once the thumbnails are loaded. It is set
     * from onCreate and from a 2004 result, and cleared on a result that is not OK.
     */
    public boolean scrollToSelected = false;

    public SubscriptionTipsPopup vipTipsPopup;

    /**
     * Whether the last applied material is VIP-only; onClicked checks it to send non-VIP users to
     * the promotion instead of saving.
     */
    public boolean vipMaterial;

    /**
     * Index of the next material whose thumbnail loadMaterialThumbs renders; the render callback
     * advances it and resets it to 0 after the last item.
     */
    public int pendingIndex;

    /**
     * Copy of BitmapHolder.bitmap scaled to the screen width, shown on svBg.
     */
    public Bitmap scaledBitmap;

    /**
     * Scaled from scaledBitmap; every filter thumbnail is rendered from it, and it is used as is
     * when a render fails.
     */
    public Bitmap thumbBitmap;

    public App app;

    /**
     * Registered with CGENativeLibrary in onCreate and cleared in onDestroy; the native filter
     * code calls loadImage with an image name taken from a filter config.
     */
    public CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // Looks the name up as a drawable resource first; an id of 0 passes the name to
            // BitmapUtil.getDecodeBitmap instead.
            int identifier = ResourcesUtil.getResIDFromName(context, "drawable", name);
            Bitmap bmp = null;

            if (identifier == 0) {
                bmp = BitmapUtil.getDecodeBitmap(context, name);
            } else {
                bmp = BitmapUtil.decodeResource(context, identifier);
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
        }
    };

    @Override
    public int pageName() {
        return R.string.edit_tool_filter;
    }

    public String filterConfig = "";

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller sees whatever was set earlier, such as
        // -111 from onCreate, or the default cancelled result.
        finish();
    }

    @OnClick(R.id.iv_ok_edit)
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_ok_edit:
                // Ignores a tap that TouchUtil counts as too quick after the previous one.
                if (TouchUtil.isFastClick()) {
                    return;
                }
                // A VIP-only filter applied by a non-VIP user opens the promotion with request
                // code 1001 instead of saving; onActivityResult handles that code.
                if (vipMaterial && !App.getApp().isVip()) {
                    openVipPromotion(1001);
                } else {
                    //进行保存
                    double fileSize = BitmapUtil.getFileSizeKb(BitmapHolder.bitmap.getByteCount());

                    // The size is the bitmap's in-memory byte count in kilobytes. Above 30000 the
                    // image is filtered in tiles on svBottom; otherwise it is filtered in one pass
                    // on svBg.
                    if (fileSize > 30000) {
                        // A non-empty chunks list means a tiled save is still running, so a second
                        // tap is ignored; renderChunks empties the list as it goes.
                        if (chunks != null && chunks.size() != 0) {
                            return;
                        }
                        //高清图编辑特殊处理
                        Bitmap bitmap = BitmapHolder.bitmap;
                        // outputBitmap has the source's size and config, and canvas draws into it;
                        // renderChunks paints each filtered tile at its rect.
                        outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                bitmap.getConfig());
                        canvas = new Canvas(outputBitmap);
                        // 大图编辑过程中
                        int rangeNumWidth = 4;
                        // Both operands are ints, so the division truncates before the float is
                        // stored; a 4001 px width gives a chunkWidth of 1000.0.
                        float chunkWidth = bitmap.getWidth() / rangeNumWidth;

                        int rangeNumHeight = 4;
                        float chunkHeight = bitmap.getHeight() / rangeNumHeight;

                        chunks = new ArrayList<>();
                        RectF rectF;

                        int chunkWidthInt = (int) chunkWidth;
                        int chunkHeightInt = (int) chunkHeight;

                        Bitmap chunkBitmap;
                        Timber.tag("chunk").d("chunkWidth:%s, chunkHeight:%s", chunkWidth, chunkHeight);
                        RectBitmapBean bean;
                        for (int i = 0; i < rangeNumWidth; i++) {
                            for (int j = 0; j < rangeNumHeight; j++) {
                                // The last column and row take the remainder. With width 4001 and
                                // chunkWidthInt 1000, columns 0 to 2 are 1000 wide and column 3 is
                                // 4001 - 3*1000 = 1001 wide, so the tiles cover the whole image.
                                int w = i == rangeNumWidth - 1 ? bitmap.getWidth() - i * chunkWidthInt : chunkWidthInt;
                                int h = j == rangeNumHeight - 1 ? bitmap.getHeight() - j * chunkHeightInt : chunkHeightInt;
                                // The tile rect is in source coordinates, and renderChunks uses it
                                // as the destination on canvas, so each filtered tile lands where
                                // it was cut. i is the column and j is the row, so the list runs
                                // column by column.
                                rectF = new RectF(i * chunkWidth, j * chunkHeight, i * chunkWidth + w, j * chunkHeight + h);
                                chunkBitmap = Bitmap.createBitmap(bitmap, (int) rectF.left, (int) rectF.top, w, h);
                                bean = new RectBitmapBean(rectF, chunkBitmap);
                                chunks.add(bean);
                                Timber.tag("chunk").d("width:%s, height:%s, data:%s", chunkWidth, chunkHeight, rectF.toString());
                            }
                        }

                        // Starts the tile chain; renderChunks finishes the activity once every
                        // tile is drawn.
                        renderChunks(chunks);

                        Timber.tag("EditFilterActivity").d("图片所占内存大于30M，分割图片进行渲染保存");
                    } else {
                        Timber.tag("EditFilterActivity").d("图片所占内存小于30M，直接渲染保存");
                        getDisposables().add(
                                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                                    Timber.tag("EditFilterActivity").d("save() Observable create current svBg config:%s", filterConfig);
                                    File file = new File(FileUtil.getTempEditImagePath(context));
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    // For this render, the full-size bitmap replaces the preview
                                    // on svBg before the current filterConfig is applied.
                                    svBg.setImageBitmap(BitmapHolder.bitmap);
                                    svBg.setFilterWithConfig(filterConfig);
                                    // A useful result replaces BitmapHolder.bitmap, and a failed
                                    // one leaves the unfiltered bitmap in place. Both cases emit,
                                    // so the activity still finishes with RESULT_OK.
                                    svBg.requestResultBitmap(bitmap -> {
                                        if (BitmapUtil.isUseful(bitmap)) {
                                            BitmapHolder.bitmap = bitmap;
                                            emitter.onNext(true);
                                        } else {
                                            emitter.onNext(true);
                                        }
                                    });
                                })
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(o -> {
                                            setResult(RESULT_OK);
                                            finish();
                                        }, throwable -> {
                                        })
                        );
                    }
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    public final void loadFilterList() {
        // Combines the local filter list, mapped to MaterialBeans, with the downloaded "filter"
        // materials queried in ascending order; FilterListZipper joins the two into one list.
        getDisposables().add(
                Observable.zip(Observable.create(LocalFilterListSource.INSTANCE).map(LocalFilterSubjectsMapper.INSTANCE),
                        Observable.create(new MaterialQuery("filter", "ASC")),
                        FilterListZipper.INSTANCE
                )
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .map(materialBeans -> {
                            // This map comes after observeOn, so it runs on the main thread; an
                            // empty list goes on to the subscriber unchanged.
                            if (ListUtil.isEmpty(materialBeans)) {
                                return materialBeans;
                            }
                            // The first entry's preview is the plain thumbnail.
                            materialBeans.get(0).getApplist().get(0).setOriginBitmap(thumbBitmap);
                            // A requested id that is not in the list falls back to the first
                            // entry's id, and so does having no id at all.
                            if (!TextUtils.isEmpty(selectedId)) {
                                boolean hasItem = false;
                                for (MaterialBean bean : materialBeans) {
                                    if (selectedId.equals(bean.getApplist().get(0).getId())) {
                                        hasItem = true;
                                        break;
                                    }
                                }
                                if (!hasItem) {
                                    selectedId = materialBeans.get(0).getApplist().get(0).getId();
                                }

                            } else {
                                if (!ListUtil.isEmpty(materialBeans) && !ListUtil.isEmpty(materialBeans.get(0).getApplist())) {
                                    selectedId = materialBeans.get(0).getApplist().get(0).getId();
                                }
                            }

                            return materialBeans;
                        })
                        .subscribe(materialBeanList -> {
                            // A non-empty list goes through thumbnail rendering, which appends the
                            // "more" item itself. An empty list gets only that item, of type 5,
                            // which opens the material center when tapped.
                            if (!ListUtil.isEmpty(materialBeanList)) {
                                loadMaterialThumbs(materialBeanList);
                            } else {
                                MaterialBean materialBean = MaterialBean.getMaterialBeanByType(5);
                                materialBean.setSubjectBaoDescription(getString(R.string.more));
                                materialBeanList.add(materialBean);
                                adapter.setNewInstance(materialBeanList);
                            }
                        }, throwable -> {
                        })
        );
    }

    /**
     * Renders the head of the list on svBottom with filterConfig, draws the result into canvas at
     * its rect, removes the head and calls itself again until the list is empty. It is called with
     * chunks itself, so beans and chunks are the same list and each pass shrinks it by one.
     */
    public final void renderChunks(List<RectBitmapBean> beans) {
        RectBitmapBean bean = beans.get(0);
        svBottom.setImageBitmap(bean.bitmap);

        svBottom.setFilterWithConfig(filterConfig);
        svBottom.requestResultBitmap(bitmap -> runOnUiThread(() -> {
            if (BitmapUtil.isUseful(bitmap)) {
                // A tile whose result is not useful is skipped, and that area of outputBitmap
                // stays as it was created.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bean.rectF, new Paint());
            }
            if (chunks.size() != 0) {
                chunks.remove(0);
            }

            if (chunks.size() == 0) {
                // After the last tile, a copy of outputBitmap becomes BitmapHolder.bitmap and the
                // activity finishes with RESULT_OK.
                File file = new File(FileUtil.getTempEditImagePath(context));
                if (!file.exists()) {
                    file.mkdirs();
                }

                if (BitmapUtil.isUseful(outputBitmap)) {
                    BitmapHolder.bitmap = BitmapUtil.copy(outputBitmap);
                }

                setResult(RESULT_OK);
                finish();
            } else {
                renderChunks(chunks);
            }
        }));
    }

    //region 高清图特殊处理
    public List<RectBitmapBean> chunks;
    /**
     * Draws into outputBitmap; onClicked creates it for a tiled save.
     */
    public Canvas canvas;
    /**
     * Full-size target of a tiled save; it is copied to BitmapHolder when the last tile is done
     * and recycled in onDestroy.
     */
    public Bitmap outputBitmap;

    //endregion

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_filter, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        app = App.getApp();
        // Registers the image loader before any filter config is applied, so image names in
        // configs can be resolved.
        CGENativeLibrary.setLoadImageCallback(imageLoadCallback, null);

        // Without a usable source bitmap, the activity ends with result code -111.
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            onBackPressed();
        } else {
            // The preview keeps the source aspect ratio at the screen width. For example,
            // 4000×3000 at a width of 1080 gives 1080×810.
            double width = DimenUtil.getScreenWidth(context);
            double height = (double) BitmapHolder.bitmap.getHeight() / BitmapHolder.bitmap.getWidth() * width;
            scaledBitmap = Bitmap.createScaledBitmap(BitmapHolder.bitmap, (int) width, (int) height, true);

            // The thumbnail keeps the preview's aspect ratio at the width of the x43 dimension: if
            // that is 120 px, a 1080×810 preview gives 120×90.
            width = context.getResources().getDimension(com.sysalor.common.R.dimen.x43);
            height = (double) scaledBitmap.getHeight() / scaledBitmap.getWidth() * width;
            thumbBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) width, (int) height, true);
        }

        svBg.setDisplayMode(2);
        svBg.invalidate();

        // Without a preview bitmap, the list and its click handler are not set up.
        if (!BitmapUtil.isUseful(scaledBitmap)) {
            onBackPressed();
        } else {
            RecyclerViewUtil.config(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), rv);
            adapter = new EditFilterAdapterNew(null);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                MaterialBean entity = (MaterialBean) adapter1.getItem(position);
                if (entity != null && !ListUtil.isEmpty(entity.getApplist())) {
                    MaterialBean.ApplistBean applistBean = entity.getApplist().get(0);
                    // Source types 0, 1 and 3 are filters that get applied; type 5 is the "more"
                    // entry that opens the material center.
                    switch (applistBean.getMaterialSourceType()) {
                        case 0:
                        case 1:
                        case 3:
                            EditFilterAdapterNew filterAdapter = adapter;
                            MaterialBean selectedBean = filterAdapter.getData().get(position);
                            // Shows the tapped item's tick directly on its visible holder, or
                            // through notifyItemChanged when the row is not laid out. Tapping an
                            // item that is already selected skips this but still reapplies the
                            // filter.
                            if (!selectedBean.isSelected()) {
                                selectedBean.setSelected(true);
                                BaseViewHolder holder = (BaseViewHolder) rv.findViewHolderForLayoutPosition(position);
                                if (holder != null) {
                                    holder.getView(R.id.cl_selected_small).setVisibility(View.VISIBLE);
                                    ((AppCompatImageView) holder.getView(R.id.iv_selected_small))
                                            .setImageResource(R.drawable.ic_edit_selected_white);
                                } else {
                                    filterAdapter.notifyItemChanged(position);
                                }
                                // Clear the previous selection
                                for (int i = 0; i < filterAdapter.getData().size(); i++) {
                                    // Every other selected item is cleared in the same way, so at
                                    // most one item stays selected.
                                    if (i != position) {
                                        MaterialBean otherBean = filterAdapter.getData().get(i);
                                        if (otherBean.isSelected()) {
                                            otherBean.setSelected(false);
                                            BaseViewHolder otherHolder = (BaseViewHolder) rv.findViewHolderForLayoutPosition(i);
                                            if (otherHolder != null) {
                                                otherHolder.setVisible(R.id.cl_selected_small, false);
                                            } else {
                                                filterAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    }
                                }
                            }

                            selectedId = entity.getApplist().get(0).getId();

                            applyMaterial(entity);
                            break;
                        case 5:
                            app.fromEdit = true;
                            // Request code 2004; onActivityResult reloads the list with the
                            // returned id selected.
                            MaterialCenterActivity.start(this,
                                    getIntent().getStringExtra("download_from"),
                                    "filter",
                                    "lvjingNEW",
                                    2004
                            );
                            break;
                    }
                }
            });
        }

        float[] clearColor = ColorUtil.parseColorToFloat(ContextCompat.getColor(context, R.color.dark_background_color));
        svBg.setGlClearColor(clearColor);
        // The preview bitmap is set only once the GL surface exists.
        svBg.setSurfaceCreatedCallback(() -> {
            Timber.tag("EditFilterActivity").d("svBg setSurfaceCreatedCallback");
            svBg.setImageBitmap(scaledBitmap);
        });

        // An id passed in the starting intent preselects that filter.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("intent_total_id"))) {
            selectedId = getIntent().getStringExtra("intent_total_id");
        }

        scrollToSelected = true;
        loadFilterList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2004:
                    // A returned id becomes the selection, and the list is reloaded and scrolled
                    // to it; an OK result without an id changes nothing.
                    if (!TextUtils.isEmpty(data.getStringExtra("intent_total_id"))) {
                        selectedId = data.getStringExtra("intent_total_id");
                        scrollToSelected = true;
                        loadFilterList();
                    }
                    break;
                case 1001:
                case 1002:
                    // After the promotion (codes 1001 or 1002), the tips popup is dismissed if the
                    // user is now VIP.
                    if (App.getApp().isVip()) {
                        if (vipTipsPopup != null) {
                            vipTipsPopup.dismiss();
                        }
                    }
                    break;
            }
        } else {
            // Any result that is not OK reloads the list without scrolling.
            scrollToSelected = false;
            loadFilterList();
        }
    }

    @Override
    public void onDestroy() {
        if (svBg != null) {
            svBg.releaseSurface();
        }
        if (svBottom != null) {
            svBottom.releaseSurface();
        }
        // Resets the flag that the item click sets before opening the material center.
        app.fromEdit = false;
        // The callback is unregistered from CGENativeLibrary and dropped here.
        CGENativeLibrary.setLoadImageCallback(null, null);
        imageLoadCallback = null;
        BitmapUtil.recycle(outputBitmap);
        super.onDestroy();
    }

    @Override
    public void emitResult(ObservableEmitter<Object> e) {
    }

    /**
     * Shows or hides the VIP tips popup for the material and records vipMaterial for the save
     * check. It then builds filterConfig from the first applist entry's source type and applies it
     * to svBg.
     */
    public final void applyMaterial(MaterialBean bean) {
        if (bean != null && !ListUtil.isEmpty(bean.getApplist())) {
            // For a non-VIP user, a VIP-only material builds a new tips popup each time. The popup
            // is anchored below R.id.view and outside touches do not close it; its subscribe
            // button opens the promotion with request 1001.
            if (bean.isVipMaterial()) {
                if (!App.getApp().isVip()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.window_subscription_tips, null);
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT));
                    SubscriptionTipsPopup.Builder builder = new SubscriptionTipsPopup.Builder(context);
                    builder.params.outsideTouchable = false;
                    builder.setBackgroundLevel(1.0F);
                    PopupParams params = builder.params;
                    params.contentView = view;
                    params.layoutResId = 0;
                    vipTipsPopup = builder.create();
                    vipTipsPopup.setOnViewClickListener(R.id.btn_sub, v -> {
                        openVipPromotion(1001);
                    });
                    vipTipsPopup.showAsDropDown(findViewById(R.id.view));
                }
            } else {
                // A free material closes any popup left from a VIP one.
                if (vipTipsPopup != null) {
                    vipTipsPopup.dismiss();
                }
            }
            vipMaterial = bean.isVipMaterial();
            MaterialBean.ApplistBean applistBean = bean.getApplist().get(0);

            // Type 0 yields "@adjust lut " with no name. Type 1 strips ".webp" from the image
            // name, so "f01.webp" gives "@adjust lut f01". Type 3 uses the material's first
            // picture, and any other type leaves filterConfig as it was.
            switch (applistBean.getMaterialSourceType()) {
                case 0:
                    filterConfig = "@adjust lut ";
                    break;

                case 1:
                    int localResid = applistBean.getLocalMaterialShowIconResId();
                    String resName = getResources().getResourceName(localResid);
                    MaterialPathUtil.getLutName(resName);
                    filterConfig = "@adjust lut " + applistBean.getImageFullName().replace(".webp", "");
                    break;

                case 3:
                    filterConfig = "@adjust lut " + applistBean.getPiclist().get(0).getPic();
                    break;
            }

            // Only the preview gets the config here; the save paths read filterConfig again when
            // they render.
            svBg.setFilterWithConfig(filterConfig);
        }
    }

    // Renders the preview thumbnail of one material at a time, then hands the whole list to the adapter
    public final void loadMaterialThumbs(final List<MaterialBean> beans) {
        // Handles one item per call, indexed by the shared pendingIndex. The render callback
        // advances the index and schedules the next call, so the list is walked in order with one
        // render on svBottom at a time.
        MaterialBean entity = beans.get(pendingIndex);
        if (entity != null && !ListUtil.isEmpty(entity.getApplist()) && entity.getApplist().get(0) != null) {
            MaterialBean.ApplistBean applistBean = entity.getApplist().get(0);
            // An item's selected flag changes only when a selection id is set; the matching item
            // is applied to svBg when it is reached.
            if (!TextUtils.isEmpty(selectedId)) {
                if (applistBean.getId().equals(selectedId)) {
                    entity.setSelected(true);
                    applyMaterial(entity);
                    if (!App.getApp().isVip()) {
                    }
                } else {
                    entity.setSelected(false);
                }
            }

            // Uses the same name per source type as applyMaterial, without the prefix; type 0
            // leaves it empty.
            String config = "";
            switch (applistBean.getMaterialSourceType()) {
                case 0:
                    break;

                case 1:
                    config = applistBean.getImageFullName().replace(".webp", "");
                    break;

                case 3:
                    config = applistBean.getPiclist().get(0).getPic();
                    break;
            }

            // Without a thumbnail, nothing is rendered: the "more" item is appended and the list
            // is shown as it is.
            if (!BitmapUtil.isUseful(thumbBitmap)) {
                Timber.tag("EditFilterActivity").w("bgBitmap is null set adapters list size :%s", beans.size());
                if (!ListUtil.isEmpty(beans)) {
                    MaterialBean materialBean = MaterialBean.getMaterialBeanByType(5);
                    materialBean.setSubjectBaoDescription(getString(R.string.more));
                    beans.add(materialBean);
                    if (adapter != null) {
                        adapter.replaceData(new DiffUtilCallBack(adapter.getData(), beans), beans);
                    }
                }
                return;
            }

            svBottom.setDisplayMode(2);
            svBottom.setImageBitmap(thumbBitmap);
            svBottom.setFilterWithConfig("@adjust lut " + config);
            svBottom.requestResultBitmap(bitmap -> runOnUiThread(() -> {
                if (BitmapUtil.isUseful(bitmap)) {
                    // A failed render falls back to the plain thumbnail.
                    applistBean.setOriginBitmap(bitmap);
                } else {
                    applistBean.setOriginBitmap(thumbBitmap);
                }
                pendingIndex++;
                // After the last item, the "more" entry is appended, the adapter gets the full
                // list, and pendingIndex goes back to 0 for the next load.
                if (pendingIndex == beans.size()) {
                    MaterialBean materialBean = MaterialBean.getMaterialBeanByType(5);
                    materialBean.setSubjectBaoDescription(getString(R.string.more));
                    beans.add(materialBean);

                    if (adapter != null) {
                        adapter.replaceData(new DiffUtilCallBack(adapter.getData(), beans), beans);
                    }
                    pendingIndex = 0;
                    if (scrollToSelected && rv != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                        if (layoutManager != null) {
                            // Stays at index 0 when no item is selected.
                            int selectedIndex = 0;
                            if (!ListUtil.isEmpty(adapter.getData())) {
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    if (adapter.getItem(i) != null && adapter.getItem(i).isSelected()) {
                                        selectedIndex = i;
                                        break;
                                    }
                                }

                                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                                int lastIndex = layoutManager.findLastVisibleItemPosition();

                                // Scrolls when the selected item is at or beyond either visible
                                // edge: with rows 2 to 6 visible, index 6 or 1 scrolls and index 4
                                // does not.
                                if (selectedIndex <= firstIndex || selectedIndex >= lastIndex) {
                                    rv.scrollToPosition(selectedIndex);
                                }
                            }
                        }
                    }
                } else {
                    // The next item starts from a fresh main-thread call after 10 ms, not from
                    // inside the render callback.
                    getDisposables().add(Observable.timer(10L, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> loadMaterialThumbs(beans))
                    );
                }
            }));
        }
    }
}
