/*
 * A card list page backed by a pull-to-refresh RecyclerView, with a presenter that loads page
 * data. The constructor builds a PagePresenter from the page config. onCreateView inflates the
 * layout and runs initViews, which wires the adapter, refresh and scroll listeners, the event bus,
 * and a video lifecycle helper. onResume asks the presenter to load the page URL. Results arrive
 * through bindViewData, which replaces the cards, or appendViewData, which adds to them, and both
 * switch between the list, the error view and the loading view. The view fields are set only in
 * onCreateView, so the view-side methods depend on it having run.
 */
package org.velreren.card.newpage;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.video.event.AbsCardV3VideoEventListener;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.newpage.presenter.PagePresenter;
import org.velreren.card.v3.page.error.NoDataException;
import org.velreren.card.v3.page.helper.CardPageLifecycleListener;
import org.velreren.video.card.R;

public class BaseV3PageNew implements IEventListener, IPageContract.IView {

    protected PtrSimpleLayout mPtr;
    protected ICardAdapter mCardAdapter;
    protected ViewGroup mRootView;

    protected Activity mActivity;
    protected View mErrorView;
    protected View mLoadingView;

    protected Fragment mFragment;

    protected IPageContract.IPresenter mPresenter;

    protected BasePageConfig mPageConfig;

    /**
     * Cached visibility, read when the video helper is first created.
     */
    private boolean isVisibleToUser;

    public BaseV3PageNew(BasePageConfig pageConfig) {
        mPageConfig = pageConfig;
        mPresenter = new PagePresenter(this, mPageConfig);
    }

    @Override
    public boolean onEvent(View v, AbsViewHolder viewHolder, String event, EventData data, int position) {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflater's context must be an Activity, or this cast throws.
        mActivity = (Activity) inflater.getContext();
        // Inflated with no parent, so the fragment or host attaches the returned view.
        mRootView = (ViewGroup) inflater.inflate(R.layout.card_page_recycler_layout, null);

        initViews();
        return mRootView;
    }

    public void onStart() {
    }

    public void onResume() {
        // Every resume starts a fresh load of the configured page URL.
        mPresenter.loadData(new RequestResult<Page>(mPageConfig.getPageUrl()));
    }

