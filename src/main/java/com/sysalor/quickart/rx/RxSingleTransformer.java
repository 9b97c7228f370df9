package com.sysalor.quickart.rx;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A single's work on the IO threads, its answer on the main thread. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class RxSingleTransformer implements SingleTransformer {
    public static final RxSingleTransformer INSTANCE = new RxSingleTransformer();

    @Override
    public SingleSource apply(Single upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
