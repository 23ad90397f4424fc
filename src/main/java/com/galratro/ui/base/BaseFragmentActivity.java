package com.galratro.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Subclasses call initView, initVariable and initListener themselves, in the order they need.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

  protected abstract void initView();

  protected abstract void initVariable();

  protected abstract void initListener();
}
