/*
 * Shows one material package as a banner, a title and a grid of preview images, lets the user
 * download it through a ProgressButton, and lists recommended packages below. The package comes
 * either from a detail request keyed by a subject id or from a MaterialBean in the launching
 * intent. Both paths end in bindApplist, which rebuilds the shared material field that the report
 * button, downloadMaterial and onBackPressed all read. The unlock check then sets the button to
 * download or completed, and a finished download routes the user back with a result or on to the
 * gallery.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.sysalor.quickart.adapter.materialCenter.MaterialMultipleImgAdapter;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.editor.bean.ThemePkg;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.ReportDialog;
import com.sysalor.quickart.ui.dialog.UnLockMaterialDialog;
import com.sysalor.quickart.view.ProgressButton;
import com.sysalor.quickarte.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sysalor.quickart.navigation.Navigator;
import com.sysalor.quickart.util.AnalyticsHelper;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.utils.RxUtilKt;
import com.sysalor.quickart.viewmodel.materialcenter.MaterialViewModel;
import com.sysalor.common.view.itemDecoration.GridItemDecoration;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * 素材多张图片预览界面
 */
public class MaterialMultipleActivity extends BaseActivity
{
    @BindView(R.id.iv_back)
    public AppCompatImageView ivBack;
    @BindView(R.id.tv_title)
    public AppCompatTextView tvCenter;
    @BindView(R.id.iv_report)
    public AppCompatImageView ivReport;
    @BindView(R.id.iv_banner_material_multiple)
    public AppCompatImageView ivBanner;
    @BindView(R.id.rv_material_multiple)
    public RecyclerView rv;
    @BindView(R.id.rv_also_like_material_multiple)
    public RecyclerView rvAlsoLike;
    @BindView(R.id.cl_ad_lock)
    public ConstraintLayout clAdLock;
    @BindView(R.id.iv_ad_lock)
    public AppCompatImageView ivAdLock;
    @BindView(R.id.tv_ad_lock)
    public AppCompatTextView tvAdLock;
    @BindView(R.id.cl_also_like_material_multiple)
    public ConstraintLayout clAlsoLike;
    @BindView(R.id.cl_retry)
    public ConstraintLayout clRetry;

    @BindView(com.sysalor.common.R.id.cl_no_net)
    public ConstraintLayout clNoNet;
    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;
    @BindView(R.id.pb_material_multiple)
    public ProgressButton pb;
    /**
     * Filled from the intent in init, or from the parcelled bean when no id is passed; an empty
     * value makes loadSubject return without a request.
     */
    public String subjectId = "";
    public String materialTitle = "";
    public String subjectTitle = "";
    /**
     * Holds the preview image URLs taken from the bound entry's picture list.
     */
    public MaterialMultipleImgAdapter imgAdapter;
    public MaterialAlsoLikeAdapter alsoLikeAdapter;
    public String mallType;
    /**
     * Null until bindApplist runs. The report click, downloadMaterial and onBackPressed while a
     * download runs all read its first applist entry.
     */
    public MaterialBean material;
    /**
     * Values 1, 4 and 9 make the lock panel click open the unlock dialog; bindApplist sets it to 0
     * after reading the entry.
     */
    public int adLockType;
    public Unbinder unbinder;
    public MaterialViewModel viewModel;
    public UnLockMaterialDialog unlockDialog;
    /**
     * Read together with downloadStarted by onBackPressed: only a started but unfinished download
     * makes it delete the material folder.
     */
    public boolean unlocked = false;//是否已经下载成功素材
    public boolean downloadStarted = false;//是否已经开始下载素材
    /**
     * Holds only the download subscription, captured when it subscribes, so back and destroy can
     * cancel it apart from the shared disposables.
     */
    public Disposable disposable;
    public Navigator navigator = new Navigator();


