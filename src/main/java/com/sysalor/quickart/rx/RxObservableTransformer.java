package com.sysalor.quickart.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** An observable's work on the IO threads, its items on the main thread. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class RxObservableTransformer implements ObservableTransformer {
    public static final RxObservableTransformer INSTANCE = new RxObservableTransformer();

    @Override
    public ObservableSource apply(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The same scheduling for one observable, keeping its item type. */
    public static <T> Observable<T> applySchedulers(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
