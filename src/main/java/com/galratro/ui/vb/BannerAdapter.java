/*
 * Feeds banner items into a VerticalBannerView: each item view is inflated from the banner's own
 * context, then filled with the item's icon loaded by Glide and given a click that opens the
 * item's URL in a browser. The maximum image height is computed once from the screen width, and
 * only when the fragment's context is available. setItem skips binding while the fragment is
 * detached, so Glide is not started for a fragment that is not added.
 */
package com.galratro.ui.vb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.galratro.core.common.bean.BannerBean;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BannerAdapter extends BaseBannerAdapter<BannerBean> {
    private Context mContext;
    private Fragment mFragment;
    private List<BannerBean> mDatas;
    private int mMaxHeight;

    public BannerAdapter(List<BannerBean> datas, Fragment fragment) {
        super(datas);
        mFragment = fragment;
        // This is null if the fragment is not attached yet. initData and setItem check for that,
        // and getView inflates from the banner's own context.
        mContext = mFragment.getContext();
        mDatas = new ArrayList<>();
        initData();
    }

    private void initData() {
        if (mContext == null)
            return;
        // 轮播图最大高度：屏宽的一定比例减去两侧边距
        mMaxHeight = (int) (0.2247f * getScreenWidth(mContext)) - UiUtil.dp2px(mContext, 15) * 2;
    }

    @Override
    public View getView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(
                UIManager.getLayout(parent.getContext(), "zk_item_banner"), parent, false);
    }

    @Override
    public void setItem(View view, final BannerBean data) {
        if (mContext == null || mFragment == null || !mFragment.isAdded() || data == null)
            return;
        ImageView imageView = view.findViewById(
                UIManager.getID(mContext, "zk_res_banner_img"));
        // Width fills the parent and height wraps the image, bounded by the max height set just
        // after.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setMaxHeight(mMaxHeight);

        // The image is first fitted inside the view, then all corners are rounded by 8 dp with no
        // margin; the rounding applies to the already fitted bitmap.
        MultiTransformation multi = new MultiTransformation(new FitCenter(),
                new RoundedCornersTransformation(UiUtil.dp2px(mContext, 8), 0));
        // Binding the request to the fragment lets Glide tie the load to the fragment's lifecycle
        // instead of the activity's.
        Glide.with(mFragment)
                .load(data.getIcon())
                .apply(new RequestOptions().skipMemoryCache(false).transform(multi))
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.jumpToBrowser(mContext,  data.getUrl());
            }
        });
    }

    /**
     * Reads the default display's current metrics, so the width follows the orientation at the
     * time of the call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public void setData(List<BannerBean> datas) {
        super.setData(datas);
    }
}
