package com.syrorex.gaozhongapp.listening.base.request.ret;

import android.content.Context;

import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a request: the answer goes to {@link #doOnNext}, a failure to
 * {@link #onError(ExceptionHandle.ResponeThrowable)}. It touches no view itself, since some callers
 * observe on a background thread.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    protected final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    protected abstract void doOnNext(T t);

    public abstract void onError(ExceptionHandle.ResponeThrowable e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        KLog.e(e);
        onError(ExceptionHandle.handleException(e));
    }

    @Override
    public void onComplete() {
    }
}
