/*
 * Hosts the main photo editing screen, which loads a gallery image, shows it, and launches tool
 * screens that edit a shared bitmap. The image comes in through the intent and is decoded on an IO
 * thread into the static BitmapHolder.bitmap, and only then does the screen count as loaded. Each
 * tool is started for a result; on return, this screen redraws whatever BitmapHolder.bitmap now
 * holds, so the tools and this screen share state through that holder and the CropIntent singleton
 * rather than through result intents. Export saves the current bitmap to public storage and opens
 * ShareActivity. init reads mBinding, so setupContentView must have run before it.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sysalor.common.constans.ClickPos;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.common.util.ImageUtilKt;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.view.ExportItemView;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ad.AdExpansionKt;
import com.sysalor.quickart.adapter.EditMainAdapter;
import com.sysalor.quickart.bean.EditTool;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.quickart.databinding.ActivityPhotoEditBinding;
import com.sysalor.quickart.databinding.LayoutLoadingBinding;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.ExitDialog;
import com.sysalor.quickart.util.ActivityExtKt;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.CropIntent;
import com.sysalor.quickart.viewmodels.edit.EditPhotoViewModel;
import com.sysalor.quickarte.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EditPhotoMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only after the first decode finishes; until then the touch handler leaves the picture
     * alone.
     */
    public boolean isImageLoaded;
    public EditMainAdapter mAdapter;
    public ActivityPhotoEditBinding mBinding;
    public EditPhotoViewModel mViewModel;
    /**
     * Taken from the launch intent when it is non-empty and forwarded to every tool screen as
     * "intent_total_id".
     */
    public String mTotalId;
    /**
     * 水印设置为false
     */
    public boolean watermark = false;

    /**
     * The image goes in as a parcelable extra, which init requires; without it the activity
     * finishes at once.
     */
    public static void startWithGalleryImage(Context context, int bottomPosition, GalleryImage image, String totalId) {
        Intent intent = new Intent(context, EditPhotoMainActivity.class);
        intent.putExtra("gallery_image", image);
        intent.putExtra("intent_total_id", totalId);
        intent.putExtra("intent_click_position", bottomPosition);
        context.startActivity(intent);
    }

    /**
     * goToType is used as the name of a boolean extra set to true. No gallery image is attached,
     * so init will finish this screen unless one is also supplied.
     */
    public static void startWithImagePath(Context context, String goToType, String totalId,String imagePath, int clickPosition) {
        Intent intent = new Intent(context, EditPhotoMainActivity.class);
        intent.putExtra(goToType, true);
        intent.putExtra("intent_total_id", totalId);
        intent.putExtra("intent_image_path", imagePath);
        intent.putExtra("intent_click_position", clickPosition);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        mViewModel = new ViewModelProvider(this).get(EditPhotoViewModel.class);

        ButterKnife.bind(this);

        mBinding.clLoading.loadingLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background_color));
        mBinding.clLoading.loadingLayout.setElevation(0.0F);

        // The same listener class is added again each time showBitmap loads a new image.
        mBinding.ivPicture.getViewTreeObserver().addOnPreDrawListener(new EditPhotoPreDrawListener(this));
        // Returning true consumes every event, so the view still receives the ACTION_UP that
        // follows the ACTION_DOWN it handled.
        mBinding.ivPicture.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isImageLoaded) {
                        // While the finger is down, the picture shows whatever
                        // BitmapHolder.decodeBitmap returns for the holder's image, not the edited
                        // BitmapHolder.bitmap.
                        Bitmap bitmap = BitmapHolder.decodeBitmap(context);
                        mBinding.ivPicture.setImageBitmap(bitmap);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isImageLoaded) {
                        try {
                            final Bitmap bitmap;
                            {
                                // Scales the edited bitmap to screen width while keeping its
                                // aspect ratio. For example, a 2000x3000 bitmap on a
                                // 1080-pixel-wide screen gives realScale 1.5 and a 1080x1620 copy.
                                float targetImageWidth = DimenUtil.getScreenWidth(context);
                                float realScale = (float) BitmapHolder.bitmap.getHeight() / (float) BitmapHolder.bitmap.getWidth();
                                int targetImageHeight = (int) (targetImageWidth * realScale);
                                bitmap = Bitmap.createScaledBitmap(BitmapHolder.bitmap,
                                    (int) targetImageWidth,
                                    targetImageHeight,
                                    true);
                            }
                            mBinding.ivPicture.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        });

        //初始化编辑工具栏
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    RecyclerView.HORIZONTAL, false);
            // The tool strip scrolls horizontally; it starts empty and is filled with
            // setNewInstance further down.
            RecyclerViewUtil.config(layoutManager, mBinding.rvEditTools);
            mAdapter = new EditMainAdapter(null);
            mBinding.rvEditTools.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                EditTool editTool = (EditTool) adapter.getItem(position);
                // The switch key is the tool's string resource id, so each case must match an id
                // used in the list built below.
                switch (editTool.getName()) {
                    case R.string.edit_tool_sticker:
                        //贴纸
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_sticker, 2000)) {
                            Intent intentSticker = new Intent(this, EditStickerActivity.class);
                            intentSticker.putExtra("download_from", "E_sticker_download");
                            intentSticker.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_STICKER);
                            startToolActivity(intentSticker, position);
                        }
                        break;
                    case R.string.edit_tool_mirror:
                        //镜像
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_mirror, 2000)) {
                            Intent intent = new Intent(this, EditMirrorActivity.class);
                            startToolActivity(intent, position);
                        }
                        break;
                    case R.string.edit_tool_adjust:
                        //调节
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_adjust, 2000)) {
                            Intent intent = new Intent(this, EditAdjustActivity.class);
                            startToolActivity(intent, position);
                        }
                        break;
                    case R.string.edit_tool_template:
                        //模板
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_template, 2000)) {
                            Intent intentTemplate = new Intent(this, EditTemplateActivity.class);
                            intentTemplate.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_TEMPLATE);
                            intentTemplate.putExtra("download_from", "E_template_download");
                            startToolActivity(intentTemplate, position);
                        }
                        break;
                    case R.string.edit_tool_filter:
                        //滤镜
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_filter, 2000)) {
                            Intent intentFilter = new Intent(this, EditFilterActivity.class);
                            intentFilter.putExtra("intent_click_position", 10004);
                            intentFilter.putExtra("download_from", "E_filter_download");
                            startToolActivity(intentFilter, position);
                        }
                        break;
                    case R.string.edit_tool_fusion:
                        //融图
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_fusion, 2000)) {
                            Intent intentFusion = new Intent(this, EditFusionActivity.class);
                            intentFusion.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_FUSION);
                            intentFusion.putExtra("download_from", "E_fusion_download");
                            startToolActivity(intentFusion, position);
                        }
                        break;
                    case R.string.edit_tool_clip:
                        //裁剪
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_clip, 2000)) {
                            // Builds a fresh PNG path under the app's files directory on every
                            // click; the millisecond timestamp keeps the names apart.
                            String outputPath = getFilesDir().getAbsolutePath()
                                    + File.separator
                                    + "crop/output"
                                    + File.separator
                                    + "output_" + System.currentTimeMillis() + ".png";
                            CropIntent cropIntent = CropIntent.getInstance();
                            Bitmap inputBitmap = BitmapHolder.bitmap;
                            // The singleton is cleared before the new input is set, so no earlier
                            // crop's bitmap or extras carry over. The bitmap travels through the
                            // static inputBitmap field rather than the intent.
                            cropIntent.clear();
                            CropIntent.inputBitmap = inputBitmap;
                            cropIntent.intent.putExtra("crop_extra_output_path", outputPath);
                            cropIntent.intent.setComponent(new ComponentName(getApplication(), EditCropActivity.class));
                            // Request code 9008 brings the crop result back to onActivityResult,
                            // which decodes the file named by the same "crop_extra_output_path"
                            // extra.
                            startActivityForResult(cropIntent.intent, 9008);
                        }
                        break;
                    case R.string.mosaic:
                        //马赛克
                        if (!ClickUtil.isFastDoubleClick(R.string.mosaic, 2000)) {
                            Intent intentMosaic = new Intent(this, EditMosaicActivity.class);
                            intentMosaic.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_MOSAIC);
                            startToolActivity(intentMosaic, position);
                        }
                        break;
                    case R.string.remove_brush:
                        //智能去物
                        if (!ClickUtil.isFastDoubleClick(R.string.remove_brush, 2000)) {
                            // The three brush tools all open EditRemoveBrushActivity; only the
                            // "function" value (1 here, 3 for clone stamp, 2 for blemish) tells it
                            // which mode to run.
                            Intent intentRemoveObject = new Intent(this, EditRemoveBrushActivity.class);
                            intentRemoveObject.putExtra("intent_click_position", ClickPos.CLICK_POS_REMOVE_BRUSH);
                            intentRemoveObject.putExtra("download_from", "E_remove_download");
                            intentRemoveObject.putExtra("function", 1);
                            startToolActivity(intentRemoveObject, position);
                        }
                        break;
                    case R.string.clone_stamp:
                        //仿制巾
                        if (!ClickUtil.isFastDoubleClick(R.string.clone_stamp, 2000)) {
                            Intent intentRemoveClone = new Intent(this, EditRemoveBrushActivity.class);
                            intentRemoveClone.putExtra("download_from", "E_remove_download");
                            intentRemoveClone.putExtra("function", 3);
                            startToolActivity(intentRemoveClone, position);
                        }
                        break;
                    case R.string.blemish_remover:
                        //祛斑
                        if (!ClickUtil.isFastDoubleClick(R.string.blemish_remover, 2000)) {
                            Intent intentRemoveSpeckle = new Intent(this, EditRemoveBrushActivity.class);
                            intentRemoveSpeckle.putExtra("function", 2);
                            startToolActivity(intentRemoveSpeckle, position);
                        }
                        break;
                    case R.string.edit_tool_text:
                        //文字
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_text, 2000)) {
                            Intent intentText = new Intent(this, EditTextActivity.class);
                            intentText.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_TEXT);
                            intentText.putExtra("download_from", "E_font_download");
                            startToolActivity(intentText, position);
                        }
                        break;
                    case R.string.edit_tool_texture:
                        //纹理
                        if (!ClickUtil.isFastDoubleClick(R.string.edit_tool_texture, 2000)) {
                            Intent intentText = new Intent(this, EditTextureActivity.class);
                            intentText.putExtra("intent_click_position", ClickPos.CLICK_POS_EDIT_TEXTURE);
                            startToolActivity(intentText, position);
                        }
                        break;
                    default:
                        break;
                }
            });
        }
        {
            Intent intent = getIntent();
            if (intent != null) {
                // Empty or absent ids leave mTotalId null, and that null is what tool screens then
                // receive.
                if (!TextUtils.isEmpty(intent.getStringExtra("intent_total_id"))) {
                    mTotalId = intent.getStringExtra("intent_total_id");
                }
                boolean goToFilter = intent.getBooleanExtra("intent_go_to_photo_edit_filter", false);
                boolean goToSticker = intent.getBooleanExtra("intent_go_to_photo_edit_sticker", false);
                boolean goToTemplate = intent.getBooleanExtra("intent_go_to_photo_edit_template", false);
                boolean goToTexture = intent.getBooleanExtra("intent_go_to_photo_edit_texture", false);
                boolean goToText = intent.getBooleanExtra("intent_go_to_photo_edit_text", false);
                boolean goToFrame = intent.getBooleanExtra("intent_go_to_photo_edit_frame", false);
                GalleryImage image = intent.getParcelableExtra("gallery_image");
                // A launch without a gallery image cannot show anything, so the else branch closes
                // the screen.
                if (image != null) {
                    // The holder gets the image before decoding starts; decodeBitmap is passed
                    // nothing but the context.
                    BitmapHolder.galleryImage = image;

                    // Decoding runs on Schedulers.io(), and its result is handled on the main
                    // thread, where views may be touched. The subscription is kept in
                    // getDisposables().
                    getDisposables().add(Observable
                            .create((ObservableOnSubscribe<Boolean>) emitter -> {
                                Bitmap bitmap = BitmapHolder.decodeBitmap(context);
                                if (BitmapUtil.isUseful(bitmap)) {
                                    // A decode that BitmapUtil rejects leaves BitmapHolder.bitmap
                                    // at its previous value.
                                    BitmapHolder.bitmap = bitmap;
                                }
                                // The emission happens even when decoding produced nothing usable,
                                // so isImageLoaded still becomes true. An error instead is logged
                                // and closes the activity.
                                emitter.onNext(true);
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                Timber.tag("PhotoEditMainActivity")
                                        .d(": Uri:"
                                                + (BitmapHolder.galleryImage != null ? BitmapHolder.galleryImage.getUri() : null)
                                                + " resId:"
                                                + (BitmapHolder.galleryImage != null ? Integer.valueOf(BitmapHolder.galleryImage.getResId()) : null));
                                this.isImageLoaded = true;
                                // Marking the image loaded before showing it lets touches switch
                                // views as soon as the image appears.
                                showBitmap(BitmapHolder.bitmap);
                            }, throwable -> {
                                Timber.tag("PhotoEditMainActivity").e(throwable);
                                finish();
                            }));


                } else {
                    finish();
                }
            }
        }

        // Display order follows the order of adds. The third argument counts from 1 to 13, and the
        // click handler looks items up by adapter position.
        List<EditTool> list = new ArrayList<>();
        list.add(new EditTool(R.drawable.ic_edit_tools_filter, R.string.edit_tool_filter, 1));
        list.add(new EditTool(R.drawable.ic_refine_restore_normal, R.string.remove_brush, 2));
        list.add(new EditTool(R.drawable.ic_edit_clone_stamp, R.string.clone_stamp, 3));
        list.add(new EditTool(R.drawable.ic_edit_blemish_brush, R.string.blemish_remover, 4));
        list.add(new EditTool(R.drawable.ic_home_fusion_new, R.string.edit_tool_fusion, 5));
        list.add(new EditTool(R.drawable.ic_edit_tools_sticker, R.string.edit_tool_sticker, 6));
        list.add(new EditTool(R.drawable.ic_edit_tools_mirror, R.string.edit_tool_mirror, 7));
        list.add(new EditTool(R.drawable.ic_edit_tools_adjust, R.string.edit_tool_adjust, 8));
        list.add(new EditTool(R.drawable.ic_edit_tools_template, R.string.edit_tool_template, 9));
        list.add(new EditTool(R.drawable.ic_edit_mosaic, R.string.mosaic, 10));
        list.add(new EditTool(R.drawable.ic_edit_tools_clip, R.string.edit_tool_clip, 11));
        list.add(new EditTool(R.drawable.ic_edit_tools_font, R.string.edit_tool_text, 12));
        list.add(new EditTool(R.drawable.ic_edit_tools_texture, R.string.edit_tool_texture, 13));
        mAdapter.setNewInstance(list);

        // The banner key must match the one passed to adDestory in onDestroy.
        AdExpansionKt.loadBannerAdView("Main_interface_banner", adView -> {
            AdExpansionKt.addAdView(mBinding.flAdContent, adView);
            return null;
        });

        AdExpansionKt.loadInterstitialAd("Mainfunction_ad", interstitialAd -> {
            AdExpansionKt.showInterstitialAd(interstitialAd, new EditPhotoInterstitialAdListener(this));
            return null;
        });

        mBinding.ivBack.setOnClickListener(this);
        mBinding.export.setOnClickListener(this);
    }

    /**
     * Reads the tapped tool back from the adapter so the target screen gets its string id as
     * "stringId". Every tool started here uses request code 30003.
     */
    public final void startToolActivity(Intent intent, int position) {
        EditTool editTool = (EditTool) mAdapter.getItem(position);
        intent.putExtra("stringId", editTool.getName());
        intent.putExtra("intent_total_id", mTotalId);
        startActivityForResult(intent, 30003);
    }

    public final void showBitmap(Bitmap bitmap) {
        try {
            // skipMemoryCache makes Glide load each bitmap passed in rather than an in-memory
            // entry from an earlier load.
            Glide.with(context)
                    .asBitmap()
                    .load(bitmap)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mBinding.ivPicture);

            mBinding.ivPicture.getViewTreeObserver().addOnPreDrawListener(new EditPhotoPreDrawListener(this));
        } catch (Exception e) {
        }
    }

    @Override
    public int pageName() {
        return R.string.photo_edit_main_activity;
    }

    @Override
    public void setupContentView() {
        // Inflated without a parent, and the root is later cast to ConstraintLayout, so the
        // layout's root element must be one.
        View rootView = getLayoutInflater().inflate(R.layout.activity_photo_edit, null, false);
        ConstraintLayout clAd = rootView.findViewById(R.id.cl_ad);
        String missingId;
        // Each required view is checked in turn. The first one found missing names itself in the
        // exception; for example, a layout without iv_back fails with "Missing required view with
        // ID: ivBack" even if later views are also absent.
        if (clAd != null) {
            View loadingView = rootView.findViewById(R.id.cl_loading);
            if (loadingView != null) {
                LayoutLoadingBinding clLoading = LayoutLoadingBinding.bind(loadingView);
                ConstraintLayout clTop = rootView.findViewById(R.id.cl_top);
                if (clTop != null) {
                    ExportItemView export = rootView.findViewById(com.sysalor.common.R.id.export);
                    if (export != null) {
                        FrameLayout flAdContent = rootView.findViewById(R.id.fl_ad_content);
                        if (flAdContent != null) {
                            AppCompatImageView ivBack = rootView.findViewById(R.id.iv_back);
                            if (ivBack != null) {
                                AppCompatImageView ivPicture = rootView.findViewById(R.id.iv_picture);
                                if (ivPicture != null) {
                                    RecyclerView rvEditTools = rootView.findViewById(R.id.rv_editTools);
                                    if (rvEditTools != null) {
                                        // Binding is built only once all eight child views were
                                        // found, and the method returns here so the throw below
                                        // runs only on failure.
                                        mBinding = new ActivityPhotoEditBinding((ConstraintLayout) rootView, clAd, clLoading,
                                                clTop, export, flAdContent, ivBack, ivPicture, rvEditTools);
                                        setContentView(mBinding.rootView);
                                        return;
                                    }
                                    missingId = "rvEditTools";
                                } else {
                                    missingId = "ivPicture";
                                }
                            } else {
                                missingId = "ivBack";
                            }
                        } else {
                            missingId = "flAdContent";
                        }
                    } else {
                        missingId = "export";
                    }
                } else {
                    missingId = "clTop";
                }
            } else {
                missingId = "clLoading";
            }
        } else {
            missingId = "clAd";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9008:
                if (resultCode == RESULT_OK) {
                    // The extra read here is the output path the crop screen returns in its result
                    // intent, so data must carry it on RESULT_OK.
                    Bitmap bitmap = BitmapUtil.getDecodeBitmap(context, Uri.parse(data.getStringExtra("crop_extra_output_path")));
                    BitmapHolder.bitmap = bitmap;
                    Bitmap bitmap2 = BitmapHolder.bitmap;
                    showBitmap(bitmap2);
                }

                break;

            // Tools write their output into BitmapHolder.bitmap, and this branch only redraws it;
            // the result intent is ignored.
            case 30003:
                if (resultCode == RESULT_OK) {
                    showBitmap(BitmapHolder.bitmap);
                }

                break;

            case 30004:
                // Non-VIP users get no export from this result; VIP users run the same
                // save-and-share flow as startShareScene.
                if (App.getApp().isVip()) {
                    watermark = false;

                    getDisposables().add(ActivityExtKt.requestStoragePermission(this, aBoolean -> {
                        if (!aBoolean) return null;

                        mBinding.clLoading.loadingLayout.setVisibility(View.VISIBLE);
                        getDisposables().add(Single.timer(500, TimeUnit.MILLISECONDS)
                                .flatMap(time -> {
                                    Uri shareUri;
                                    if (BitmapUtil.isUseful(BitmapHolder.bitmap)) {
                                        Bitmap bitmap = BitmapUtil.createdBitmap(BitmapHolder.bitmap);
                                        if (watermark) {
                                            //如果需要添加水印
                                            BitmapUtil.addWatermark(this, bitmap, R.drawable.ic_function_watermark, 12f);
                                        }

                                        // 输出图片
                                        shareUri = ImageUtilKt.saveImageToExternalPublicDirectory(context, BitmapHolder.bitmap, Bitmap.CompressFormat.PNG);
                                        BitmapUtil.recycle(bitmap);
                                    } else {
                                        shareUri = ImageUtilKt.copyImageToPublicDirectory(context, BitmapHolder.galleryImage.getUri());
                                    }
                                    return Single.just(shareUri);
                                })
                                .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(uri -> {
                                    mBinding.clLoading.loadingLayout.setVisibility(View.GONE);

                                    // 到分享页
                                    Intent intent = new Intent(this, ShareActivity.class);
                                    intent.setData(uri);
                                    intent.putExtra("intent_click_position", getClickPosition());
                                    startActivity(intent);
                                }, it -> {
                                    mBinding.clLoading.loadingLayout.setVisibility(View.GONE);
                                }));
                        return null;
                    }));
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; finish runs only when the dialog's confirm
        // button is pressed.
        ExitDialog dialog = ExitDialog.newInstance(getString(com.sysalor.common.R.string.exit_tips));
        dialog.onSureClickListener = v -> finish();
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.iv_back == id) {
            onBackPressed();
        } else if (com.sysalor.common.R.id.export == id) {
            // Export ignores taps that TouchUtil reports as too fast, so two saves are not queued.
            if (TouchUtil.isFastClick()) return;

            watermark = false;
            startShareScene();
        }
    }

    /**
     * 进入分享界面
     */
    private void startShareScene() {
        // Nothing happens if storage permission is refused. The loading layer stays up from the
        // start of saving until the save succeeds or fails.
        getDisposables().add(ActivityExtKt.requestStoragePermission(this, aBoolean -> {
            if (!aBoolean) return null;

            mBinding.clLoading.loadingLayout.setVisibility(View.VISIBLE);
            // Waits 500 ms before saving, then does the save work off the main thread and delivers
            // the resulting Uri on the main thread.
            getDisposables().add(Single.timer(500, TimeUnit.MILLISECONDS)
                    .flatMap(time -> {
                        Uri shareUri;
                        // A usable edited bitmap is saved as a new PNG. Otherwise the untouched
                        // gallery image is copied instead, which needs BitmapHolder.galleryImage
                        // to still be set.
                        if (BitmapUtil.isUseful(BitmapHolder.bitmap)) {
                            Bitmap bitmap = BitmapUtil.createdBitmap(BitmapHolder.bitmap);
                            if (watermark) {
                                //如果需要添加水印
                                BitmapUtil.addWatermark(this, bitmap, R.drawable.ic_function_watermark, 12f);
                            }

                            // 输出图片
                            shareUri = ImageUtilKt.saveImageToExternalPublicDirectory(context, BitmapHolder.bitmap, Bitmap.CompressFormat.PNG);
                            BitmapUtil.recycle(bitmap);
                        } else {
                            shareUri = ImageUtilKt.copyImageToPublicDirectory(context, BitmapHolder.galleryImage.getUri());
                        }
                        return Single.just(shareUri);
                    })
                    .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        mBinding.clLoading.loadingLayout.setVisibility(View.GONE);

                        // 到分享页
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.setData(uri);
                        intent.putExtra("intent_click_position", getClickPosition());
                        startActivity(intent);
                    }, it -> {
                        // On failure the only effect is hiding the loading layer; no share screen
                        // opens.
                        mBinding.clLoading.loadingLayout.setVisibility(View.GONE);
                    }));
            return null;
        }));
    }

    @Override
    public void onDestroy() {
        // The holder and CropIntent are static and shared with the tool screens, so leaving this
        // screen frees their bitmaps and drops the gallery image for the next edit session.
        if (BitmapHolder.bitmap != null) {
            BitmapHolder.bitmap.recycle();
        }
        BitmapHolder.galleryImage = null;
        CropIntent.getInstance().clear();
        Timber.tag("Crop").d("清除裁剪目录图片");

        Bitmap resultBitmap = CropIntent.inputBitmap;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        super.onDestroy();

        // Releases the banner loaded in init under the same key.
        AdExpansionKt.adDestory("Main_interface_banner");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the banner container on every return to this screen, including coming back
        // from a tool.
        ActivityExtKt.updateAdLayout(mBinding.flAdContent);
    }
}
