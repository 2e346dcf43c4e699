/*
 * Shows a carousel of clickable banner images inside a ViewPager. Callers set the units with
 * setData, optionally call setIsScroll, then call show. show builds one rounded-corner ImageView
 * per unit and hands them to a FocusPagerAdapter. For two or more pages with scrolling on, it
 * starts a timer that advances the page on the main thread. Tapping an image opens a web view with
 * that unit's url as address and its text as title.
 */
package com.iqiyi.basepay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.timer.TimerTaskManager;
import com.iqiyi.basepay.util.BaseCoreUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusView extends RelativeLayout {
    private boolean isShowDot;
    private boolean isScroll = true;
    private List<UnitLocation> mList;
    private FocusPagerAdapter adapter;
    private ViewPager mViewPager;
    private View rootView;
    /**
     * Page interval in milliseconds passed to TimerTaskManager; defaults to 5000.
     */
    private int mTime = 5000;

    /**
     * One banner entry: icon is the image address, and url and text feed the web view opened on
     * tap.
     */
    public static class UnitLocation {
        public String icon;
        public String url;
        public String text;
    }

    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FocusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Returns null rather than an empty list when no units are set, which show treats as nothing
     * to display. Images load asynchronously, so each ImageView starts blank and gets its bitmap
     * later.
     */
    private List<View> getViewList() {
        if (mList != null && mList.size() > 0) {
            List<View> list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getBitmapRawData(getContext(), mList.get(i).icon, true, new AbstractImageLoader.SimpleImageListener() {

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        // A null bitmap leaves that page blank.
                        if (bitmap == null)
                            return;
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);//设置画笔的锯齿效果
                        // Rounds the corners. An opaque rounded rectangle is drawn on a blank
                        // ARGB_8888 canvas of the source size, with radius
                        // BaseCoreUtil.dip2px(getContext(), 5). The source is then drawn with
                        // SRC_IN, which keeps source pixels only inside the rectangle and leaves
                        // the corners transparent.
                        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // 绘制圆角矩形
                        canvas.drawRoundRect(rectF, BaseCoreUtil.dip2px(getContext(), 5), BaseCoreUtil.dip2px(getContext(), 5), paint);
                        // 取两层绘制交集。显示上层
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        imageView.setImageBitmap(output);
                    }
                });
                // index is fixed per iteration, but the click reads mList at tap time, so it uses
                // whatever list setData last stored.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QYPayWebviewBean qyPayWebviewBean = new QYPayWebviewBean.Builder().setUrl(mList.get(index).url)
                                .setTitle(mList.get(index).text)
                                .build();
                        PayBaseInfoUtils.toWebview(getContext(), qyPayWebviewBean);
                    }
                });
                list.add(imageView);
            }
            return list;
        }
        return null;
    }

    private void startScroll(final List<View> views) {
        // Starts only with more than one page and scrolling enabled; a single page never rotates.
        if (views != null && views.size() > 1 && isScroll) {
            TimerTaskManager.startTimer(1000, mTime, 1000, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (mViewPager != null) {
                        // Example with 3 pages: 0 goes to 1, 1 to 2, and 2 wraps to 0. The handler
                        // is bound to the main Looper, so setCurrentItem runs on the UI thread.
                        if (mViewPager.getCurrentItem() < views.size() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else if (mViewPager.getCurrentItem() == views.size() - 1) {
                            mViewPager.setCurrentItem(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs from every constructor: inflates p_base_focus_view into this layout and takes the pager
     * from its viewPager id.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_base_focus_view, this);
        mViewPager = rootView.findViewById(R.id.viewPager);
    }


    public void setData(List<UnitLocation> valuelist) {
        // Stores the list only; nothing changes on screen until show.
        mList = valuelist;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public void setIsShowDot(boolean isShowDot) {
        this.isShowDot = isShowDot;
    }


    public void show() {
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        List<View> list = getViewList();
        if (list != null && list.size() > 0) {
            // The adapter is created once and reused. A later show swaps in the new view list, and
            // POSITION_NONE rebuilds all pages.
            if (adapter == null)
                adapter = new FocusPagerAdapter(list);
            adapter.setContent(list);
            adapter.notifyDataSetChanged();
            mViewPager.setAdapter(adapter);
            // Each show resets to the first page before the timer starts.
            mViewPager.setCurrentItem(0);
            startScroll(list);
        }
    }
}
