/*
 * Shows a list of ResourceLocationGroup entries either as an animated text ticker in a ViewFlipper
 * or as an image carousel in a ViewPager, choosing between them by the first entry's style.
 * Callers pass the list with setContentList and then call notifyDataChange, which reads the style,
 * interval and scroll flag from the first entry and rebuilds the matching mode after tearing down
 * the other one. Both modes share viewHolderArray, a cache of per-index item views reused across
 * rebuilds, and send item taps to the ClickListenerH5. clear drops both modes and the cache.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.timer.TimerTaskManager;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 文字跑马灯、图片轮播类
 */
public class VipTipLabelView extends FrameLayout {

    /**
     * Limits mTipType to the two style constants at compile time only; SOURCE retention leaves
     * nothing of it at runtime.
     */
    @IntDef({
            TIP_TEXT_STYLE,
            TIP_BANNER_STYLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipTipType{};

    public final static int TIP_TEXT_STYLE = 0;
    public final static int TIP_BANNER_STYLE = 1;

    private ViewFlipper mViewFlipper;
    private ViewPager mViewPager;
    private FocusPagerAdapter adapter;
    private View rootTextStyleView;
    private View rootBannerStyleView;

    /**
     * Milliseconds between text flips or banner page changes; initType overwrites it with the
     * first entry's interval in seconds times 1000, so an interval of 3 gives 3000.
     */
    private int intevalTime = 5000;
    /**
     * Only gates banner auto-advance; the text flipper does not read it.
     */
    private boolean isScroll = true;
    private @VipTipType
    int mTipType = TIP_TEXT_STYLE;

    private List<ResourceLocationGroup> mResourceLocationGroups = null;
    /**
     * Keyed by index in the source list, not by position among shown items, so entries skipped for
     * missing text or image leave gaps. It holds ImageView objects in banner mode and
     * ViewFlipperItemHolder objects in text mode, and each getter replaces an entry of the wrong
     * type.
     */
    private SparseArray<Object> viewHolderArray = new SparseArray<>();

    public VipTipLabelView (@NonNull Context context) {
        super(context);
    }

    public VipTipLabelView (@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views are removed only when a pager exists, so calling this while in text mode leaves
     * the text layout attached; TimerTaskManager.stopPeriodTimer is called in every case.
     */
    private void clearBannerView() {
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
            removeAllViews();
        }
        mViewPager = null;
        rootBannerStyleView = null;
        TimerTaskManager.stopPeriodTimer();
    }

    /**
     * As with the banner teardown, this view's children are removed only if a flipper exists.
     */
    private void clearTextView() {
        if (mViewFlipper != null) {
            mViewFlipper.stopFlipping();
            mViewFlipper.clearAnimation();
            mViewFlipper.removeAllViews();
            removeAllViews();
        }
        mViewFlipper = null;
        rootTextStyleView = null;
    }

    private void clickToH5(String url, String text) {
        if (clickListener != null) {
            clickListener.click(url, text);
        }
    }

    private void findViewsForStyle() {
        switch (mTipType) {
            case TIP_TEXT_STYLE:
                initViewForText();
                break;
            case TIP_BANNER_STYLE:
                initViewForBanner();
                break;
            default:
                break;
        }
    }

    private View getBannerStyleView(final ResourceLocationGroup l, int index) {
        ImageView view;
        // A cached view is reused only if it is an ImageView; otherwise a new one replaces
        // whatever was cached for this index, such as a text holder left from text mode.
        if (viewHolderArray.get(index) == null || !(viewHolderArray.get(index) instanceof ImageView)) {
            view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            viewHolderArray.put(index, view);
        } else {
            view = (ImageView) viewHolderArray.get(index);
        }
        view.setTag(l.imgUrl);
        ImageLoader.loadImage(view);
        // The listener is set again on every rebuild so a reused view acts on the current entry's
        // URL and text, not the one it was first built for.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToH5(l.redirectUrl, l.text);
            }
        });
        return view;
    }

    private View getTextStyleView(final ResourceLocationGroup l, int index) {
        ViewFlipperItemHolder holder;
        if (viewHolderArray.get(index) == null || !(viewHolderArray.get(index) instanceof ViewFlipperItemHolder)) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_actinfo_item, null);
            holder = new ViewFlipperItemHolder();
            holder.rootView = view;
            holder.text = (TextView) view.findViewById(R.id.title_data1);
            holder.secondText = (TextView) view.findViewById(R.id.title_data2);
            viewHolderArray.put(index, holder);
        } else {
            holder = (ViewFlipperItemHolder) viewHolderArray.get(index);
        }
        holder.text.setText(l.text);
        // The second line shows only for entries that have a redirect URL.
        holder.secondText.setVisibility(BaseCoreUtil.isEmpty(l.redirectUrl) ? GONE : VISIBLE);
        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToH5(l.redirectUrl, l.text);
            }
        });
        return holder.rootView;
    }

    private void initType() {
        // Only the first entry decides mode, interval and scrolling; an empty list or a null first
        // entry keeps the previous values. Style "2" selects the banner and any other value the
        // text ticker; scrolling is on only for exactly "1".
        if (mResourceLocationGroups.size() > 0 && mResourceLocationGroups.get(0) != null) {
            mTipType = mResourceLocationGroups.get(0).style.equals("2") ? TIP_BANNER_STYLE : TIP_TEXT_STYLE;
            intevalTime = 1000 * mResourceLocationGroups.get(0).interval;
            isScroll = mResourceLocationGroups.get(0).isScrollable.equals("1");
        }
    }

    private void initViewForBanner() {
        // Text-mode views go first so the two layouts never sit in this view together.
        clearTextView();
        int length = mResourceLocationGroups.size();
        if (mViewPager == null) {
            // Inflating with this as root attaches the layout and returns this FrameLayout, so the
            // lookup searches the whole view.
            rootBannerStyleView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_banner_item, this);
            mViewPager = (ViewPager) rootBannerStyleView.findViewById(R.id.viewPager);
        } else {
            mViewPager.removeAllViews();
        }
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Entries without an image URL are skipped, so there may be fewer pages than list
            // entries.
            if (mResourceLocationGroups.get(i) == null || BaseCoreUtil.isEmpty(mResourceLocationGroups.get(i).imgUrl)) {
                continue;
            }
            pages.add(getBannerStyleView(mResourceLocationGroups.get(i), i));
        }
        if (adapter == null) {
            adapter = new FocusPagerAdapter(pages);
            mViewPager.setAdapter(adapter);
        } else {
            // The existing adapter is attached to the current pager, which may be newly inflated,
            // then given the new pages, and the pager returns to the first page.
            mViewPager.setAdapter(adapter);
            adapter.setContent(pages);
            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);
        }
        mViewPager.requestLayout();
        mViewPager.invalidate();
        // Auto-advance needs at least two pages, scrolling enabled and a positive interval.
        if (pages.size() > 1 && isScroll && intevalTime > 0) {
            // advance to the next page on each tick, wrapping back to the first one
            TimerTaskManager.startTimer(1000, intevalTime, 1000, new Handler(Looper.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    if (mViewPager != null) {
                        // With three pages the current item moves 0 to 1, 1 to 2, then 2 back to
                        // 0; the main-looper Handler keeps these pager calls on the UI thread.
                        if (mViewPager.getCurrentItem() < pages.size() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else if (mViewPager.getCurrentItem() == pages.size() - 1) {
                            mViewPager.setCurrentItem(0);
                        }
                    }
                };
            });
        }
    }

    private void initViewForText() {
        // Banner views are removed first so only the text layout remains.
        clearBannerView();
        if (mViewFlipper == null) {
            rootTextStyleView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_tip_text_style, this);
            mViewFlipper = (ViewFlipper) rootTextStyleView.findViewById(R.id.tip_text_vf);
            mViewFlipper.setInAnimation(getContext(),R.anim.p_vip_tip_anim_in);
            mViewFlipper.setOutAnimation(getContext(),R.anim.p_vip_tip_anim_out);
        } else {
            // A reused flipper is stopped and emptied before the new items are added.
            if (mViewFlipper.isFlipping()) {
                mViewFlipper.stopFlipping();
            }
            mViewFlipper.removeAllViews();
        }
        boolean isEmptyText = true;
        for (int i = 0; i < mResourceLocationGroups.size(); i++) {
            if (mResourceLocationGroups.get(i) == null || BaseCoreUtil.isEmpty(mResourceLocationGroups.get(i).text)) {
                continue;
            }
            mViewFlipper.addView(getTextStyleView(mResourceLocationGroups.get(i), i));
            isEmptyText = false;
        }
        // The whole text layout is hidden when no entry has text.
        if (rootTextStyleView != null) {
            rootTextStyleView.setVisibility(isEmptyText ? GONE : VISIBLE);
        }
        // Flipping starts only with two or more items and a positive interval.
        if (mViewFlipper.getChildCount() > 1 && !mViewFlipper.isFlipping() && intevalTime > 0) {
            mViewFlipper.setFlipInterval(intevalTime);
            mViewFlipper.startFlipping();
        }
    }

    /**
     * Affects only a text-mode flipper with more than one child; the banner timer is untouched.
     * Any value other than VISIBLE stops flipping.
     */
    public void changeVisible(int visible) {
        if (mViewFlipper != null && mViewFlipper.getChildCount() > 1) {
            if (visible == VISIBLE && !mViewFlipper.isFlipping()) {
                mViewFlipper.startFlipping();
            } else if (visible != VISIBLE && mViewFlipper.isFlipping()){
                mViewFlipper.stopFlipping();
            }
        }
    }

    /**
     * Unlike a mode switch, this also empties viewHolderArray, so the next rebuild creates fresh
     * item views.
     */
    public void clear() {
        clearTextView();
        clearBannerView();
        viewHolderArray.clear();
        removeAllViews();
    }

    /**
     * Must follow setContentList, because the list field starts null.
     */
    public void notifyDataChange() {
        initType();
        findViewsForStyle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setClickListener(ClickListenerH5 clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListenerH5 clickListener;

    public interface ClickListenerH5 {
        void click(String url, String text);
    }

    public void setContentList(@NonNull List<ResourceLocationGroup> urlList) {
        // The reference is stored as given, so later changes to the list show up at the next
        // notifyDataChange.
        mResourceLocationGroups = urlList;
    }

    /**
     * Keeps an inflated text item and its two TextViews so rebuilds skip inflation and view
     * lookups.
     */
    private static class ViewFlipperItemHolder {
        public View rootView;
        public TextView text;
        public TextView secondText;
    }
}
