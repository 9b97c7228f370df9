package com.sysalor.quickart.ui.dialog;

import io.reactivex.functions.Consumer;

/** A failed permission request leaves PermissionExplainDialog0 as it is. */
public final class PermissionErrorConsumer implements Consumer<Throwable> {
    public static final PermissionErrorConsumer INSTANCE = new PermissionErrorConsumer();

    private PermissionErrorConsumer() {
    }

    @Override
    public void accept(Throwable error) {
    }
}
