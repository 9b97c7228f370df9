package com.sysalor.quickart.ui.dialog;

import android.animation.ValueAnimator;

/** Shows the AI waiting dialog's progress animation on its progress bar. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final AiWaitingDialog dialog;

    public ProgressUpdateListener(AiWaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        dialog.binding.progressBar.setProgress((Integer) animation.getAnimatedValue());
    }
}
