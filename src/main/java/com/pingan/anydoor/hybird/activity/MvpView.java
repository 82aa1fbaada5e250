/*
 * createPresenter builds the presenter; getPresenter returns the one this view holds.
 */
package com.pingan.anydoor.hybird.activity;

/**
 * MVP中的View: 持有并创建自己的Presenter
 */
public interface MvpView<P> {

    P getPresenter();

    P createPresenter();
}
