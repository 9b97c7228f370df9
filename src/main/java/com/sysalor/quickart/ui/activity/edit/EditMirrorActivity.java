/*
 * Runs the mirror-effect editor. It scales the shared bitmap in BitmapHolder to screen width and
 * shows it in glPicture through a "@customSizeMirror" filter config, built from a mode string, a
 * texture id, the image size and a strength. glEffect renders a thumbnail for each of the eight
 * modes, one after another through result callbacks, and hands the list to the adapter only when
 * all are done. Tapping a thumbnail selects its mode and resets strength. Dragging on the preview
 * changes strength. emitResult applies the chosen mode and strength to the full-size bitmap and
 * writes a copy back to BitmapHolder.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_NEAREST;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ColorUtil;
import com.sysalor.common.util.RecyclerViewUtil;
import com.sysalor.quickart.adapter.edit.EditMirrorAdapter;
import com.sysalor.quickart.bean.Effect;
import com.sysalor.quickart.view.CustomImageGLSurfaceView;
import com.sysalor.quickart.view.EditGLSurfaceView;
import com.sysalor.quickarte.R;

import com.sysalor.common.util.DimenUtil;
import com.sysalor.quickart.util.BitmapHolder;

import org.wysaid.common.Common;

import io.reactivex.ObservableEmitter;

import timber.log.Timber;

import java.util.ArrayList;


public class EditMirrorActivity extends PhotoEditParentActivity {
    /**
     * This is a screen-width copy of the source with its aspect ratio kept; it is the image shown
     * and filtered in the live preview.
     */
    public Bitmap scaledBitmap;

    /**
     * This is a square thumbnail whose side is the x49 dimension, scaled from scaledBitmap without
     * keeping its aspect ratio.
     */
    public Bitmap thumbBitmap;

    public CustomImageGLSurfaceView glEffect;
    public EditGLSurfaceView glPicture;

    /**
     * Counts finished thumbnails. It advances only when a rendered result comes back non-null, so
     * it also tells the surface callback where to resume.
     */
    public int buildIndex = 0;
    /**
     * This is an index into modes. It equals the tapped adapter position, which lines up because
     * thumbnails are appended in modes order.
     */
    public int currentMode;

    public final String[] modes = {
            "mr", "ml", "mb", "mu",
            "mru", "mlu", "mlb", "mrb"};

    public EditMirrorAdapter adapter;
    public ArrayList<Effect> effects = new ArrayList<>();

    public int selectedPosition = 0;
    /**
     * A value of 0 means no texture of scaledBitmap has been uploaded yet. It is written on the GL
     * thread, both on surface creation and lazily after a tap.
     */
    public int textureId = 0;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int pageName() {
        return R.string.edit_mirror_activity;
    }

    @Override
    public View inflateContent() {
        return View.inflate(context, R.layout.activity_edit_mirror, null);
    }

    /**
     * Kept between 0 and 100. Drags feed it to the filter divided by 100, while configs embed the
     * raw value. Each thumbnail tap resets it to 30.
     */
    public float mirrorStrength = 30f;

    /**
     * Last touch position. Each MOVE measures its delta from here and then overwrites it.
     */
    public float downX;
    public float downY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No usable bitmap sets result -111 and finishes. Setup still continues below until the
        // scaledBitmap check stops it.
        if (!BitmapUtil.isUseful(BitmapHolder.bitmap)) {
            setResult(-111);
            onBackPressed();
        } else {
            double width = (double) DimenUtil.getScreenWidth(context);
            // The cast to double avoids integer division. For example, a 2000x1500 bitmap on a
            // 1080-wide screen gives 1500/2000*1080 = 810.
            double height = (double) BitmapHolder.bitmap.getHeight() / BitmapHolder.bitmap.getWidth() * width;
            scaledBitmap = Bitmap.createScaledBitmap(BitmapHolder.bitmap, (int) width, (int) height, true);
            int thumbnailW = (int) getResources().getDimension(com.sysalor.common.R.dimen.x49);
            thumbBitmap = Bitmap.createScaledBitmap(scaledBitmap, thumbnailW, thumbnailW, true);
        }
        glEffect = findViewById(R.id.gl_effect);
        glPicture = findViewById(R.id.gl_picture);


        RecyclerView rvMirror = findViewById(R.id.rv_mirror);

        View.OnTouchListener listener = (view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                // Offsets are measured from the previous event, so each MOVE subtracts only the
                // distance dragged since then.
                case MotionEvent.ACTION_DOWN:
                    //触摸瞬间
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //触摸移动时
                    float moveX = motionEvent.getX() - downX;
                    float moveY = motionEvent.getY() - downY;
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    // Modes at positions 0 and 1 respond to horizontal drags, and all later modes
                    // respond to vertical drags. Only a move whose chosen axis dominates has any
                    // effect.
                    if (selectedPosition > 1) {
                        if (Math.abs(moveY) - Math.abs(moveX) > 0) {
                            // Strength drops by 1 for every 20 px of movement. For example,
                            // dragging 60 px up gives moveY = -60, so 30 becomes 33, sent as 0.33.
                            // The result is then clamped to 0..100.
                            mirrorStrength -= moveY / 20.0F;
                            if (mirrorStrength > 100) mirrorStrength = 100;
                            if (mirrorStrength < 0) mirrorStrength = 0;
                            float param = mirrorStrength / 100f;
                            if (param >= 0 && param <= 1)
                                glPicture.setFilterIntensityForIndex(param, 0, true);
                        }
                    } else {
                        if (Math.abs(moveX) - Math.abs(moveY) > 0) {
                            mirrorStrength -= moveX / 20.0F;
                            if (mirrorStrength > 100) mirrorStrength = 100;
                            if (mirrorStrength < 0) mirrorStrength = 0;
                            float param = mirrorStrength / 100f;
                            if (param >= 0 && param <= 1)
                                glPicture.setFilterIntensityForIndex(param, 0, true);
                        }
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which Android requires for this listener to
            // keep receiving the MOVE events that follow.
            return true;
        };
        glPicture.setOnTouchListener(listener);

        RecyclerViewUtil.config(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), rvMirror);
        adapter = new EditMirrorAdapter(null, "mirror");
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Effect effect = this.adapter.getData().get(position);
            if (!effect.isSelected()) {
                effect.setSelected(true);
                // A visible row is updated through its holder directly. A row off screen or not
                // yet laid out is rebound via notifyItemChanged instead.
                BaseViewHolder holder = (BaseViewHolder) rvMirror.findViewHolderForLayoutPosition(position);
                if (holder != null) {
                    ConstraintLayout clSelected = holder.getView(R.id.cl_selected);
                    clSelected.setVisibility(View.VISIBLE);
                } else {
                    this.adapter.notifyItemChanged(position);
                }
                // Clears every other selected item, so exactly one thumbnail shows as selected.
                for (int i = 0; i < this.adapter.getData().size(); i++) {
                    if (i != position) {
                        Effect effect1 = this.adapter.getData().get(i);
                        if (effect1.isSelected()) {
                            effect1.setSelected(false);
                            BaseViewHolder holder1 = (BaseViewHolder) rvMirror.findViewHolderForLayoutPosition(i);
                            if (holder1 != null) {
                                holder1.setVisible(R.id.cl_selected, false);
                            } else {
                                this.adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
            // This runs even when the tapped item was already selected, which reapplies its mode
            // and resets strength to 30.
            selectedPosition = position;
            currentMode = position;
            mirrorStrength = 30f;
            if (!BitmapUtil.isUseful(scaledBitmap)) {
                return;
            }
            Bitmap source = scaledBitmap;
            // The one-element array and the local copies freeze the mode and strength at tap time
            // for the GL-thread lambda.
            final String[] dir = new String[1];
            dir[0] = modes[position];
            float strength = mirrorStrength;
            // Texture upload and filter changes happen inside queueEvent, so they run on
            // glPicture's GL thread.
            glPicture.queueEvent(() -> {
                // Reuses the texture uploaded at surface creation. It uploads only if none exists
                // yet.
                if (textureId == 0)
                    textureId = Common.genNormalTextureWithBitmap(source, GL_NEAREST, GL_CLAMP_TO_EDGE);
                // "type" is replaced by the mode. For example, mode 0 with texture 5 gives "
                // @customSizeMirror  mr [5,1080,810] 30.0".
                String configString = " @customSizeMirror  type "
                        .replace("type", dir[0])
                        + " [" + textureId + "," + source.getWidth() + "," + source.getHeight() + "] " + strength;
                glPicture.setFilterWithConfig(configString);
            });
        });
        rvMirror.setAdapter(adapter);


        // This check also catches the failed-bitmap case from the top, so no GL callbacks are
        // registered without a source image.
        if (!BitmapUtil.isUseful(scaledBitmap)) {
            onBackPressed();
            return;
        }

        int color = ContextCompat.getColor(context, R.color.dark_background_color);
        float[] f = ColorUtil.parseColorToFloat(color);

        glPicture.setGlClearColor(f);

        glPicture.setSurfaceCreatedCallback(() -> {
            glPicture.setImageBitmap(scaledBitmap);

            Bitmap source = scaledBitmap;
            // The texture is uploaded again on every surface creation, since a recreated surface
            // comes with a new GL context.
            if (!source.isRecycled())
                textureId = Common.genNormalTextureWithBitmap(source, GL_NEAREST, GL_CLAMP_TO_EDGE);

            String configString = " @customSizeMirror  type "
                    .replace("type", modes[currentMode])
                    + " [" + this.textureId + "," + scaledBitmap.getWidth() + "," + scaledBitmap.getHeight() + "] " + mirrorStrength + "";
            Timber.tag("EditMirrorActivity").d("config:%s", configString);
            glPicture.setFilterWithConfig(configString);
        });
        glPicture.setDisplayMode(2);

        // Starts the thumbnail chain, or resumes it from buildIndex when the surface is recreated
        // before all eight are done.
        glEffect.setSurfaceCreatedCallback(() -> {
            glEffect.setImageBitmap(thumbBitmap);
            if (buildIndex < modes.length)
                buildEffects(buildIndex);
        });
        glEffect.setDisplayMode(2);
    }

    /**
     * Renders thumbBitmap with modes[position] at the current strength and reads the result back.
     * Each call uploads a fresh texture. The next mode starts only from the previous mode's result
     * callback, so the renders never overlap.
     */
    public final void buildEffects(int position) {
        if (!BitmapUtil.isUseful(thumbBitmap)) {
            return;
        }
        Bitmap source = thumbBitmap;
        int textureId = Common.genNormalTextureWithBitmap(source, GL_NEAREST, GL_CLAMP_TO_EDGE);
        String configString = " @customSizeMirror  type "
                .replace("type", modes[position])
                + " [" + textureId + "," + source.getWidth() + "," + source.getHeight() + "] " + mirrorStrength + "";
        glEffect.setFilterWithConfig(configString);

        // A null result ends the chain without advancing buildIndex and without filling the
        // adapter.
        glEffect.getResultBitmap(bitmap -> {
            if (bitmap != null) {
                Effect materialEffect = new Effect();
                // The first thumbnail starts selected, matching the default selectedPosition of 0.
                if (buildIndex == 0) {
                    materialEffect.setSelected(true);
                }
                materialEffect.setBitmap(bitmap);
                effects.add(materialEffect);

                if (buildIndex == 0) {
                    currentMode = 0;
                }

                buildIndex++;
                if (buildIndex < modes.length) {
                    buildEffects(buildIndex);
                } else {
                    // 所有的素材图像都生成完毕
                    runOnUiThread(() -> adapter.setNewInstance(effects));
                }
            }
        });
    }

    /**
     * Reuses glEffect to render the full-size BitmapHolder bitmap with the current mode and
     * strength. emitter.onNext(true) fires whether or not a usable result came back, and
     * BitmapHolder is replaced only with a copy of a usable result.
     */
    @Override
    public void emitResult(ObservableEmitter<Object> emitter) {
        Bitmap source = BitmapHolder.bitmap;
        glEffect.queueEvent(() -> {
            int textureId = Common.genNormalTextureWithBitmap(source, GL_NEAREST, GL_CLAMP_TO_EDGE);
            String configString = " @customSizeMirror  type "
                    .replace("type", modes[currentMode])
                    + " [" + textureId + "," + source.getWidth() + "," + source.getHeight() + "] " + mirrorStrength + "";
            glEffect.setImageBitmap(source);
            glEffect.setFilterWithConfig(configString);

            glEffect.getResultBitmap(bitmap -> {
                if (BitmapUtil.isUseful(bitmap))
                    BitmapHolder.bitmap = BitmapUtil.copy(bitmap);
                emitter.onNext(true);
            });
        });
    }

    /**
     * Both GL views are released and their surfaces torn down before the superclass's teardown.
     */
    @Override
    public void onDestroy() {
        EditGLSurfaceView pictureView = glPicture;
        if (pictureView != null) {
            pictureView.release();
            pictureView.surfaceDestroyed(pictureView.getHolder());
        }
        CustomImageGLSurfaceView effectView = glEffect;
        if (effectView != null) {
            effectView.release();
            effectView.surfaceDestroyed(effectView.getHolder());
        }
        super.onDestroy();
    }
}
