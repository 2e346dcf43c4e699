/*
 * Hosts a banner ad inside an inflated layout and resizes the banner view when an aspect-ratio
 * callback arrives. Both constructors inflate the layout with this view as the parent and look up
 * two child containers from it. onAspectRatioChange chooses a target width and derives a height
 * from ratioTag, then applies both to bannerView's layout params. For the two ids recognised by
 * isSpecialBrandAd, the width comes from the host. Otherwise it comes from outView, and only when
 * from is 1, so setFrom and setOutView must be called before a callback for that path to resize
 * anything.
 */
package org.velreren.basecore.widget.banner.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import aspect.AspectRatioListener;
import bannerad.BannerAd;
import hostsize.HostSizeUtils;
import ratio.AspectRatioUtil;
import viewsize.ViewSizeUtils;

import org.velreren.widget.R;

public class MyAdViewBanner extends LinearLayout implements LifecycleObserver, AspectRatioListener {
    private RelativeLayout bannerAdView;
    private ScrollView scrollContainer;

    private String adId;
    private FragmentManager fragmentManager;
    private String containerRatio;

    private View outView;

    private int from;

    private View rootView;

    private boolean enabled = false;
    private volatile boolean loading = false;
    private boolean visible = false;
    private View bannerView = null;
    private String ratioTag;

    public MyAdViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // this view itself, so the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.top_ad_brand_layout, this);
        bannerAdView = rootView.findViewById(R.id.banner_ad_view);
        scrollContainer = rootView.findViewById(R.id.banner_ad_container_view);
    }

    /**
     * Whether the ad id is one of the two special brand ad ids.
     */
    public boolean isSpecialBrandAd() {
        // Putting the constants first keeps the result false, rather than throwing, while adId is
        // null.
        return "1000000000934".equals(adId) || "1000000000935".equals(adId);
    }

    public BannerAd getBannerAd() {
        return null;
    }

    public void setBannerAd(BannerAd ad) {

    }

    public MyAdViewBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public String getContainerRatio() {
        return containerRatio;
    }


    @Override
    public void onAspectRatioChange(float ratio) {
        // Without a banner view the callback is dropped, not deferred.
        if (bannerView != null) {
            int widthValue = 0;
            if (isSpecialBrandAd()) {
                widthValue = HostSizeUtils.getHostWidth(fragmentManager);
            } else {
                if (from == 1 && outView != null) {
                    widthValue = ViewSizeUtils.getViewWidth(outView);
                }
            }
            // A width of 0 means no source applied, so the current size is kept; for example, a
            // non-special ad with from other than 1 or no outView. With from = 1 and an outView
            // 1080 px wide, widthValue is 1080 and the height is whatever AspectRatioUtil returns
            // for 1080 and ratioTag.
            if (widthValue > 0) {
                int finalHeight = AspectRatioUtil.calculateHeight(widthValue, ratioTag);
                // getLayoutParams is non-null only once bannerView has a parent; the params are
                // changed in place, and requestLayout makes the new size count on the next layout
                // pass.
                bannerView.getLayoutParams().width = widthValue;
                bannerView.getLayoutParams().height = finalHeight;
                bannerView.requestLayout();
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOutView(View outView) {
        this.outView = outView;
    }
}
