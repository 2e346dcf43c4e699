/*
 * Base page configuration for V3 card pages that decides when cached data expires, when a page
 * should reload, and when show pingbacks are sent. Cache lifetimes are read from PageCache in
 * minutes and converted to milliseconds, with pads given a fixed value. onCardClicked and
 * onPagePause feed a private PageUpdateControl, so that a pause right after a card tap suppresses
 * the next resume refresh; shouldUpdate reads that result and clears it. triggerCardShowPingback
 * defers its work to the decor view's queue and sends the feed page pingback at most once per
 * instance. The receiver registered at statistics start is unregistered in release.
 */
package org.velreren.card.page.pageconfig;

import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.net.Request;

public abstract class BasePageV3ConfigModel<T extends Page, B> extends BasePageConfig<T, B> implements Serializable {
    protected static String TAG = "BasePageV3ConfigModel";

    /**
     * Stays -1 until setPosition is called.
     */
    protected int position = -1;
    protected String mPageId;
    private boolean mForceRefresh;
    private boolean canScrollToFirst = true;
    /**
     * Set once the feed page pingback has been sent, and never cleared in this class, so each
     * config instance sends it at most once.
     */
    private boolean isFeedShow;

    private final PageUpdateControl pageUpdateControl = new PageUpdateControl();

    @Override
    public void onPageStatisticsStart(BasePage page, Context context, T data) {
        super.onPageStatisticsStart(page, context, data);
        // Registration happens after the superclass start; release later unregisters the same
        // receiver.
        registReceiver(data);
    }

    @Override
    public void onPageStatisticsEnd(BasePage page, Context context, T data) {
    }

    /**
     * Converts minutes to milliseconds, for example 5 gives 300000. A negative setting such as the
     * -1 fallback gives -60000, which is clamped to Long.MIN_VALUE.
     */
    public long getExpiredMillis(String key) {
        long millis = getExpiredTime(key) * 60 * 1000;
        if (millis < 0) {
            millis = Long.MIN_VALUE;
        }
        return millis;
    }

    @Override
    public long getExpiredTime(String key) {
        // On pads this always returns 1. Otherwise the cached time string is parsed, and -1 is
        // used when it cannot be parsed.
        return QYProperties.isClientPad() ? 1 : StringUtils.parseLong(PageCache.get().getCacheTime(getExpiredTimeKey(key)), -1L);
    }

