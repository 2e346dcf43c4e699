/*
 * A base fragment page that shows cards in a pull-to-refresh list and ties together a card page
 * delegate, a card adapter, a presenter and page-level pingback control. The lifecycle callbacks
 * build or reuse the root view, bind the delegate and adapter once, and then pass data work to the
 * presenter. The presenter reports back through bindViewData, showDataError, showProgressView and
 * the stopRefresh methods. Scroll callbacks start a preload when the list nears its end, and card
 * events sent to onEvent can refresh the page, delete cards or switch the page URL. A null
 * mCardAdapter marks the page as destroyed, and bindData checks for it before it touches any views
 * or data.
 */
package com.velreren.video.speaker.categorylib.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.card.pingback.PagePingbackControl;
import com.norvabex.ads.AdsClient;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.BackgroundColorStyle;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.categorylib.util.CategoryPageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.card.v3.CardV3BaseActionFinder;
import org.velreren.android.card.video.CardVideoHelper;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.CardCssDebugMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.init.CardPageConfig;
import org.velreren.basecard.v3.init.CardPageDelegate;
import org.velreren.basecard.v3.init.ICardPageDelegate;
import org.velreren.basecard.v3.init.config.ICardAdapterFactory;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.ptr.header.HeaderIViewWithSkin;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.card.v3.page.error.NoDataException;
import org.velreren.card.v3.page.error.NoNetException;
import org.velreren.context.QyContext;
import org.velreren.context.applink.H5TokenUtil;
import org.velreren.context.utils.UrlUtils;
import org.velreren.speaker.ui.widget.ToastUtils;
import org.velreren.video.module.event.navi.NavigationMessageEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * V is the list view type held by the pull-to-refresh layout. The page registers itself as the
 * card event listener, the refresh listener and the scroll listener for its own layout, so user
 * actions on the list come back to methods of this class.
 */
