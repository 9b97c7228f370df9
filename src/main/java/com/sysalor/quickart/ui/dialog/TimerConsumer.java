package com.sysalor.quickart.ui.dialog;

import io.reactivex.functions.Consumer;

/** Each tick of the AI waiting dialog's timer shows the next waiting text, round the list. */
public final class TimerConsumer implements Consumer<Long> {
    private final AiWaitingDialog dialog;

    public TimerConsumer(AiWaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Long tick) {
        dialog.textIndex = (dialog.textIndex + 1) % dialog.waitingTexts.length;
        dialog.binding.tvTitle.setText(dialog.waitingTexts[dialog.textIndex]);
    }
}
