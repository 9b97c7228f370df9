/*
 * Shows a waiting dialog that touches outside it cannot close, plays a muted video, animates a
 * progress bar from 0 to 95 over ten seconds and passes a tick every two seconds to a
 * TimerConsumer. Each initView also updates a per-day usage count in shared preferences and logs
 * an analytics event chosen by aiType. createView binds the views by hand before initView runs,
 * and the close button reports through CloseClickListener. The dialog dismisses itself whenever
 * the host pauses, and onDestroyView stops the progress animation.
 */
package com.sysalor.quickart.ui.dialog;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.common.R;
import com.sysalor.common.analytics.AnalyticsExtKt;
import com.sysalor.common.analytics.AnalyticsMap;
import com.sysalor.common.util.DateUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView;
import com.sysalor.quickart.ui.base.BaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.sysalor.common.util.HashCodeUtil;
import com.sysalor.quickart.databinding.AiWaitingBinding;
import com.sysalor.quickart.rx.RxObservableTransformer;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AiWaitingDialog extends BaseDialogFragment {

    public static final int DEFAULT_TYPE = 0;

    public AiWaitingBinding binding;

    public Disposable disposable;
    /**
     * Created in initView and set to null in onDestroyView, which uses it without a null check, so
     * initView must have run before the view is destroyed.
     */
    public ValueAnimator progressAnimator;
    /**
     * Passed to AnalyticsMap.from to choose the analytics event name logged in initView.
     */
    public int aiType = 0;
    /** Told when the user closes the dialog with its close button (CloseClickListener). */
    public View.OnClickListener onClickCloseListener;

    public AiWaitingDialog(int aiType) {
        this.aiType = aiType;
    }

    /**
     * Seven string resource ids; textIndex below is a position in this array and starts at 0.
     */
    public int[] waitingTexts = new int[]{
            R.string.a069,
            R.string.a070,
            R.string.a071,
            R.string.a072,
            R.string.a073,
            R.string.a074,
            R.string.a075
    };

    public int textIndex = 0;

    @NotNull
    @Override
    public View createView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(com.sysalor.quickarte.R.layout.dialog_ai_waiting, container, false);
        // missingId is moved forward before each lookup, so the chain stops with missingId naming
        // the first absent view; for example, a missing iv_close is reported as iv_close and no
        // binding is built.
        int missingId = com.sysalor.quickarte.R.id.card_view;
        CardView cardView = (CardView) view.findViewById(com.sysalor.quickarte.R.id.card_view);
        if (cardView != null) {
            missingId = com.sysalor.material.R.id.cl_content;
            ConstraintLayout clContent = (ConstraintLayout) view.findViewById(com.sysalor.material.R.id.cl_content);
            if (clContent != null) {
                missingId = com.sysalor.quickarte.R.id.iv_close;
                AppCompatImageView ivClose = (AppCompatImageView) view.findViewById(com.sysalor.quickarte.R.id.iv_close);
                if (ivClose != null) {
                    missingId = com.sysalor.quickarte.R.id.ll_video;
                    LinearLayout llVideo = (LinearLayout) view.findViewById(com.sysalor.quickarte.R.id.ll_video);
                    if (llVideo != null) {
                        missingId = R.id.progress_bar;
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                        if (progressBar != null) {
                            missingId = com.sysalor.quickarte.R.id.texture_video;
                            TextureVideoView textureVideo = (TextureVideoView) view.findViewById(com.sysalor.quickarte.R.id.texture_video);
                            if (textureVideo != null) {
                                missingId = com.sysalor.quickarte.R.id.tv_title;
                                AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(com.sysalor.quickarte.R.id.tv_title);
                                if (tvTitle != null) {
                                    // The inflated root must be a ConstraintLayout, otherwise this
                                    // cast throws ClassCastException.
                                    ConstraintLayout root = (ConstraintLayout) view;
                                    binding = new AiWaitingBinding(root, cardView, clContent, ivClose, llVideo, progressBar, textureVideo, tvTitle);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void initView(View view) {
        // Touches outside the dialog no longer close it, and key events go to BackKeyListener.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(BackKeyListener.INSTANCE);


        // Daily counter: no stored date, or a date from another day, resets the count to 1, while
        // a stored date of today adds one to the saved count (default 0), so a count of 3 saved
        // today becomes 4.
        String record = SPUtil.getSP("sp_last_use_coutout_time", "");
        String message = HashCodeUtil.concat("当前记录的抠图使用时间:", record);
        Timber.d(message);

        if (TextUtils.isEmpty(record)) {
            Timber.d("记录的时间为空， 设置次数为1");
            SPUtil.setSP("sp_use_service_coutout_image_nums", 1);
        } else {
            boolean isNow = DateUtil.isToday(record);
            if (!isNow) {
                Timber.d("记录的时间不是当天，设置次数为0");
                SPUtil.setSP("sp_use_service_coutout_image_nums", 1);
            } else {
                int times = SPUtil.getSP("sp_use_service_coutout_image_nums", 0);
                times++;
                Timber.d(HashCodeUtil.concatInt("记录的时间为当天,更新次数:", times));
                SPUtil.setSP("sp_use_service_coutout_image_nums", times);
            }
        }
        // The date is written only after the comparison above; writing it first would make every
        // open look like a same-day use.
        SPUtil.setSP("sp_last_use_coutout_time", DateUtil.dateFormat(new Date()));

        String anal = AnalyticsMap.from(aiType);
        AnalyticsExtKt.analysis(getContext(), anal, getContext().getString(R.string.anal_cutout_6));

        binding.textureVideo.mute();
        // Points the video player at a raw resource by its numeric id under this app's package
        // name.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131755009");
        binding.textureVideo.setVideoURI(uri);
        binding.textureVideo.start();


        // The first tick comes after two seconds and then one every two seconds on the computation
        // scheduler; the base dialog's disposables hold the subscription, and an error goes to
        // RxJava's missing-error handler.
        getDisposables().add(
                Observable.interval(2L, 2L, TimeUnit.SECONDS, Schedulers.computation())
                        .compose(RxObservableTransformer.INSTANCE)
                        .subscribe(new TimerConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );

        //初始化动画
        progressAnimator = ValueAnimator.ofInt(0, 95);
        // The bar is animated only to 95 over 10000 ms, so the animation alone never reaches 100.
        progressAnimator.setDuration(10000);
        HashCodeUtil.prepareAnimator(progressAnimator);

        // The listener is attached before start so that every frame, from the first one on,
        // reaches ProgressUpdateListener.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));

        progressAnimator.start();

        binding.ivClose.setOnClickListener(new CloseClickListener(this));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
        // Update listeners are removed before cancel so that no further frame reaches
        // ProgressUpdateListener once the view is gone.
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.cancel();
        progressAnimator = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTransparentDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any pause of the host, such as switching apps, dismisses the dialog, so it does not come
        // back on resume.
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
