/*
 * Base observer for Retrofit calls: onNext routes each payload to onSuccess or to the String
 * onError, and a stream error is reduced to its message.
 */
package com.elsania.common.rx;

import com.elsania.common.http.BaseResponse;
import com.elsania.eyehealth.common.entity.ResponsePhysique;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sorts a response into success or error. A response the server marks as failed goes to
 * onError with the server's message, as does a network failure with its own message.
 */
public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Raw casts are needed because T is erased. A failed response calls onError, but the
        // stream stays open and the later onComplete does nothing.
        if (t instanceof BaseResponse && !((BaseResponse) t).succeed()) {
            onError(((BaseResponse) t).getMsg());
        } else if (t instanceof ResponsePhysique && !((ResponsePhysique) t).succeed()) {
            onError(((ResponsePhysique) t).getMessage());
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // getMessage() can be null, so onError(String) implementations must cope with a null
        // message.
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(String errorMsg);
}