    /**
     * One handler for every clickable view; the view id picks the branch.
     */
    @OnClick({R.id.iv_back, R.id.iv_report, R.id.cl_ad_lock, com.sysalor.material.R.id.btn_retry, R.id.fl_material_multiple})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_report:
                // Reports the id of the first applist entry, so material must already be bound.
                ReportDialog dialog = ReportDialog.newInstance(material.getApplist().get(0).getId());
                dialog.show(getSupportFragmentManager(), "dialog_report");
                break;
            case R.id.cl_ad_lock:
                // Lock types 1, 4 and 9 ask the user through a dialog; any other value hides the
                // panel and starts the download as if the button had been pressed.
                if (adLockType == 1 || adLockType == 4 || adLockType == 9)
                {
                    //显示Dialog
                    UnLockMaterialDialog.Builder build = UnLockMaterialDialog.builder();
                    build.bundle.putString("parms_title", App.getApp().getString(com.sysalor.common.R.string.locked_item));
                    build.bundle.putString("parms_content", App.getApp().getString(com.sysalor.common.R.string.unlock_tips_content));
                    build.bundle.putString("parms_ad_button_text", getString(com.sysalor.common.R.string.watch_ad_and_unlock));
                    build.bundle.putString("parms_subscription_vip_button_text", getString(com.sysalor.common.R.string.advip));
                    unlockDialog = new UnLockMaterialDialog();
                    unlockDialog.setArguments(build.bundle);
                    //关闭按钮
                    unlockDialog.closeListener = v -> {};
                    unlockDialog.vipClickListener = this::onVipButtonClick;
                    unlockDialog.showDialog(getSupportFragmentManager(), UnLockMaterialDialog.TAG);


                }
                else
                {
                    ViewUtil.gone(clAdLock);
                    pb.performDownloadClick();
                }
                break;
            case com.sysalor.material.R.id.btn_retry:
                // Checks the network again before retrying. With a connection it shows the loading
                // panel and refetches, which does nothing when subjectId is empty. Without one it
                // shows the no-network panel.
                if (NetWorkUtil.isNetWorkAvailable(this))
                {
                    hideContent();
                    ViewUtil.visible(clLoading);
                    ViewUtil.gone(clNoNet);
                    ViewUtil.gone(clRetry);
                    loadSubject();
                }
                else
                {
                    hideContent();
                    ViewUtil.gone(clLoading);
                    ViewUtil.visible(clNoNet);
                    ViewUtil.gone(clRetry);
                }
                break;
            case R.id.fl_material_multiple:
                pb.performDownloadClick();
                break;
        }

    }

    /**
     * Closes the unlock dialog and opens the VIP page with request code 1000; an OK result comes
     * back through onActivityResult and starts the download.
     */
    public void onVipButtonClick(View v)
    {
        unlockDialog.dismiss();
        navigator.navigateToVip(this, getClickPosition(), "素材", 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled VIP, gallery or other page leaves this screen
        // unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Returning from the VIP page opened by onVipButtonClick starts the download.
                case 1000:
                    downloadMaterial();
                    break;
                case 2003:
                    // Passes OK on to the caller and closes through onBackPressed, so the cleanup
                    // of a partial download still runs.
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                    break;
                // Code 777 is the gallery opened from onUseClick; its handler has an empty body.
                case 777:
                    if (data != null)
                    {
                        onGalleryPicked();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the mall type string sent with the intent when a recommended package is opened; an id
     * not listed returns an empty string.
     */
    public final String getMallType(int categoryId)
    {
        switch (categoryId)
        {
            case 11:
                return "xiangkuang";
            case 5:
                return "tihuanbeijing";
            case 6:
                return "tiezhi";
            case 13:
                return "font";
            case 1:
                return "filter";
            case 4:
                return "ronghe";
            case 3:
                return "haibaomoban";
            case 2:
                return "huazhonghua";
            case 15:
                return "wenli";
        }
        return "";
    }

    public final void onGalleryPicked()
    {
    }

    @Override
    public int pageName()
    {
        return R.string.materials_detail_activity;
    }

    @Override
    public void setupContentView()
    {
        setContentView(R.layout.activity_material_multiple);
    }

    @Override
    public void onBackPressed()
    {
        // A download that has started but not set unlocked has left partial files. The stream is
        // cancelled first so nothing writes into the folder while it is removed. The folder path
        // is built the same way as in downloadMaterial.
        if (downloadStarted && !unlocked)
        {
            if (disposable != null && !disposable.isDisposed())
            {
                disposable.dispose();
            }
            String categoryName = MaterialUtil.getCategoryName(material.getApplist().get(0).getCategoryid());
            FileUtil.deleteFile(MaterialUtil.getMaterialDir(material.getApplist().get(0).getId(), categoryName));
            Timber.d("已执行删除");
        }
        finish();
    }

    @Override
    public void onDestroy()
    {
        // Unbinds the views, cancels a running download and detaches the button listener before
        // the base class finishes teardown.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        if (disposable != null)
        {
            disposable.dispose();
        }
        if (pb != null)
        {
            pb.setOnDownloadClickListener(null);
        }

        AnalyticsHelper.instance.session.release();
        super.onDestroy();
    }

    @Override
    public void init()
    {
        //创建ViewModel
        viewModel = new ViewModelProvider(this).get(MaterialViewModel.class);
        //初始化Unbinder
        unbinder = ButterKnife.bind(this);

        // Sets the first panel state: the loading panel with a connection, the no-network panel
        // without one; the content stays hidden until data is bound.
        if (NetWorkUtil.isNetWorkAvailable(this))
        {
            hideContent();
            ViewUtil.visible(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.gone(clRetry);
        }
        else
        {
            hideContent();
            ViewUtil.gone(clLoading);
            ViewUtil.visible(clNoNet);
            ViewUtil.gone(clRetry);
        }

        //初始化素材图片的RecyclerView
        RecyclerViewUtil.config(new GridLayoutManager(context, 3), rv);
        rv.addItemDecoration(new GridItemDecoration(3, 12, false));
        imgAdapter = new MaterialMultipleImgAdapter(R.layout.item_material_multiple_img, this);
        // A tap opens the full-screen viewer on the tapped position, with every preview URL of
        // this package.
        imgAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            //打开图片查看的界面
            ArrayList<String> data = (ArrayList<String>) adapter.getData();
            PictureListViewActivity.start(MaterialMultipleActivity.this, view, data, position);
        });
        rv.setAdapter(imgAdapter);

        //初始化喜欢的素材的RecyclerView
        RecyclerViewUtil.config(new GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false), rvAlsoLike);
        alsoLikeAdapter = new MaterialAlsoLikeAdapter(null);
        rvAlsoLike.setAdapter(alsoLikeAdapter);
        // Turns the tapped recommendation into a MaterialBean and opens the single-image page for
        // show type 1 or a new instance of this page for show type 2; other show types open
        // nothing.
        alsoLikeAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean appListBean = (ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean) adapter.getItem(position);
            if (appListBean == null)
            {
                return;
            }
            MaterialUtil.getCategoryName(appListBean.getCategoryId());
            // Overwrites this page's subject title with the tapped item's theme title.
            subjectTitle = appListBean.getThemeTitle();
            MaterialBean materialBean = toMaterialBean(appListBean);
            Intent intent = null;
            //判断素材的玩法
            switch (appListBean.getShowType())
            {
                case 1:
                    //单图
                    intent = new Intent(context, MaterialSingleActivity.class);
                    break;
                case 2:
                    intent = new Intent(context, MaterialMultipleActivity.class);
                    break;
            }
            if (intent != null)
            {
                // The opened page gets a fixed click position, the converted bean and the mall
                // type mapped from its category id.
                intent.putExtra("intent_click_position", 10009);
                intent.putExtra("intent_material_bean", (Parcelable) materialBean);
                intent.putExtra("intent_mall_type", getMallType(appListBean.getCategoryId()));
                startActivity(intent);
            }
        });

        pb.setOnDownloadClickListener(downloadListener);

        Intent intent = getIntent();
        if (intent != null)
        {
            //初始化页面标题就是该素材的名称
            materialTitle = intent.getStringExtra("intent_material_title");
            mallType = getIntent().getStringExtra("intent_mall_type");
            subjectId = getIntent().getStringExtra("intent_subject_id");
            subjectTitle = getIntent().getStringExtra("intent_subject_title");
            getIntent().getStringExtra("p_name");

            if (!TextUtils.isEmpty(subjectId))
            {
                loadSubject();
            }
            else
            {
                MaterialBean bean = intent.getParcelableExtra("intent_material_bean");
                if (bean != null && !ListUtil.isEmpty(bean.getApplist()))
                {
                    //初始化标题名字(该标题名字与素材名字相同)
                    materialTitle = bean.getSubjectBaoDescription();
                    subjectId = bean.getSubjectId();
                    subjectTitle = bean.getSubjectTitle();
                    // Only the first applist entry of the bean is shown and downloaded.
                    bindApplist(bean.getApplist().get(0));
                }
            }

            // In select mode the also-like list is never loaded and stays hidden.
            if (!App.getApp().isSelectMode())
            {

                // onBackPressed is passed as a callback to the view model. Results are shuffled,
                // so the order changes on each load. Errors are ignored, which leaves the section
                // hidden as init left it.
                getDisposables().add(viewModel
                        .getRecommendMaterials(this::onBackPressed)
                        .compose(RxUtilKt.io2main())
                        .subscribe(datas ->
                        {
                            Collections.shuffle(datas);
                            alsoLikeAdapter.setNewInstance(datas);
                            ViewUtil.visible(clAlsoLike);
                            ViewUtil.visible(rvAlsoLike);
                        }, throwable ->
                        {
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                );
            }
            else
            {
                ViewUtil.gone(clAlsoLike);
                ViewUtil.gone(rvAlsoLike);
            }
        }
    }

    /**
     * Fetches the package detail for subjectId; success goes to bindApplist and failure to
     * onLoadError.
     */
    public final void loadSubject()
    {
        if (TextUtils.isEmpty(subjectId))
        {
            return;
        }


        getDisposables().add(viewModel.getMaterialDetail(subjectId, this::onBackPressed)
                .compose(RxUtilKt.io2main())
                .subscribe(this::bindApplist, this::onLoadError, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    /**
     * Separates a failed request while online, which shows the retry panel, from a lost
     * connection, which shows the no-network panel.
     */
    public void onLoadError(Throwable throwable) throws Exception
    {
        if (NetWorkUtil.isNetWorkAvailable(MaterialMultipleActivity.this))
        {
            hideContent();
            ViewUtil.gone(clLoading);
            ViewUtil.gone(clNoNet);
            ViewUtil.visible(clRetry);
        }
        else
        {
            hideContent();
            ViewUtil.gone(clLoading);
            ViewUtil.visible(clNoNet);
            ViewUtil.gone(clRetry);
        }
    }

    /**
     * A null entry returns early and leaves the loading or error panels as they are.
     */
    public final void bindApplist(MaterialBean.ApplistBean appListBean)
    {

        if (appListBean == null)
        {
            return;
        }


        adLockType = appListBean.getAdlock();
        //广告锁已停用
        adLockType = 0;

        // adLockType is always 0 here, so each bind hides the lock panel.
        if (adLockType == 0)
        {
            ViewUtil.gone(clAdLock);
        }

        // No load starts for an empty banner URL or for a page that is finishing or destroyed. The
        // custom target sets the drawable only once it is ready, and clearing leaves the banner as
        // it is.
        if (!TextUtils.isEmpty(appListBean.getBanner()) && !isFinishing() && !isDestroyed())
        {
            Glide.with(context)
                    .load(appListBean.getBanner())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(new CustomTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                        {
                            ivBanner.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder)
                        {
                        }
                    });
        }

        // The title comes from materialTitle, not from the entry itself.
        if (tvCenter != null)
        {
            tvCenter.setText(materialTitle);
        }


        // The loop reads the picture list without a null check. An empty list leaves the adapter's
        // earlier images in place instead of clearing them.
        List<MaterialBean.ApplistBean.PicBean> piclist = appListBean.getPiclist();
        List<String> newDatas = new ArrayList<>();
        for (MaterialBean.ApplistBean.PicBean p : piclist)
        {
            newDatas.add(p.getPic());
        }
        if (!ListUtil.isEmpty(appListBean.getPiclist()))
        {
            imgAdapter.setNewInstance(newDatas);
        }

        // Rebuilt on every bind from the current fields, wrapping just this entry. Download, back
        // and report then always act on the entry that is on screen.
        material = new MaterialBean();
        material.setSubjectId(subjectId);
        material.setSubjectTitle(subjectTitle);
        material.setSubjectBaoDescription(materialTitle);
        material.setApplist(Arrays.asList(appListBean));
        material.setThemeadlock(appListBean.getAdlock());

        // The unlock check result sets the button state in onUnlockStateChanged; an error is
        // ignored, leaving the button as it was.
        getDisposables().add(MaterialUtil
                .checkUnlock(material)
                .compose(RxUtilKt.io2main())
                .subscribe(this::onUnlockStateChanged, throwable ->
                {
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );

        // Reveals the content and hides all three status panels, the reverse of hideContent; the
        // recommendation views are shown only by their own request.
        ViewUtil.visible(ivReport);
        ViewUtil.visible(ivBanner);
        ViewUtil.visible(rv);
        ViewUtil.visible(pb);
        ViewUtil.gone(clLoading);
        ViewUtil.gone(clNoNet);
        ViewUtil.gone(clRetry);
    }

    /*下载监听*/
    public ProgressButton.OnDownloadClickListener downloadListener = new ProgressButton.OnDownloadClickListener()
    {
        // Every tap on the download state starts a new download.
        @Override
        public void onDownloadClick()
        {
            downloadMaterial();
        }

        @Override
        public void onUseClick()
        {
            //完成之后判断素材的类型
            if (material != null && !ListUtil.isEmpty(material.getApplist()))
            {
                //根据素材的数据设置进行不同的跳转
                int categoryId = material.getApplist().get(0).getCategoryid();
                String categoryName = MaterialUtil.getCategoryName(categoryId);
                if (App.getApp().isSelectMode())
                {
                    //如果是自己工程调用
                    Intent intent = new Intent();
                    //将素材id传输回去，自己的工程知道下载哪个素材，拿到id之后做相应处理即可
                    intent.putExtra("intent_total_id", material.getApplist().get(0).getId());
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                else if (categoryName.equals("background"))
                {
                    Intent intent = new Intent();
                    intent.putExtra("intent_click_position", 10009);
                    MaterialBean.ApplistBean applistBean = material.getApplist().get(0);
                    String currentId = applistBean.getId();
                    //获取2级路径
                    String folderPath = MaterialUtil.getMaterialDir(currentId, categoryName);
                    //获取3级路径
                    String filePath = MaterialUtil.getFileName(applistBean.getPiclist().get(0).getPic());
                    String fullPath = folderPath + filePath;

                    GalleryImage galleryImage = new GalleryImage();
                    galleryImage.setLocal(fullPath);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle_selected_image", galleryImage);
                    intent.putExtra("intent_vip_background", material.isVipMaterial());
                    intent.putExtra("intent_bundle", bundle);
                    // Put after the fixed value above under the same key, so the returned click
                    // position is getClickPosition().
                    intent.putExtra("intent_click_position", getClickPosition());
                    // Handed back to the page that opened this one, as the select mode above does.
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                else
                {
                    //下载完成之后跳转到列表页
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true);
                    intent.putExtra("intent_click_position", getClickPosition());
                    // Opens the gallery with the camera and album option under request code 777,
                    // and this page stays open beneath it.
                    startActivityForResult(intent.setClass(MaterialMultipleActivity.this, GalleryActivity.class).putExtras(bundle), 777);
                }
            }
        }

        @Override
        public void onProgressClick()
        {

        }

        @Override
        public void onFailedClick()
        {

        }
    };

    /**
     * Hides every content view; the caller then chooses which status panel to show.
     */
    public final void hideContent()
    {
        ViewUtil.gone(ivReport);
        ViewUtil.gone(ivBanner);
        ViewUtil.gone(rv);
        ViewUtil.gone(clAlsoLike);
        ViewUtil.gone(rvAlsoLike);
        ViewUtil.gone(pb);
    }

    public void onUnlockStateChanged(Boolean unlockState) throws Exception
    {
        Timber.d("material %s", unlockState);
        // True marks the package as unlocked, so leaving no longer deletes its folder, and shows
        // the completed button. False shows the download button.
        if (unlockState)
        {
            //解锁
            unlocked = true;
            ViewUtil.gone(clAdLock);
            if (pb != null)
            {
                pb.showCompleted();
            }
        }
        else
        {
            material.isVipMaterial();
            if (pb != null)
            {
                pb.showDownload();
            }
        }
    }

    /**
     * Counts the download emissions handled so far and drives the progress value; downloadMaterial
     * resets it to 0.
     */
    public int picIndex;

    public float progress;

    /**
     * Needs material bound by bindApplist. The downloaded files go into the same folder that
     * onBackPressed deletes if the user leaves early.
     */
    public final void downloadMaterial()
    {
        //如果广告锁解锁之后，隐藏广告锁界面
        if (clAdLock != null)
        {
            if (clAdLock.getVisibility() == View.VISIBLE)
            {
                ViewUtil.gone(clAdLock);
            }
        }

        MaterialBean.ApplistBean applistBean = material.getApplist().get(0);

        //获取子文件夹的名字
        String categoryName = MaterialUtil.getCategoryName(applistBean.getCategoryid());
        String folderPath = MaterialUtil.getMaterialDir(applistBean.getId(), categoryName);
        picIndex = 0;
        (MaterialUtil.getCategoryName(applistBean.getCategoryid()).equals("pip")
                ? MaterialUtil
                        .download(material, folderPath)
                        .map(s ->
                        {
                            //文件下载完成之后解压
                            if (!FileUtil.unZip(s))
                            {
                                throw new IOException("Can't unpack " + s);
                            }
                            //返回路径
                            return s.substring(0, s.lastIndexOf("."));
                        })
                : MaterialUtil.download(material, folderPath))
                .compose(RxUtilKt.io2main())
                .subscribe(filePath ->
                        {
                            // Skips button updates once the page is closing.
                            if (isFinishing() || isDestroyed())
                            {
                                return;
                            }


                            //判断进度
                            int pics = material.getApplist().get(0).getPiclist().size();
                            if (picIndex < pics - 1)
                            {
                                ++picIndex;
                                progress = (1 * 100 / pics) * picIndex;
                                Random random = new Random();
                                int value = random.nextInt(9);
                                pb.setProgress((int) (progress + value));
                            }
                            else
                            {
                                unlocked = true;
                                pb.setProgress(100);
                            }
                        },
                        throwable ->
                        {
                            if (pb != null)
                            {
                                pb.showDownload();
                            }
                        },
                        () ->
                        {
                        },
                        disposable ->
                        {
                            this.disposable = disposable;
                            //开始下载
                            downloadStarted = true;

                        });
    }

    /**
     * Copies a recommendation field by field into a MaterialBean with a single applist entry, the
     * form that this page and the single-image page read from the intent. The picture list is set
     * only when the source has pictures.
     */
    @NotNull
    public final MaterialBean toMaterialBean(ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean bean)
    {
        MaterialBean newValue = new MaterialBean();
        newValue.setSubjectId(bean.getThemeId());
        newValue.setSubjectTitle(bean.getThemeTitle());
        newValue.setSubjectBaoDescription(bean.getThemeDesc());
        newValue.setThemeadlock(bean.getAdLock());
        List<MaterialBean.ApplistBean> applist = new ArrayList<>();
        MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
        applistBean.setShowicon(bean.getShowIcon());
        applistBean.setSuolueicon(bean.getThumbnailIcon());
        applistBean.setResourcesUrl(bean.getResourcesUrl());
        applistBean.setColor(bean.getColor());
        applistBean.setBanner(bean.getBanner());
        applistBean.setShowtype(bean.getShowType());
        applistBean.setYuanicon(bean.getSourceIcon());
        applistBean.setAdlock(bean.getAdLock());
        applistBean.setName(bean.getName());
        applistBean.setId(bean.getId());
        applistBean.setCategoryid(bean.getCategoryId());

        if (!ListUtil.isEmpty(bean.getPicList()))
        {
            List<MaterialBean.ApplistBean.PicBean> list = new ArrayList<>();
            for (int i = 0; i < bean.getPicList().size(); i++)
            {
                ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean.PicListBean resPicList = bean.getPicList().get(i);
                MaterialBean.ApplistBean.PicBean picBean = new MaterialBean.ApplistBean.PicBean();
                picBean.setIcon(resPicList.getIcon());
                picBean.setPic(resPicList.getPic());
                list.add(picBean);
            }
            applistBean.setPiclist(list);
        }
        applist.add(applistBean);
        newValue.setApplist(applist);
        return newValue;
    }

}