    /**
     * Item views built with default params fill the list's width and wrap their content height.
     */
    public PtrSimpleLayout<RecyclerView> findPtrSimpleLayout(ViewGroup mRootView) {
        PtrSimpleLayout<RecyclerView> ptrSimpleLayout = (PtrSimpleLayout<RecyclerView>) mRootView.findViewById(R.id.content_recycler_view_data);
        ptrSimpleLayout.getContentView().setLayoutManager(new LinearLayoutManager(mActivity) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        ptrSimpleLayout.getContentView().setHasFixedSize(true);
        return ptrSimpleLayout;
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    @Override
    public void checkUpdateData() {

    }

    /**
     * The event bus is keyed by the page URL and the current activity.
     */
    protected ICardEventBusRegister createCardEventBusRegister() {
        return new CardEventBusRegister(mPageConfig.getPageUrl(), mActivity);
    }

    /**
     * The default supplies no action listener fetcher; subclasses can override this.
     */
    protected IActionListenerFetcher getActionFinder() {
        return null;
    }

    protected void initViews() {
        // The refresh layout must exist before the adapter is attached to it.
        mPtr = findPtrSimpleLayout(mRootView);
        mCardAdapter = new RecyclerViewCardAdapter(mActivity, CardHelper.getInstance());

        mPtr.setIAdapter(mCardAdapter);
        mPtr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // Pull-up paging passes true to the presenter; pull-down refresh reloads through
                // onRefreshData.
                mPresenter.onLoadMoreData(true);
            }

            @Override
            public void onRefresh() {
                mPresenter.onRefreshData();
            }
        });
        mPtr.addOnScrollListener(new WrapScrollListener() {
            @Override
            public void onScrollStateChanged(View view, int scrollState) {

            }

            @Override
            public void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll positions are passed to the video helper; the null check covers scrolls
                // before initCardVideoHelper has run.
                if (mCardVideoHelper != null) {
                    mCardVideoHelper.onScroll((ViewGroup) mPtr.getContentView(), firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        // An event bus is installed only when the adapter has none, so any existing bus is kept.
        if (mCardAdapter.getCardEventBusRegister() == null) {
            mCardAdapter.setCardEventBusManager(createCardEventBusRegister());
        }

        // Must come before createCardPageVideoManager, which reads the video manager from
        // mCardVideoHelper.
        initCardVideoHelper();
        if (mCardAdapter.getCardVideoManager() == null) {
            ICardVideoManager cardVideoManager = createCardPageVideoManager();
            if (cardVideoManager != null) {

                final ICardVideoManager cardVideoManagerTmp = cardVideoManager;
                final Activity activityTmp = mActivity;

                // By default the event listener is null, because createCardVideoEventListener
                // returns null unless a subclass overrides it.
                cardVideoManager.setVideoEventListener(createCardVideoEventListener(cardVideoManagerTmp, activityTmp));
                mCardAdapter.setPageVideoManager(cardVideoManager);
            }
        }

        mCardAdapter.setActionListenerFetcher(getActionFinder());

    }

    protected AbsCardV3VideoEventListener createCardVideoEventListener(ICardVideoManager cardVideoManager,
                                                                       Activity activity) {
        return null;
    }

    private ICardVideoManager createCardPageVideoManager() {
        return mCardVideoHelper.getCardVideoManager();
    }

    protected CardPageLifecycleListener mCardVideoHelper;

    private void initCardVideoHelper() {
        if (mCardVideoHelper == null) {
            mCardVideoHelper = new CardPageLifecycleListener(mActivity, mCardAdapter, mRootView, mPtr);
            // Seeds the helper with the visibility recorded so far; setVisibleToUser keeps it
            // updated afterwards.
            mCardVideoHelper.setUserVisibleHint(isUserVisibleHint());
        }

    }

    @Override
    public void handleDataError(boolean refresh, Exception error, Bundle bundle) {

    }

    @Override
    public void bindViewData(RequestResult<Page> modelResult) {

        toggleDataViewVisibility(modelResult);
        mCardAdapter.setCards(modelResult.modelList, false);
        mCardAdapter.notifyDataChanged();
    }

    @Override
    public void appendViewData(RequestResult<Page> modelResult) {
        toggleDataViewVisibility(modelResult);
        mCardAdapter.addCards(modelResult.modelList, false);
        mCardAdapter.notifyDataChanged();
    }

    @Override
    public boolean isAdapterEmpty() {
        return mCardAdapter == null || mCardAdapter.isEmpty();
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    /**
     * With a null or empty model list, NoDataException goes to handleDataError, which does nothing
     * here unless overridden; otherwise the list is shown.
     */
    protected void toggleDataViewVisibility(RequestResult<Page> modelResult) {
        if (!CollectionUtils.moreThanSize(modelResult.modelList, 0)) {
            handleDataError(modelResult.refresh, new NoDataException(modelResult.page), null);
        } else {
            showDataView(modelResult);
        }
    }

    private void showDataView(RequestResult<Page> modelResult) {
        mPtr.stopWithResult("", 200, true);
        mPtr.setVisibility(View.VISIBLE);
        // This call hides the loading view and inflates it, so mLoadingView is not null on the
        // next line.
        toggleErrorViewVisibility(false);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void toggleLoadViewVisibility(boolean isVisible) {
        infalteLoadView();
        // Loading shows only when requested and the adapter has no cards, so a refresh over
        // existing cards keeps the list on screen.
        mLoadingView.setVisibility(isVisible && isAdapterEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleErrorViewVisibility(boolean isVisible) {
        // Hiding the loading view first keeps it from showing together with the error view.
        toggleLoadViewVisibility(false);
        infalteErrorView();

        mErrorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
    }

    @Override
    public void setPresenter(IPageContract.IPresenter presenter) {

    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    /**
     * Fragment是否是可见的
     *
     * @return
     */
    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }

    /**
     * The helper is updated before the field, so both hold the same value afterwards.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        if (mCardVideoHelper != null) {
            mCardVideoHelper.setUserVisibleHint(isVisibleToUser);
        }
        this.isVisibleToUser = isVisibleToUser;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * Inflated at most once; after inflate the stub leaves the hierarchy, and the null check stops
     * a second lookup.
     */
    private void infalteErrorView() {
        if (mErrorView == null) {
            ViewStub errorViewSub = (ViewStub) mRootView.findViewById(R.id.error_layout_sub);
            errorViewSub.setLayoutResource(R.layout.card_page_data_exception_view);
            mErrorView = errorViewSub.inflate();
        }
    }

    private void infalteLoadView() {
        if (mLoadingView == null) {
            ViewStub errorViewSub = (ViewStub) mRootView.findViewById(R.id.progress_layout_sub);
            errorViewSub.setLayoutResource(R.layout.card_page_loading_view);
            mLoadingView = errorViewSub.inflate();
        }
    }

}
