/*
 * A PagerSlidingTabStrip whose page listener, installed by every constructor, sends one stats
 * event per selected page. isFromClick chooses between tab-click and next/previous events, and a
 * VideoEpisodeViewPageAdapter on the pager chooses portrait variants over card ones. It also
 * forwards tab clicks to an optional OnTabClickListner. lastPosition carries the previous
 * selection between callbacks so direction can be judged.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qyplayercardview.portraitv3.view.adapter.VideoEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.stats.CardEpisodeStats;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.stats.EpisodeTabStats;
import org.velreren.basecore.widget.PagerSlidingTabStrip;

/**
 * Sends episode paging stats on each page selection and reports the end of a dragged touch to a
 * CustomScrollListener.
 */
public class EpisodeTabNewIndicator extends PagerSlidingTabStrip {
    /**
     * Set by any move and cleared only on ACTION_UP, so it marks whether the current gesture
     * dragged.
     */
    private boolean touchMoved = false;
    private CustomScrollListener customOnScrollListener;
    private OnTabClickListner onTabClickListener;
    /**
     * Starting at -1 makes the first non-click selection count as next, since every position is
     * greater.
     */
    private int lastPosition = -1;
    /**
     * Captured from QYAPPStatus in each constructor and attached to every stats event.
     */
    private int hashCode;
    public EpisodeTabNewIndicator(Context context) {
        super(context);
        hashCode = QYAPPStatus.getInstance().getHashCode();
        setupPageListener();
        setupTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        hashCode = QYAPPStatus.getInstance().getHashCode();
        setupPageListener();
        setupTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hashCode = QYAPPStatus.getInstance().getHashCode();
        setupPageListener();
        setupTabClickListener();
    }

    public EpisodeTabNewIndicator(Context context, AttributeSet attrs, int defStyle, int padding) {
        super(context, attrs, defStyle, padding);
        hashCode = QYAPPStatus.getInstance().getHashCode();
        setupPageListener();
        setupTabClickListener();
    }

    private void setupPageListener() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // mPager comes from the superclass; with no pager or another adapter type, the
                // card variants are sent.
                boolean portraitWithScreenOrientation = mPager != null && mPager.getAdapter() instanceof VideoEpisodeViewPageAdapter;
                if (!isFromClick()) {
                    // Equal positions count as previous.
                    if (position > lastPosition) {
                        if (portraitWithScreenOrientation) {
                            EpisodeTabStats.sendPortraitNext(false, hashCode);
                        } else {
                            CardEpisodeStats.sendNext(false, hashCode);
                        }
                    } else {
                        if (portraitWithScreenOrientation) {
                            CardEpisodeStats.sendPortraitPrevious(false, hashCode);
                        } else {
                            CardEpisodeStats.sendPrevious(false, hashCode);
                        }
                    }
                } else {
                    if (portraitWithScreenOrientation) {
                        EpisodeTabStats.sendPortraitTabClick(false, hashCode);
                    } else {
                        EpisodeTabStats.sendTabClick(false, hashCode);
                    }

                }

                // Updates only while a pager is attached, so selections without one are judged
                // against the older value.
                if (lastPosition != position && mPager != null) {
                    lastPosition = position;
                }

            }
        });
    }

    public void setupTabClickListener() {
        setTabClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click reaches onTabClickListener only when one has been set.
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick();
                }
                
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            touchMoved = true;
            break;
        case MotionEvent.ACTION_UP:
            // A tap with no move since the last up does not call onDragged; the event always goes
            // on to the superclass, whose result is returned.
            if (touchMoved) {
                if (null != customOnScrollListener) {
                    customOnScrollListener.onDragged();
                }
            }

            touchMoved = false;
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * An abstract class rather than an interface, so listeners must subclass it.
     */
    public abstract static class CustomScrollListener {
        public abstract void onDragged();
    }

    public interface OnTabClickListner {
        void onTabClick();
    }

    public void setCustomOnScrollListener(CustomScrollListener customOnScrollListener) {
        this.customOnScrollListener = customOnScrollListener;
    }

    public void setOnTabClickListner(OnTabClickListner onTabClockListener) {
        this.onTabClickListener = onTabClockListener;
    }
}
