package com.galratro.ui.vb;

import android.view.View;

import java.util.List;

/**
 * Rows for a VerticalBannerView: the view makes each row with getView and binds it with setItem.
 */
public abstract class BaseBannerAdapter<T> {
    private List<T> mDatas;
    private VerticalBannerView mBannerView;

    public BaseBannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /** Replaces the rows; the view showing this adapter starts again from the first new one. */
    public void setData(List<T> datas) {
        mDatas = datas;
        if (mBannerView != null) {
            mBannerView.showRows();
        }
    }

    void setBannerView(VerticalBannerView bannerView) {
        mBannerView = bannerView;
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
