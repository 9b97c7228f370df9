package com.sysalor.quickart.rx;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The effect screens' Rx scheduling: the work on the IO threads, the answer on the main thread. */
@SuppressWarnings("rawtypes")
public final class RxTransformers {
    @SuppressWarnings("unchecked")
    public static final SingleTransformer IO_TO_MAIN =
            upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    private RxTransformers() {
    }
}
