/*
 * Loads and shows a category library page in two phases: first a request fetches the page that
 * carries the filter tag card (card type 13), then the page URL found in that response is
 * requested for the actual result cards. `loadData` drives both phases, with `mCategoryTagLoaded`
 * deciding which one runs and `getRefreshPageUrl` picking the matching URL. The filter callback in
 * `initCategoryFilter` resets the adapter and reloads with `mCategoryPageUrl` whenever the user
 * picks a tag. It also writes pingback extras (`ptype`, `s_tag`, `s_ad`) into the adapter.
 * `onCreate` must run before any load, because it captures the activity, containers, adapter and
 * arguments that every other method reads. Each outgoing URL gets the watch history, last search
 * query and recent tag appended by `addBehaviorParams`.
 */
package com.velreren.video.speaker.categorylib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.device.DimenUtils;
import com.velreren.baselib.utils.device.ScreenUtils;
import com.velreren.baselib.utils.ui.ColorUtil;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.categorylib.base.CardBuilderHelper;
import com.velreren.video.speaker.categorylib.base.CategoryPageV3ConfigModel;
import com.velreren.video.speaker.categorylib.base.CommonCardV3Presenter;
import com.velreren.video.speaker.categorylib.base.EmptyViewRowModel;
import com.velreren.video.speaker.categorylib.base.FilterTagHolder;
import com.velreren.video.speaker.categorylib.base.ICommonCardV3Contract;
import com.velreren.video.speaker.categorylib.base.PageV3ConfigModel;
import com.velreren.video.speaker.categorylib.filter.CategoryFilter;
import com.velreren.video.speaker.categorylib.filter.CategoryLeafManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.task.PriorityTask;
import org.velreren.card.page.v3.biztrace.BizTraceHelper;
import org.velreren.context.QyContext;
import org.velreren.video.page.utils.ModuleFetcher;
import app.history.PlayRecord;
import org.velreren.video.router.utils.UrlParamUtils;

/**
 * Presenter for the category page; it extends the common card presenter with tag-card loading,
 * filter handling, empty and error views, and behavior parameters added to URLs.
 */
public class CategoryCardV3Presenter extends CommonCardV3Presenter {
    private static final String TAG = "CategoryCardV3Presenter";

    public static final String TRY_AGAIN = "TRY_AGAIN";

    /**
     * Static and bound to the main looper, so the delayed fold-and-scroll posted from
     * `notifyBindViewData` runs on the UI thread, even when the binding started elsewhere.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCategoryPageUrl;
    private Activity mActivity;
    private ViewGroup mPopupContainer;
    private RelativeLayout mPinnedContainer;

    private CategoryFilter mCategoryFilter;
    private CategoryLeafManager mCategoryManager;
    private CategoryRecyclerViewCardAdapter mCardAdapter;

    /**
     * Read from the fragment arguments in `onCreate`; when false, `onResume` skips the superclass
     * resume handling.
     */
    private boolean mLoadOnResume = true;
    /**
     * True only until `foldFilterView` performs its single scroll on a refreshing bind.
     */
    private boolean mFoldTag = false;
    /**
     * False until a response contains a type 13 card; it switches `loadData` from the tag phase to
     * the normal paged load and `getRefreshPageUrl` from the config URL to `mCategoryPageUrl`.
     */
    private boolean mCategoryTagLoaded = false;
    /**
     * Cached on first use in `getEmptyViewHeight`, so later empty views reuse the first measured
     * height.
     */
    private int mScreenHeight = 0;
    private Bundle mArguments;
    private LinearLayout mTagViewLayout;

    /**
     * Filled from the tag-phase response; `pageSt` comes from its page base, and `source` and
     * `fromType` from its request URL, for use in `initLibTagData`.
     */
    private Page mPage;
    private String pageSt;
    private String source;
    private String fromType;

    public CategoryCardV3Presenter(CardBuilderHelper cardBuilderHelper, ICommonCardV3Contract.IView view, PageV3ConfigModel pageConfigModel) {
        super(cardBuilderHelper, view, pageConfigModel);
    }