public abstract class AbstractCommonCardV3Page<V extends ViewGroup> extends V3BasePage
        implements ICommonCardV3Contract.IFullCustomView<V>, ICommonCardV3Contract.ILightCustomView,
        ICommonCardV3Contract.IView, IEventListener,
        HeaderIViewWithSkin.RefreshIViewListener,
        PtrAbstractLayout.OnRefreshListener, WrapScrollListener<V> {

    public static final String TAG = "AbstractCommonCardV3Page";

    /**
     * The root view is kept for the fragment's whole lifetime, so createRootView can reuse it when
     * the view is recreated instead of inflating it again.
     */
    protected ViewGroup mRootView;

    /**
     * Null until initCardAdapter runs and null again after destoryData. isDestoryed and
     * isAdapterEmpty both treat null as "no page", so late presenter callbacks after onDestroy
     * bind nothing.
     */
    protected ICardAdapter mCardAdapter;
    /**
     * Created lazily in onViewCreated or preload, whichever runs first, and cleared in onDestroy.
     */
    protected CardBuilderHelper mCardBuilderHelper;

    protected CardV3BaseActionFinder mActionFinder;
    /**
     * Created lazily by getCardActionContext, using the page context at that moment.
     */
    protected org.velreren.android.card.v3.CardV3ActionContext mActionContext;

    protected CardTopBottomView mCardTopBottomView;
    protected ICommonCardV3Contract.IPresenter mPresenter;
    /**
     * Reset to false on every adapter reset in bindData. toggleSubTag snaps the first item only
     * while this is true.
     */
    protected boolean isShortVideoSubTag = false;

    /**
     * Looked up once in initViews. On that first lookup the page registers itself for scroll and
     * refresh callbacks, so the same listeners are never added twice.
     */
    protected PtrSimpleLayout<V> mPtr;
    /**
     * Created lazily by initNoDataView, and only when an error has to be shown on an empty
     * adapter.
     */
    protected View mNoDataView;
    protected View mLoadingView;

    /**
     * Bound once in initCardAdapter; afterwards it receives every lifecycle, scroll, visibility,
     * key and configuration callback forwarded by this page.
     */
    private CardPageDelegate mCardPageDelegate = new CardPageDelegate();
    /**
     * Built with this page. It is rebound to the current page config in setPageConfig and in
     * initCardAdapter, so pingbacks follow whichever config is active.
     */
    private PagePingbackControl mPingbackControl = new PagePingbackControl(this);

    /**
     * Kept so cancelEmptyAnimation can stop the looping empty-page animation when the loading or
     * data view takes over.
     */
    private LottieAnimationView lottieView;

    /**
     * Registered only while the page is visible to the user (onResume and setUserVisibleHint) and
     * unregistered on pause or when hidden, so only the visible page reacts to the token dialog.
     */
    private H5TokenUtil.Callback mH5TokenCallback = new H5TokenUtil.Callback() {
        @Override
        public boolean canShowH5TokenDialog(H5TokenUtil.H5TokenInfo h5TokenInfo) {
            // Video is paused first, then stopped if it still reports playing. Both paths return
            // true, so the dialog is always allowed to show.
            CardVideoHelper.pauseVideo(mCardAdapter);
            if (CardVideoHelper.isVideoPlaying(mCardAdapter)) {
                CardVideoHelper.stopVideo(mCardAdapter);
                return true;
            }
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on either empty-page layout always retries. Without a network it also shows a
            // toast and sends the "20"/"click_retry" net-error pingback, and refresh still runs
            // afterwards.
            if ((v.getId() == mResourceTool.getResourceIdForID("phone_empty_layout")) || (v.getId() == mResourceTool.getResourceIdForID("layout_empty_page"))) { // 点击无数据默认图片刷新
                if (NetworkUtils.getAvailableNetWorkInfo(QyContext.getAppContext()) == null) {
                    ToastUtils.showToast(activity, R.string.no_net);
                    sendNetErrorPingBack("20", "click_retry");
                }
                refresh();
                return;
            }
            // The back arrow, the title text and the title logo all act as a back button.
            if (v.getId() == mResourceTool.getResourceIdForID("phone_back_img") || v.getId() == mResourceTool.getResourceIdForID("phoneTitle") || v.getId() == mResourceTool.getResourceIdForID("phone_title_logo")) {
                onBack();
            }
        }
    };
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            //处理menu里面的点击事件
            return false;
        }
    };

    /**
     * 点击title的监听
     */
    private View.OnClickListener titleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A title tap scrolls to the top. The top_bar pingback is gated by
            // isSendTitlePingback, which returns false in this class.
            if (isSendTitlePingback()) {
                PingbackTool.sendPingback(getContext(), "20", getPageConfig().getPageRpage(), "", "top_bar");
            }
            scrollToFirstItem(true);
        }
    };
    /**
     * The delegate gets the key first, and super is asked only when the delegate did not consume
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCardPageDelegate.onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the delegate when binding. It returns the adapter already held, so a later bind
     * after view recreation keeps the same adapter and its cards; createAdapter is called only
     * when none exists.
     */
    private ICardAdapterFactory mCardAdapterFactory = new ICardAdapterFactory() {
        @Override
        public ICardAdapter generate(ICardPageDelegate pageContext) {
            return mCardAdapter == null ? createAdapter() : mCardAdapter;
        }
    };

    /**
     * Called through mCardAdapterFactory only while mCardAdapter is null.
     */
    public abstract ICardAdapter createAdapter();

    /**
     * Runs on every view creation through initViews and needs mPtr to be set already. The delegate
     * is bound only on the first run; later runs only reattach the existing adapter to the new
     * list view.
     */
    private void initCardAdapter() {
        mCardPageDelegate.onCreate();
        // Pingback hooks are installed before bind so the control is ready for the
        // "pingback-page-control" service passed into the config.
        if (!mCardPageDelegate.isBind()) {
            setupPingbackControl();
            CardPageConfig config = CardPageConfig.builder()
                                                  .activity(getActivity())
                                                  .view(mPtr.getContentView())
                                                  .pageTag(getPageUrl())
                                                  .cardAdapterFactory(mCardAdapterFactory)
                                                  .addService("pingback-page-control", mPingbackControl)
                                                  .actionListenerFetcher(createActionListenerFetcher())
                                                  .eventListener(createOutEventListener())
                                                  .build();
            mCardPageDelegate.bind(config);
            // The builder helper and mCardAdapter are taken from the delegate after bind, so they
            // refer to the adapter the factory produced.
            mCardBuilderHelper.setCardPageContext(mCardPageDelegate.getCardContext());
            mCardAdapter = mCardPageDelegate.getCardAdapter();
        }
        // Repeated on every call so the pingback control always holds the current delegate and
        // page config, even when bind was skipped.
        mPingbackControl.bindPage(mCardPageDelegate, getPageConfig());
        mCardAdapter.setFragmentFactory(createFragmentFactory());
        CardLog.d("initCardAdapter", getPageConfig().pageTitle, " ", mCardAdapter);
        // The list view is new after each view recreation, so the adapter must be attached again
        // every time.
        mPtr.setIAdapter(mCardAdapter);
        // An ads client is created only when the adapter lacks one, so a reused adapter keeps its
        // original client.
        if (mCardAdapter.getCardAdsClient() == null) {
            mCardAdapter.setCardAdsClient(createCupidAdsClient());//初始化广告
        }
    }

    /**
     * Default is null; subclasses that host fragments inside cards return a factory here.
     */
    protected IPageFragmentFactory createFragmentFactory() {
        return null;
    }

    /**
     * Read by setupPingbackControl; the value returned here is passed to the pingback control
     * unchanged.
     */
    public org.velreren.android.analytics.card.v3.collectors.CardShowCollector createCardShowCollector() {
        return null;
    }

    public org.velreren.android.pingback.PingbackManager createCustomPingbackManager() {
        return null;
    }

    /**
     * Default getter built around this page; subclasses may supply another.
     */
    protected com.iqiyi.card.pingback.getter.IPingbackPageGetter createPingbackPageGetter() {
        return new com.iqiyi.card.pingback.getter.DefaultPingbackPageGetter(this);
    }

    /**
     * Called once, just before the delegate is first bound in initCardAdapter.
     */
    protected void setupPingbackControl() {
        mPingbackControl.setPingbackManager(createCustomPingbackManager());
        mPingbackControl.setCardShowCollector(createCardShowCollector());
        mPingbackControl.setPageGetter(createPingbackPageGetter());
    }

    private void setPtrBackgroundColor() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is taken from the inflater's context, so the cast assumes the inflater
        // was created from an Activity.
        activity = (Activity) inflater.getContext();
        return createRootView(inflater);
    }

    /**
     * The first call inflates the layout. Later calls detach the kept root from its old parent,
     * because Android throws when a view that still has a parent is added to a new container.
     */
    private View createRootView(LayoutInflater inflater) {
        if (mRootView == null) {
            int layoutId = getLayoutId();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "=======> no preload view !!! : " + layoutId);
            }
            // Inflated with no parent, so the root is free to be attached by the fragment host.
            mRootView = (ViewGroup) inflater.inflate(layoutId, null);
        } else {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens only in debug builds; handleCssDebugEvent is the receiver, and
        // onDestroy unregisters under the same check.
        if (DebugLog.isDebug()) {
            registerEventBus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper and the presenter may already exist from preload, which runs when a preload
        // config is set before the view exists.
        if (mCardBuilderHelper == null) {
            mCardBuilderHelper = new CardBuilderHelper();
        }
        if (this.mPresenter == null) {
            initPresenter(mCardBuilderHelper);
        }
        initViews();
        // mFromCreate comes from the base page. The presenter's onCreate runs only for the first
        // view after onCreate, and the flag is cleared so a recreated view does not repeat it.
        if (mFromCreate) {
            this.mPresenter.onCreate(savedInstanceState);
            mFromCreate = false;
        }
    }

    /**
     * The presenter is built with this page as its view. The return value is not kept; mPresenter
     * is assigned only through setPresenter.
     */
    protected void initPresenter(CardBuilderHelper cardBuilderHelper) {
        new CommonCardV3Presenter(cardBuilderHelper, this, getPageConfig());
    }

    protected void initTopBottomView(CardBuilderHelper cardBuilderHelper) {
        initCardTopBottomView(cardBuilderHelper);
        Bundle titleBundle = new Bundle();
    }

    /**
     * Needs mCardAdapter and mPtr, so it must run after initCardAdapter; initViews keeps that
     * order.
     */
    protected void initCardTopBottomView(CardBuilderHelper cardBuilderHelper) {
        ViewGroup cardTopView = findCardTopView(mRootView);
        LinearLayout cardBottomView = findCardBottomView(mRootView);
        mCardTopBottomView = new CardTopBottomView(cardBuilderHelper, mCardAdapter, mPtr.getContentView(), cardTopView, cardBottomView);
    }

    /**
     * A null page or page base leaves the refresh settings as they are. A page_t of "my_wallet"
     * enables pull-down and disables load-more. disable_refresh 1 disables both, 2 disables only
     * pull-down, and any other value enables both.
     */
    protected void disableRefreshView(Page page) {
        if (page == null || page.pageBase == null) {
            return;
        }
        if (TextUtils.equals(page.pageBase.page_t, "my_wallet")) {
            mPtr.setPullRefreshEnable(true);
            mPtr.setPullLoadEnable(false);
            return;
        } else if (page.pageBase.disable_refresh == 1) {
            mPtr.setPullRefreshEnable(false);
            mPtr.setPullLoadEnable(false);
        } else if (page.pageBase.disable_refresh == 2) {//禁用下拉
            mPtr.setPullRefreshEnable(false);
            mPtr.setPullLoadEnable(true);
        } else {
            mPtr.setPullRefreshEnable(true);
            mPtr.setPullLoadEnable(true);
        }
    }

    @Override
    public void doBeforeRequest(RequestResult<Page> pageRequestResult) {
        // Records visibility at request time as "1" or "0" so the request knows whether the page
        // was on screen.
        pageRequestResult.putExtra("isPageVisible", isPageVisible() ? "1" : "0");
    }

    @Override
    public void doBeforeResult(RequestResult<Page> pageRequestResult) {
    }

    /**
     * Runs on every view creation. The order matters: mPtr is found first, because the empty and
     * loading adjustments and initCardAdapter use it, and initCardAdapter must come before
     * initTopBottomView.
     */
    protected void initViews() {
        // The adapter is still null here when the page is destroyed or not yet bound, and in that
        // case any leftover loading view is hidden.
        if (isDestoryed()) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
        if (mPtr == null) {
            mPtr = findPtrLayout(mRootView);
            mPtr.addOnScrollListener(this);
            mPtr.setOnRefreshListener(this);
        }
        setHeaderView();
        adjustEmptyViewPosition();
        adjustLoadingViewPosition();
        setPtrBackgroundColor();
        initCardAdapter();
        // The top/bottom view is built once and survives view recreation until onDestroy clears
        // it.
        if (mCardTopBottomView == null) {
            initTopBottomView(mCardBuilderHelper);
        }
    }

    /**
     * Bottom padding matches the navigation bar height when the page is hosted by MainActivity and
     * is 0 otherwise. Top padding is always forced to 0.
     */
    private void adjustEmptyViewPosition() {
        if (mNoDataView == null) {
            return;
        }
        mNoDataView.setPadding(mNoDataView.getPaddingLeft(), 0, mNoDataView.getPaddingRight(), isOutChannel() ? com.velreren.baselib.utils.ui.UIUtils.getNavigationBarHeight(activity) : 0);
        // The extra top margin applies only to pages opened with from value 1 or 2.
        if (isFromBaseline()) {
            setEmptyViewMarginTop(mNoDataView);
        }
    }

    private void adjustLoadingViewPosition() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setPadding(mLoadingView.getPaddingLeft(), 0, mLoadingView.getPaddingRight(), isOutChannel() ? com.velreren.baselib.utils.ui.UIUtils.getNavigationBarHeight(activity) : 0);
    }

    /**
     * Decided by the host activity's simple class name; with no activity yet the answer is false.
     */
    protected boolean isOutChannel() {
        if (activity == null) {
            return false;
        }
        return activity.getClass().getSimpleName().equals("MainActivity");
    }

    /**
     * True only for a config whose from value is 1 or 2; a null config gives false.
     */
    protected boolean isFromBaseline() {
        return getPageConfig() != null && (getPageConfig().getFrom() == 2 || getPageConfig().getFrom() == 1);
    }

    /**
     * Falls back to the application context before onCreateView has stored the activity.
     */
    @Override
    public Context getContext() {
        return activity != null ? activity : QyContext.getAppContext();
    }

    /**
     * Title card holders from the top/bottom view take priority; the base page's extra cards are
     * used when there is no top/bottom view or it has no title list.
     */
    @Override
    public List<CardModelHolder> getExtraCards() {
        if (mCardTopBottomView != null) {
            List<CardModelHolder> titleModelHolderList = mCardTopBottomView.getTitleModelHolderList();
            if (titleModelHolderList != null) {
                return titleModelHolderList;
            }
        }
        return super.getExtraCards();
    }

    /**
     * The page counts as destroyed exactly while mCardAdapter is null, which also covers the time
     * before the first initCardAdapter.
     */
    protected boolean isDestoryed() {
        return mCardAdapter == null;
    }

    /**
     * The delegate is destroyed first, then the adapter is reset, released and dropped. After
     * this, isDestoryed returns true.
     */
    protected void destoryData() {
        mCardPageDelegate.onDestroy();
        if (mCardAdapter != null) {
            mCardAdapter.reset();
            mCardAdapter.release();
            mCardAdapter = null;
        }
    }

    protected void destroyPresenter() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    public ICommonCardV3Contract.IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * The card event bus, the card actions and the card lifecycle are torn down while the adapter
     * still exists, and destoryData then releases it. The presenter, top/bottom view and builder
     * helper are dropped afterwards so no later callback reaches them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCardAdapter != null) {
            mCardAdapter.unregisterCardEventBus();
            mCardAdapter.clearCardActions();
            org.velreren.basecard.common.lifecycle.ICardLifecycle lifecycle = mCardAdapter.getCardLifecycle();
            if (lifecycle != null) {
                lifecycle.onDestroy();
            }
        }
        destoryData();
        destroyPresenter();
        mCardTopBottomView = null;
        mCardBuilderHelper = null;
        if (DebugLog.isDebug()) {
            unregisterEventBus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll position is saved before the page config is reset, while the list view still
        // has children to measure.
        saveLastScrollPos();
        if (getPageConfig() != null) {
            getPageConfig().reset();
        }
    }

    private void saveLastScrollPos() {
        if (getPageConfig() != null) {
            // At least one child is needed. The first child's top is stored as a pixel offset with
            // the first visible position; for example, position 5 scrolled 40 px up is stored as
            // (5, -40).
            if (mPtr != null && mPtr.getContentView().getChildCount() > 0
                    && mPtr.getContentView().getChildAt(0) != null) {
                getPageConfig().setLastPos(mPtr.getFirstVisiblePosition(),
                        mPtr.getContentView().getChildAt(0).getTop());
            }
        }
    }

    @Override
    public void onRefresh() {
        // clickTabRefresh and manualRefresh set their refresh type before starting the auto
        // refresh, so only refreshes of other origin are marked as pull-down here.
        if (getRefreshType() != BasePage.RefreshType.CLICK_TAB_REFRESH
                && getRefreshType() != BasePage.RefreshType.MANUAL_REFRESH) {
            setRefreshType(BasePage.RefreshType.PULL_DOWM_REFRESH);
        }
        refresh();
    }

    public void updatePageCe(){
        if(mPingbackControl!=null){
            mPingbackControl.updateCe(mCardPageDelegate);
        }
    }

    /**
     * The pingback control's ce value is updated before the presenter reloads, so the new
     * request's pingbacks are grouped under it. A page hosted by MainActivity also updates the
     * search default word for its rpage.
     */
    public void refresh() {
        boolean has_tab = getPageConfig().getBooleanExtraData("has_tab");
        mPingbackControl.updateCe(mCardPageDelegate);
        if (mPresenter != null) {
            mPresenter.onRefreshData();
        }
        if (isOutChannel()) {
            org.velreren.video.search.defaultword.DefaultWordManager.getInstance().updateDefaultWord(getPageRpage());
        }
    }

    @Override
    public void replaceCard(String cardId, List<CardModelHolder> modelHolders) {
    }

    /**
     * The first two branches return true to mark the event as handled; every other path returns
     * false. Type 321 counts as a delete only when the event's sub_type is 3.
     */
    @Override
    public boolean onEvent(View v, AbsViewHolder viewHolder, String clickEventId, EventData eventData, int eventCurrentType) {
        if (eventCurrentType == 340 || eventCurrentType == 380) {
            manualRefresh();
            return true;
        } else if (eventCurrentType == 314 || eventCurrentType == 388 || eventCurrentType == 396
                || (eventCurrentType == 321 && eventData != null && eventData.getEvent().sub_type == 3)) {
            onAdapterDatasChanged();
            // The show pingback is queued before the presenter removes the card described by the
            // event data.
            mPresenter.deleteCard(eventData);
            return true;
        } else if (eventCurrentType == -100) {
            onAdapterDatasChanged();
        } else if (eventCurrentType == 421) { //请求错误
            showDataError(new NoDataException(CardDataUtils.getPage(eventData)));
        } else if (eventCurrentType == 424) {
            // When the event carries a non-empty "url" extra, the page config takes it as its new
            // page URL before the refresh, so the reload uses the new address.
            Bundle data = eventData.getOther();
            if (data != null) {
                String pageUrl = data.getString("url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    getPageConfig().setPageUrl(pageUrl);
                }
            }
            manualRefresh();
        } else if (eventCurrentType == 311) {
            Event event = eventData.getEvent();
            if (event.biz_data != null && event.biz_data.biz_params != null) {
                String biz_sub_type = event.biz_data.biz_params.get("biz_sub_id");
                if ("106".equals(biz_sub_type)) {
                }
            }
            Card card = CardDataUtils.getCard(eventData);
            if (card != null && "service".equals(card.getAliasName())) {
            }
        }
        return false;
    }

    /**
     * Sends a show pingback with no page and refresh type 0 through executeAction, for card
     * changes that did not come from a page load.
     */
    private void onAdapterDatasChanged() {
        executeAction(new Runnable() {
            @Override
            public void run() {
                mPingbackControl.sendShowPingback(mCardPageDelegate, null, 0);
            }
        });
    }

    /**
     * Number of items from the end at which preloading starts. With the default of 3 and 20 items,
     * a preload is triggered once the last visible index reaches 17.
     */
    protected  int getPreLoadOffset(){
        return 3;
    }
    /**
     * 处理上拉加载更多的操作
     */
    @Override
    public void onLoadMore() {
        //上拉刷新当卡片为空时不做处理
        if (!isAdapterEmpty()) {
            if (getPageConfig().getBooleanExtraData("has_tab")) {
                triggerRefreshPingback("bottom_refresh");
            }
            // Load-more runs only when the adapter holds cards; an empty page is left to the empty
            // view's retry.
            mPresenter.onLoadMoreData(true);
        }
    }

    @Override
    public void onRefreshIView() {
        // Delegates to RefreshIViewHelper with the host activity.
        org.velreren.video.speaker.refresh.RefreshIViewHelper.onRefreshIView(activity);
        if (getPageConfig().getTabData() == null || getPageConfig().getTabData().getStatistics() == null) {
        } else {
            String rpage = getPageConfig().getTabData().getStatistics().rpage;
        }
    }

    /**
     * When clearCache is true, presenter and adapter data are reset before the reload, so the list
     * starts empty instead of keeping old cards.
     */
    public void onRefresh(boolean clearCache) {
        if (clearCache) {
            resetData();
        }
        refresh();
    }

    /**
     * Each side is reset only if it exists; the adapter is then notified so the list shows empty.
     */
    public void resetData() {
        if(mPresenter!=null){
            mPresenter.resetData();
        }

        if(mCardAdapter!=null){
            mCardAdapter.reset();
            mCardAdapter.notifyDataChanged();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mCardPageDelegate!=null){
            mCardPageDelegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        mCardPageDelegate.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Reloads on reconnection only when the page is visible, has a presenter, shows no cards
        // and the page config's tryNetChanged returns true.
        if (isConnected && isVisibleToUser && mPresenter != null && isAdapterEmpty() && getPageConfig().tryNetChanged()) {
            mPresenter.onNetConnected();
        }
    }

    @Override
    public void onPause() {
        // The presenter pauses before the delegate and the card lifecycle, and auto-scrolling of
        // focus cards stops while paused.
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        mCardPageDelegate.onPause();
        if (mCardAdapter != null) {
            org.velreren.basecard.common.lifecycle.ICardLifecycle lifecycle = mCardAdapter.getCardLifecycle();
            if (lifecycle != null) {
                lifecycle.onPause();
            }
        }
        setFocusCardAutoScrollEnabled(false);
        org.velreren.android.card.utils.CardPageHelper.onPagePause(mCardAdapter);
        // The H5 token callback is unregistered only when it was registered, that is, while the
        // page is visible.
        if (isVisibleToUser) {
            H5TokenUtil.unregisterCallback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mCardPageDelegate.onStop();
    }

    @Override
    public void onSendFirstMsgPv() {
       // An empty rpage is sent when the tab data or its statistics are missing.
       String rpage =  (getPageConfig().getTabData() == null || getPageConfig().getTabData().getStatistics() == null)
                ? "" : getPageConfig().getTabData().getStatistics().rpage;
        PingbackTool.sendPingback(getContext(), "21", rpage, "iview_continue", "");
    }

    @Override
    public void onSendSecondMsgPv() {
        // Same rpage fallback as onSendFirstMsgPv, with the "iview_entry" block.
        String rpage = (getPageConfig().getTabData() == null || getPageConfig().getTabData().getStatistics() == null)
                ? "" : getPageConfig().getTabData().getStatistics().rpage;
        PingbackTool.sendPingback(getContext(), "21", rpage, "iview_entry", "");
    }
    @Override
    public void stopRefreshListViewImmediately() {
        if (mPtr != null) {
            mPtr.stop();
        }
    }

    @Override
    public void stopRefreshListViewImmediately(boolean isSuccess) {
        if (mPtr != null) {
            // Stops the indicator at once with an empty message, passing on the success flag.
            mPtr.stopImmediately("", isSuccess);
        }
    }

    @Override
    public void stopRefreshListView(int resId, boolean isSuccess) {
        // The resource is resolved through activity, so this requires the page to have been
        // created.
        stopRefreshListView(activity.getString(resId) , isSuccess);
    }

    @Override
    public void stopRefreshListView(int resId) {
        stopRefreshListView(activity.getString(resId));
    }

    /**
     * Both string variants ignore calls before mPtr exists. The message is shown with a delay
     * value of 200 passed to the layout.
     */
    protected void stopRefreshListView(String msg) {
        if (mPtr != null) {
            mPtr.stopWithMessage(msg, 200);
        }
    }

    /**
     * Like stopRefreshListView(String), and also passes the success flag so the indicator can show
     * a success or failure state.
     */
    protected void stopRefreshListView(String msg, boolean isSuccess) {
        if (mPtr != null) {
            mPtr.stopWithResult(msg, 200, isSuccess);
        }
    }

    public IEventListener createOutEventListener() {
        // The page itself is the card event listener, so card events arrive at onEvent.
        return AbstractCommonCardV3Page.this;
    }

    /**
     * The ads client is built from the device id returned by the player module for the request
     * built from 507, plus the app's id, client version and channel key, and is then wrapped for
     * the card adapter.
     */
    private ICardAdsClient createCupidAdsClient() {
        PlayerExBean player_deviceId = PlayerExBean.obtain(507);
        String deviceId =
                (String) ModuleManager.getInstance().getPlayerModule().getDataFromModule(player_deviceId);
        AdsClient mCupidAdsClient = new AdsClient(QyContext.getQiyiId(QyContext.getAppContext()),
                QyContext.getClientVersion(QyContext.getAppContext()), deviceId, QyContext.getAppChannelKey());
        return new org.velreren.android.card.v3.ad.CupidAdsClient(mCupidAdsClient);
    }

    /**
     * The fetcher asks the lazy getters on every call, so the action context and action finder are
     * created only when a card first needs them.
     */
    private IActionListenerFetcher createActionListenerFetcher() {
        return new IActionListenerFetcher() {
            @Override
            public IActionContext obtainActionContext() {
                return getCardActionContext();
            }

            @Override
            public IActionFinder obtainActionFinder() {
                return getCardActionFinder();
            }

        };
    }

    protected IActionContext getCardActionContext() {
        if (mActionContext == null) {
            // Built with getContext(), which is the activity once onCreateView has run and the
            // application context before that.
            mActionContext = new org.velreren.android.card.v3.CardV3ActionContext(getContext());
        }
        return mActionContext;
    }

    protected IActionFinder getCardActionFinder() {
        if (mActionFinder == null) {
            // The finder reports every action lookup to the page config as a card click before
            // resolving the action normally.
            mActionFinder = new CardV3ActionFinder() {
                @Override
                public IAction findAction(int event_type) {
                    getPageConfig().onCardClicked();
                    return super.findAction(event_type);
                }
            };
        }
        return mActionFinder;
    }

    @Override
    public void onListViewScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount - getPreLoadOffset()) {
                if (mPresenter != null && isVisibleToUser && isResumed) {
                    mPresenter.triggerPreLoadTask();
                }
            }
        }
        mCardPageDelegate.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
        // The last attached child's adapter position decides preloading. With 30 items and an
        // offset of 3, a last child at position 27 or later triggers it.
        if (mPresenter != null && isVisibleToUser && isResumed) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int total = layoutManager.getItemCount();
            if (total > 0) {
                View lastCardView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // Children without layout params are skipped, since getPosition needs the params
                // filled in by the RecyclerView.
                if (lastCardView != null && lastCardView.getLayoutParams() != null
                        && layoutManager.getPosition(lastCardView) >= total - getPreLoadOffset()) {
                    mPresenter.triggerPreLoadTask();
                }
            }
        }
    }

    @Deprecated
    @Override
    public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount - getPreLoadOffset()) {
                if (mPresenter != null && isVisibleToUser && isResumed) {
                    mPresenter.triggerPreLoadTask();
                }
            }
        }
        if(mCardPageDelegate!=null){
            mCardPageDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(V view, int scrollState) {
        mCardPageDelegate.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            toggleSubTag(view);
        }
    }

    /**
     * Created once from the root view and hidden until showDataError makes it visible. Taps on it
     * go through clickListener, which retries the load.
     */
    protected void initNoDataView() {
        if (mNoDataView == null) {
            mNoDataView = findErrorView(mRootView);
            mNoDataView.setVisibility(View.GONE);
            mNoDataView.setOnClickListener(clickListener);
            adjustEmptyViewPosition();
        }
    }

    /**
     * Views without margin layout params are left unchanged. A MainActivity page at config
     * position 2 gets a 93 dp top margin and other MainActivity pages get 76 dp. Other pages get
     * 93 dp when they have a config and 76 dp when they have none.
     */
    protected void setEmptyViewMarginTop(View emptyView) {
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (emptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        }
        int marginTop;
        if (isOutChannel() || getPageConfig() == null) {
            if (isOutChannel() && (getPageConfig().getPosition() == 2)) {
                marginTop = com.velreren.baselib.utils.ui.UIUtils.dip2px(getActivity(), 93);
            } else {
                marginTop = com.velreren.baselib.utils.ui.UIUtils.dip2px(getActivity(), 76);
            }
        } else {
            marginTop = com.velreren.baselib.utils.ui.UIUtils.dip2px(getActivity(), 93);
        }
        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginTop , marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            emptyView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Hook called from initViews before the adapter is bound; it is empty by default.
     */
    protected void setHeaderView() {

    }

    /**
     * Created once from the root view with the same bottom-padding rule as the empty view.
     */
    protected void initLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = findLoadingView(mRootView);
            adjustLoadingViewPosition();
        }
    }

    @Override
    public PtrSimpleLayout<V> getPtr() {
        return mPtr;
    }

    @Override
    public void bindViewData(RequestResult<Page> pageRequest, boolean isRefresh,
                             boolean isResetAdapterData, boolean hasNoMore, Page page,
                             List<CardModelHolder> chlList, List<CardModel> modelList) {
        setPageBackground(page);
        if (pageRequest == null) {
            bindViewData(isRefresh, isResetAdapterData, hasNoMore, page, chlList, modelList);
        } else {
            bindData(pageRequest, isRefresh, isResetAdapterData, hasNoMore, page, chlList, modelList);
        }
    }

    @Override
    public void bindViewData(boolean isRefresh, boolean isResetAdapterData, boolean hasNoMore, Page page,
                             List<CardModelHolder> chlList, List<CardModel> modelList) {
        bindData(null, isRefresh, isResetAdapterData, hasNoMore, page, chlList, modelList);
    }

    protected void bindData(RequestResult<Page> pageRequest, boolean isRefresh,
                            boolean isResetAdapterData, boolean hasNoMore, final Page page,
                            final List<CardModelHolder> chlList, List<CardModel> modelList) {
        // Results that arrive after onDestroy are dropped here, because the adapter has been
        // released.
        if (isDestoryed()) {
            return;
        }
        // Worked out before the adapter is filled, because calcRefreshTypeForPingback looks at
        // whether the adapter is still empty.
        final int finalRefreshType = calcRefreshTypeForPingback(pageRequest);
        setCardDataToAdapter(isRefresh, isResetAdapterData, hasNoMore, modelList);
        // Page-level state such as the title, top/bottom view, page event, pingback binding and
        // scroll restore is applied only when the adapter's data is replaced, not when more cards
        // are appended.
        if (isResetAdapterData) {
            isShortVideoSubTag = false;
            updatePageConfigAfterRefresh(page);
            setPageTitle(page);
            setTopBottomView(page, chlList);
            sendPageEvent(page);
            mPingbackControl.onPageBound(mCardPageDelegate, getPageConfig(), page, finalRefreshType);
            setCurPageInfo();
            restoreLastScrollPos(isRefresh);

        }
        // Requests marked with the extra "isPreLoad" = "1" send no show pingback, since their
        // cards are loaded ahead of being seen.
        if (pageRequest == null || !"1".equals(pageRequest.getExtra("isPreLoad"))) {
            executeAction(new Runnable() {
                @Override
                public void run() {
                    mPingbackControl.sendShowPingback(mCardPageDelegate, page, finalRefreshType);
                }
            });
        }
        // 两个列表都为空时显示错误页
        boolean modelListEmpty = CollectionUtils.isNullOrEmpty(modelList);
        // noData is true only when both lists are null or empty. If modelList has entries the
        // result is false whatever chlList holds.
        boolean noData = modelListEmpty ? CollectionUtils.isNullOrEmpty(chlList) : modelListEmpty;
        toggleDataViewVisibility(page, noData);

        // Posted so it runs after the list has laid out the new data. The default-tab event is
        // posted once per config, because the flag is set before the post.
        if (mRootView != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!getPageConfig().isDefaultTabShowed() && getPageConfig().isDefaultTab()) {
                        getPageConfig().setDefaultTabShowed(true);
                        org.velreren.basecore.eventbus.MessageEventBusManager.getInstance().post(new org.velreren.video.module.qypage.exbean.DefaultTabShowedEvent());
                    }
                    setFocusCardAutoScrollEnabled(isPageVisible());

                }
            });
        }
    }

    /**
     * A null modelList leaves the adapter as it is. Reset replaces all models and otherwise the
     * models are appended.
     */
    protected void setCardDataToAdapter(boolean isRefresh, boolean isResetAdapterData, boolean hasNoMore, List<CardModel> modelList) {
        if (modelList != null) {
            if (getPageConfig().hasFootModel && !hasNoMore && !org.velreren.basecard.common.utils.CollectionUtils.isNullOrEmpty(modelList)) {
                // The foot model is added to the caller's own list, and only when the config wants
                // one, more pages remain and the list is not empty.
                modelList.add(createFootModel());
            }
            if (isResetAdapterData) {
                mCardAdapter.setModels(modelList, true);
            } else {
                mCardAdapter.addModels(modelList, true);
            }
        }
    }

    /**
     * Only non-refresh binds restore the position saved by saveLastScrollPos. The restore happens
     * only when the saved position is inside the adapter's data and the pair is not (0, 0). For
     * example, with saved (5, -40) and 12 items, the list jumps to item 5 offset by -40 px.
     */
    protected void restoreLastScrollPos(boolean isRefresh) {
        if (!isRefresh) {
            int[] lastPos = getPageConfig().getLastPos();
            if (mCardAdapter.getDataCount() > lastPos[0] && (lastPos[0] != 0 || lastPos[1] != 0)) {
                mPtr.setSelectionFromTop(lastPos[0], lastPos[1]);
            }
        }
    }

    /**
     * Pull settings are refreshed from the page before choosing between the error view and the
     * data view.
     */
    protected void toggleDataViewVisibility(Page page, boolean isEmpty) {
        disableRefreshView(page);
        if (isEmpty) {
            showDataError(new NoDataException(page));
        } else {
            showDataView();
        }
    }

    /**
     * The "page_bg" value from the page's key/value data names a style set in the page theme, and
     * its background color is applied to the pull-to-refresh layout. A missing page, theme, key,
     * style set or color leaves the background unchanged.
     */
    protected void setPageBackground(Page page) {
        if (page != null) {
            String pageBg = page.getVauleFromKv("page_bg");
            if (page.getTheme() != null && pageBg != null) {
                StyleSet styleSet = page.getTheme().getStyleSetV2(pageBg);
                if (styleSet != null) {
                    BackgroundColorStyle backgroundColor = styleSet.getBackgroundColor();
                    if (backgroundColor != null) {
                        mPtr.setBackgroundColor(backgroundColor.getAttribute());
                    }
                }
            }
        }
    }

    private String getPageTitle(Page page) {
        return page != null && page.pageBase != null ? page.pageBase.page_name : "";
    }

    /**
     * The title is taken from the page only while the config has none, so the first loaded page
     * fixes it. It is shown in phoneTitle unless the page is hosted by MainActivity, except for a
     * config page id of "lohas".
     */
    protected void setPageTitle(Page page) {
        String pageTitle = getPageTitle(page);
        if (TextUtils.isEmpty(getPageConfig().pageTitle)) {
            getPageConfig().pageTitle = pageTitle;
            TextView phoneTitle = (TextView) findViewById(R.id.phoneTitle);
            if (phoneTitle != null && (!isOutChannel() || "lohas".equals(getPageConfig().getPageId()))) {
                phoneTitle.setText(pageTitle);
            }
        }
    }

    /**
     * chlList is not used here; only the bottom part is built from the page.
     */
    protected void setTopBottomView(Page page, List<CardModelHolder> chlList) {
        if (mCardTopBottomView != null) {
            mCardTopBottomView.buildBottom(page);
        }
    }

    private boolean isVipSuggestPage() {
        if (!TextUtils.isEmpty(getPageUrl())) {
            Uri uri = Uri.parse(getPageUrl());
            if(UrlUtils.isValidUri(uri)) {
                String pageSt = uri.getQueryParameter("page_st");
                return getPageUrl().contains("vip_home") && "suggest".equals(pageSt);
            }
        }
        return false;
    }

    private boolean isVipWelfarePage() {
        if (!TextUtils.isEmpty(getPageUrl())) {
            Uri uri = Uri.parse(getPageUrl());
            if(UrlUtils.isValidUri(uri)) {
                String pageSt = uri.getQueryParameter("page_st");
                return getPageUrl().contains("gold_vip_welfare") && "welfare".equals(pageSt);
            }
        }
        return false;
    }

    private boolean isFriendPlaylistPage() {
        String pageUrl = getPageUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri uri = Uri.parse(pageUrl);
            if (UrlUtils.isValidUri(uri) && pageUrl.contains("friend/playlist?")
                    && "playlist".equals(uri.getQueryParameter("page_st"))) {
                return true;
            }
        }
        return false;
    }

    protected boolean isMovieOrderPage() {
        return false;
    }

    /**
     * 换肤的页面
     */
    private boolean isThemeSkinPage() {
        String pageUrl = getPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        if(UrlUtils.isValidUri(uri)) {
            return pageUrl.contains("theme_skin");
        }
        return false;
    }

    private boolean isPendantPage() {
        String pageUrl = getPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        if(UrlUtils.isValidUri(uri)) {
            return pageUrl.contains("head_img_widget");
        }
        return false;
    }

    /**
     * The error view is filled with the matching text, a tip link to the network error help page
     * and the empty animation. Failures from the empty view are passed to CardV3ExceptionHandler
     * instead of being thrown.
     */
    protected void customError(View errorView, Exception cause) {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "customError exception=" + cause);
        }
        // Any cause other than NoDataException is shown as a network error.
        boolean isNetWorkError = !(cause instanceof NoDataException);

        // 一致的显示方式，如果子类要改，直接重载此方法
        TextView phoneEmptyText = (TextView) findViewById(errorView, R.id.phoneEmptyText);
        if (phoneEmptyText != null) {
            showErrorText(phoneEmptyText, isNetWorkError);
        }

        EmptyView emptyView = (EmptyView) findViewById(errorView, R.id.layout_empty_page);
        if (emptyView != null) {
            try {
                emptyView.setTipsClickListener(new EmptyView.TipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        QYIntent qyIntent = new QYIntent("iqiyi://router/net_error_tips");
                        qyIntent.withParams("url", getPageUrl());
                        ActivityRouter.getInstance().start(getContext(), qyIntent);
                        sendNetErrorPingBack("20", "click_solution");
                    }
                });
                // Network errors also send the "22" net-error pingback whenever this error view is
                // shown.
                emptyView.setNetError(isNetWorkError);
                if (isNetWorkError) {
                    sendNetErrorPingBack("22", "");
                }
                // Any animation still running from an earlier error is cancelled before the empty
                // view's animation is restarted.
                cancelEmptyAnimation();
                showDefaultEmptyImageView(emptyView);
            } catch (Exception e) {
                CardV3ExceptionHandler.onException(e, "customError", TAG);
            }
        }
    }

    /**
     * Loads the looping Lottie animation "empty_animation.json" with images from "images/" into
     * the empty view's own Lottie view, and remembers that view for cancelEmptyAnimation.
     */
    protected void showDefaultEmptyImageView(final EmptyView emptyView) {
        lottieView = emptyView.getLottieView();
        lottieView.setAnimation("empty_animation.json");
        lottieView.setImageAssetsFolder("images/");
        lottieView.loop(true);
        lottieView.playAnimation();
    }

    /**
     * Only a running animation is cancelled; with no stored Lottie view this does nothing.
     */
    public void cancelEmptyAnimation(){
        if(lottieView != null && lottieView.isAnimating()){
            lottieView.cancelAnimation();
        }
    }
    /**
     * 功能描述: 显示一个特定的错误文本
     *
     * @param errTextView   错误的文本容器
     * @param isNetworkErr true:  network error,  false: server error
     */
    protected void showErrorText(TextView errTextView, boolean isNetworkErr) {
        // The icon above the text is the same drawable for both kinds of error.
        errTextView.setText(activity.getString(isNetworkErr?R.string.phone_loading_data_fail :R.string.empty_data_and_retry));
        errTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                                                            activity.getResources().getDrawable(R.drawable.phone_empty_data_img), null, null);
    }

    /**
     * Hook called with true when the loading view is shown and false when it is hidden; empty by
     * default.
     */
    protected void customLoading(boolean isShow, View loadingView) {

    }

    @Override
    public boolean isAdapterEmpty() {
        // A page without an adapter counts as empty, so the error, progress and load-more logic
        // treat it as having no cards.
        return mCardAdapter == null || mCardAdapter.isEmpty();
    }

    @Override
    public boolean notUpdate() {
        // Returns true to skip an update. A short-video or hotspot page skips even when empty, and
        // any other page skips only when it has cards. In both cases a skip also needs
        // shouldUpdate(1) to be false, or the page to be hidden, or video to be alive. For
        // example, a visible non-empty page whose config says it should update returns false and
        // reloads.
        boolean update = !getPageConfig().shouldUpdate(1);
        boolean adapterEmpty = isAdapterEmpty();
        boolean needForceUpdate = CategoryPageUtils.isShortVideoPage(getPageConfig().page_st) || CategoryPageUtils.isHotspot(getPageConfig().getPageId());
        return (needForceUpdate || !adapterEmpty) && (update || !isVisibleToUser || isPageVideoAlive());
    }

    @Override
    public void showProgressView() {
        // The full-screen loading view appears only for an empty list. A reload over existing
        // cards relies on the pull-to-refresh indicator instead.
        if (isAdapterEmpty()) {
            initLoadingView();
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.GONE);
            }
            cancelEmptyAnimation();
            customLoading(true, mLoadingView);
        }
    }

    @Override
    public void hideProgressView() {
        // Hiding also calls customLoading with false, so subclasses can undo what they showed.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            customLoading(false, mLoadingView);
        }
    }

    @Override
    public void setPageConfig(BasePageConfig pageConfig) {
        // The pingback control is rebound to the new config straight away, before any view exists.
        super.setPageConfig(pageConfig);
        mPingbackControl.bindPage(mCardPageDelegate, pageConfig);
        // 设置了新的config后立刻使用config.
        preload();
    }

    /**
     * For a config marked preload, the builder helper and presenter are made here, before
     * onViewCreated. onViewCreated then finds them in place and does not create them again.
     */
    public void preload() {
        if (getPageConfig() != null && getPageConfig().isPreload()) {
            if (mCardBuilderHelper == null) {
                mCardBuilderHelper = new CardBuilderHelper();
            }
            if (this.mPresenter == null) {
                initPresenter(mCardBuilderHelper);
            }
        }
    }

    public void hideMenu() {
        if (mCardTopBottomView != null) {
            mCardTopBottomView.getTitleBar();
        }
    }

    public void showMenu() {
        if (mCardTopBottomView != null) {
            mCardTopBottomView.getTitleBar();
        }
    }


    @Override
    public void setPresenter(ICommonCardV3Contract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void loadData(RequestResult<Page> requestData) {
        // Requests are dropped while no presenter has been set.
        if (mPresenter != null)
            mPresenter.loadData(requestData);
    }

    public void triggerRefreshPingback(String rseat) {
        getPageConfig();
    }

    @Override
    public boolean canNotifyDataChanged() {
        return true;
    }

    public boolean isPageVisible() {
        // Visible means both the user-visible hint and the resumed state are set.
        return isVisibleToUser && isResumed;
    }

    @Override
    public boolean isPageVisible(boolean checkPaused) {
        // With checkPaused true, a paused page still counts as visible as long as its visible hint
        // is set.
        return isVisibleToUser && (isResumed || checkPaused);
    }

    public void refreshTitleBarByEditStatus(boolean openEdit) {

        DebugLog.d("MyMovieOrderCardV3Page", new Object[]{"refreshTitleBarByEditStatus: edit = ", openEdit});
        mCardTopBottomView.getTitleBar();
    }

    /**
     * Stops the indicator with the success message, shows the list, and hides the empty and
     * loading views, cancelling the empty animation.
     */
    protected void showDataView() {
        stopRefreshListView(R.string.pulltorefresh_new, true);
        mPtr.setVisibility(View.VISIBLE);
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        cancelEmptyAnimation();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataError(Exception cause) {
        // A NoNetException gets the network-down message and every other cause gets the
        // no-new-content message. When cards are already shown, only this message appears and the
        // list stays visible.
        stopRefreshListView(cause instanceof NoNetException ? R.string.pulltorefresh_fail_network_down : R.string.no_new_content_and_wait);
        if (isAdapterEmpty()) {
            mPtr.setVisibility(View.GONE);
            initNoDataView();
            mNoDataView.setVisibility(View.VISIBLE);
            customError(mNoDataView, cause);
        }
        // A "lohas" page also posts a navigation reset event naming "hot".
        if (CategoryPageUtils.isLohas(getPageConfig().getPageId())) {
            org.velreren.basecore.eventbus.MessageEventBusManager.getInstance().post(new NavigationMessageEvent("org.velreren.video.navi.reset", "hot"));
        }
    }

    /**
     * The rpage is always "nonet_hint"; the arguments are passed through as the t and rseat
     * values.
     */
    protected  void sendNetErrorPingBack(String fc, String ses) {
        Map<String, String> pingbackArgs = new HashMap<>();
        pingbackArgs.put("rpage", "nonet_hint");
        pingbackArgs.put("t", fc);
        pingbackArgs.put("rseat", ses);
        Pingback.instantPingback().initParameters(pingbackArgs).send();
    }

    @Override
    public void clickTabRefresh() {
        setRefreshType(BasePage.RefreshType.CLICK_TAB_REFRESH);
        scrollToFirstItem(false);
        if (mPtr != null && (mLoadingView == null || mLoadingView.getVisibility() == View.GONE)) {
            mPtr.post(new Runnable() {
                @Override
                public void run() {
                    mPtr.doAutoRefresh();
                }
            });
        }

    }

    @Override
    public void manualRefresh() {
        setRefreshType(BasePage.RefreshType.MANUAL_REFRESH);
        mPtr.post(new Runnable() {
            @Override
            public void run() {
                scrollToFirstItem(false);
                if (mPtr != null && (mLoadingView == null || mLoadingView.getVisibility() == View.GONE)) {
                    mPtr.doAutoRefresh();
                }
            }
        });
    }

    @Override
    public void notifyDataChanged(boolean forceRefreshEmptyView) {
        if (mCardAdapter != null) {
            if (!forceRefreshEmptyView || !mCardAdapter.isEmpty()) {
                restoreLastScrollPos(false);
            }
        }
    }

    @Override
    public ICardAdapter getCardAdapter() {
        return this.mCardAdapter;
    }

    public void scrollToFirstItem(boolean needPingback) {
        // Does nothing before mPtr exists; needPingback is passed on to the layout.
        if (null != mPtr) {
            mPtr.scrollToFirstItem(needPingback);
        }
    }
    @Override
    public int getAdapterFirstVisiblePosition() {
       // Both visible-position getters read mPtr directly, so they require initViews to have run.
       return mPtr.getFirstVisiblePosition();
    }
    @Override
    public int getAdapterLastVisiblePosition() {
        return mPtr.getLastVisiblePosition();
    }

    public void smoothScrollToFirstItem(int afterPermission) {
        mPtr.smoothScrollToFirstItem(afterPermission);
    }

    protected void registerEventBus() {
        org.velreren.basecore.eventbus.MessageEventBusManager.getInstance().register(this);
    }

    protected void unregisterEventBus() {
        org.velreren.basecore.eventbus.MessageEventBusManager.getInstance().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCssDebugEvent(CardCssDebugMessageEvent event) {
        if (getCardAdapter() != null) {
            getCardAdapter().notifyDataChanged(true);
        }
    }

    private boolean isSendTitlePingback() {
        return false;
    }

    protected int calcRefreshTypeForPingback(RequestResult<Page> pageRequest) {
        // Traced cases: a null, cached or non-refresh request gives 0. A fresh refresh with
        // refreshType 1 gives 2. Any other fresh refresh gives 0 when the adapter is empty and 1
        // when it is not.
        int returnVal = 1;
        if (pageRequest != null && !pageRequest.fromCache && pageRequest.refresh) {
            if (pageRequest.refreshType == 1) {
                returnVal = 2;
            } else if (mCardAdapter != null && mCardAdapter.isEmpty()) {
                returnVal = 0;
            }
        } else {
            returnVal = 0;
        }
        return returnVal;
    }

    /**
     * 滑动停止时，根据首项露出的高度决定展开或收起
     */
    private void toggleSubTag(V view) {
        // Acts only when the short-video sub-tag is on, no page video is alive and item 0 is at
        // the top. With item 0 200 px tall and its bottom at 80 px, 80 < 100, so the scroll
        // distance is 80. With its bottom at 150 px, the distance is 150 - 200 = -50.
        if (isShortVideoSubTag && !isPageVideoAlive() && mPtr.getFirstVisiblePosition() == 0) {
            View childViewAt0 = view.getChildAt(0);
            int childViewAt0Height = childViewAt0.getHeight();
            int childViewAt0Bottom = childViewAt0.getBottom();
            if (childViewAt0Bottom < childViewAt0Height / 2) {
                mPtr.smoothScrollVertically(childViewAt0Bottom);
            } else {
                mPtr.smoothScrollVertically(childViewAt0Bottom - childViewAt0Height);
            }
        }
    }

    private void setTitleLayoutClickEvent() {
        // The title click listener is attached only while visible. phoneTitle is used when
        // present, otherwise the top/bottom view's title layout.
        if (isVisibleToUser) {
            TextView phoneTitle = (TextView) findViewById(R.id.phoneTitle);
            if (phoneTitle != null) {
                phoneTitle.setOnClickListener(titleClick);
            } else if (mCardTopBottomView != null) {
                View titleLayout = mCardTopBottomView.getTitleLayout();
                if (titleLayout != null) {
                    titleLayout.setOnClickListener(titleClick);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The presenter resumes first, then the delegate and the card lifecycle. Focus-card auto
        // scroll and the H5 token callback are turned on only for a page visible to the user.
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        if (mCardPageDelegate != null) {
            mCardPageDelegate.onResume();
        }
        ICardAdapter cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            org.velreren.basecard.common.lifecycle.ICardLifecycle lifecycle = cardAdapter.getCardLifecycle();
            if (lifecycle != null) {
                lifecycle.onResume();
            }
        }
        if (isVisibleToUser) {
            setFocusCardAutoScrollEnabled(true);
        }

        setTitleLayoutClickEvent();
        if (isVisibleToUser) {
            H5TokenUtil.registerCallback(mH5TokenCallback);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is pushed to the delegate, the presenter and auto scroll before the title
        // listener and the empty view are updated. The empty view is told it is visible only while
        // the page is also resumed.
        executeSetUserVisibleHint(isVisibleToUser);
        setTitleLayoutClickEvent();
        if (mNoDataView instanceof EmptyView) {
            ((EmptyView) mNoDataView).setUserVisible(isVisibleToUser && isResumed);
        }
        if (isVisibleToUser) {
            H5TokenUtil.registerCallback(mH5TokenCallback);
        } else {
            H5TokenUtil.unregisterCallback();
        }
    }

    private void executeSetUserVisibleHint(final boolean isVisibleToUser) {
        // The delegate reads isUserVisibleHint, which super.setUserVisibleHint has already
        // updated.
        notifyUserVisibleOrHidden();
        if (mPresenter != null) {
            mPresenter.setUserVisibleHint(isVisibleToUser);
        }
        // Auto scroll is switched in a posted task so it runs after the list has handled the
        // visibility change; before mPtr exists it is not switched here.
        if (mPtr != null) {
            mPtr.post(new Runnable() {
                @Override
                public void run() {
                    setFocusCardAutoScrollEnabled(isVisibleToUser);
                }
            });
        }
        if (isVisibleToUser) {
            updateCategoryRedDot();
        }
    }

    private void notifyUserVisibleOrHidden() {
        if (mCardPageDelegate == null) {
            return;
        }
        if (isUserVisibleHint()) {
            mCardPageDelegate.onVisible();
        } else {
            mCardPageDelegate.onHidden();
        }
    }

    private void updateCategoryRedDot() {
        String pageUrl = getPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Uri uri = Uri.parse(pageUrl);
        if (uri == null) {
            return;
        }
        TextUtils.isEmpty(uri.getQueryParameter("page_st"));
    }

    protected void updatePageConfigAfterRefresh(Page page) {
        // The duration pingback is enabled only when the page's statistics carry a positive
        // send_duration_pingback.
        if (page != null && page.getStatistics() != null) {
            getPageConfig().setDurationPingbackEnabled(page.getStatistics().send_duration_pingback > 0);
        }
    }

    /**
     * Default is false. notUpdate and toggleSubTag read it, so subclasses with live page video can
     * override it.
     */
    protected boolean isPageVideoAlive() {
        return false;
    }
}
