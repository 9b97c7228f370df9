/*
 * Lets the user place the image held in BitmapHolder into a template, with a horizontal list
 * offering built-in and downloaded templates. The image becomes the frame layer inside a movable
 * TemplateFrameView, and the chosen template is drawn on the GL canvas over an optional colour
 * background. loadMaterials fills the list and passes the selected entry to applyMaterial.
 * applyMaterial sizes everything from the canvas view's measured size, so that work must wait
 * until layout. It also stores the fit size, template bitmap and background bitmap in fields,
 * which saveComposedBitmap later reads to stack the layers into one image and put a copy back in
 * BitmapHolder. VIP templates show a subscription popup and make the confirm button open the
 * promotion instead of saving.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.common.util.ImageENReader;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.edit.EditFilterAdapter;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.adapter.edit.diff.DiffUtilCallBack;
import com.sysalor.quickart.data.FilterListZipper;
import com.sysalor.quickart.data.LocalMaterialSource;
import com.sysalor.quickart.data.MaterialQuery;
import com.sysalor.quickart.pay.PayCallback;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.Constants;
import com.sysalor.quickart.util.MaterialPathUtil;
import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickart.view.TemplateFrameView;
import com.sysalor.quickart.view.popup.SubscriptionTipsPopup;
import com.sysalor.quickarte.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

/**
 * Also receives payment results through PayCallback, so that a completed purchase can close the
 * subscription popup.
 */
public class EditTemplateActivity extends PhotoEditParentActivity implements PayCallback {

    /**
     * Holds the frame view; applyMaterial resizes this container to the template's fit size so the
     * frame lines up with the template on the canvas.
     */
    public FrameLayout templateContainer;
    public EditGLSurfaceView glSurfaceView;//画布
    public RecyclerView templateRecyclerView;
    public EditFilterAdapter filterAdapter;
    /**
     * When true, the next loadMaterials result scrolls the list so the selected entry is visible;
     * a non-OK result from another screen sets it false.
     */
    public boolean scrollToSelected;
    /**
     * Id of the first applist entry to mark as selected when the list loads; it is set from the
     * launching intent, a list click, or the material center's result.
     */
    public String selectedId;

    public App app;

    public SubscriptionTipsPopup subscriptionTipsPopup;

    /**
     * Pixel size of the current template bitmap, set in applyMaterial; it is also the size of the
     * transparent canvas and of the background bitmap used when composing.
     */
    public float bitmapWidth;
    public float bitmapHeight;

    public float viewWidth;
    public float viewHeight;

    /**
     * Template size scaled to fit inside the canvas view while keeping its aspect ratio. It stays
     * zero until applyMaterial has run after layout, and saveComposedBitmap composes nothing while
     * either value is zero.
     */
    public float fitWidth;//合适的宽
    public float fitHeight;//合适的高

    public TemplateFrameView templateFrameView;

    /**
     * Whether the last applied template is VIP-only; onClicked checks it before saving.
     */
    public boolean vipMaterial;

    /**
     * Solid-colour layer the size of the template, or null when the template's colour is empty.
     */
    public Bitmap backgroundBitmap;
    public Bitmap templateBitmap;
    /**
     * Starts as the bitmap from BitmapHolder; saveComposedBitmap replaces it with whatever the
     * frame view returns at save time.
     */
    public Bitmap frameBitmap;