    // 添加用户观看历史、搜索词和选中标签到请求参数中
    private String addBehaviorParams(String originalUrl) {
        // Each helper appends one `&key=value` pair in a fixed order: watch_list (only when the
        // history list is not null), recent_search_query, then recent_selected_tag. The values are
        // appended without URL encoding.
        StringBuilder urlBuilder = new StringBuilder(originalUrl);
        addQipuIdStr(urlBuilder);
        addQueryStr(urlBuilder);
        addTagStr(urlBuilder);
        return urlBuilder.toString();
    }

    /**
     * Builds the watch_list value from play records as semicolon-separated
     * `tvId,videoDuration,videoPlayTime` triples, for example `111,600,300;222,1200,50` for two
     * records, with at most 10 entries.
     */
    private void addQipuIdStr(StringBuilder urlBuilder) {
        List<PlayRecord> viewHistoryList = ModuleFetcher.getPlayRecordModule().getViewHistoryList(QyContext.getAppContext());
        if (viewHistoryList == null) {
            return;
        }
        StringBuilder qipuidsBuilder = new StringBuilder();
        int limit = 0;
        for (PlayRecord item : viewHistoryList) {
            // `addTime` is treated as seconds: a record added 3599 s ago still counts, and one
            // added 3600 s ago ends the scan, so no record after it in the list is included.
            if ((item.addTime + 3600L) * 1000L <= System.currentTimeMillis()) {
                break;
            }
            if (qipuidsBuilder.length() > 0) {
                qipuidsBuilder.append(";");
            }
            qipuidsBuilder.append(item.tvId);
            qipuidsBuilder.append(",");
            qipuidsBuilder.append(item.videoDuration);
            qipuidsBuilder.append(",");
            qipuidsBuilder.append(item.videoPlayTime);
            limit++;
            if (limit >= 10) {
                break;
            }
        }
        // Reached even when no record qualified, so an empty history list still yields
        // `&watch_list=` with an empty value.
        urlBuilder.append("&");
        urlBuilder.append("watch_list");
        urlBuilder.append("=");
        urlBuilder.append(qipuidsBuilder.toString());
    }

    /**
     * Appends the search module's current query string as is; a null query is appended as the text
     * "null" by StringBuilder.
     */
    private void addQueryStr(StringBuilder urlBuilder) {
        urlBuilder.append("&");
        urlBuilder.append("recent_search_query");
        urlBuilder.append("=");
        String queryStr = ModuleFetcher.getSearchModule().getQueryStr();
        urlBuilder.append(queryStr);
    }


    /**
     * Adds the tag query kept by `FilterTagHolder`, which the filter callback feeds with each leaf
     * the user picks.
     */
    private void addTagStr(StringBuilder urlBuilder) {
        urlBuilder.append("&");
        urlBuilder.append("recent_selected_tag");
        urlBuilder.append("=");
        String queryStr = FilterTagHolder.getTagQuery();
        urlBuilder.append(queryStr);
    }

    /**
     * True only when the list has rows, the filter view is shown, its header has not already been
     * reported, and the filter is on screen. That means either the pinned copy is hidden while the
     * first list row is still partly visible (bottom > 0), or the popup container is visible.
     */
    private boolean checkFilterShowPingback(RecyclerView lstRecommend) {
        if (lstRecommend == null || lstRecommend.getChildCount() <= 0 || !mCategoryFilter.filterViewIsShow() || mCategoryFilter.getFilterHeadShow()) {
            return false;
        }
        View view = lstRecommend.getChildAt(0);
        // A hidden pinned container means the in-list filter has not scrolled away yet, so the
        // first child's bottom edge tells whether it is still visible.
        if (mPinnedContainer.getVisibility() != View.VISIBLE && view != null && view.getBottom() > 0) {
            return true;
        }
        if (mPopupContainer != null && mPopupContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * When `isCategoryChanged` is true, 58dp is taken off the available height. For example,
     * 1320px available on a 3x screen gives 1320 - 174 = 1146px.
     */
    private EmptyViewRowModel createEmptyView(boolean isCategoryChanged) {
        // isCategoryChanged为true时空页面高度减去58dp
        int emptyViewHeight = isCategoryChanged ? getEmptyViewHeight() - DimenUtils.dipToPx(58.0F) : getEmptyViewHeight();
        EmptyViewRowModel emptyViewRowModel = new EmptyViewRowModel();
        // Heights under 240dp collapse to 0. This also covers the case where `getEmptyViewHeight`
        // returns 0 because no filter header exists yet.
        emptyViewRowModel.setHeight(emptyViewHeight < DimenUtils.dipToPx(240.0F) ? 0 : emptyViewHeight);
        emptyViewRowModel.setText(mActivity.getResources().getString(R.string.phone_category_fail));
        emptyViewRowModel.setTopMargin(0);
        emptyViewRowModel.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.category_lib_empy_img));
        return emptyViewRowModel;
    }

