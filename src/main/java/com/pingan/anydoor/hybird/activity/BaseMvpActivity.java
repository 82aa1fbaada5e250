/*
 * Fixed creation sequence for MVP screens: after BaseActivity setup, subclasses build the view,
 * get a presenter, then wire views, events and the entry animation.
 */
package com.pingan.anydoor.hybird.activity;

import android.os.Bundle;

import com.pingan.anydoor.hybird.presenter.BasePresenter;

/**
 * <p>
 * 封装了创建view, 初始化view, 视图事件监听
 * 注意要使用该Activity 必须继承BaseActivity
 */

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements MvpView<P> {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters to subclasses: createPresenter runs after createView, and initView,
        // initEvent and enterAnim run after mPresenter is set.
        createView(savedInstanceState);
        mPresenter = createPresenter();
        initView();
        initEvent();
        enterAnim();
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public P createPresenter() {
        // By default there is no presenter, so getPresenter returns null and onDestroy skips
        // detachView unless a subclass overrides this.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract void createView(Bundle savedInstanceState);

    protected abstract void enterAnim();

    protected abstract void initView();

    protected abstract void initEvent();
}
