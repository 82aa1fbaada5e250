/*
 * After detachView, getView returns null, so work finishing later must check it before use.
 */
package com.pingan.anydoor.hybird.presenter;

/**
 * MVP中的Presenter基类, 持有View直到detachView
 */
public class BasePresenter<V> {

    private V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public void detachView() {
        mView = null;
    }
}
