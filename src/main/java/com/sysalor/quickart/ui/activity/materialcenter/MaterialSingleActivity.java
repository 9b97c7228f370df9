/*
 * Shows one material item, lets the user press and hold to compare a before image with an after
 * image, and downloads the item so it can be used. init reads the intent and either fetches the
 * item by subject id through the view model (loadSubject, then showMaterial) or shows a parcelled
 * bean directly. showMaterial builds the shared material field, which the report, download, back
 * and use paths all read, and then starts an unlock check whose result sets the progress button. A
 * download click runs startDownload. It stores the subscription in disposable and sets
 * downloading, so a back press before unlocking can cancel the download and delete the folder.
 * Outside select mode, a shuffled recommendation grid opens further single or multiple material
 * screens.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.common.util.FileUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.NetWorkUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.materialCenter.MaterialAlsoLikeAdapter;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.editor.bean.ThemePkg;
import com.sysalor.quickart.interfaces.material.Material;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.ReportDialog;
import com.sysalor.quickart.ui.dialog.UnLockMaterialDialog;
import com.sysalor.quickart.view.ProgressButton;
import com.sysalor.quickarte.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sysalor.quickart.navigation.Navigator;
import com.sysalor.quickart.util.AnalyticsHelper;
import com.sysalor.quickart.util.MaterialDownloader;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.utils.RxUtilKt;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialViewModel;
import timber.log.Timber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MaterialSingleActivity extends BaseActivity {
    /**
     * Chooses how init loads data: when this is non-empty the detail is fetched from the server,
     * otherwise the parcelled bean is used. The retry button also reloads by this id.
     */
    public String subjectId = "";

    public String materialTitle = "";
    public String subjectTitle = "";
    /**
     * Set true by a positive unlock check or by a finished download. Together with downloading, it
     * decides whether onBackPressed deletes the material folder.
     */
    public boolean unlocked = false;

    /**
     * Set true in the download's onSubscribe. The shown code does not set it back to false when
     * the download errors or completes.
     */
    public boolean downloading = false;
    /**
     * showMaterial uses the item's adlock to pick a category and then stores 0 here in every
     * branch. onViewClicked reads this value for the lock panel.
     */
    public int adLockType;
    /**
     * Holds the current download subscription so that onBackPressed and onDestroy can cancel it.
     * The same subscription is also added to getDisposables.
     */
    public Disposable disposable;
    /**
     * Read from the intent. In showMaterial the value "tihuanbeijing" loads the after image with
     * fitCenter, and any other value, including null or empty, takes the default loading path.
     */
    public String mallType;
    /**
     * Connects the ProgressButton's states to this screen. A download tap starts the download, and
     * a use tap either returns the item or opens the next step. Progress and failed taps do
     * nothing.
     */
    public ProgressButton.OnDownloadClickListener downloadListener = new ProgressButton.OnDownloadClickListener() {
        @Override
        public void onDownloadClick() {
            // Relies on material having been set by showMaterial, since startDownload reads its
            // first applist entry.
            MaterialSingleActivity.this.startDownload();
        }

        @Override
        public void onUseClick() {
            if (material == null || ListUtil.isEmpty(material.getApplist())) {
                return;
            }

            List<MaterialBean.ApplistBean> applistBeans = material.getApplist();

            // Maps the numeric category id to a category name such as "background", and the switch
            // below routes on that name.
            String categoryId = MaterialUtil.getCategoryName(applistBeans.get(0).getCategoryid());
            // In select mode the item id is handed back to the caller with RESULT_OK and the
            // screen closes, with no editor flow opened.
            if (App.getApp().isSelectMode()) {
                Intent intent = new Intent();
                intent.putExtra("intent_total_id", material.getApplist().get(0).getId());
                setResult(RESULT_OK, intent);
                // Closes through onBackPressed, which deletes the material folder only while
                // downloading is true and unlocked is false.
                onBackPressed();
            } else {
                // The three background categories call onMaterialSelected. Every other category
                // opens the gallery with request code 777, and its result comes back in
                // onActivityResult.
                switch (categoryId) {
                    case "background":
                    case "hdBackground":
                    case "3dBackground":
                        onMaterialSelected();
                        break;

                    default:
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true);
                        intent.putExtra("intent_click_position", getClickPosition());
                        intent.setClass(MaterialSingleActivity.this, GalleryActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 777);
                        break;
                }
            }
        }

        @Override
        public void onProgressClick() {

        }

        @Override
        public void onFailedClick() {

        }
    };
    /**
     * ButterKnife fills these view fields in init and clears them on unbind in onDestroy, which is
     * why later callbacks check some of them for null.
     */
    @BindView(R.id.v_press_material_single)
    public View vPress;
    @BindView(R.id.iv_dot_material_single)
    public AppCompatImageView ivDot;
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.iv_report)
    public AppCompatImageView ivReport;
    @BindView(com.sysalor.common.R.id.cl_no_net)
    public ConstraintLayout clNoNet;
    @BindView(R.id.iv_after_material_single)
    public AppCompatImageView ivAfter;
    @BindView(R.id.iv_before_material_single)
    public AppCompatImageView ivBefore;
    @BindView(R.id.pb_material_single)
    public ProgressButton pb;
    @BindView(R.id.cl_also_like_material_single)
    public ConstraintLayout clAlsoLike;
    @BindView(R.id.rv_also_like_material_single)
    public RecyclerView rvAlsoLike;
    @BindView(R.id.iv_ad_lock)
    public AppCompatImageView ivAdLock;
    @BindView(R.id.tv_ad_lock)
    public AppCompatTextView tvAdLock;
    @BindView(R.id.cl_ad_lock)
    public ConstraintLayout clAdLock;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvCenter;
    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;
    @BindView(R.id.cl_retry)
    public ConstraintLayout clRetry;
    /**
     * Starts with no data and is filled once the recommendation request succeeds.
     */
    public MaterialAlsoLikeAdapter alsoLikeAdapter;
    public MaterialViewModel viewModel;
    public MaterialBean material;
    public Unbinder unbinder;

    /**
     * Kept so that onVipClick can dismiss the dialog it opened.
     */
    public UnLockMaterialDialog unlockDialog;
    public Navigator navigator = new Navigator();

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_material_single);
    }

    @Override
    public int pageName() {
        return R.string.materials_detail_activity;
    }

    @Override
    public void init() {
        viewModel = new ViewModelProvider(this).get(MaterialViewModel.class);
        // Must run before any bound view field is used below.
        unbinder = ButterKnife.bind(this);
        // Sets the first panel: the no-network panel without a connection, otherwise the loading
        // panel. In both cases the code below still reads the intent and requests data.
        if (!NetWorkUtil.isNetWorkAvailable(this)) {
            hideAllViews();
            ViewUtil.gone(clLoading);
            ViewUtil.visible(clNoNet);
            ViewUtil.gone(clRetry);
        } else {
            hideAllViews();
            ViewUtil.visible(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.gone(clRetry);
        }
        // Press-and-hold compare: a down or move event shows the after image and marks the dot
        // pressed, and an up, cancel or outside event restores the before image. The listener
        // consumes every event and returns true, so performClick is called to keep click handling
        // and accessibility informed.
        findViewById(R.id.v_press_material_single).setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    findViewById(R.id.v_press_material_single).performClick();
                    if (ivDot != null) {
                        ivDot.setPressed(true);
                    }
                    ViewUtil.invisible(ivBefore);
                    ViewUtil.visible(ivAfter);
                    return true;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (ivDot != null) {
                        ivDot.setPressed(false);
                    }
                    ViewUtil.visible(ivBefore);
                    ViewUtil.invisible(ivAfter);
                    return true;
                default:
                    break;
            }

            return true;
        });
        // The recommendation grid scrolls horizontally in three rows.
        RecyclerViewUtil.config(new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false), rvAlsoLike);
        alsoLikeAdapter = new MaterialAlsoLikeAdapter(null);
        rvAlsoLike.setAdapter(alsoLikeAdapter);
        // Converts the tapped recommendation into a MaterialBean. Show type 1 opens another single
        // screen, show type 2 opens the multiple screen, and any other type opens nothing.
        alsoLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
            ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean appListBean = (ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean) adapter.getItem(position);

            if (appListBean == null) {
                return;
            }

            MaterialUtil.getCategoryName(appListBean.getCategoryId());
            // Overwrites this screen's subjectTitle with the tapped item's theme title before the
            // new screen starts.
            subjectTitle = appListBean.getThemeTitle();
            MaterialBean materialBean = toMaterialBean(appListBean);
            Intent intent = null;
            switch (appListBean.getShowType()) {
                case 1:
                    intent = new Intent(context, MaterialSingleActivity.class);
                    break;

                case 2:
                    intent = new Intent(context, MaterialMultipleActivity.class);
                    break;

                default:
                    break;
            }

            if (intent != null) {
                // The new screen receives the fixed click position 10017, the converted bean and a
                // mall type. For example, category 5 becomes "tihuanbeijing" through mallTypeName.
                intent.putExtra("intent_click_position", 10017);
                intent.putExtra("intent_material_bean", (Parcelable) materialBean);
                intent.putExtra("intent_mall_type", mallTypeName(appListBean.getCategoryId()));

                startActivity(intent);
            }
        });

        // The loading panel is shown again here, even after the no-network branch above.
        ViewUtil.visible(clLoading);
        pb.setOnDownloadClickListener(downloadListener);

        Intent intent = getIntent();
        // A null intent returns early, which also skips the recommendation request.
        if (intent == null) {
            return;
        }
        mallType = intent.getStringExtra("intent_mall_type");
        materialTitle = intent.getStringExtra("intent_material_title");
        subjectId = intent.getStringExtra("intent_subject_id");
        subjectTitle = intent.getStringExtra("intent_subject_title");
        intent.getStringExtra("p_name");
        // Without a subject id, the parcelled bean is used only when its applist is non-empty, and
        // only its first entry is shown. The bean's own subject fields replace the values read
        // from the extras.
        if (!TextUtils.isEmpty(subjectId)) {
            loadSubject();
        } else {
            MaterialBean materialBean = intent.getParcelableExtra("intent_material_bean");
            if (materialBean != null && !ListUtil.isEmpty(materialBean.getApplist())) {
                materialTitle = materialBean.getSubjectBaoDescription();
                subjectId = materialBean.getSubjectId();
                subjectTitle = materialBean.getSubjectTitle();
                showMaterial(materialBean.getApplist().get(0));
            }
        }

        // Recommendations are requested only outside select mode. They are shuffled before
        // display, and request errors are ignored, which leaves the grid hidden.
        if (!App.getApp().isSelectMode()) {
            getDisposables().add(viewModel.getRecommendMaterials(this::onBackPressed)
                    .compose(RxUtilKt.io2main())
                    .subscribe(themePkg -> {
                        Collections.shuffle(themePkg);
                        alsoLikeAdapter.setNewInstance(themePkg);
                        ViewUtil.visible(clAlsoLike);
                        ViewUtil.visible(rvAlsoLike);
                    }, error -> {
                    }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        } else {
            ViewUtil.gone(clAlsoLike);
            ViewUtil.gone(rvAlsoLike);
        }
    }


    @OnClick({R.id.btn_retry, R.id.iv_report, R.id.fl_material_single, R.id.iv_back, R.id.cl_ad_lock})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_report:
                String id;
                // An empty item id is reported as an empty string.
                if (TextUtils.isEmpty(material.getApplist().get(0).getId())) {
                    id = "";
                } else {
                    id = material.getApplist().get(0).getId();
                }
                ReportDialog.newInstance(id).show(getSupportFragmentManager(), "dialog_report");
                break;

            case R.id.fl_material_single:
                // Tapping the preview frame acts the same as tapping the progress button's
                // download state.
                pb.performDownloadClick();
                break;

            case R.id.cl_ad_lock:
                // Lock types 1, 4 and 9 open the unlock dialog, whose ad button goes to
                // onAdWatched and whose VIP button goes to onVipClick. Any other value hides the
                // lock panel and starts the download through the button.
                switch (adLockType) {
                    case 1:
                    case 4:
                    case 9:
                        UnLockMaterialDialog.Builder builder = UnLockMaterialDialog.builder();
                        builder.bundle.putString("parms_title", App.getApp().getString(com.sysalor.common.R.string.locked_item));
                        builder.bundle.putString("parms_content", App.getApp().getString(com.sysalor.common.R.string.unlock_tips_content));
                        String adButtonText = getString(com.sysalor.common.R.string.watch_ad_and_unlock);
                        builder.bundle.putString("parms_ad_button_text", adButtonText);
                        String vipText = getString(com.sysalor.common.R.string.advip);
                        builder.bundle.putString("parms_subscription_vip_button_text", vipText);
                        UnLockMaterialDialog dialog = new UnLockMaterialDialog();
                        dialog.setArguments(builder.bundle);
                        unlockDialog = dialog;
                        dialog.adClickListener = this::onAdWatched;
                        unlockDialog.vipClickListener = this::onVipClick;
                        unlockDialog.showDialog(getSupportFragmentManager(), UnLockMaterialDialog.TAG);
                        break;

                    default:
                        ViewUtil.gone(clAdLock);
                        pb.performDownloadClick();
                        break;
                }
                break;

            case com.sysalor.material.R.id.btn_retry:
                // Retry checks the network again and reloads the subject only when a connection is
                // available.
                if (!NetWorkUtil.isNetWorkAvailable(this)) {
                    hideAllViews();
                    ViewUtil.gone(clLoading);
                    ViewUtil.visible(clNoNet);
                    ViewUtil.gone(clRetry);
                } else {
                    hideAllViews();
                    ViewUtil.visible(clLoading);
                    ViewUtil.gone(clNoNet);
                    ViewUtil.gone(clRetry);
                    loadSubject();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 退出抛弃download 删文件
        if (downloading && !unlocked) {
            // The download is cancelled before its folder is deleted, so it stops writing into a
            // removed directory.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // Deletes the whole material directory, which is built from the item id and category
            // name in the same way as in startDownload.
            String categoryId = MaterialUtil.getCategoryName(material.getApplist().get(0).getCategoryid());
            FileUtil.deleteFile(MaterialUtil.getMaterialDir(material.getApplist().get(0).getId(), categoryId));
        }

        // The screen always finishes, whatever the download state.
        finish();
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Cancels a running download when the activity goes away.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Detaches the listener so the button no longer calls back into this activity.
        if (pb != null) {
            pb.setOnDownloadClickListener(null);
        }

        AnalyticsHelper.instance.session.release();
        super.onDestroy();
    }

    public void onAdWatched(View view) {

    }

    /**
     * Closes the dialog and opens the VIP screen with request code 1000. A RESULT_OK for that code
     * starts the download in onActivityResult.
     */
    public void onVipClick(View view) {
        unlockDialog.dismiss();
        navigator.navigateToVip(this, getClickPosition(), "素材", 1000);
    }

    /**
     * Does nothing when subjectId is empty. A successful fetch goes to showMaterial and a failure
     * goes to onLoadError.
     */
    public final void loadSubject() {
        if (TextUtils.isEmpty(subjectId)) {
            return;
        }

        getDisposables().add(viewModel
                .getMaterialDetail(subjectId, this::onBackPressed)
                .compose(RxUtilKt.io2main())
                .subscribe(this::showMaterial, this::onLoadError, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public final void showMaterial(final MaterialBean.ApplistBean applistBean) {
        if (applistBean == null) {
            return;
        }

        // Adlock values 3 and 4 rewrite the item's category to HD background, and 8 and 9 rewrite
        // it to 3D background. This changes the download directory and the routing in onUseClick.
        // The stored lock type becomes 0 in every case.
        adLockType = applistBean.getAdlock();
        switch (adLockType) {
            case 3:
            case 4:
                applistBean.setCategoryid(Material.HDBackground.getCategoryid());
                adLockType = 0;
                break;

            case 8:
            case 9:
                applistBean.setCategoryid(Material.ThreeDimensionsBackground.getCategoryid());
                adLockType = 0;
                break;

            default:
                adLockType = 0;
                break;
        }


        // The lock panel is hidden whenever an item is shown.
        ViewUtil.gone(clAdLock);

        if (tvCenter != null) {
            tvCenter.setText(materialTitle);
        }
        // The before image needs showicon, and the press overlay and after image also need
        // yuanicon. Without them the dot is removed and the overlay is made invisible, so it keeps
        // its layout space.
        if (!TextUtils.isEmpty(applistBean.getShowicon())) {
            // Skips the image request once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                Glide.with(context).load(applistBean.getShowicon()).placeholder(R.drawable.ic_placeholder).into(ivBefore);
            }

            if (!TextUtils.isEmpty(applistBean.getYuanicon())) {
                ViewUtil.visible(ivDot);
                ViewUtil.visible(vPress);
                // An empty mall type is handled by the default branch below.
                switch (TextUtils.isEmpty(mallType) ? "" : mallType) {
                    case "tihuanbeijing":
                        if (!isFinishing() && !isDestroyed()) {
                            RequestBuilder<android.graphics.drawable.Drawable> requestOptions = Glide.with(context).load(applistBean.getYuanicon()).placeholder(R.drawable.ic_placeholder);
                            // scale-only transformation for the replaced background preview
                            requestOptions.fitCenter().into(ivAfter);
                        }
                        break;

                    default:

                        if (ivAfter != null) {
                            // The default path turns off bound adjustment on the after image
                            // before loading it.
                            ivAfter.setAdjustViewBounds(false);
                        }
                        if (!isFinishing() && !isDestroyed()) {
                            Glide.with(context).load(applistBean.getYuanicon()).placeholder(R.drawable.ic_placeholder).into(ivAfter);
                        }
                        break;
                }
            } else {
                ViewUtil.gone(ivDot);
                ViewUtil.invisible(vPress);
            }
        } else {
            ViewUtil.gone(ivDot);
            ViewUtil.invisible(vPress);
        }

        // Rebuilds material as a bean holding only this item. It becomes the shared state used by
        // download, report, back and use.
        MaterialBean materialBean = new MaterialBean();
        materialBean.setSubjectId(subjectId);
        materialBean.setSubjectTitle(subjectTitle);
        materialBean.setSubjectBaoDescription(materialTitle);
        materialBean.setApplist(Arrays.asList(applistBean));
        // The theme lock comes from the item's adlock, which the switch above did not change, not
        // from the normalized adLockType.
        materialBean.setThemeadlock(applistBean.getAdlock());

        material = materialBean;

        // The unlock result goes to onVipCheck. Errors are ignored, which leaves the button in its
        // current state.
        getDisposables().add(MaterialUtil
                .checkUnlock(material)
                .compose(RxUtilKt.io2main())
                .subscribe(this::onVipCheck, error -> {
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        ViewUtil.visible(ivReport);
        // The after image stays invisible until the user presses the overlay.
        ViewUtil.invisible(ivAfter);
        ViewUtil.visible(pb);
        ViewUtil.gone(clLoading);
        ViewUtil.gone(clNoNet);
        ViewUtil.gone(clRetry);
    }

    /**
     * With a connection, a failed load shows the retry panel, otherwise the no-network panel.
     */
    public void onLoadError(Throwable throwable) throws Exception {
        if (NetWorkUtil.isNetWorkAvailable(this)) {
            hideAllViews();
            ViewUtil.gone(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.visible(clRetry);
        } else {
            hideAllViews();
            ViewUtil.gone(clLoading);
            ViewUtil.visible(clNoNet);
            ViewUtil.gone(clRetry);
        }
    }

    /**
     * Hides only the content views. Callers set the loading, no-network and retry panels
     * themselves.
     */
    public final void hideAllViews() {
        ViewUtil.gone(ivReport);
        ViewUtil.gone(ivAfter);
        ViewUtil.gone(ivDot);
        ViewUtil.gone(vPress);
        ViewUtil.gone(clAlsoLike);
        ViewUtil.gone(rvAlsoLike);
        ViewUtil.gone(pb);
    }

    /**
     * An unlocked item hides the lock panel and shows the button as completed, and also stops a
     * back press from deleting files. Otherwise the button shows its download state.
     */
    public void onVipCheck(Boolean unlocked) throws Exception {
        if (unlocked) {
            this.unlocked = true;
            ViewUtil.gone(clAdLock);
            if (pb != null) {
                pb.showCompleted();
            }
        } else {
            material.isVipMaterial();
            if (pb != null) {
                pb.showDownload();
            }
        }
    }

    /**
     * 转换成{@link MaterialBean}
     */
    @NotNull
    public final MaterialBean toMaterialBean(ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean it) {
        // Builds a bean with a single applist entry from a recommendation. Each picList entry is
        // copied as icon and pic, and an empty or null picList leaves piclist unset.
        MaterialBean materialBean = new MaterialBean();
        materialBean.setSubjectId(it.getThemeId());
        materialBean.setSubjectTitle(it.getThemeTitle());
        materialBean.setSubjectBaoDescription(it.getThemeDesc());
        materialBean.setThemeadlock(it.getAdLock());

        List<MaterialBean.ApplistBean> applist = new ArrayList<>();

        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setShowicon(it.getShowIcon());
        applistBean.setSuolueicon(it.getThumbnailIcon());
        applistBean.setResourcesUrl(it.getResourcesUrl());

        applistBean.setColor(it.getColor());
        applistBean.setBanner(it.getBanner());
        applistBean.setShowtype(it.getShowType());
        applistBean.setYuanicon(it.getSourceIcon());
        applistBean.setAdlock(it.getAdLock());
        applistBean.setName(it.getName());
        applistBean.setId(it.getId());
        applistBean.setCategoryid(it.getCategoryId());
        if (!ListUtil.isEmpty(it.getPicList())) {
            List<MaterialBean.ApplistBean.PicBean> picBeans = new ArrayList<>();
            for (int i = 0; i < it.getPicList().size(); i++) {
                ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean.PicListBean picBean = it.getPicList().get(i);

                MaterialBean.ApplistBean.PicBean pic = new MaterialBean.ApplistBean.PicBean();
                pic.setIcon(picBean.getIcon());
                pic.setPic(picBean.getPic());
                picBeans.add(pic);
            }

            applistBean.setPiclist(picBeans);
        }

        applist.add(applistBean);


        materialBean.setApplist(applist);
        return materialBean;
    }

    /**
     * Maps a category id to a mall type string. For example, 5 gives "tihuanbeijing", and an
     * unlisted id such as 7 gives "".
     */
    public final String mallTypeName(int categoryId) {
        String name = "";
        switch (categoryId) {
            case 1:
                name = "filter";
                break;
            case 2:
                name = "huazhonghua";
                break;
            case 3:
                name = "haibaomoban";
                break;
            case 4:
                name = "ronghe";
                break;
            case 5:
                name = "tihuanbeijing";
                break;
            case 6:
                name = "tiezhi";
                break;
            case 11:
                name = "xiangkuang";
                break;

            case 13:
                name = "font";
                break;

            case 15:
                name = "wenli";
                break;
        }
        return name;
    }

    public final void startDownload() {
        // The lock panel is hidden as soon as a download starts.
        if (clAdLock != null && clAdLock.getVisibility() == View.VISIBLE) {
            clAdLock.setVisibility(View.GONE);
        }
        // dataDir and downloadDir are built from the same id and category name, so the downloaded
        // file and data.txt end up in one folder.
        String categoryId = MaterialUtil.getCategoryName(material.getApplist().get(0).getCategoryid());
        String dataDir = MaterialUtil.getMaterialDir(material.getApplist().get(0).getId(), categoryId);
        // Downloads only the pic URL of the first picture entry into that folder, using a file
        // name taken from the URL.
        MaterialBean.ApplistBean.PicBean picBean = material.getApplist().get(0).getPiclist().get(0);
        String downloadDir = MaterialUtil.getMaterialDir(material.getApplist().get(0).getId(), categoryId);
        MaterialDownloader.INSTANCE
                .download(picBean.getPic(), downloadDir, MaterialUtil.getFileName(picBean.getPic()))
                .compose(RxUtilKt.io2main())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the activity and stores it for
                        // cancellation, marks the download as running, and resets the button to 0.
                        getDisposables().add(d);
                        disposable = d;
                        downloading = true;
                        if (pb != null) {
                            pb.setProgress(0);
                        }
                    }

                    @Override
                    public void onNext(Integer progress) {
                        Timber.d("newDownload progress:%s", progress);
                        if (pb != null) {
                            // Each progress value is passed straight to the button.
                            pb.setProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download returns the button to its download state, and the
                        // downloading flag stays set.
                        if (pb != null) {
                            pb.showDownload();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("oldDownload 下载完成");
                        getIntent().getIntExtra("is_from_shop", -1);

                        Timber.d("progress download path: %s", downloadDir + MaterialUtil.getFileName(picBean.getPic()));

                        // The path is downloadDir followed directly by the file name with no
                        // separator added, so the folder string has to end with a separator. The
                        // same applies to data.txt below.
                        File file = new File(downloadDir + MaterialUtil.getFileName(picBean.getPic()));
                        try {
                            // Only "pip" material is unpacked in place, before the material is
                            // recorded. An unzip failure (unZip returns false) removes the folder
                            // and returns the button to its download state.
                            if (categoryId.equals("pip")) {
                                if (!FileUtil.unZip(file.getAbsolutePath())) {
                                    throw new IOException("Can't unpack " + file);
                                }
                            } else if ("3dBackground".equals(categoryId)) {
                                file.getAbsolutePath();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtil.deleteFile(dataDir);
                            if (pb != null) {
                                pb.showDownload();
                            }
                            return;
                        }

                        // After a successful download the button shows completed, unlocked stops a
                        // back press from deleting the folder, and the material is saved as
                        // data.txt in the folder.
                        if (pb != null) {
                            pb.showCompleted();
                        }

                        unlocked = true;
                        MaterialUtil.saveMaterialInfo(
                                String.format("%sdata.txt", dataDir),
                                material
                        );
                    }
                });
    }

    public final void onMaterialSelected() {

    }

    public final void onPictureSelected() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 2003 passes OK back and closes the screen, code 777 with
        // data calls onPictureSelected, and code 1000, the return from the VIP screen, starts the
        // download.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2003:
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
                case 777:
                    if (data == null) {
                        return;
                    }
                    onPictureSelected();
                    break;

                case 1000:
                    startDownload();
                    break;

                default:
                    break;
            }
        }
    }
}