    /**
     * Same sizing rule as the empty view, but with the load-failure text and the `TRY_AGAIN` tag,
     * so the view can tell this retry placeholder apart from a plain empty result.
     */
    private EmptyViewRowModel createErrorView() {
        int emptyViewHeight = getEmptyViewHeight();
        EmptyViewRowModel emptyViewRowModel = new EmptyViewRowModel();
        emptyViewRowModel.setHeight(emptyViewHeight < DimenUtils.dipToPx(240.0F) ? 0 : emptyViewHeight);
        emptyViewRowModel.setText(mActivity.getResources().getString(R.string.phone_loading_data_fail));
        emptyViewRowModel.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.category_lib_empy_img));
        emptyViewRowModel.setTag(CategoryCardV3Presenter.TRY_AGAIN);
        return emptyViewRowModel;
    }

    /**
     * Each selected tag becomes a single-line, 20dp, centered label with 4dp vertical padding; any
     * label that is not last gets a bullet separator appended.
     */
    private TextView createTagView(String content, boolean isLast) {
        TextView textView = new TextView(mActivity);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setGravity(Gravity.CENTER);
        // A hint color of 0 counts as unset and falls back to the resource color; `initLibTagData`
        // sets it from the tag card's `thumbnail_color`.
        int hintColor = mCategoryManager.getHintColor() != 0 ? mCategoryManager.getHintColor() : mActivity.getResources().getColor(R.color.phone_category_filter_text_selected);
        textView.setTextColor(hintColor);
        textView.setMaxLines(1);

        if (!isLast) {
            content += "  \u2022  ";
        }
        textView.setText(content);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mActivity.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    /**
     * Clears the presenter data first, then the adapter content, and notifies the adapter so the
     * old cards disappear before the next request binds.
     */
    private void doResetData() {
        resetData();
        if (mCardAdapter != null) {
            mCardAdapter.reset();
            mCardAdapter.notifyDataChanged();
        }
    }

    /**
     * Available height is the page root height, or the screen height when no root view exists,
     * minus the filter header height. For example, 1920 - 600 = 1320px. It returns 0 when there is
     * no filter or no header view.
     */
    private int getEmptyViewHeight() {
        if (mCategoryFilter != null) {
            if (mCategoryFilter.getFilterHeaderView() != null) {
                // The root height is measured once and cached; a measured height of 0 leaves the
                // cache empty, so the next call measures again.
                if (mScreenHeight <= 0) {
                    mScreenHeight = ((CategoryRecyclerViewCardV3Page) mCommonCardView).getRootView() != null ? ((CategoryRecyclerViewCardV3Page) mCommonCardView).getRootView().getHeight() : ScreenUtils.getHeight(mActivity);
                }
                int appBarHeight = mCategoryFilter.getFilterHeaderView().getHeight();
                return mScreenHeight - appBarHeight;
            }
        }
        return 0;
    }

    //获取折叠筛选时滚动的偏移高度
    private int getOffsetHeight() {
        // Uses the pinned container's own height once it is laid out taller than 5px; otherwise it
        // falls back to 30dp.
        if (mPinnedContainer != null && mPinnedContainer.getHeight() > 5) {
            return mPinnedContainer.getHeight();
        }
        return DimenUtils.dipToPx(30.0F);
    }

    /**
     * Rebuilds the filter with new callbacks, re-registers the category manager on a category page
     * config, and restarts the tag holder. It is used by `reLoadData(String)` before a fresh
     * tag-phase load.
     */
    private void init() {
        initCategoryManager();
        initCategoryFilter();
        if (mPageConfig instanceof CategoryPageV3ConfigModel) {
            ((CategoryPageV3ConfigModel) mPageConfig).setCategoryManager(mCategoryManager);
        }
        FilterTagHolder.onCreate();
    }

    /**
     * The callback below runs when the user picks a filter leaf. It records the leaf for
     * `recent_selected_tag`, then either dispatches the leaf's click event or reloads the result
     * cards. It then sends a click pingback and updates the adapter's pingback extras.
     */
    private void initCategoryFilter() {
        mCategoryFilter = new CategoryFilter(mActivity, mCategoryManager, new CategoryFilter.IOnFilterClickListenerV3() {
            @Override
            public void onFilterChanged(CategoryLeafManager.Leaf leaf, Card card) {

                // Stored before the reload, so the `addTagStr` in the next behavior parameters
                // already includes this leaf.
                FilterTagHolder.addTagQuery(leaf.getLeafName());

                // A leaf that has a `click_event` action is handed to the adapter's action finder
                // instead of reloading the list.
                if (leaf.actions != null && leaf.actions.get("click_event") != null) {
                    Event event = leaf.actions.get("click_event");
                    EventData eventData = new EventData<>();
                    eventData.setEvent(event);
                    mCardAdapter.getActionListenerFetcher().obtainActionFinder().findAction(event.action_type)
                            .doAction(null, null, mCardAdapter, "click_event", eventData, event.action_type, mCardAdapter.getActionListenerFetcher().obtainActionContext());
                } else {
                    // Without an action, the old cards are cleared and the result URL from the tag
                    // phase is requested again; `mCategoryTagLoaded` stays true, so `loadData`
                    // goes straight to the superclass load.
                    doResetData();
                    loadData(new RequestResult<>(mCategoryPageUrl, true, 4));
                }
                // The leaf's `show_order` becomes the pingback `rseat`; `s_tag` is added only when
                // some tags are selected.
                String show_order = leaf.show_order;
                Bundle bundle = new Bundle();
                bundle.putString("rseat", show_order);

                String s_tag = mCategoryManager.getSelectedTags();
                if (!TextUtils.isEmpty(s_tag)) {
                    bundle.putString("s_tag", s_tag);
                }

                CardV3PingbackHelper.sendClickPingback(QyContext.getAppContext(), 0, card != null ? card.page : null, card, null, null, bundle);

                String page_st = card.page.pageBase.page_st;

                // `ptype` is `0-<page_st>-<show_order with underscores turned into dashes>`. For
                // example, page_st `abc` and show_order `2_3` give `0-abc-2-3`, which is stored
                // under both `ptype` and `s_tptype`.
                if (!TextUtils.isEmpty(page_st)) {
                    StringBuilder ptype = new StringBuilder();
                    ptype.append("0");
                    ptype.append("-");
                    ptype.append(page_st);
                    ptype.append("-");
                    String order = show_order.replace("_", "-");
                    ptype.append(order);
                    String newptype = ptype.toString();
                    mCardAdapter.putPingbackExtra("ptype", newptype);
                    mCardAdapter.putPingbackExtra("s_tptype", newptype);
                }
                if (!TextUtils.isEmpty(s_tag)) {
                    mCardAdapter.putPingbackExtra("s_tag", s_tag);
                }
            }
        });
        // Starts with the header marked as not shown, so `getFilterCard` can report the filter
        // card once it first appears.
        mCategoryFilter.setFilterHeadShow(false);
    }


    /**
     * Feeds the type 13 card into the category manager, applies its preselected tags by id and by
     * name, prepares pingback extras, and then binds the card to the filter view.
     */
    private void initLibTagData(Card card) {
        mCategoryManager.init(card);
        mCategoryManager.update(card.selected_tags);
        mCategoryManager.updateByName(card.selected_tags_name);

        String pbStr = card.getStatistics().pb_str;
        if (!TextUtils.isEmpty(pbStr)) {
            // `s_ad` comes from the card's `pb_str`. When the intent carries an outer tag, the
            // URL-encoded tag plus `&` is put in front; for example, outer tag `x` and s_ad `y`
            // give `x%26y`.
            String s_ad = StringUtils.getParamValue(pbStr, "s_ad");
            if (!TextUtils.isEmpty(s_ad)) {
                if (mActivity.getIntent() != null) {
                    String outerTag = IntentUtils.getStringExtra(mActivity.getIntent(), "BUNDLE_KEY_OUTERTAG");
                    if (outerTag != null && outerTag.length() > 0) {
                        s_ad = URLEncoder.encode(outerTag + "&") + s_ad;
                    }
                }
                mCardAdapter.putPingbackExtra("s_ad", s_ad);
            }
        }

        String s_tag = mCategoryManager.getSelectedTags();
        CategoryLeafManager.Leaf selectedTag = null;
        List<CategoryLeafManager.Leaf> selectedList = mCategoryManager.getSelectedList();
        // Picks the first selected leaf whose `defaultSelected` is 0; it is only used for the
        // `page_st` prefix below.
        for (CategoryLeafManager.Leaf leaf : selectedList) {
            if (leaf.defaultSelected == 0) {
                selectedTag = leaf;
                break;
            }
        }
        if (!TextUtils.isEmpty(s_tag)) {
            //来源为ET且from_type为57时，在选中标签前加上page_st标识
            if (selectedTag != null && !TextUtils.isEmpty(pageSt) && "ET".equals(source) && "57".equals(fromType)) {
                // Replaces every occurrence of the leaf name in `s_tag`. For example, leaf `b`
                // with pageSt `p` turns `b` into `p#b`.
                s_tag = s_tag.replace(selectedTag.getLeafName(), pageSt + "#" + selectedTag.getLeafName());
            }
            mCardAdapter.putPingbackExtra("s_tag", s_tag);
        }

        if (DebugLog.isDebug()) {
            mCategoryManager.print(false);
        }
        // An unparsable `thumbnail_color` falls back to the resource selected-text color passed as
        // the default.
        if (!TextUtils.isEmpty(card.thumbnail_color)) {
            int defaultColor = mActivity.getResources().getColor(R.color.phone_category_filter_text_selected);
            int color = ColorUtil.parseColor(card.thumbnail_color, defaultColor);
            mCategoryManager.setHintColor(color);
        }
        // Binds the tag card to the filter view and asks it to bind and scroll to the default
        // items again. The page's `ui` value, when present, turns the filter's AB test flag on
        // only when it is exactly `1`.
        if (mCategoryFilter != null) {
            mCategoryFilter.setFilterCardV3(card);
            mCategoryFilter.setTriggerBindFilterData(true);
            mCategoryFilter.scrollToDefaultItemsAgain();
            if (mPage != null && !TextUtils.isEmpty(mPage.getVauleFromKv("ui"))) {
                mCategoryFilter.setABTest(TextUtils.equals("1", mPage.getVauleFromKv("ui")));
            }
        }
    }

    /**
     * Rebuilds the summary row from scratch each bind: one label per selected word, then a
     * down-arrow image with 20dp horizontal padding. When no words are selected, only the arrow is
     * added.
     */
    private void updateCategoryTagsView() {
        mTagViewLayout.removeAllViews();

        String selectedWords = mCategoryManager.getSelectedWords();

        if (!TextUtils.isEmpty(selectedWords)) {
            // Breaks the manager's joined selected-words string apart on the pattern " . "; each
            // piece becomes one label.
            String[] words = selectedWords.split(" . ");
            if (words.length == 0) {
                return;
            }

            for (int i = 0; i < words.length; i++) {
                mTagViewLayout.addView(createTagView(words[i], i == words.length - 1));
            }
        }

        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.category_lib_down_arrow);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParams);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mActivity.getResources().getDisplayMetrics());
        imageView.setPadding(padding, 0, padding, 0);
        mTagViewLayout.addView(imageView);
    }

    /**
     * Clears the tag state and the stored result URL, so `getRefreshPageUrl` returns the config
     * page URL and the next load runs the tag phase again.
     */
    public void clickPresetKeys(String tip) {
        mCategoryTagLoaded = false;
        mCategoryPageUrl = null;
        mCategoryManager.reset();
        doResetData();
        loadData(new RequestResult<>(getRefreshPageUrl(), true));
    }

    /**
     * 折叠筛选
     */
    protected void foldFilterView(boolean refresh) {
        if (mFoldTag) {
            if (refresh) {
                ((CategoryRecyclerViewCardV3Page) mCommonCardView).scrollToPositionWithOffset(1, getOffsetHeight());
                // Cleared right after the scroll, so the folded position is applied once, on the
                // first refreshing bind only.
                mFoldTag = false;
            }
        }
    }

    public CategoryFilter getCategoryFilter() {
        return mCategoryFilter;
    }

    /**
     * Returns the filter card at most once per visible appearance: marking the header as shown
     * makes `checkFilterShowPingback` return false until the flag is reset.
     */
    public Card getFilterCard(RecyclerView lstRecommend) {
        if (checkFilterShowPingback(lstRecommend)) {
            mCategoryFilter.setFilterHeadShow(true);
            return mCategoryFilter.getFilterCardV3();
        }
        return null;
    }

    @Override
    protected String getRefreshPageUrl() {
        // Before the tag card has loaded, the config page URL is the only URL known; afterwards,
        // the result URL from the tag response is used.
        if (!mCategoryTagLoaded) {
            return mPageConfig.getPageUrl();
        }
        return mCategoryPageUrl;
    }

    @Override
    protected void handleError(RequestResult<Page> requestResult) {
        // A failure after the tags have loaded, with nothing in the adapter, shows the retry error
        // view in place of the list, keeping the filter attached. Other failures go to the
        // superclass handling.
        if (mCategoryTagLoaded && mCardAdapter.isEmpty()) {
            BizTraceHelper.onRequestError(requestResult, mBizTraceRequests);
            mCardAdapter.setCategoryFilter(mCategoryFilter);
            ArrayList<CardModel> models = new ArrayList<>();
            models.add(createErrorView());
            mCommonCardView.bindViewData(requestResult, true, true, false, null, null, models);
        } else {
            super.handleError(requestResult);
        }
    }

    /**
     * Creates a new manager keyed by the channel id from the fragment arguments; callers store the
     * result themselves.
     */
    protected CategoryLeafManager initCategoryManager() {
        String channelId = IntentUtils.getString(mArguments, "CATEGORY_ARG_CHANNEL_ID");
        return new CategoryLeafManager(channelId);
    }

    @Override
    protected boolean isUpdateNeeded(String oldUrl) {
        // Pages opened from the feed fragment never report an update as needed, whatever the
        // superclass decides.
        return super.isUpdateNeeded(oldUrl)
                && !mPageConfig.isFromFeedFragment();
    }

    @Override
    public void loadData(RequestResult<Page> requestResult) {
        // An empty adapter marks this request as a first load, whichever phase runs.
        if (mCommonCardView.isAdapterEmpty()) {
            requestResult.isFirstLoadData = true;
        }

        //Card 13 data has not been loaded.
        if (!mCategoryTagLoaded) {
            // In the tag phase, the intent's hide_three_filter and hide_three_name_filter extras
            // are appended when present. The behavior parameters are then added to the result and
            // used as the request URL.
            StringBuilder builder = new StringBuilder(requestResult.url);
            if (mActivity.getIntent() != null) {
                String hide_three_filter = mActivity.getIntent().getStringExtra("hide_three_filter");
                String hide_three_name_filter = mActivity.getIntent().getStringExtra("hide_three_name_filter");

                if (hide_three_filter != null) {
                    builder.append("&");
                    builder.append("hide_three_filter=");
                    builder.append(hide_three_filter);
                }
                if (hide_three_name_filter != null) {
                    builder.append("&");
                    builder.append("hide_three_name_filter=");
                    builder.append(hide_three_name_filter);
                }
            }
            final String url = builder.toString();

            requestResult.url = addBehaviorParams(url);

            // Shows progress and runs the pre-request hook before the asynchronous request,
            // matching the flow the superclass load uses.
            toggleProgressViewOnUIThread(requestResult.refresh, true);
            preRequestData(requestResult);
            requestData(mCommonCardView.getContext(), requestResult, new BasePageConfig.PageDataCallBack<Page>(getRefreshPageUrl(), url) {
                @Override
                public void onResult(Exception e, Page inData) {
                    if (e == null && inData != null) {
                        mPage = inData;
                        // `source` and `from_type` are parsed from the URL sent without the
                        // behavior parameters, and are used later by `initLibTagData`.
                        pageSt = inData.pageBase.page_st;
                        inData.request_url = url;
                        HashMap<String, String> map = UrlParamUtils.parseParams(inData.request_url);
                        source = map.get("source");
                        fromType = map.get("from_type");
                        if (CollectionUtils.isNotEmpty(inData.cardList)) {
                            Card card13 = null;
                            // Only the first card with type 13 is used; a response without one
                            // falls through to `handleError`.
                            for (Card card : inData.cardList) {
                                if (card.card_Type == 13) {
                                    card13 = card;
                                    break;
                                }
                            }
                            if (card13 != null) {
                                // The flag is set before `initLibTagData` and before the second
                                // load, so the recursive `loadData` below takes the superclass
                                // branch instead of looping back into the tag phase.
                                mCategoryTagLoaded = true;
                                initLibTagData(card13);
                                BizTraceHelper.onRequestSuccess(requestResult, mBizTraceRequests);
                                if (inData.other != null) {
                                    String temp = inData.other.get("page_url");
                                    if (temp != null) {
                                        // The result URL is stored with behavior parameters added,
                                        // so reloads from filter changes and refreshes send them
                                        // too. When `page_url` is missing, the previous
                                        // `mCategoryPageUrl` is kept.
                                        mCategoryPageUrl = addBehaviorParams(temp);
                                    }
                                    String defaultFilter = inData.other.get("default_filter");
                                    mCategoryManager.setDefaultFilter(defaultFilter);
                                }

                                saveCacheTime(requestResult);
                                // Starts the second phase with the result URL and returns, so a
                                // successful tag phase never reaches `handleError`.
                                loadData(new RequestResult<>(mCategoryPageUrl, true));
                                return;
                            }
                        }
                    }
                    // Reached on an exception, a null page, an empty card list, or a missing type
                    // 13 card.
                    handleError(requestResult);
                }
            });
        } else {
            // Once tags are loaded, every request, including filter reloads and refreshes, uses
            // the superclass paging.
            super.loadData(requestResult);
        }
    }

    /**
     * 设置tags、筛选、兜底内容等，重写此方法
     *
     * @param requestResult 请求结果
     * @param isFromCache   是否从缓存取到数据
     * @param clearHistory  是否清除历史数据，对于单列UI，刷新时，需要将recyclerView置顶
     * @param data          数据源
     * @param header        card数据
     */
    @Override
    protected void notifyBindViewData(RequestResult<Page> requestResult, boolean isFromCache, boolean clearHistory,
                                      Page data, List<CardModelHolder> header) {
        // The tag summary and filter are updated first, so they match the new selection before the
        // cards are bound.
        updateCategoryTagsView();
        mCardAdapter.setCategoryFilter(mCategoryFilter);

        boolean hasNexts = hasNext(data);
        ArrayList<CardModelHolder> headers = filterTitleCardHolder(header);
        ArrayList<CardModel> models = CardBuilderHelper.getViewModels(header);

        if (clearHistory) {
            //数据为空时加上空页面
            if (CollectionUtils.isNullOrEmpty(models)) {
                // A refreshing bind that produced no cards gets a full-height empty view.
                EmptyViewRowModel emptyViewRowModel = createEmptyView(false);
                models.add(emptyViewRowModel);
            }
            // 首张卡片为listquery时加上空页面
            else if (data != null && CollectionUtils.isSizeAtLeast(data.cardList, 1)) {
                Card card = data.cardList.get(0);
                // A first card whose id contains `S:listquery` gets an empty view added after the
                // models, 58dp shorter to leave room for that card.
                if (card != null && !TextUtils.isEmpty(card.id) && card.id.contains("S:listquery")) {
                    EmptyViewRowModel emptyViewRowModel = createEmptyView(true);
                    models.add(emptyViewRowModel);
                }
            }
        }
        if (clearHistory) {
            // Only a refresh changes whether the page counts as a tab page; appended pages keep
            // the earlier value.
            mIsTabPage = !StringUtils.isEmptyList(headers);
        }
        mCommonCardView.bindViewData(requestResult, isFromCache, clearHistory, hasNexts, data, headers, models);

        // The fold and default-item scroll wait 100 ms after binding, so the list can lay out the
        // new rows before scrolling to them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                foldFilterView(clearHistory);
                if (mCategoryFilter.shouldScrollToDefaultItems()) {
                    mCategoryFilter.scrollToDefaultItems();
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view, container and adapter is captured here from the hosting page; the other
        // methods depend on these fields, so this must run before any load.
        mActivity = ((BasePage) mCommonCardView).getActivity();
        mPopupContainer = ((CategoryRecyclerViewCardV3Page) mCommonCardView).getPopupContainer();
        mPinnedContainer = ((CategoryRecyclerViewCardV3Page) mCommonCardView).getPinnedContainer();
        mTagViewLayout = ((CategoryRecyclerViewCardV3Page) mCommonCardView).getTagViewLayout();
        mCardAdapter = (CategoryRecyclerViewCardAdapter) ((CategoryRecyclerViewCardV3Page) mCommonCardView).getCardAdapter();

        mArguments = ((CategoryRecyclerViewCardV3Page) mCommonCardView).getFragment().getArguments();
        // Loading on resume defaults to true and folding defaults to false when the arguments lack
        // the keys.
        mLoadOnResume = IntentUtils.getBoolean(mArguments, "CATEGORY_ARG_LOAD_ON_RESUME", true);

        //是否折叠Filter
        mFoldTag = IntentUtils.getBoolean(mArguments, "CATEGORY_ARG_FOLD_TAG", false);

        // The manager is created before the filter, because `initCategoryFilter` passes
        // `mCategoryManager` into the filter.
        if (mCategoryManager == null) {
            mCategoryManager = initCategoryManager();
        }
        if (mCategoryFilter == null) {
            initCategoryFilter();
        }
        if (mPageConfig instanceof CategoryPageV3ConfigModel) {
            ((CategoryPageV3ConfigModel) mPageConfig).setCategoryManager(mCategoryManager);
        }
        FilterTagHolder.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tag holder, which `onCreate` and `init` start, after the superclass teardown.
        FilterTagHolder.onDestroy();
    }

    @Override
    public void onResume() {

        // The superclass resume runs only when loading on resume is enabled; the filter's tag
        // positions are reset on every resume.
        if (mLoadOnResume) {
            super.onResume();
        }
        mCategoryFilter.resetUselessTagPosition();
    }

    public void reLoadData() {
        // Reloads whichever phase is current, using the URL that `getRefreshPageUrl` selects.
        loadData(new RequestResult<>(getRefreshPageUrl(), true));
    }

    public void reLoadData(String pageUrl) {
        // Forces the tag phase to run again against the given URL, after rebuilding the filter and
        // clearing the old selection and cards.
        mCategoryTagLoaded = false;
        init();
        mCategoryManager.reset();
        doResetData();
        loadData(new RequestResult<>(pageUrl, true));
    }

    @Override
    public void setNextPageUrl(String nextPageUrl) {
        // Next-page URLs get the same behavior parameters as the first request; null is passed
        // through unchanged.
        super.setNextPageUrl(nextPageUrl != null ? addBehaviorParams(nextPageUrl) : nextPageUrl);
    }

    @Override
    protected void setPageNum(boolean refresh, String url, Page page) {
        // The page number comes from the URL's `pg_num` parameter, with 1 as the default value
        // passed to `parseInt`. For example, `...&pg_num=3` sets page 3. The `refresh` flag is not
        // used.
        int num = StringUtils.parseInt(StringUtils.getParamValue(url, "pg_num"), 1);
        if (page != null && page.pageBase != null) {
            page.pageBase.setPageNum(num);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isPageVisible) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "setUserVisibleHint isPageVisible:", isPageVisible);
        }

        // The visibility work runs as an asynchronous priority task. An invisible page is first
        // reported to the trace helper; the task then stops unless the view reports itself
        // visible.
        new PriorityTask(TAG) {
            @Override
            public void doTask() {
                if (!isPageVisible) {
                    BizTraceHelper.onPageInvisible(mBizTraceRequests);
                }
                if (!mCommonCardView.isPageVisible(false)) {
                    return;
                }

                // Updates are checked unless the view opts out; the next page is preloaded only
                // when the adapter has content.
                if (!mCommonCardView.notUpdate()) {
                    checkUpdateData();
                }

                // 空页面不加载下页数据
                if (!mCommonCardView.isAdapterEmpty()) {
                    // Preloading is skipped when the config loads the next page at the bottom of
                    // the list instead.
                    if (!mPageConfig.isLoadNextAtPageBottom()) {
                        preLoadNextPage(getNextPageUrl());
                    }
                }
            }
        }.setTaskPriority(100).postAsync();
    }
}
