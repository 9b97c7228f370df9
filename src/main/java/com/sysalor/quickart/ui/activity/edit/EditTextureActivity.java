/*
 * Lets the user pick a texture for the bitmap in BitmapHolder, previewing it on a copy scaled to
 * screen width. onCreate builds that copy and a horizontal list. loadTextureList then zips three
 * sources into one list and applies its selected item: filter textures made from the copy,
 * built-in textures from TextureEnum, and queried materials. Item clicks and returns from the
 * material center change materialId and the selection. applyTexture draws the preview and sets
 * vipSelected, which decides whether confirming opens the VIP promotion or runs TextureSaveTask on
 * the full-size bitmap and closes with RESULT_OK.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.edit.NewTextureAdapter;
import com.sysalor.quickart.bean.TextureBean;
import com.sysalor.quickart.bean.TextureSubjectEnum;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.quickart.data.MaterialQuery;
import com.sysalor.quickart.pay.PayCallback;
import com.sysalor.quickart.repositorys.texture.TextureRepository;
import com.sysalor.quickart.texture.FilterTexture;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.viewmodels.edit.TextureViewModel;
import com.sysalor.quickarte.R;

import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditTextureActivity extends PhotoEditParentActivity implements PayCallback {

    @BindView(R.id.cl_subscription_tips)
    public ConstraintLayout mClSubscriptionTips;
    @BindView(R.id.iv_picture)
    public AppCompatImageView ivPicture;

    @BindView(R.id.rv_texture)
    public RecyclerView rvTexture;

    public NewTextureAdapter textureAdapter;

    public TextureViewModel textureViewModel;
    public TextureBean selectedTexture;
    /**
     * Whether the next finished load scrolls the list to the selected item; a cancelled return
     * from another screen clears it so the reload keeps the current scroll position.
     */
    public boolean shouldScroll;
    /**
     * Screen-width copy of BitmapHolder.bitmap, used for previews and passed to
     * loadFilterTextures; stays null when the source is unusable and is recycled in onDestroy.
     */
    public Bitmap scaledBitmap;
    /**
     * True while the applied texture is VIP material; confirming then opens the promotion instead
     * of saving for non-VIP users.
     */
    public boolean vipSelected;
    /**
     * Id handed to mergeTextures on the next load; set from intent extras with "0" appended, or
     * from the clicked item.
     */
    public String materialId;

    /**
     * Draws bm2 over bm1 in SCREEN mode, stretched to the size of bm1.
     */
    public final Bitmap screenBlend(Bitmap bm1, Bitmap bm2) {
        int w = bm1.getWidth();
        int h = bm1.getHeight();
        // A new ARGB_8888 bitmap costs four bytes per pixel, about 6.2 MB at 1080x1440, so
        // applyTexture catches OutOfMemoryError around this call.
        Bitmap tempbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas tempcanvas = new Canvas(tempbitmap);
        Paint paint = new Paint();
        RectF rf = new RectF(0, 0, w, h);
        // Drawing inside a saved layer keeps the SCREEN blend limited to this layer's content,
        // bm1, before restoreToCount composites it onto the new bitmap.
        int saved = tempcanvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        // SCREEN gives 1-(1-a)(1-b) per channel, so the result is never darker than bm1: channels
        // 0.5 and 0.5 give 0.75, and a black texture pixel leaves bm1 unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        tempcanvas.drawBitmap(bm1, new Rect(0, 0, w, h), rf, null);
        // The whole of bm2 is mapped onto rf, so a texture of another aspect ratio is stretched,
        // not cropped.
        tempcanvas.drawBitmap(bm2, new Rect(0, 0, bm2.getWidth(), bm2.getHeight()), rf, paint);
        paint.setXfermode(null);
        tempcanvas.restoreToCount(saved);
        return tempbitmap;
    }

    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {
    }

    @Override
    public int pageName() {
        return R.string.edit_tool_texture;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_texture, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view keeps one click listener, so binding after super.onCreate replaces the parent's
        // listener on iv_ok_edit and the confirm icon reaches onClicked here instead of
        // saveAndExit; tv_ok_edit still goes to the parent.
        ButterKnife.bind(this);
        // Without a usable source bitmap the screen leaves and scaledBitmap stays null, so the
        // check further down also fails.
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            onBackPressed();
        } else {
            double width = DimenUtil.getScreenWidth(context);
            // Height keeps the source aspect ratio: a 3000x4000 bitmap on a 1080-pixel-wide screen
            // gives scale 1.333 and a 1080x1440 copy; the int cast drops any fraction.
            double scale = BitmapHolder.bitmap.getHeight() / (double) BitmapHolder.bitmap.getWidth();
            int height = (int) (scale * width);
            scaledBitmap = Bitmap.createScaledBitmap(BitmapHolder.bitmap, (int) width, height, true);
        }
        textureAdapter = new NewTextureAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        RecyclerViewUtil.config(layoutManager, rvTexture);
        rvTexture.setAdapter(textureAdapter);
        // Item types 1 and 2 are textures to apply, type 4 opens the material center, and other
        // types are ignored.
        textureAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<TextureBean> textureBean = (List<TextureBean>) adapter.getData();
            TextureBean itemBean = textureBean.get(position);
            switch (itemBean.getItemType()) {
                case 1:
                case 2:
                    materialId = itemBean.getMaterialId();
                    List<TextureBean> data = (List<TextureBean>) adapter.getData();
                    // The clicked item's overlay is shown directly instead of through a rebind;
                    // when its view is off screen getViewByPosition gives null and only the data
                    // flag changes.
                    data.get(position).setSelect(true);
                    RelativeLayout rlSelect = (RelativeLayout) adapter.getViewByPosition(position, R.id.rl_select);
                    if (rlSelect != null) {
                        rlSelect.setVisibility(View.VISIBLE);
                    }
                    // Clears every other selected item and rebinds only those, so after this loop
                    // just the clicked item is selected.
                    for (int j = 0; j < data.size(); j++) {
                        if (j != position) {
                            if (data.get(j).isSelect()) {
                                data.get(j).setSelect(false);
                                adapter.notifyItemChanged(j);
                            }
                        }
                    }
                    applyTexture(textureBean.get(position));
                    TextUtils.isEmpty(itemBean.getId());
                    break;
                case 4:
                    // Repeat clicks on the same view within 1000 ms are ignored.
                    if (!ClickUtil.isFastDoubleClick(view.getId(), 1000L)) {
                        // The flag is reset in onDestroy; the material center's result comes back
                        // to onActivityResult under request code 2004.
                        App.getApp().materialCenterOpened = true;
                        String from = getIntent().getStringExtra("download_from");
                        MaterialCenterActivity.start(this, from, "wenli", "wenliNEW", 2004);
                    }
                    break;
            }
        });

        if (!BitmapUtil.isUseful(scaledBitmap)) {
            onBackPressed();
        } else {
            // Appends "0" to the intent id, so "123" becomes "1230"; if the extra is absent, Java
            // concatenation yields "null0".
            materialId = getIntent().getStringExtra("intent_total_id") + "0";
        }

        // The view model must exist before loadTextureList, which reads it, scaledBitmap and
        // materialId when called.
        textureViewModel = new ViewModelProvider(this).get(TextureViewModel.class);
        shouldScroll = true;
        getDisposables().add(loadTextureList());
    }

    public final void applyTexture(TextureBean textureBean) {
        // For VIP material the tips appear only to non-VIP users and are otherwise left as they
        // are; free material hides them.
        if (textureBean.isVipMaterial()) {
            if (!App.getApp().isVip()) {
                mClSubscriptionTips.setVisibility(View.VISIBLE);
            }
        } else {
            mClSubscriptionTips.setVisibility(View.GONE);
        }
        vipSelected = textureBean.isVipMaterial();
        // Type 1 shows the bitmap its FilterTexture already holds and type 2 blends the texture
        // over the scaled copy; other types change only the VIP state, leaving selectedTexture and
        // the preview as they were.
        switch (textureBean.getItemType()) {
            case 1: {
                FilterTexture textureFilter = (FilterTexture) textureBean.getTextureInterface();
                selectedTexture = textureBean;
                Bitmap resultFilter = textureFilter.bitmap;
                ivPicture.setImageBitmap(resultFilter);
                break;
            }
            case 2: {
                selectedTexture = textureBean;
                // If the blend runs out of memory the preview keeps its previous image.
                try {
                    ivPicture.setImageBitmap(screenBlend(scaledBitmap, textureBean.getTextureInterface().getBitmap(this)));
                } catch (OutOfMemoryError e) {
                }
                break;
            }
        }
    }

    public final Disposable loadTextureList() {
        // Copying fields to locals makes the sources use this call's values even if materialId
        // changes while the load runs on the io thread.
        TextureViewModel finalTextureViewModel = textureViewModel;
        Bitmap bitmap = scaledBitmap;
        final String id = materialId;
        Observable<List> filterTextures = Observable.create(emitter ->
                finalTextureViewModel.loadFilterTextures(bitmap, (ObservableEmitter) emitter));
        // TextureEnum values are grouped by groupKey, concatMap maps the groups in order, and the
        // results are collected into one list and converted.
        TextureRepository freeRepository = TextureRepository.Holder.INSTANCE;
        Observable<List> free = Observable
                .fromArray(TextureSubjectEnum.TextureEnum.values())
                .groupBy(freeRepository::groupKey)
                .concatMap(freeRepository::mapGroup).toList()
                .map(freeRepository::toTextureList).toObservable().cast(List.class);

        TextureRepository proRepository = TextureRepository.Holder.INSTANCE;
        // Items from a MaterialQuery built with "texture" and "ASC" are mapped into texture items.
        Observable<List> pro = Observable
                .create(new MaterialQuery("texture", "ASC"))
                .map(proRepository::mapMaterialList).cast(List.class);

        // Combines the three sources into the list shown by the adapter
        return Observable
                .zip(filterTextures, free, pro, (t1, t2, t3) -> finalTextureViewModel.mergeTextures(id, t1, t2, t3))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(textureBeanList -> {
                    // zip pairs the first emission of each source, so this runs only after all
                    // three have emitted; the work runs on io and this callback on the main
                    // thread.
                    textureAdapter.setNewInstance(textureBeanList);
                    // Only the first item marked selected after the merge is applied.
                    for (TextureBean textureBean : textureBeanList) {
                        if (textureBean.isSelect()) {
                            applyTexture(textureBean);
                            break;
                        }
                    }
                    if (shouldScroll && rvTexture != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvTexture.getLayoutManager();
                        if (layoutManager != null) {
                            // Stays 0 when no item is selected, so the list scrolls to the start.
                            int index = 0;
                            for (int i = 0; i < textureAdapter.getData().size(); i++) {
                                TextureBean bean = textureAdapter.getItem(i);
                                if (bean != null && bean.isSelect()) {
                                    index = i;
                                    break;
                                }
                            }
                            int firstPosition = layoutManager.findFirstVisibleItemPosition();
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            // The bounds are strict, so an item at the first or last visible
                            // position, which may be cut off, is scrolled to as well: with visible
                            // range 3 to 8, index 5 stays put and index 3 scrolls.
                            if (!(index > firstPosition && index < lastPosition)) {
                                rvTexture.scrollToPosition(index);
                            }
                        }
                    }
                }, error -> {
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1001 is the code openVipPromotion uses here; once the user is VIP the
                // subscription tips are hidden.
                case 1001:
                case 1002:
                    if (App.getApp().isVip()) {
                        mClSubscriptionTips.setVisibility(View.GONE);
                    }
                    break;
                case 2004:
                    if (data != null) {
                        // The material center returns a new id; "0" is appended as in onCreate,
                        // and the reload scrolls to whichever item the merge marks selected.
                        materialId = data.getStringExtra("intent_total_id");
                        materialId += "0";
                        shouldScroll = true;
                        getDisposables().add(loadTextureList());
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Any cancelled return, whatever the request code, reloads the list without scrolling.
            shouldScroll = false;
            getDisposables().add(loadTextureList());
        }
    }

    @OnClick({R.id.iv_ok_edit, R.id.btn_sub})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sub:
                openVipPromotion(1001);
                break;
            case R.id.iv_ok_edit:
                // Non-VIP users with VIP material selected get the promotion instead of the save.
                if (vipSelected && !App.getApp().isVip()) {
                    openVipPromotion(1001);
                    break;
                }
                // The task gets the full-size BitmapHolder.bitmap, not the preview copy; the
                // screen closes with RESULT_OK only after it emits.
                getDisposables().add(Observable.create(new TextureSaveTask(this, BitmapHolder.bitmap))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(saved -> {
                            setResult(RESULT_OK);
                            finish();
                        }, error -> {
                        }));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the scaled copy is recycled here.
        BitmapUtil.recycle(scaledBitmap);
        App.getApp().materialCenterOpened = false;
    }

    @Override
    public void onPayResult(int resultCode, String orderId, String sku) {
        // 0 hides the tips if the user is now VIP, 1 shows the cancel message, and any other code
        // shows no_gpservice_or_net.
        switch (resultCode) {
            case 0:
                if (App.getApp().isVip()) {
                    mClSubscriptionTips.setVisibility(View.GONE);
                }
                break;
            case 1:
                ToastUtil.longBottom(this, R.string.pay_cancel);
                break;
            default:
                ToastUtil.longBottom(this, R.string.no_gpservice_or_net);
                break;
        }
    }
}
