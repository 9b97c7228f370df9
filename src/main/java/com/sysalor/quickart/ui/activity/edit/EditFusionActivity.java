package com.sysalor.quickart.ui.activity.edit;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_NEAREST;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.DimenUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.quickart.adapter.edit.EditFusionModeAdapter;
import com.sysalor.quickart.adapter.edit.EditPhotoFrameAdapter;
import com.sysalor.quickart.bean.FusionModeBean;
import com.sysalor.quickart.listener.SeekbarChangeListener;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.Constants;
import com.sysalor.quickart.view.CustomImageGLSurfaceView;
import com.sysalor.quickart.view.bubbleSeekBar.BubbleSeekBar;
import com.sysalor.quickarte.R;

import org.wysaid.common.Common;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fusion tool of the photo editor: a second picture (the built-in fusion pictures or a downloaded
 * fusion package, from rvFg) is blended over the photo in one of CGE's blend modes (rvMode, named
 * in tvMode) at the strength of bsb. The upper picture is moved, scaled and turned by gestures on
 * the preview; ivExchange swaps which of the two lies on top. OK renders the blend at the photo's
 * full size into BitmapHolder.bitmap and answers RESULT_OK.
 */
public class EditFusionActivity extends PhotoEditParentActivity {

    public CustomImageGLSurfaceView sv;
    public AppCompatImageView ivBack;
    public AppCompatImageView ivSave;
    public AppCompatImageView ivBg;
    public AppCompatImageView ivFg;
    public AppCompatImageView ivExchange;
    public BubbleSeekBar bsb;
    public AppCompatTextView tvMode;
    public RecyclerView rvMode;
    public RecyclerView rvFg;
    public ConstraintLayout clLoading;

    public EditFusionModeAdapter modeAdapter;
    public EditPhotoFrameAdapter fgAdapter;
    /** The photo at the preview's size (the screen's width). */
    public Bitmap photoPreview;
    /** The chosen fusion picture, as decoded. */
    public Bitmap fusionPicture;
    /** True when the photo lies on top of the fusion picture. */
    public boolean exchanged;
    public int modeIndex = 0;
    public int strength = 50;
    /** The gestures' matrix in the preview view's coordinates. */
    public Matrix gestureMatrix = new Matrix();
    /** The GL texture of the upper picture in the current blend rule (0 when none). */
    private int blendTexture;

    @Override
    public int pageName() {
        return R.string.edit_tool_fusion;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_fusion, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds after the parent's toolbar listeners, so back and OK reach onViewClicked.
        ButterKnife.bind(this);
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            finish();
            return;
        }
        int width = DimenUtil.getScreenWidth(context);
        int height = Math.max(1, Math.round(BitmapHolder.bitmap.getHeight() * (float) width / BitmapHolder.bitmap.getWidth()));
        photoPreview = Bitmap.createScaledBitmap(BitmapHolder.bitmap, width, height, true);
        ivBg.setImageBitmap(photoPreview);

