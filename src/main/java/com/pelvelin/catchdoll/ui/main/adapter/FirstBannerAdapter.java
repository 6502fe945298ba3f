/*
 * Pages banner images from a list of IndexAdListBean in a ViewPager, one page per item.
 * instantiateItem builds each page view once per position and caches it in viewHashMap, keyed by
 * the position as a string. Later visits reuse that view, and destroyItem only detaches it from
 * the container. Each page loads its image with Glide, takes the screen width and half that
 * height, and reports a click to the FirstViewPageCallback with the banner id, position and url.
 */
package com.pelvelin.catchdoll.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.ui.main.callback.FirstViewPageCallback;
import com.pelvelin.catchdoll.ui.main.entry.IndexAdListBean;

import java.util.HashMap;
import java.util.List;

public class FirstBannerAdapter extends PagerAdapter {

    private Context mContext;
    private List<IndexAdListBean> mList;
    private LayoutInflater infalter;
    /**
     * Entries are added per position and never removed, so up to getCount page views stay in
     * memory.
     */
    private HashMap<String,View> viewHashMap;
    private FirstViewPageCallback mCallback;

    public FirstBannerAdapter(Context context, List<IndexAdListBean> list,FirstViewPageCallback mCallback) {
        this.mContext = context;
        this.mList = list;
        this.infalter = LayoutInflater.from(context);
        this.viewHashMap = new HashMap<>();
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached here; it stays in viewHashMap and is reattached the next time
        // this position is shown.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View mView = viewHashMap.get(String.valueOf(position));

        BannerViewHolder mViewHolder = null;
        if(mView == null){
            mViewHolder = new BannerViewHolder();
            mView = infalter.inflate(R.layout.item_first_banner_layout,null);
            mViewHolder.iv_banner_main_activity = (ImageView) mView.findViewById(R.id.iv_banner_main_activity);
            viewHashMap.put(String.valueOf(position),mView);
            mView.setTag(mViewHolder);
        }else{
            mViewHolder = (BannerViewHolder) mView.getTag();
        }

        final IndexAdListBean bean = mList.get(position);
        bean.dealNull();
        // The bean's image path is appended to a fixed prefix to form the address that Glide
        // loads.
        Glide.with(mContext).load("http://images.example" + bean.image).into(mViewHolder.iv_banner_main_activity);

        // The listener is set again on every instantiation, so the click reports the bean
        // currently at this position.
        mViewHolder.iv_banner_main_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.ViewPagerTurnToActivity(bean.banner_id,position,bean.url);
            }
        });

        // A cached view can still be attached if destroyItem has not yet run for it, and adding a
        // view that already has a parent throws IllegalStateException.
        if(mView.getParent() == null){
            container.addView(mView,0);
        }

        ViewGroup.LayoutParams lp = mViewHolder.iv_banner_main_activity.getLayoutParams();
        // For example, a screen width of 1080 gives a 1080 by 540 banner.
        lp.width = (int) KLApplication.getWidth();
        lp.height = (int) KLApplication.getWidth()/2;
        mViewHolder.iv_banner_main_activity.setLayoutParams(lp);

        return mView;
    }

    private static class BannerViewHolder{
        public ImageView iv_banner_main_activity;
    }

}
