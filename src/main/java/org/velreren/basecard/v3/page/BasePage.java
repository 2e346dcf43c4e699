/*
 * Base class for a card page hosted by a BasePageWrapperFragment, which forwards fragment
 * lifecycle callbacks to it. Most page state lives in a BasePageConfig set through setPageConfig.
 * Several accessors dereference that config without a null check, so it must be set before they
 * run. onResume, onPause and setUserVisibleHint update isResumed and isVisibleToUser. These flags
 * drive paired page-view statistics start and end calls, and register or remove the page in
 * PageInfoManager. Data loading and change notification are empty hooks for subclasses.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.net.NetworkChangeCallback;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public abstract class BasePage<T> implements NetworkChangeCallback, ICompatiblePage, IDataSetObserver, IPage {
    /**
     * Static and shared by all pages; initResourceTool fills it once from CardContext, and later
     * calls leave it unchanged.
     */
    protected static ResourcesTool mResourceTool = null;

    /**
     * Source types passed to sendPageEvent and onPageStatisticsEnd; onDestroy also compares
     * pageConfig.getFrom() against FROM_RESUME.
     */
    public static final int FROM_RESUME = 1;//意味着PAGE回到之前的界面
    public static final int FROM_PAUSE = 2;//意味着PAGE离开当前界面
    public static final int FROM_USERHINT = 3;//意味着PAGE可见性变化
    public static final int FROM_UNKOWN = -1;//未确定

    public enum RefreshType {//PAGE的刷新类型
        DEFAULT, //默认的更新
        PULL_DOWM_REFRESH,//下拉刷新
        CLICK_TAB_REFRESH,//切换当前tab的更新
        MANUAL_REFRESH//代码手动刷新
    }

    private final static String TAG = BasePage.class.getSimpleName();

    protected Activity activity;

    private BasePageConfig pageConfig;

    /**
     * Volatile so a write from one thread is seen by readers on another; while it stays "",
     * isCurrentPage is false and no statistics are sent.
     */
    protected volatile String dataUrl = "";

    public RefreshType mRefreshType = RefreshType.DEFAULT;

    protected Set<String> pageDataUrlList = new HashSet<>();
    protected boolean isVisibleToUser = true;
    protected boolean isResumed = false;
    private BasePageWrapperFragment mFragment;
    /**
     * Together with isPageEnded, keeps start and end statistics alternating: a start sets started
     * and clears ended, an end does the reverse.
     */
    private boolean isPageStarted;
    private boolean isPageEnded;

    /**
     * Synchronized so concurrent attaches cannot both assign the tool; the activity only gates the
     * call, and the tool itself comes from CardContext.
     */
    private static synchronized void initResourceTool(Activity activity) {
        if (mResourceTool == null && activity != null) {
            mResourceTool = CardContext.getResourcesTool();
        }
    }

    /**
     * The refresh type is set even when there is no config, although no load happens then.
     */
    public void clickTabRefresh() {
        setRefreshType(RefreshType.CLICK_TAB_REFRESH);
        if (pageConfig != null) {
            loadData(createRequestResult(pageConfig.getPageUrl(), true, 3));
        }
    }

    public RequestResult<T> createRequestResult(String url) {
        return new RequestResult<T>(url);
    }

    public RequestResult<T> createRequestResult(String url, boolean refresh, boolean fromCache, T page) {
        RequestResult<T> requestResult = new RequestResult<T>(url);
        requestResult.refresh = refresh;
        requestResult.fromCache = fromCache;
        requestResult.page = page;
        return requestResult;
    }

    public RequestResult<T> createRequestResult(String url, boolean refresh) {
        RequestResult<T> requestResult = new RequestResult<>(url);
        requestResult.refresh = refresh;
        return requestResult;
    }

    public RequestResult<T> createRequestResult(String url, boolean refresh, int fromResume) {
        return new RequestResult<>(url, refresh, fromResume);
    }

    @Override
    public void dispatchEvent(String event, Bundle data) {

    }

    /**
     * Posts first to the decor view's queue, so the job is queued only after pending UI-thread
     * work, then hands it to JobManagerUtils under TAG. Activity is checked again inside, because
     * it may be cleared between posting and running.
     */
    public void executeAction(final Runnable runnable) {
        if (activity != null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && runnable != null) {
                        JobManagerUtils.postRunnable(runnable, TAG);
                    }
                }
            });
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public List getCacheCardModels() {
        return getPageConfig().getCardModels();
    }

    public int getCurrentListViewPos() {
        return getPageConfig().firstVisibleItem;
    }

    public int getCurrentListViewPosTop() {
        return getPageConfig().firstVisibleItemTop;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * The base returns null; sendPageEvent ignores null pages, so statistics never start unless a
     * subclass overrides this.
     */
    public T getFirstCachePage() {
        return null;
    }

    public BasePageWrapperFragment getFragment() {
        return mFragment;
    }

    public String getNextPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getNextUrl();
    }

    public BasePageConfig getPageConfig() {
        return pageConfig;
    }

    public Set<String> getPageDataUrlList() {
        return pageDataUrlList;
    }

    @Override
    public String getPageRpage() {
        return getPageConfig() == null ? null : getPageConfig().getPageRpage();
    }

    /**
     * Without a config, both parts are null and the tag reads "null->null".
     */
    public String getPageTag() {
        return getPageTitle() + "->" + getPageUrl();
    }

    public String getPageTitle() {
        return getPageConfig() == null ? null : getPageConfig().pageTitle;
    }

    public String getPageUrl() {
        return getPageConfig() == null ? null : getPageConfig().getPageUrl();
    }

    public RefreshType getRefreshType() {
        return mRefreshType;
    }

    protected boolean hasFootModel() {
        return getPageConfig().hasFootModel;
    }

    /**
     * For example, a dataUrl of "" or one differing from the config's page URL gives false.
     */
    protected boolean isCurrentPage() {
        return !StringUtils.isEmpty(dataUrl) && dataUrl.equals(getPageUrl());
    }

    @Override
    public boolean isDefaultPage() {
        return false;
    }

    public boolean isFirstPage(String pageUrl) {
        return !StringUtils.isEmpty(pageUrl) && pageUrl.equals(getPageUrl());
    }

    public boolean isNextPage(String pageUrl) {
        return !StringUtils.isEmpty(pageUrl) && pageUrl.equals(getNextPageUrl());
    }

    protected boolean isUpdateNeeded(String url) {
        return getPageConfig().isUpdateNeeded(url);
    }

    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }

    /**
     * Empty hook; clickTabRefresh and manualRefresh both route their requests here.
     */
    public void loadData(RequestResult<T> requestResult) {

    }

    /**
     * Leaves mRefreshType unchanged and uses the one-argument request, so the refresh flag keeps
     * RequestResult's default.
     */
    public void manualRefresh() {
        if (pageConfig != null) {
            loadData(createRequestResult(pageConfig.getPageUrl()));
        }
    }

    public void notifyDataChanged(boolean restToTop) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CardLog.log(this, "onActivityCreated:", getPageTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CardLog.log(this, "onActivityResult:", getPageTag());
    }

    @Override
    public void onAttach(Activity activity) {
        CardLog.log(this, "onAttach:", getPageTag());
        initResourceTool(activity);
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CardLog.log(this, "onCreateView  pageTitle:", getPageTag());
        return null;
    }

    /**
     * Releases the config's hold on this page; the fragment reference is dropped only when the
     * config reports FROM_RESUME.
     */
    @Override
    public void onDestroy() {
        CardLog.log(this, getClass().getSimpleName(), "onDestroy:", getPageTag());
        if (pageConfig != null) {
            pageConfig.release(this);
            if (pageConfig.getFrom() == FROM_RESUME) {
                mFragment = null;
            }

        }
    }

    @Override
    public void onDestroyView() {
        CardLog.log(this, "onDestroyView: ", getPageTag());
        // The page is removed from PageInfoManager here unless it is still resumed and visible.
        setCurPageInfo();
    }

    @Override
    public void onDetach() {
        CardLog.log(this, "onDetach:", getPageTag());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        CardLog.log(this, "onHiddenChanged:", getPageTag());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onNetworkChange(boolean isAvailable) {

    }

    protected void onPageStatisticsEnd(T t, int sourceType) {

    }

    /**
     * Reached only through sendPageEvent, which has already checked that config, activity and page
     * are non-null.
     */
    protected void onPageStatisticsStart(T t, int sourseType) {
        getPageConfig().onPageStatisticsStart(this, activity, t);
    }

    public void onPageUnSelected(){}

    @Override
    public void onPause() {
        CardLog.log(this, "onPause:", getPageTag());
        isResumed = false;
        // Unlike sendPageEvent, this does not require the page from getFirstCachePage to be
        // non-null, and it skips the end when one was already sent.
        if (isVisibleToUser) {
            if (activity != null && getPageConfig() != null && !isPageEnded) {
                isPageEnded = true;
                isPageStarted = false;
                onPageStatisticsEnd(getFirstCachePage(), FROM_PAUSE);
            }
        }

    }

    @Override
    public void onResume() {
        CardLog.log(this, "onResume  isVisibleToUser:", isVisibleToUser, ", pageTitle:", getPageTag());
        // Must be set before setCurPageInfo, which registers the page only when it is both resumed
        // and visible.
        isResumed = true;
        sendPageEvent(getFirstCachePage(), FROM_RESUME);
        initResourceTool(getActivity());
        setCurPageInfo();
    }

    @Override
    public void onStart() {
        CardLog.log(this, "onStart:", getPageTag());
    }

    @Override
    public void onStop() {
        CardLog.log(this, "onStop:", getPageTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CardLog.log(this, "onViewCreated pageTitle:", getPageTag(), " savedInstance: ", savedInstanceState);
    }

    public void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    protected void sendPageEvent(T page) {
        sendPageEvent(page, FROM_UNKOWN);
    }

    /**
     * Acts only for the current page. When visible, it starts statistics if none are running, or
     * on every call when refreshPV() is true. When hidden, it sends one end. A user-hint event
     * while not resumed is dropped. For example, setUserVisibleHint(true) before onResume returns
     * early, and the later FROM_RESUME event does the start.
     */
    protected void sendPageEvent(T page, int sourceType) {
        if(isCurrentPage()){
            if(isVisibleToUser){
                if(activity != null && getPageConfig() != null && page != null){
                    if(!isResumed && sourceType == FROM_USERHINT){
                        return;
                    }
                    if (!isPageStarted || getPageConfig().refreshPV()) {
                        isPageStarted = true;
                        isPageEnded = false;
                        onPageStatisticsStart(page, sourceType);
                    }
                }
            }else{
                if (activity != null && getPageConfig() != null && page != null && !isPageEnded) {
                    isPageEnded = true;
                    isPageStarted = false;
                    onPageStatisticsEnd(page, sourceType);
                }
            }
        }

    }

    public void setCacheCardModels(List cardModels) {
        getPageConfig().setCacheCardModels(cardModels);
    }

    public void setCacheTime(String url, IHttpRequestCacheTime time) {
        getPageConfig().setExpiredTime(url, time);
    }

    /**
     * Keeps PageInfoManager's current page in step with the two lifecycle flags.
     */
    public void setCurPageInfo() {
        if (isResumed && isVisibleToUser) {
            PageInfoManager.get().setCurPage(this);
        } else {
            PageInfoManager.get().removePage(this);
        }
    }

    public void setCurrentListViewPos(int pos) {
        getPageConfig().firstVisibleItem = pos;
    }

    public void setCurrentListViewPosTop(int top) {
        getPageConfig().firstVisibleItemTop = top;
    }

    public void setFragment(BasePageWrapperFragment mFragment) {
        this.mFragment = mFragment;
    }

    public void setNextPageUrl(String url) {
        getPageConfig().setNextUrl(url);
    }

    /**
     * Clearing isPageStarted lets the next visible sendPageEvent start statistics for the new
     * config; isPageEnded is left as it was.
     */
    public void setPageConfig(BasePageConfig pageConfig) {
        this.pageConfig = pageConfig;
        isPageStarted = false;
    }

    public void setPageTitle(String pageTitle) {
        getPageConfig().pageTitle = pageTitle;
    }

    public void setRefreshType(RefreshType sourceType) {
        this.mRefreshType = sourceType;
    }

    public void setScrollToFirstItemWhileUpdate(boolean scrollToFirstItemWhileUpdate) {
        if (getPageConfig() != null) {
            getPageConfig().setScrollToFirstItemWhileUpdate(scrollToFirstItemWhileUpdate);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CardLog.log(this, "setUserVisibleHint:", isVisibleToUser + ", pageTitle:", getPageTag());
        // Stored before sendPageEvent and setCurPageInfo, because both read the new visibility.
        this.isVisibleToUser = isVisibleToUser;
        sendPageEvent(getFirstCachePage(), FROM_USERHINT);
        setCurPageInfo();
    }

    /**
     * Requires a config to be set, because it is dereferenced without a check.
     */
    public boolean shouldResetPage(String url) {

        return getPageConfig().shouldResetPage(url);
    }
}
