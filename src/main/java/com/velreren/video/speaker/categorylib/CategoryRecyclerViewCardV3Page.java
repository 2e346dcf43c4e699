/*
 * Shows a category library card list with a pinned bar of selected filter tags and a filter popup,
 * and exposes the album items on screen to voice commands. After each bind or scroll,
 * getCurrentData turns the visible blocks into AlbumItems and updataUtterances pushes them as
 * commands under the "CommonPage" key, caching them in mCurrentPageDataList for voicePlayNum. A
 * PageHandler drives stepwise auto-scroll and a delayed utterance refresh. Voice controllers are
 * registered in onResume; onPause clears the page key, the cache and all pending handler messages;
 * the voice router instance lives from onCreate to onDestroy.
 */
package com.velreren.video.speaker.categorylib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;
import app.speaker.playback.PlayerLauncher;
import com.iqiyi.webcontainer.constants.WebEntranceConstants;
import org.velreren.speaker.activity.WebViewLauncher;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.DisplayUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import app.stats2.PingbackCollector;
import app.version.Command;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.categorylib.base.CardBuilderHelper;
import com.velreren.video.speaker.categorylib.base.RecyclerViewCommonCardV3Page;
import com.velreren.video.speaker.categorylib.filter.CategoryFilter;
import com.velreren.video.speaker.categorylib.filter.CategoryLibHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.CardModelHolderFake;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.contract.ExposurePingback;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import player.module.VoiceCommandRouter;
import player.module.StartCallback;
import org.velreren.speaker.collection.CollectionHelper;
import org.velreren.speaker.voice.AlbumItem;
import org.velreren.speaker.pingback.PingbackParams;
import org.velreren.speaker.util.ScreenUtils;

