/*
 * Stores the view given to the constructor in mView; after detachView it is null, so subclasses
 * must check it before use.
 */
package com.elsania.common.base.mvp;

/**
 * Holds the view a presenter reports to until the screen goes away.
 */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