    public void invalidCacheTime() {
        // Marks the data as changed through the superclass rather than touching any stored time.
        setDataChange(true);
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    @Override
    public String preBuildUrl(Context context, String url) {
        return CardHttpRequest.getHttpClient().appendCommonParams(context, url, 50);
    }

    @Override
    public boolean shouldResetPage(String page) {
        // A pending data change forces a reset even when the superclass would keep the page.
        return isChange || super.shouldResetPage(page);
    }

    @Override
    public void setScrollToFirstItemWhileUpdate(boolean scrollToFirst){
        canScrollToFirst = scrollToFirst;
    }

    @Override
    public boolean canScrollToFirstItemWhileUpdate(){
        return canScrollToFirst;
    }


    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public String getCacheKey(String url) {
        return super.getCacheKey(url);
    }

    @Override
    public Request.CACHE_MODE getCacheMode(long timestamp) {
        return super.getCacheMode(timestamp);
    }



    /**
     * Tells a pause caused by tapping a card apart from other pauses by how soon it follows the
     * tap.
     */
    private class PageUpdateControl implements Serializable{
        public static final String TAG = "PageUpdateControl";
        private boolean mPausedByIndexCardClicked = false;
        private long mClickedTime;

        /**
         * Reading is destructive: after a click-caused pause it returns false once, then resets
         * both fields so the next call returns true.
         */
        private boolean shouldUpdate() {
            boolean ret;
            ret = !mPausedByIndexCardClicked;
            mPausedByIndexCardClicked = false;
            mClickedTime = 0;

            CardLog.d(TAG, pageTitle, " shouldUpdate, isIndexPage: ret:", ret);
            return ret;
        }

        public void setIndexCardClicked() {
            CardLog.d(TAG, "setIndexCardClicked: ");
            mClickedTime = System.currentTimeMillis();
            // Clears any earlier result, so only the next pause is judged against this click time.
            mPausedByIndexCardClicked = false;
        }

        public void setIndexPaused() {
            long duration = System.currentTimeMillis() - mClickedTime;
            // For example, a tap at t and a pause at t+250 gives a duration of 250, which is under
            // 400, so the pause is flagged. With no tap recorded, mClickedTime is 0 and the
            // duration is huge, so the flag stays false.
            mPausedByIndexCardClicked = (duration < 400);
            CardLog.d(TAG, "setIndexPaused, duration: ", duration, " mPausedByIndexCardClicked: ", mPausedByIndexCardClicked);
        }
    }

    @Override
    public void onCardClicked() {
        pageUpdateControl.setIndexCardClicked();
    }

    @Override
    public void onPagePause() {
        pageUpdateControl.setIndexPaused();
    }

    public static final int SHOULD_UPDATE_OCCASION_SCROLL_IDLE = 0;
    public static final int SHOULD_UPDATE_OCCASION_RESUME = 1;

    /**
     * On resume the control is always consulted and its flag is consumed, even when isChange is
     * true. On scroll idle only isChange counts, and the control is left untouched.
     */
    public boolean shouldUpdate(int occasion){
        return ((occasion == SHOULD_UPDATE_OCCASION_RESUME) && pageUpdateControl.shouldUpdate())
                || isChange;
    }


    public void triggerCardShowPingback(final BasePage<T> basePage, final Page page, final ViewGroup group, final ICardAdapter adapter) {
        if (basePage.getActivity() != null) {
            // Posting runs the work on the UI thread after pending layout, so visible positions
            // are current. Nothing happens when the page has no activity.
            basePage.getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // For views that are neither AbsListView nor RecyclerView, both positions are
                    // 0.
                    List<CardModelHolder> cardList = adapter.getPingbackList(getFirstVisiblePosition(group), getLastVisiblePosition(group));
                    CardV3PingbackHelper.sendShowSectionPingback(basePage.getActivity(), adapter, cardList, null);

                    if (page != null && !isFeedShow) {
                        if (adapter.isEmpty()) {
                            return;
                        }
                        // The rpage of the first cached page is compared with that of the given
                        // page, and missing values become empty strings.
                        Page realPage = basePage.getFirstCachePage();
                        if (realPage == null) {
                            return;
                        }

                        String leftRecomm = "";
                        String feedPageRecomm = "";
                        if (realPage.getStatistics() != null && realPage.getStatistics().rpage != null) {
                            leftRecomm = realPage.getStatistics().rpage;
                        }
                        if (page.getStatistics() != null && page.getStatistics().rpage != null) {
                            feedPageRecomm = page.getStatistics().rpage;
                        }
                        // An equal rpage means the page is not a separate feed page, so no page
                        // pingback is sent.
                        if (feedPageRecomm.equals(leftRecomm)) {
                            return;
                        }
                        //如果是feed流页
                        if (!StringUtils.isEmpty(leftRecomm) && !StringUtils.isEmpty(feedPageRecomm)) {
                            // A page pingback is sent only when both rpages are non-empty, they
                            // differ, and the given page's rpage contains "feed".
                            if (feedPageRecomm.contains("feed")) {
                                CardV3PingbackHelper.sendShowPagePingBack(basePage.getActivity(), page, null);
                                isFeedShow = true;
                                CardLog.i("niejunjiang_page", pageTitle + "  onPageStatisticsStart feed page  " + feedPageRecomm);
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * Returns 0 for unsupported view types; getLastVisiblePosition below follows the same rule.
     */
    private int getFirstVisiblePosition(ViewGroup view){
        if(view instanceof AbsListView){
            return ((AbsListView) view).getFirstVisiblePosition();
        }
        if(view instanceof RecyclerView){
            return RecyclerViewUtils.getFirstVisiblePosition(((RecyclerView) view));
        }
        return 0;
    }

    private int getLastVisiblePosition(ViewGroup view){
        if(view instanceof AbsListView){
            return ((AbsListView) view).getLastVisiblePosition();
        }
        if(view instanceof RecyclerView){
            return RecyclerViewUtils.getLastVisiblePosition(((RecyclerView) view));
        }
        return 0;
    }

    @Override
    public void release(BasePage page) {
        super.release(page);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(CardContext.getContext()).unregisterReceiver(receiver);
        }
    }
}
