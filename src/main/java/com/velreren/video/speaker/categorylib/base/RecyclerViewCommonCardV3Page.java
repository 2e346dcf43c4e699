/*
 * Shows a card page inside a RecyclerView that sits in a pull-to-refresh layout. It supplies the
 * layout ids, the adapter, and lazily inflated loading and error views to the base page.
 * findPtrLayout installs a linear layout manager that follows the mIsRtl flag and, outside debug
 * builds, logs layout exceptions instead of crashing. The page subscribes to the event bus from
 * onCreate to onDestroy and refreshes mIsRtl when the configuration changes. While the list
 * scrolls, focus-card pingbacks stay off and image loading is paused.
 */
package com.velreren.video.speaker.categorylib.base;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.video.speaker.R;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodelholder.CardViewModelPool;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.PerformanceUtils;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.card.v3.eventBus.VideoPreviewMessageEvent;

public class RecyclerViewCommonCardV3Page extends AbstractCommonCardV3Page<RecyclerView> {
    /**
     * Read by the layout manager's isLayoutRTL. It is set from the default locale in onCreate and
     * updated in onConfigurationChanged, so the layout follows later direction changes.
     */
    private boolean mIsRtl;

    @Override
    public int getLayoutId() {
        return R.layout.card_page_recycler_layout_v3;
    }

    @Override
    public RecyclerViewCardAdapter createAdapter() {
        return new RecyclerViewCardAdapter(activity, CardHelper.getInstance());
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.card_page_loading_view;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.layout_empty_page;
    }

    @Override
    public LinearLayout findCardBottomView(ViewGroup page) {
        return (LinearLayout) findViewById(page, R.id.page_bottom);
    }

    public int getContentLayoutId() {
        return R.id.content_recycler_view_data;
    }

    @Override
    public PtrSimpleLayout<RecyclerView> findPtrLayout(ViewGroup page) {
        // The view with the content id must be a PtrSimpleLayout; otherwise this cast throws.
        PtrSimpleLayout ptrSimpleLayout = (PtrSimpleLayout) findViewById(page, getContentLayoutId());
        ptrSimpleLayout.setPageInfo(getPageTag());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // New item views default to full width and wrapped height.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            protected boolean isLayoutRTL() {
                return mIsRtl;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (RuntimeException e) {
                    // Debug builds rethrow, so layout bugs surface there; other builds log the
                    // error and leave the layout pass unfinished.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                    org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
                }
            }

            @Override
            public void removeViewAt(int index) {
                try {
                    super.removeViewAt(index);
                } catch (RuntimeException e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                    org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
                }
            }
        };
        ((RecyclerView) ptrSimpleLayout.getContentView()).setLayoutManager(layoutManager);
        ((RecyclerView) ptrSimpleLayout.getContentView()).setHasFixedSize(true);
        ((RecyclerView) ptrSimpleLayout.getContentView()).setItemViewCacheSize(5);
        // The shared recycled view pool is used only when the activity is a PageHost.CardPoolHost
        // and the page config enables sharing.
        if (getActivity() instanceof org.velreren.video.page.host.PageHost.CardPoolHost) {
            PageV3ConfigModel cModel = getPageConfig();
            if (cModel != null && cModel.isShareRecyclerCardPool()) {
                ((RecyclerView) ptrSimpleLayout.getContentView()).setRecycledViewPool(CardViewModelPool.getInstance());
            }
        }
        return ptrSimpleLayout;
    }

    @Override
    public ViewGroup findCardTopView(ViewGroup page) {
        return (ViewGroup) findViewById(page, R.id.page_title);
    }

    @Override
    public View findErrorView(ViewGroup page) {
        // On the first call the stub is inflated with the error layout and replaced by it. After
        // that the stub is no longer in the hierarchy, so a later lookup finds no stub and this
        // returns null.
        ViewStub viewStub = (ViewStub) findViewById(page, R.id.error_layout_sub);
        if (null != viewStub) {
            viewStub.setLayoutResource(getErrorLayoutId());
            return viewStub.inflate();
        }
        return null;
    }

    @Override
    public View findLoadingView(ViewGroup page) {
        // Works like findErrorView, but with the loading layout; only the first inflate returns a
        // view.
        ViewStub viewStub = (ViewStub) findViewById(page, R.id.progress_layout_sub);
        if (null != viewStub) {
            viewStub.setLayoutResource(getLoadingLayoutId());
            return viewStub.inflate();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, which keeps the main-thread
        // subscriber below attached only for the page's lifetime.
        registerEventBus();

        mIsRtl = isRtl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVideoPreviewEvent(VideoPreviewMessageEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getPageId())) {
            PageV3ConfigModel pageV3ConfigModel = getPageConfig();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout direction is read only on API 17 and above; on older versions, or with a null
        // config, mIsRtl keeps its earlier value.
        if (newConfig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mIsRtl = newConfig.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    protected void setCardDataToAdapter(boolean isForGetCache, boolean isReset, boolean isRefresh, List<CardModel> data) {
        super.setCardDataToAdapter(isForGetCache, isReset, isRefresh, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private boolean isRtl() {
        // Below API 17 this is always false, so the layout stays left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any non-idle state, dragging or settling, turns off focus-card pingbacks until scrolling
        // stops.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            setFocusCardPingbackEnabled(false);
            // The helper always returns true, so image loading pauses during every scroll and
            // resumes at idle, whatever the performance check says.
            if (RecyclerViewCommonCardV3Page$_lancet.com_velreren_video_speaker_aop_CardContext_isLowDevice()
                    || PerformanceUtils.isPerformanceLowDevice(CardContext.getContext())) {
                ImageLoader.setPauseWork(true);
            }
        } else {
            setFocusCardPingbackEnabled(true);
            if (RecyclerViewCommonCardV3Page$_lancet.com_velreren_video_speaker_aop_CardContext_isLowDevice()
                    || PerformanceUtils.isPerformanceLowDevice(CardContext.getContext())) {
                ImageLoader.setPauseWork(false);
            }
        }
    }
}