    @Override
    public int pageName() {
        return R.string.edit_tool_template;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_template, null);
    }

    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {
    }

    /**
     * Builds the output on a transparent canvas the size of the template. The frame image is
     * composed first, passing the frame view's centre point and the fit size. The background
     * colour goes under that result, and the given template bitmap goes on top. The result is
     * copied into BitmapHolder, the four intermediate bitmaps are recycled and true is emitted.
     * Nothing is emitted when the bitmap is unusable or the fit size is still zero.
     */
    public void saveComposedBitmap(ObservableEmitter emitter, Bitmap bitmap) {
        if (BitmapUtil.isUseful(bitmap)) {
            templateBitmap = bitmap;

            // Takes the frame view's current image and centre point at save time.
            frameBitmap = templateFrameView.getImageBitmap();
            float x = templateFrameView.getCenterPoint().x;
            float y = templateFrameView.getCenterPoint().y;

            if (fitWidth > 0 && fitHeight > 0) {
                // Created the last layer bottom empty transparent background image
                Bitmap processEmptyBottomBackgroundBitmap = BitmapUtil.createdBitmapTransparent((int) bitmapWidth, (int) bitmapHeight);
                Bitmap processEmptyMiddleFrameBitmap = null;
                Bitmap processEmptyTopTemplateBitmap = null;

                // Composed layer two frame layer, frame layer three template layer

                // layer two frame layer
                if (BitmapUtil.isUseful(processEmptyBottomBackgroundBitmap) && BitmapUtil.isUseful(frameBitmap)) {
                    // 将裁剪相框后的Bitmap画布到void背景上
                    processEmptyMiddleFrameBitmap = BitmapUtil.composeBitmap(processEmptyBottomBackgroundBitmap, frameBitmap, x, y, fitWidth, fitHeight);
                }

                // layer three template layer
                Bitmap frameBackgroundBitmap = null;
                // The background is passed first as the base, so the framed layer is drawn over
                // the colour; this step is skipped when the template has no colour.
                if (BitmapUtil.isUseful(backgroundBitmap) && BitmapUtil.isUseful(processEmptyMiddleFrameBitmap)) {

                    // Painting color templates onto frames
                    frameBackgroundBitmap = BitmapUtil.composeBitmap(backgroundBitmap, processEmptyMiddleFrameBitmap);

                }

                // With a background, the template is drawn over the background-and-frame result;
                // without one, the template and raw frame are composed directly using the same
                // centre and fit size.
                if (BitmapUtil.isUseful(frameBackgroundBitmap) && BitmapUtil.isUseful(templateBitmap)) {

                    // Painted on the top layer of the template
                    processEmptyTopTemplateBitmap = BitmapUtil.composeBitmap(frameBackgroundBitmap, templateBitmap);

                } else if (BitmapUtil.isUseful(templateBitmap) && BitmapUtil.isUseful(frameBitmap)) {
                    // When the background color is transparent, a frame and template picture are used to paint the template
                    processEmptyTopTemplateBitmap = BitmapUtil.composeBitmapTemplateAndFrame(templateBitmap, frameBitmap, x, y, fitWidth, fitHeight);

                }

                if (BitmapUtil.isUseful(processEmptyTopTemplateBitmap)) {
                    // A copy is stored because the composed bitmap is recycled just below.
                    BitmapHolder.bitmap = BitmapUtil.copy(processEmptyTopTemplateBitmap);
                }

                BitmapUtil.recycle(processEmptyBottomBackgroundBitmap);
                BitmapUtil.recycle(processEmptyMiddleFrameBitmap);
                BitmapUtil.recycle(frameBackgroundBitmap);
                BitmapUtil.recycle(processEmptyTopTemplateBitmap);
                emitter.onNext(true);
            }
        }
    }

    /**
     * Finishes without calling super, so the caller gets whatever setResult last set,
     * RESULT_CANCELED by default.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * For a VIP template, a non-VIP user gets the promotion opened with request 1001 and nothing
     * is saved. Otherwise SubscriptionSource runs on the io scheduler, and any item it emits sets
     * RESULT_OK and finishes on the main thread. The subscription is added to getDisposables().
     */
    @OnClick(R.id.iv_ok_edit)
    public void onClicked(View view) {
        if (view.getId() == R.id.iv_ok_edit) {
            if (vipMaterial) {
                if (!App.getApp().isVip()) {
                    openVipPromotion(1001);
                    return;
                }
            }
            //点击保存成功
            getDisposables().add(Observable.create(new SubscriptionSource(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        app = App.getApp();

        // finish() does not end onCreate, so setup continues; the frameBitmap check at the end
        // then keeps materials from loading.
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            onBackPressed();
        } else {
            // The frame view shares this bitmap with BitmapHolder, and onDestroy does not recycle
            // it.
            frameBitmap = BitmapHolder.bitmap;
        }

        templateContainer = (FrameLayout) findViewById(R.id.fl_template);

        // Created once and kept across template changes, with a scale range of 0.01 to 5.
        if (templateFrameView == null) {
            templateFrameView = new TemplateFrameView(context);

            templateFrameView.setFrameWidth(ResourcesUtil.getDimensionPixelOffset(context, com.sysalor.common.R.dimen.x2));
            templateFrameView.setMax_scale(5f);
            templateFrameView.setMin_scale(0.01f);
        }

        glSurfaceView = (EditGLSurfaceView) findViewById(R.id.sv_fg_template);
        glSurfaceView.setGlClearColor(ColorUtil.parseColorToFloat(ContextCompat.getColor(context, R.color.dark_background_color)));
        templateRecyclerView = (RecyclerView) findViewById(R.id.rv_template);
        glSurfaceView.setDisplayMode(2);
        RecyclerViewUtil.config(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
                templateRecyclerView);
        filterAdapter = new EditFilterAdapter(null);
        templateRecyclerView.setAdapter(filterAdapter);
        // Entries of source type 1 or 3 become the selected template. Type 5 is the trailing
        // "more" entry; it opens the material center, whose result comes back as request 2004.
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<?> materialBeans = adapter.getData();
            MaterialBean.ApplistBean applistBean = ((MaterialBean) materialBeans.get(position)).getApplist().get(0);
            switch (applistBean.getMaterialSourceType()) {
                case 1:
                case 3:
                    EditFilterAdapter editFilterAdapter = filterAdapter;
                    RecyclerView recyclerView = templateRecyclerView;
                    int index = position;
                    MaterialBean asset = editFilterAdapter.getData().get(index);
                    // Selection is updated in place: a bound holder has its highlight toggled
                    // directly, and an off-screen item is rebound with notifyItemChanged. Every
                    // other selected entry is cleared the same way, so only the clicked entry
                    // stays selected.
                    if (!asset.isSelected()) {
                        asset.setSelected(true);
                        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
                        if (holder != null) {
                            ConstraintLayout clSelectedBg = holder.getView(R.id.cl_selected_big);
                            clSelectedBg.setVisibility(View.VISIBLE);
                        } else {
                            //让适配器去刷新整个item
                            editFilterAdapter.notifyItemChanged(index);
                        }
                        for (int i = 0; i < editFilterAdapter.getData().size(); i++) {
                            if (i != index) {
                                MaterialBean tempAsset = editFilterAdapter.getData().get(i);
                                if (tempAsset.isSelected()) {
                                    tempAsset.setSelected(false);
                                    BaseViewHolder holder1 = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                                    if (holder1 != null) {
                                        holder1.setVisible(R.id.cl_selected_big, false);
                                    } else {
                                        //让适配器去刷新整个item
                                        editFilterAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }

                    // Applied even when the entry was already selected, which lays out its
                    // template again.
                    selectedId = applistBean.getId();
                    applyMaterial(
                            (MaterialBean) materialBeans.get(position));
                    break;
                case 5:
                    // Flag on App, reset in onDestroy.
                    app.materialCenterOpened = true;
                    MaterialCenterActivity.start(
                            this,
                            getIntent().getStringExtra("download_from"),
                            "haibaomoban",
                            "haibaomobanNEW",
                            2004);
                    break;
            }
        });

        if (!BitmapUtil.isUseful(frameBitmap)) {
            onBackPressed();
        } else {
            // Preselects the template id passed by the caller and scrolls it into view once the
            // list has loaded.
            selectedId = getIntent().getStringExtra("intent_total_id");
            scrollToSelected = true;
            loadMaterials();
        }
    }

    /**
     * Zips the built-in list, made from the icon and sample image arrays, with MaterialQuery's
     * results, merges them through FilterListZipper and handles the list on the main thread. The
     * matching entry is marked and applied, or the first entry when none matches selectedId. A
     * "more" entry is then appended, and the adapter is updated through a DiffUtil pass. An error
     * ends the stream with no visible effect.
     */
    public final void loadMaterials() {
        int[] icons = Constants.getTemplateIconresourceIds();
        int[] images = Constants.getTemplateSpecimenImages();
        Observable<List<MaterialBean>> localMaterials = Observable.create(new LocalMaterialSource(icons, images));
        // Built-in materials merged with the downloaded ones
        Observable<List<MaterialBean>> materials = Observable
                .zip(localMaterials,
                        Observable.create(new MaterialQuery("template", "ASC")),
                        FilterListZipper.INSTANCE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Disposable disposable = materials
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    boolean findSelected = false;
                    if (!TextUtils.isEmpty(selectedId)) {
                        // Each entry whose first applist id matches is selected and applied, so
                        // with duplicate ids the last match's template ends up shown; all other
                        // entries are deselected.
                        for (int i = 0; i < list.size(); i++) {
                            MaterialBean materialBean = list.get(i);
                            String id = materialBean.getApplist().get(0).getId();
                            if (selectedId.equals(id)) {
                                materialBean.setSelected(true);
                                applyMaterial(materialBean);
                                findSelected = true;
                            } else {
                                materialBean.setSelected(false);
                            }
                        }

                        if (!findSelected) {
                            // list.get(0) expects the zipped list to hold at least one entry.
                            list.get(0).setSelected(true);
                            applyMaterial(list.get(0));
                        }
                    } else {
                        list.get(0).setSelected(true);
                        applyMaterial(list.get(0));
                    }

                    // The "more" entry is added after selection, so it is never chosen as the
                    // default.
                    MaterialBean materialBean = MaterialBean.getMaterialBeanByType(5);
                    materialBean.setSubjectBaoDescription(getString(R.string.more));
                    list.add(materialBean);

                    // The diff must be calculated before the adapter's list is cleared, because
                    // that same list object is the old side of the comparison.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                            new DiffUtilCallBack(filterAdapter.getData(), list), true);
                    filterAdapter.getData().clear();
                    filterAdapter.getData().addAll(list);
                    diffResult.dispatchUpdatesTo(filterAdapter);
                    if (scrollToSelected && templateRecyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) templateRecyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int targetPosition = 0;
                            for (int i = 0; i < filterAdapter.getData().size(); i++) {
                                MaterialBean bean = filterAdapter.getItem(i);
                                if (bean != null) {
                                    if (bean.isSelected()) {
                                        targetPosition = i;
                                        break;
                                    }
                                }
                            }
                            int firstPosition = layoutManager.findFirstVisibleItemPosition();
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            // Scrolls only when the target is at or beyond a visible edge. For
                            // example, with items 2 to 6 visible, targets 2 and 6 scroll while 4
                            // does not.
                            if (targetPosition <= firstPosition || targetPosition >= lastPosition) {
                                templateRecyclerView.scrollToPosition(targetPosition);
                            }
                        }
                    }
                }, throwable -> {
                });

        getDisposables().add(disposable);
    }

    /**
     * Shows or hides the VIP popup, records vipMaterial and decodes the template bitmap for the
     * entry's source type. Once the canvas has been laid out, it sizes the frame container and the
     * background to the template. Returns early for null or for an empty applist.
     */
    public final void applyMaterial(MaterialBean bean) {
        if (bean == null) {
            return;
        }

        if (ListUtil.isEmpty(bean.getApplist())) {
            return;
        }

        if (bean.isVipMaterial()) {
            if (!App.getApp().isVip()) {
                // Any earlier popup is dismissed first so only one is shown; the new one is
                // anchored under R.id.view, and its subscribe button opens the promotion with
                // request 1001.
                dismissSubscriptionTips();
                View v = LayoutInflater.from(context).inflate(R.layout.window_subscription_tips, null);
                v.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams lpBg = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(lpBg);
                SubscriptionTipsPopup.Builder builder = new SubscriptionTipsPopup.Builder(context);
                builder.params.outsideTouchable = false;
                builder.setBackgroundLevel(1f);
                builder.params.contentView = v;
                subscriptionTipsPopup = builder.create();
                subscriptionTipsPopup.setOnViewClickListener(R.id.btn_sub, view -> openVipPromotion(1001));
                subscriptionTipsPopup.showAsDropDown(findViewById(R.id.view));
            }
        } else {
            dismissSubscriptionTips();
        }

        vipMaterial = bean.isVipMaterial();
        MaterialBean.ApplistBean applistBean = bean.getApplist().get(0);
        // Types other than 1 and 3 leave templateBitmap as it was, so the previous template is
        // laid out again.
        switch (applistBean.getMaterialSourceType()) {
            case 1:
                String materialName = getResources().getResourceName(applistBean.getLocalMaterialResId());
                materialName = MaterialPathUtil.getFileName(materialName).replace(".webp", "");
                materialName = materialName.replace(".png", "");
                templateBitmap = BitmapFactory.decodeResource(getResources(), applistBean.getLocalMaterialResId());
                break;
            case 3:
                List<MaterialBean.ApplistBean.PicBean> pics = applistBean.getPiclist();
                MaterialBean.ApplistBean.PicBean picBean = pics.get(0);
                // Type 3 decodes the entry's first picture through ImageENReader.
                templateBitmap = ImageENReader.getDecodeImage(picBean.getPic());
                break;
        }

        if (BitmapUtil.isUseful(templateBitmap)) {
            // Captured so the posted task uses this template even if the field changes before it
            // runs.
            final Bitmap templateBitmapTemp = templateBitmap;

            // Posting waits until the canvas has been laid out; the size check still skips the
            // work if either size is zero.
            glSurfaceView.post(() -> {
                if (templateBitmapTemp.getWidth() > 0 && templateBitmapTemp.getHeight() > 0 && glSurfaceView.getWidth() > 0 && glSurfaceView.getHeight() > 0) {

                    bitmapWidth = templateBitmapTemp.getWidth();

                    bitmapHeight = templateBitmapTemp.getHeight();

                    viewWidth = glSurfaceView.getWidth();
                    viewHeight = glSurfaceView.getHeight();

                    // A wider view fixes the height, otherwise the width is fixed. For example,
                    // with view 1080x1200 and template 800x1600, 0.9 > 0.5, so fitHeight is 1200
                    // and fitWidth is 800*1200/1600 = 600. A 1000x1000 template in a 1080x1920
                    // view gives 1080x1080.
                    if (viewWidth / viewHeight > bitmapWidth / bitmapHeight) {
                        fitHeight = viewHeight;
                        fitWidth = bitmapWidth * viewHeight / bitmapHeight;
                    } else {
                        fitWidth = viewWidth;
                        fitHeight = bitmapHeight * viewWidth / bitmapWidth;
                    }

                    if (fitWidth > 0 && fitHeight > 0) {
                        if (templateContainer != null && templateContainer.getLayoutParams() != null) {
                            ViewGroup.LayoutParams layoutParams = templateContainer.getLayoutParams();
                            layoutParams.width = (int) fitWidth;
                            layoutParams.height = (int) fitHeight;
                            templateContainer.requestLayout();
                        }

                        // Removed before re-adding because Android does not allow adding a view
                        // that already has a parent.
                        if (templateFrameView != null) {
                            templateContainer.removeView(templateFrameView);
                        }
                        templateContainer.addView(templateFrameView);
                        templateFrameView.viewWidth = (int) fitWidth;
                        templateFrameView.viewHeight = (int) fitHeight;
                        // Recentres the frame in the resized container before refresh, so each
                        // template change restarts the frame at the container's centre.
                        templateFrameView.setCenterPoint(new PointF(fitWidth / 2.0f, fitHeight / 2.0f));

                        if (frameBitmap != null) {
                            templateFrameView.setImageBitamp(frameBitmap);
                        }
                        templateFrameView.initialized = false;
                        templateFrameView.setEditable(true);
                        templateFrameView.refresh();
                        templateFrameView.invalidate();

                        glSurfaceView.setImageBitmap(templateBitmapTemp);
                    }

                    // A value starting with "#" is parsed as a colour, and any other non-empty
                    // value means white. An empty colour clears the background. The
                    // background bitmap matches the template's pixel size, like the canvas in
                    // saveComposedBitmap.
                    String color = bean.getApplist().get(0).getColor();
                    if (!TextUtils.isEmpty(color)) {
                        if (color.startsWith("#")) {
                            templateContainer.setBackgroundColor(Color.parseColor(color));
                            backgroundBitmap = BitmapUtil.createdBitmap((int) bitmapWidth, (int) bitmapHeight, Color.parseColor(color));

                        } else {
                            templateContainer.setBackgroundColor(ContextCompat.getColor(context, com.sysalor.loginUi.R.color.white));
                            backgroundBitmap = BitmapUtil.createdBitmap((int) bitmapWidth, (int) bitmapHeight, ContextCompat.getColor(context, com.sysalor.loginUi.R.color.white));
                        }
                    } else {
                        templateContainer.setBackgroundColor(Color.TRANSPARENT);
                        backgroundBitmap = null;
                    }
                }
            });
        }
    }

    /**
     * Requests 1001 and 1002 close the popup once the user is VIP, and 2004 reloads the list and
     * scrolls to the id picked in the material center. Any non-OK result reloads the list without
     * scrolling and keeps selectedId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002:
                    if (App.getApp().isVip()) {
                        dismissSubscriptionTips();
                    }
                    break;
                case 2004:
                    if (data == null) {
                        break;
                    }

                    selectedId = data.getStringExtra("intent_total_id");
                    scrollToSelected = true;
                    loadMaterials();
                    break;
            }
        } else {
            scrollToSelected = false;
            loadMaterials();
        }
    }


    public final void dismissSubscriptionTips() {
        if (subscriptionTipsPopup != null) {
            subscriptionTipsPopup.dismiss();
        }
    }

    /**
     * Only the background and template bitmaps are recycled here; frameBitmap is the bitmap held
     * by BitmapHolder.
     */
    @Override
    public void onDestroy() {
        dismissSubscriptionTips();
        if (glSurfaceView != null) {
            glSurfaceView.release();
        }
        BitmapUtil.recycle(backgroundBitmap);
        BitmapUtil.recycle(templateBitmap);
        app.materialCenterOpened = false;
        super.onDestroy();
    }

    /**
     * Code 0 is a completed payment and closes the popup if VIP status is now active; 1 shows the
     * cancel message; any other code shows the no-service message.
     */
    @Override
    public void onPayResult(int code, String msg, String skuId) {
        switch (code) {
            case 0:
                //支付成功，刷新页面
                if (App.getApp().isVip()) {
                    dismissSubscriptionTips();
                }
                break;
            case 1:
                ToastUtil.longBottom(this, R.string.pay_cancel);
                break;
            default:
                ToastUtil.longBottom(this, R.string.no_gpservice_or_net);
        }
    }
}