        List<FusionModeBean> modes = new ArrayList<>();
        for (int nameRes : Constants.getBlendModeNameResourceIds()) {
            modes.add(new FusionModeBean(getString(nameRes)));
        }
        modeAdapter = new EditFusionModeAdapter(R.layout.item_fusion_mode, modes);
        modeAdapter.setOnItemClickListener((adapter, view, position) -> selectMode(position));
        RecyclerViewUtil.config(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), rvMode);
        rvMode.setAdapter(modeAdapter);
        tvMode.setText(modes.get(modeIndex).getName());

        fgAdapter = new EditPhotoFrameAdapter(null);
        fgAdapter.setOnItemClickListener((adapter, view, position) -> selectFusionPicture(position));
        RecyclerViewUtil.config(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false), rvFg);
        rvFg.setAdapter(fgAdapter);

        bsb.setMax(100);
        bsb.setProgress(strength);
        bsb.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strength = progress;
                render();
            }
        });

        sv.pivot = new PointF();
        sv.setBlendSetRenderCallback(matrix -> {
            gestureMatrix.set(matrix);
            render();
        });
        sv.setSurfaceCreatedCallback(() -> {
            // A new surface comes with a new GL context, which holds no blend texture yet.
            blendTexture = 0;
            // Pinches scale and turn the upper picture about the preview's middle.
            sv.pivot.set(sv.getWidth() / 2f, sv.getHeight() / 2f);
            render();
        });
        sv.setDisplayMode(2);

        loadFusionPictures();
    }

    /** The built-in fusion pictures, then the downloaded fusion packages; the first is chosen. */
    public final void loadFusionPictures() {
        getDisposables().add(Observable.fromCallable(() -> {
                    List<MaterialBean> pictures = new ArrayList<>();
                    int[] icons = Constants.INSTANCE.getFusionFgIconResourceIds();
                    int[] images = Constants.INSTANCE.getFusionFgSpecimenImageResourceIds();
                    for (int i = 0; i < images.length; i++) {
                        MaterialBean.ApplistBean entry = new MaterialBean.ApplistBean();
                        entry.id = "fusion_local_" + i;
                        entry.setMaterialSourceType(MaterialBean.MaterialSourceType.RES);
                        entry.setLocalMaterialShowIconResId(icons[i]);
                        entry.setLocalMaterialResId(images[i]);
                        pictures.add(new MaterialBean(Collections.singletonList(entry)));
                    }
                    pictures.addAll(EditMaterialList.downloadedPackages(MaterialCategory.Fusion));
                    return pictures;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pictures -> {
                    fgAdapter.setNewInstance(pictures);
                    selectFusionPicture(0);
                }, error -> {
                }));
    }

    public final void selectFusionPicture(int position) {
        MaterialBean.ApplistBean entry = fgAdapter.getItem(position).getApplist().get(0);
        Bitmap picture = entry.getMaterialSourceType() == MaterialBean.MaterialSourceType.RES
                ? BitmapUtil.decodeResource(context, entry.getLocalMaterialResId())
                : BitmapUtil.decodeFile(context, entry.getPiclist().get(0).pic);
        if (!BitmapUtil.isUseful(picture)) {
            return;
        }
        fgAdapter.getItem(position).setSelected(true);
        fgAdapter.notifyItemChanged(position);
        fgAdapter.deselectOthers(position);
        fusionPicture = picture;
        gestureMatrix.reset();
        showLayerThumbnails();
        render();
    }

    public final void selectMode(int position) {
        int old = modeAdapter.selectedPosition;
        modeAdapter.selectedPosition = position;
        modeAdapter.notifyItemChanged(old);
        modeAdapter.notifyItemChanged(position);
        modeIndex = position;
        tvMode.setText(modeAdapter.getItem(position).getName());
        render();
    }

    private void showLayerThumbnails() {
        ivBg.setImageBitmap(exchanged ? fusionPicture : photoPreview);
        ivFg.setImageBitmap(exchanged ? photoPreview : fusionPicture);
    }

    /** Shows the blend of the preview-sized pictures in the preview. */
    public final void render() {
        if (fusionPicture == null || photoPreview == null) {
            return;
        }
        Bitmap lower = lowerPicture(photoPreview.getWidth(), photoPreview.getHeight());
        Bitmap upper = upperPicture(photoPreview.getWidth(), photoPreview.getHeight(), previewGesture());
        sv.queueEvent(() -> {
            sv.setImageBitmap(lower);
            sv.setFilterWithConfig(blendConfig(upper));
        });
    }

    /** CGE's rule: "@blend <mode> [texture,width,height] <strength 0..100>". */
    public final String blendConfig(Bitmap upper) {
        if (blendTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{blendTexture}, 0);
        }
        int texture = Common.genNormalTextureWithBitmap(upper, GL_NEAREST, GL_CLAMP_TO_EDGE);
        blendTexture = texture;
        return "@blend " + Constants.getBlendModeKeys()[modeIndex]
                + "[" + texture + "," + upper.getWidth() + "," + upper.getHeight() + "] " + strength;
    }

    /** The lower picture filling a width x height frame (the photo's, or the fusion picture's). */
    public final Bitmap lowerPicture(int width, int height) {
        return exchanged ? cover(fusionPicture, width, height, new Matrix()) : cover(BitmapHolder.bitmap, width, height, new Matrix());
    }

    /** The upper picture filling the frame, moved by the gesture given in the frame's pixels. */
    public final Bitmap upperPicture(int width, int height, Matrix gesture) {
        return cover(exchanged ? BitmapHolder.bitmap : fusionPicture, width, height, gesture);
    }

    /** Draws picture scaled to cover width x height (centred), then moved by extra. */
    private static Bitmap cover(Bitmap picture, int width, int height, Matrix extra) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max(width / (float) picture.getWidth(), height / (float) picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - picture.getWidth() * scale) / 2f, (height - picture.getHeight() * scale) / 2f);
        matrix.postConcat(extra);
        new Canvas(out).drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * The gesture in the preview picture's pixels: the preview fits the picture in the middle of
     * the view, so the view's matrix is taken back through that fit.
     */
    public final Matrix previewGesture() {
        Matrix gesture = new Matrix();
        if (sv.getWidth() <= 0 || sv.getHeight() <= 0) {
            return gesture;
        }
        float fit = Math.min(sv.getWidth() / (float) photoPreview.getWidth(), sv.getHeight() / (float) photoPreview.getHeight());
        Matrix toView = new Matrix();
        toView.postScale(fit, fit);
        toView.postTranslate((sv.getWidth() - photoPreview.getWidth() * fit) / 2f, (sv.getHeight() - photoPreview.getHeight() * fit) / 2f);
        Matrix fromView = new Matrix();
        toView.invert(fromView);
        gesture.set(toView);
        gesture.postConcat(gestureMatrix);
        gesture.postConcat(fromView);
        return gesture;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_edit:
                onBackPressed();
                break;
            case R.id.iv_ok_edit:
                save();
                break;
            case R.id.iv_exchange_fusion:
                exchanged = !exchanged;
                gestureMatrix.reset();
                showLayerThumbnails();
                render();
                break;
            case R.id.tv_mode_fusion:
                showList(rvMode, rvMode.getVisibility() != View.VISIBLE);
                break;
            case R.id.iv_fg_fusion:
                showList(rvFg, rvFg.getVisibility() != View.VISIBLE);
                break;
            case R.id.iv_bg_fusion:
            case R.id.sv_fusion:
                showList(rvFg, false);
                break;
        }
    }

    /** One list at a time: the modes or the fusion pictures. */
    private void showList(RecyclerView list, boolean show) {
        rvMode.setVisibility(show && list == rvMode ? View.VISIBLE : View.GONE);
        rvFg.setVisibility(show && list == rvFg ? View.VISIBLE : View.GONE);
    }

    private void save() {
        if (fusionPicture == null) {
            return;
        }
        clLoading.setVisibility(View.VISIBLE);
        getDisposables().add(Observable.create(this::emitResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    clLoading.setVisibility(View.GONE);
                    setResult(RESULT_OK);
                    finish();
                }, error -> clLoading.setVisibility(View.GONE)));
    }

    /** Renders the blend at the photo's full size into BitmapHolder.bitmap. */
    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {
        int width = BitmapHolder.bitmap.getWidth();
        int height = BitmapHolder.bitmap.getHeight();
        float toFull = width / (float) photoPreview.getWidth();
        Matrix gesture = new Matrix();
        gesture.postScale(1f / toFull, 1f / toFull);
        gesture.postConcat(previewGesture());
        gesture.postScale(toFull, toFull);
        Bitmap lower = lowerPicture(width, height);
        Bitmap upper = upperPicture(width, height, gesture);
        sv.queueEvent(() -> {
            sv.setImageBitmap(lower);
            sv.setFilterWithConfig(blendConfig(upper));
            sv.getResultBitmap(bitmap -> {
                if (BitmapUtil.isUseful(bitmap)) {
                    BitmapHolder.bitmap = bitmap;
                    emitter.onNext(true);
                } else {
                    emitter.onError(new IllegalStateException("no fusion result"));
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        if (sv != null) {
            sv.release();
        }
        super.onDestroy();
    }
}