public class CategoryRecyclerViewCardV3Page extends RecyclerViewCommonCardV3Page
        implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "CategoryCardV3Page";

    /**
     * Distance passed to mPtr.scrollByOffset on each auto-scroll step; with
     * HANDLER_START_SCROLL_DURATION of 30 ms a loop makes about 33 steps per second.
     */
    private static final int AUTO_SCROLL_OFFSET = 10;

    /**
     * The selected-tag row inside the pinned container; showPinnedContainer keeps the container
     * invisible while this layout has no children.
     */
    public LinearLayout getTagViewLayout() {
        return mTagViewLayout;
    }

    private LinearLayout mTagViewLayout;
    /**
     * Popup host for the filter; onClick opens the popup in it and every list scroll hides it
     * again.
     */
    private ViewGroup mPopupContainer;
    /**
     * Bar pinned over the list that fades in as the first item scrolls away; tapping it hides it
     * and opens the filter popup.
     */
    private RelativeLayout mPinnedContainer;
    protected QiyiDraweeView mPinnedIcon;

    /**
     * Items last pushed as voice commands; updataUtterances compares new items against it,
     * voicePlayNum searches it, and onPause clears it so the next resume pushes a fresh set.
     */
    private List<AlbumItem> mCurrentPageDataList = new ArrayList<>();
    /**
     * Created at field initialisation, so its messages run on the looper of the thread that
     * constructs the page.
     */
    private PageHandler mPageHandler = new PageHandler();

    /**
     * Scroll messages re-post themselves from startScrollUp and startScrollDown, so one message
     * starts a loop that runs until the list edge is reached or stopScroll removes them.
     */
    class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_START_SCROLL_UP:
                    startScrollUp();
                    break;
                case HANDLER_MSG_START_SCROLL_DOWN:
                    startScrollDown();
                    break;
                case HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES:
                    updataUtterances(getCurrentData());
                    break;
            }
        }
    }

    /**
     * Cancels any auto-scroll when the reported wake-up status is 1; it is only registered between
     * onResume and onPause, and only when ScreenUtils.isZentaFenEnabled() is true.
     */
    private SimpleDirectiveDelegate mXiaoduWakeUpListener = new SimpleDirectiveDelegate() {
        @Override
        public void onWakeUpStatus(int status) {
            if (status == 1) {
                stopScroll();
            }
        }
    };

    /**
     * The value is the item order as text, parsed with Integer.valueOf; "3" calls onVoiceFavor(3,
     * true), while null or empty values are ignored.
     */
    private StartCallback mFavorVoiceController = new StartCallback() {
        @Override
        public void begin(String value) {
            if (!TextUtils.isEmpty(value)) {
                onVoiceFavor(Integer.valueOf(value), true);
            }
        }
    };
    /**
     * Same as the favor callback but calls onVoiceFavor(order, false) to remove the item.
     */
    private StartCallback mUnfavorVoiceController = new StartCallback() {
        @Override
        public void begin(String value) {
            if (!TextUtils.isEmpty(value)) {
                onVoiceFavor(Integer.valueOf(value), false);
            }
        }
    };
    /**
     * rpage from the latest page statistics; a result without one keeps the previous value, which
     * onVoiceFavor sends with its pingback.
     */
    private String mRpage;
    /**
     * Key of this page in VoiceCommandRouter, set from hashCode() in onCreate and used for every
     * controller registration.
     */
    private long mVoiceId;

    @Override
    protected void customLoading(boolean show, View loadingView) {
        // Pads the loading view down by the filter header's current height so the header stays
        // visible above it; nothing changes unless the presenter is a CategoryCardV3Presenter
        // whose filter has a header view.
        if (mPresenter instanceof CategoryCardV3Presenter) {
            CategoryFilter filter = ((CategoryCardV3Presenter) mPresenter).getCategoryFilter();
            if (filter != null && filter.getFilterHeaderView() != null) {
                int height = filter.getFilterHeaderView().getHeight();
                if (mLoadingView != null) {
                    mLoadingView.setPadding(0, height, 0, 0);
                }
            }
        }
    }

    @Override
    public void showProgressView() {
        super.showProgressView();
    }

    @Override
    public List<CardModelHolder> getExtraCards() {
        // Supplies the presenter's filter card, wrapped in a CardModelHolderFake, as the only
        // extra card; a missing filter card or one without a page gives an empty list.
        if (mPresenter instanceof CategoryCardV3Presenter) {
            CategoryCardV3Presenter presenter = (CategoryCardV3Presenter) mPresenter;
            Card filterCard = presenter.getFilterCard(mPtr.getContentView());
            if (filterCard != null && filterCard.page != null) {
                return Collections.<CardModelHolder>singletonList(new CardModelHolderFake(filterCard));
            }
        }
        return Collections.emptyList();
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * 组装完数据之后
     */
    @Override
    protected void bindData(RequestResult<Page> result, boolean isRefresh, boolean isFirstLoad, boolean isCardChanged, Page page, List<CardModelHolder> extraCardModelList, List<CardModel> cardModelList) {
        // After base binding, stores rpage; on the first load of a page whose id allows feed mode
        // switching, clicks are re-enabled and the list returns to its first item; every bind then
        // reschedules the utterance refresh.
        super.bindData(result, isRefresh, isFirstLoad, isCardChanged, page, extraCardModelList, cardModelList);
        saveRpage(result);
        if (isFirstLoad && CategoryLibHelper.isEnableSwitchFeedMode(getPageConfig().getPageId())) {
            CategoryLibHelper.setClickEnable(true);
            scrollToFirstItem(false);
        }
        scheduleUpdateUtterances();
    }

    private void scheduleUpdateUtterances() {
        // Removing the pending message first debounces: several binds within one second lead to a
        // single refresh 1000 ms after the last of them.
        mPageHandler.removeMessages(HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES);
        mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES,
                HANDLER_SCHEDULE_UPDATE_DURATION);
    }

    private void saveRpage(RequestResult<Page> result) {
        if (result == null || result.page == null || result.page.getStatistics() == null) {
            return;
        }
        // Only a non-null rpage overwrites the stored one.
        if (result.page.getStatistics().rpage != null) {
            mRpage = result.page.getStatistics().rpage;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per create, before onResume registers the favor controllers under the
        // same key.
        mVoiceId = hashCode();
        VoiceCommandRouter.instance.registerInstance(mVoiceId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // "CommonPage" is the key shared by registerQSRCmdList, updataUtterances and the clearPage
        // call in onPause.
        PingbackCollector.setPageId("CommonPage");
        registerQSRCmdList();
        // Pushes the items visible right now; because onPause emptied mCurrentPageDataList, this
        // push is not skipped as unchanged.
        updataUtterances(getCurrentData());
        if (ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(getActivity()).registerDirectiveListener(mXiaoduWakeUpListener);
        }
        // Routes the favor and unfavor voice intents for this page to the two callbacks above.
        VoiceCommandRouter.instance.registerController(mVoiceId, "home_favor", mFavorVoiceController);
        VoiceCommandRouter.instance.registerController(mVoiceId, "home_unfavor", mUnfavorVoiceController);
    }

    private void registerQSRCmdList() {
        List<String> commandList = new ArrayList<>();
        // Registers the names of the next, last and stop paging commands for the page key.
        commandList.add("home_page_next");
        commandList.add("home_page_last");
        commandList.add("home_page_stop");
        PingbackCollector.collectCommands("CommonPage", commandList);
    }

    /**
     * Becomes true when a scroll moves the first child down; only scrollToPositionWithOffset sets
     * it false, so after a programmatic jump the pinned bar stays opaque until content moves down
     * again.
     */
    private boolean mScrollDownByUser = true;
    /**
     * y of the first attached child at the previous scroll event.
     */
    private float mLastY;

    @Override
    public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerViewScroll(recyclerView,dx, dy);
        // Adapter position of the first visible item, used to decide the pinned bar state.
        int position = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
        if (recyclerView.getChildCount() > 0) {
            float offsetY = recyclerView.getChildAt(0).getY();
            // A first child that is lower than at the last event means content moved down, which
            // marks the scroll as user driven again.
            if (offsetY > mLastY) {
                mScrollDownByUser = true;
            }
            mLastY = offsetY;
        }
        // Any scroll closes the filter popup and re-evaluates the pinned bar for the new first
        // position.
        hidePopupContainer();
        showPinnedContainer(position);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstCompletelyVisiblePos = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // When item 0 is fully visible again, the filter is told to reset its tag position
            // state.
            if (firstCompletelyVisiblePos == 0) {
                ((CategoryCardV3Presenter) mPresenter).getCategoryFilter().resetUselessTagPosition();
            }
        }
        // Any scroll also hides the feedback tip and cancels its pending auto-dismiss.
        setFeedbackTips(false);
    }

    /**
     * Past position 1 an already visible bar is left as is; without selected tags the bar is
     * invisible; at position 0 a user scroll fades it with the first item's bottom edge, and any
     * other position shows it opaque. Example: bar 50 px, first item 120 px so the fade distance
     * is 100, bottom at 60 px with 5 dp equal to 10 px gives alpha 1 - 50/100 = 0.5.
     */
    public void showPinnedContainer(int position) {
        if (position > 1 && mPinnedContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mTagViewLayout.getChildCount() == 0) {
            mPinnedContainer.setVisibility(View.INVISIBLE);
            return;
        }

        mPinnedContainer.setVisibility(View.VISIBLE);

        if (position == 0) {
            if (!mScrollDownByUser) {
                mPinnedContainer.setAlpha(1f);
            } else {
                View view = mPtr.getContentView().getChildAt(0);
                // Items shorter than twice the bar use the bar height as fade distance, so an 80
                // px item with a 50 px bar fades over 50 px instead of 100.
                float maxItemHeight = 2 * (mPinnedContainer.getHeight());
                if (view.getHeight() < maxItemHeight) {
                    maxItemHeight = mPinnedContainer.getHeight();
                }
                float alpha = 1 - (view.getBottom() - DisplayUtils.dipToPx(5.0F)) / maxItemHeight;
                // Clamped to 0..1: a bottom far below the fade distance gives a negative value,
                // one above the margin gives more than 1.
                alpha = Math.max(0, alpha);
                alpha = Math.min(1, alpha);
                mPinnedContainer.setAlpha(alpha);
                // A fully transparent bar is also made invisible so it stops taking taps.
                if (alpha == 0) {
                    mPinnedContainer.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            mPinnedContainer.setAlpha(1f);
        }
    }

    private void hidePopupContainer() {
        if (mPopupContainer != null && mPopupContainer.getVisibility() == View.VISIBLE) {
            mPopupContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the bar or its tag row open the popup; following or closing the feedback tip
        // sets mHideFeedback, after which the tip never shows again for this page instance.
        int id = view.getId();
        if (id == R.id.pinned_view_container || id == R.id.phone_category_selected_words_hint_layout) {
            if (mPresenter instanceof CategoryCardV3Presenter) {
                mPinnedContainer.setVisibility(View.INVISIBLE);
                CategoryFilter filter = ((CategoryCardV3Presenter) mPresenter).getCategoryFilter();
                filter.showCategoryFilterPopup(mPopupContainer);
            }
        } else if (id == R.id.txt_feedback_mid) {
            jumpToFeedbackPage();
        }
        if (R.id.txt_feedback_mid == id || id == R.id.close_feedback) {
            mHideFeedback = true;
            setFeedbackTips(false);
        }
    }

    private void jumpToFeedbackPage() {
        // Opens FEED_BACK_URL in the common web view with automatic parameters, the
        // more-operations view and the bottom button turned off, and the entrance class naming
        // this page.
        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
                .setDisableAutoAddParams(true).setHaveMoreOperationView(false).setShowBottomButton(false)
                .setLoadUrl(FEED_BACK_URL)
                .setEntrancesClass(CategoryRecyclerViewCardV3Page.class.getName() + ",CategoryRecyclerViewCardV3Page")
                .setFirstEntrance(WebEntranceConstants.FIRST_ENTRANCE).setSecondEntrance(WebEntranceConstants.SECOND_ENTRANCE).build();
        WebViewLauncher.startCommonWebView(activity, configuration, false, -1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the pinned bar's click listener still
        // fires.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the page key registration and the cached items so the next onResume starts from an
        // empty cache.
        PingbackCollector.clearPage("CommonPage");
        mCurrentPageDataList.clear();
        if (ScreenUtils.isZentaFenEnabled()) {
            ZentaFenSdk.getInstance(getActivity()).unregisterDirectiveListener(mXiaoduWakeUpListener);
        }
        // A null token removes every pending message, ending any auto-scroll loop and a scheduled
        // utterance refresh.
        mPageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceCommandRouter.instance.unregisterInstance(mVoiceId);
    }

    @Override
    protected void sendPageEvent(Page page, int type) {
        if (type == 1) {
            // page events of type 1 are not forwarded
        } else {
            super.sendPageEvent(page, type);
        }
    }

    /**
     * Once true it stays true for this instance, and setFeedbackTips(true) then only hides the
     * tip.
     */
    private boolean mHideFeedback;

    /**
     * Inflated lazily from the txt_feedback ViewStub the first time the tip is requested.
     */
    private View mFeedbackView;
    private static final String FEED_BACK_URL = "https://cserver.iqiyi.com/feedback/mobile/feedback.html?entranceId=search_pianku_GPhone&locale=zh";

    /**
     * Posted 5000 ms after each show; when it runs, the tip is hidden for good, just like a close
     * tap.
     */
    private Runnable dismissFeedbackView = new Runnable() {
        @Override
        public void run() {
            mHideFeedback = true;
            setFeedbackTips(false);
        }
    };

    /**
     * With show true and the tip not dismissed, inflates it on first use, sends an exposure
     * pingback each time it turns visible from hidden, and restarts the five-second dismiss timer;
     * otherwise hides it and cancels the timer.
     */
    private void setFeedbackTips(boolean show) {
        if (show && !mHideFeedback) {
            if (mFeedbackView == null) {
                ViewStub feedbackStub = (ViewStub)findViewById(R.id.txt_feedback);
                if (feedbackStub != null) {
                    mFeedbackView = feedbackStub.inflate();
                    mFeedbackView.setVisibility(View.GONE);
                }
                // Click listeners can only be set after inflation, since the two views live in the
                // inflated layout; this repeats while mFeedbackView is still null.
                setViewListener(R.id.txt_feedback_mid);
                setViewListener(R.id.close_feedback);
            }
            if (mFeedbackView != null) {

                if (mFeedbackView.getVisibility() != View.VISIBLE) {
                    /********曝光pingback***********************/
                    String pageRpage = getPageConfig() == null ? null : getPageConfig().getPageRpage();
                    // The block suffix is the rpage text after its first dot: "a.b.c" gives "b.c",
                    // "abc" stays "abc", while "abc." or a missing rpage give an empty suffix.
                    String page = "";
                    if (pageRpage != null) {
                        page = pageRpage;
                        int indexOf = pageRpage.indexOf(".");
                        if (indexOf != -1) {
                            if (indexOf < pageRpage.length() - 1) {
                                page = pageRpage.substring(indexOf + 1);
                            } else {
                                page = "";
                            }
                        }
                    }
                    String block = "feedback_pianku_" + page;
                    ExposurePingback.obtain().setType("22").setPosition("0").setSeat("0").setBlock(block).setRseat("-1").send();
                }
                mFeedbackView.setVisibility(View.VISIBLE);
                // Removing before posting keeps only one pending dismiss, so repeated shows keep
                // the tip up until 5 s after the latest call.
                mFeedbackView.removeCallbacks(dismissFeedbackView);
                mFeedbackView.postDelayed(dismissFeedbackView, 5000);
            }
        } else {
            if (mFeedbackView != null) {
                mFeedbackView.setVisibility(View.GONE);
                mFeedbackView.removeCallbacks(dismissFeedbackView);
            }
        }
    }

    private void setViewListener(int viewId) {
        // Ids that find no view are skipped silently.
        View view = (View)findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Added in initViews; it pushes voice items on every scroll callback, and the unchanged-set
     * check in updataUtterances stops repeated pushes of the same items.
     */
    private class PageOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updataUtterances(getCurrentData());
        }
    }

    /**
     * Message codes for PageHandler; utterance updates wait 1000 ms after the last bind, scroll
     * steps repeat every 30 ms.
     */
    private static final int HANDLER_MSG_START_SCROLL_UP = 1;
    private static final int HANDLER_MSG_START_SCROLL_DOWN = 2;
    private static final int HANDLER_MSG_SCHEDULE_UPDATE_UTTERANCES = 3;
    private static final long HANDLER_SCHEDULE_UPDATE_DURATION = 1000L;
    private static final long HANDLER_START_SCROLL_DURATION = 30L;

    /**
     * Scrolls the list by the first visible child's bottom minus the offset; the position is not used.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        try {
            if (mPtr != null && mPtr.getContentView() != null && mPtr.getContentView().getChildCount() > 0) {
                // Marks the move as programmatic so showPinnedContainer keeps the bar opaque
                // instead of fading it.
                mScrollDownByUser = false;
                // Example: first child bottom 300 with offset 120 scrolls 180 px; bottom 100 with
                // offset 120 gives -20, which is clamped to no scroll.
                int scrollY = mPtr.getContentView().getChildAt(0).getBottom() - offset;
                mPtr.getContentView().scrollBy(0, scrollY <= 0 ? 0 : scrollY);
            }
        } catch (RuntimeException e) {
            // Runtime failures while reading or scrolling the list are logged and the scroll is
            // skipped.
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void stopScroll() {
        // Cancels both direction loops, then pushes the items visible where the list stopped.
        mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_DOWN);
        mPageHandler.removeMessages(HANDLER_MSG_START_SCROLL_UP);
        updataUtterances(getCurrentData());
    }

    /**
     * One step of the downward loop; it re-posts itself every 30 ms until the last adapter item is
     * completely visible, then refreshes voice items.
     */
    public void startScrollDown() {
        if (mPtr == null) {
            return;
        }
        mPtr.scrollByOffset(AUTO_SCROLL_OFFSET);
        if (isSeeLastItemCompletely()) {
            updataUtterances(getCurrentData());
        } else {
            mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_SCROLL_DOWN, HANDLER_START_SCROLL_DURATION);
        }
    }

    /**
     * One step of the upward loop; it re-posts itself every 30 ms until item 0 is completely
     * visible, then refreshes voice items.
     */
    public void startScrollUp() {
        if (mPtr == null) {
            return;
        }
        mPtr.scrollByOffset(-AUTO_SCROLL_OFFSET);
        if (isSeeFirstItemCompletely()) {
            updataUtterances(getCurrentData());
        } else {
            mPageHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_SCROLL_UP, HANDLER_START_SCROLL_DURATION);
        }
    }

    private boolean isSeeFirstItemCompletely() {
        // Any missing link in the chain gives false, so the upward loop keeps posting.
        return mPtr != null && mPtr.getContentView() != null && mPtr.getContentView().getLayoutManager() != null &&
                RecyclerViewUtils.getFirstCompletelyVisiblePosition(mPtr.getContentView()) == 0;
    }

    private boolean isSeeLastItemCompletely() {
        // Compares the last completely visible position with itemCount - 1; with 20 items the loop
        // stops once position 19 is fully shown.
        return mPtr != null && mPtr.getContentView() != null && mPtr.getContentView().getLayoutManager() != null &&
                mPtr.getContentView().getAdapter().getItemCount() - 1 == RecyclerViewUtils.getLastCompletelyVisiblePosition(mPtr.getContentView());
    }

    private void updataUtterances(List<AlbumItem> data) {
        // Nothing is pushed while the fragment is not visible to the user or data is null.
        if (!getFragment().getUserVisibleHint()) {
            return;
        }
        if (data == null) return;
        // With a previous set, returns when no item is new as removeAll judges it; otherwise
        // replaces the cache. Example: cached {A,B}, visible {B,C} leaves C new, so the cache
        // becomes {B,C}; visible {A} adds nothing and returns.
        if (!mCurrentPageDataList.isEmpty()) {
            List<AlbumItem> newItemList = new ArrayList<>();
            newItemList.addAll(data);
            newItemList.removeAll(mCurrentPageDataList);
            if(newItemList.isEmpty()) return;

            mCurrentPageDataList.clear();
        }
        mCurrentPageDataList.addAll(data);
        List<Command> tipItemList = new ArrayList<>();
        Map<String, String> mData = new HashMap<>();
        // Each item becomes a home_play_num command whose title is the name, url the aid, extra
        // the tvid, and code and subtitle the order; two items with the same name keep the later
        // order in mData.
        for (AlbumItem item : data) {
            Command tipItem = new Command();
            tipItem.setTitle(item.getName());
            tipItem.setUrl(item.getAid());
            tipItem.setExtra(item.getTvid());
            tipItem.setSubtitle(item.getOrder() + "");
            tipItem.setCode(item.getOrder());
            tipItem.setMessage("select");
            tipItem.setType("home_play_num");
            tipItemList.add(tipItem);
            mData.put(item.getName(), item.getOrder() + "");
        }
        // An empty visible set registers nothing, leaving the previous commands in place.
        if (tipItemList.size() > 0) {
            PingbackCollector.updateItems("CommonPage", tipItemList);

            PingbackCollector.collectItem("CommonPage", "home_favor", mData);
            PingbackCollector.collectItem("CommonPage", "home_unfavor", mData);

            PingbackCollector.registerPage("CommonPage");
        }
    }

    /**
     * Builds items from blocks in the visible rows whose click_event has action type 301 and an
     * other map, reading album_id, tv_id, text and p_order; other rows and blocks without actions
     * are skipped, and a missing p_order leaves AlbumItem's default order.
     */
    private ArrayList<AlbumItem> getCurrentData() {
        ArrayList<AlbumItem> itemList = new ArrayList<>();
        // An absent list or adapter gives an empty list rather than null.
        if (mPtr == null || mCardAdapter == null) {
            return itemList;
        }
        List<AbsRowModel> visibleModelList = mCardAdapter.getVisibleModelList(mPtr.getFirstVisiblePosition(), mPtr.getLastVisiblePosition());
        if (visibleModelList == null) return itemList;
        for (AbsRowModel model : visibleModelList) {
            if (model instanceof AbsRowModelBlock) {
                List<Block> blockList = ((AbsRowModelBlock) model).getBlockList();
                for (Block block : blockList) {
                    if (block.actions == null) continue;
                    Event event = block.actions.get("click_event");
                    if (event != null && 301 == event.action_type && block.other != null) {
                        AlbumItem albumItem = new AlbumItem();
                        albumItem.setAid(block.other.get("album_id"));
                        albumItem.setTvid(block.other.get("tv_id"));
                        albumItem.setName(block.other.get("text"));
                        String order = block.other.get("p_order");
                        if (!TextUtils.isEmpty(order)) {
                            albumItem.setOrder(Integer.valueOf(order));
                        }
                        itemList.add(albumItem);
                    }
                }
            }
        }
        return itemList;
    }

    @Override
    protected void initPresenter(CardBuilderHelper cardBuilderHelper) {
        new CategoryCardV3Presenter(cardBuilderHelper, this, getPageConfig());
    }

    @Override
    public boolean onEvent(View clickView, AbsViewHolder viewHolder, String rseat, EventData data, int event) {
        // Event 103 carrying "TRY_AGAIN" reloads the page; event 306 with sub_type 46 reloads from
        // the event data's url and is consumed even when that url is empty; everything else goes
        // to the base handler.
        boolean isTryAgain = event == 103 && mPresenter instanceof CategoryCardV3Presenter && data != null
                && "TRY_AGAIN".equals(data.getData());
        if (isTryAgain) {
            ((CategoryCardV3Presenter) mPresenter).reLoadData();
            return true;
        }
        if (event == 306 && mPresenter instanceof CategoryCardV3Presenter && data != null && data.getEvent() != null) {
            if (data.getEvent().sub_type == 46) {
                Event event1 = data.getEvent();
                String path = event1.getEventData() != null ? StringUtils.valueOf(event1.getEventData().get("url")) : "";
                if (!StringUtils.isEmpty(path)) {
                    ((CategoryCardV3Presenter) mPresenter).reLoadData(path);
                }
                return true;
            }
        }
        return super.onEvent(clickView, viewHolder, rseat, data, event);
    }

    public ViewGroup getPopupContainer() {
        return mPopupContainer;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pull-to-refresh is turned off for this page.
        mPtr.setPullRefreshEnable(false);
        // Each view is looked up once; later calls keep the first references and do not add
        // listeners again.
        if (mPopupContainer == null) {
            mPopupContainer = (ViewGroup) findViewById(mRootView, R.id.popup_view_container);
        }

        if (mPinnedContainer == null) {
            mPinnedContainer = (RelativeLayout) findViewById(mRootView, R.id.pinned_view_container);
            mPinnedContainer.setOnClickListener(this);
            mPinnedContainer.setOnTouchListener(this);
        }

        if (mPinnedIcon == null) {
            mPinnedIcon = (QiyiDraweeView) findViewById(mRootView, R.id.phone_category_lib_pinned_icon);
        }

        if (mTagViewLayout == null) {
            // The tag row is searched inside the pinned container, so the pinned container has to
            // be found first.
            mTagViewLayout = (LinearLayout) findViewById(mPinnedContainer, R.id.phone_category_selected_words_hint_layout);
            mTagViewLayout.setOnClickListener(this);
        }

        // Only a PtrSimpleRecyclerView gets the listener that refreshes voice items while
        // scrolling.
        if (mPtr instanceof PtrSimpleRecyclerView) {
            ((PtrSimpleRecyclerView) mPtr).addScrollListener(new PageOnScrollListener());
        }
    }


    @Override
    public RecyclerViewCardAdapter createAdapter() {
        return new CategoryRecyclerViewCardAdapter(activity, CardHelper.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.category_page_recycler_layout_v3;
    }


    public RelativeLayout getPinnedContainer() {
        return mPinnedContainer;
    }


    /**
     * Plays the first cached item whose order matches; with no match, including after onPause
     * emptied the cache, nothing happens.
     */
    public void voicePlayNum(int order) {
        for (AlbumItem data : mCurrentPageDataList) {
            if (order == data.getOrder()) {
                PlayerLauncher.play(getActivity(), data.getAid(), data.getTvid(), 57, 65);
                return;
            }
        }
    }

    /**
     * Reads the live visible rows, not the cache, and collects or uncollects every 301-action
     * block whose p_order equals order, sending one pingback per match with the stored rpage;
     * several matching blocks each get the action.
     */
    private void onVoiceFavor(int order, boolean addFavor) {
        if (mPtr == null || mCardAdapter == null) {
            return;
        }
        List<AbsRowModel> visibleModelList = mCardAdapter.getVisibleModelList(mPtr.getFirstVisiblePosition(), mPtr.getLastVisiblePosition());
        if (visibleModelList == null) {
            return;
        }
        for (AbsRowModel model : visibleModelList) {
            if (model instanceof AbsRowModelBlock) {
                List<Block> blockList = ((AbsRowModelBlock) model).getBlockList();
                for (Block block : blockList) {
                    if (block.actions == null) continue;
                    Event event = block.actions.get("click_event");
                    if (event != null && 301 == event.action_type && block.other != null) {
                        String p_order = block.other.get("p_order");
                        if (!TextUtils.isEmpty(p_order) && order == Integer.valueOf(p_order)) {
                            String blockStr;
                            if (addFavor) {
                                CollectionHelper.collect(block, null);
                                blockStr = "collect";
                            } else {
                                CollectionHelper.uncollect(block, false);
                                blockStr = "uncollect";
                            }
                            Pingback.instantPingback()
                                    .initUrl(PingbackParams.pingbackUrl)
                                    .addParam(PingbackParams.pingbackPageType, "20")
                                    .addParam(PingbackParams.rpage, mRpage)
                                    .addParam(PingbackParams.pingbackSeat, "2")
                                    .addParam(PingbackParams.pingbackBlock, blockStr)
                                    .send();
                        }
                    }
                }
            }
        }
    }
}
