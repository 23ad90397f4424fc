package com.galratro.ui.vb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one row of its adapter at a time; with more than one row it moves up to the next every
 * few seconds, wrapping round.
 */
public class VerticalBannerView extends LinearLayout {
    private static final long GAP = 4000;
    private static final long ANIM_DURATION = 500;

    private BaseBannerAdapter mAdapter;
    /** The row shown, always the first child, and the row below it that the next item moves in. */
    private View mFirstView, mSecondView;
    private int mPosition;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setBannerView(this);
        showRows();
    }

    @SuppressWarnings("unchecked")
    void showRows() {
        removeCallbacks(mSwitch);
        // A cancelled move does not run its end action, so no old row comes back.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
        mPosition = 0;
        if (mAdapter.getCount() == 0) {
            return;
        }
        mFirstView = mAdapter.getView(this);
        mAdapter.setItem(mFirstView, mAdapter.getItem(0));
        addView(mFirstView);
        if (mAdapter.getCount() > 1) {
            mSecondView = mAdapter.getView(this);
            addView(mSecondView);
            postDelayed(mSwitch, GAP);
        }
    }

    private final Runnable mSwitch = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            mPosition = (mPosition + 1) % mAdapter.getCount();
            mAdapter.setItem(mSecondView, mAdapter.getItem(mPosition));
            float up = -mFirstView.getHeight();
            mFirstView.animate().translationY(up).setDuration(ANIM_DURATION);
            mSecondView.animate().translationY(up).setDuration(ANIM_DURATION).withEndAction(mSwapRows);
        }
    };

    private final Runnable mSwapRows = new Runnable() {
        @Override
        public void run() {
            View shown = mSecondView;
            mSecondView = mFirstView;
            mFirstView = shown;
            removeView(mSecondView);
            addView(mSecondView);
            mFirstView.setTranslationY(0);
            mSecondView.setTranslationY(0);
            postDelayed(mSwitch, GAP);
        }
    };

    /** As tall as the shown row; the next one waits below, out of sight. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
        }
    }
}
