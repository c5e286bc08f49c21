/*
 * Thread switch to apply with compose() on a request Observable.
 */
package com.elsania.common.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * The request runs on the io scheduler and its result arrives on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // subscribeOn moves the subscription and upstream work to io, and observeOn then delivers
        // every event on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
