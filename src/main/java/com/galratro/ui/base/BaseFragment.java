package com.galratro.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Runs initVariable, initView and initListener once the view from onCreateView exists.
 */
public abstract class BaseFragment extends Fragment {

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initVariable();
    initView();
    initListener();
  }

  protected abstract void initVariable();

  protected abstract void initView();

  protected abstract void initListener();
}
