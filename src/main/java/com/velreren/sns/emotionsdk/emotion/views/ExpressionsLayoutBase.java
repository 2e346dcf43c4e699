/*
 * An abstract base for expression panels. During construction it inflates the subclass layout into
 * itself, looks up the empty and loading views, and builds the internal click listener. That
 * listener forwards clicks to the host's menuListener and sends a click-tracking pingback.
 * bindData only switches the empty view, and the empty view's button asks ExpressionsManager to
 * reload with this layout and the current uiCallback. getLayoutId is called from the constructor,
 * before the subclass's fields are initialized, so it must not depend on them.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.sns.emotionsdk.R;
import com.velreren.sns.emotionsdk.emotion.ExpressionCallback;
import com.velreren.sns.emotionsdk.emotion.entity.Expression;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import pingback.PingbackBuilder;
import org.velreren.basecore.widget.EmptyView;

public abstract class ExpressionsLayoutBase extends LinearLayout {
    protected ExpressionCallback emotionCallback;
    protected ExpressionMenuListener menuListener;
    /**
     * Built in initViews; subclasses pass it to their pages so that clicks reach both the host
     * listener and the pingback.
     */
    protected ExpressionMenuListener internalListener;
    protected ExpressionsManager.Callback uiCallback;


    private View mLoadingView;
    private View emptyLayout;
    private View mRootView;

    public ExpressionsLayoutBase(Context context) {
        super(context);
        initViews(context);
    }

    public ExpressionsLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public ExpressionsLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Null shows the empty view and returns false; anything else hides it and returns true. The
     * callback parameter is not used here.
     */
    public boolean bindData(ExpressionGroup entity, ExpressionCallback emotionCallback) {
        if (entity == null) {
            showEmptyView(true);
            return false;
        }
        showEmptyView(false);
        return true;
    }

    public boolean bindData(ExpressionGroup entity) {
        return bindData(entity, null);
    }

    /**
     * Looked up lazily and cached. The network-error state is set only when the view is first
     * found, during construction, so it reflects network status at that moment. A null result is
     * looked up again on the next call.
     */
    protected View getEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = findViewById(R.id.empty_layout);
            if (emptyLayout instanceof EmptyView) {
                ((EmptyView) emptyLayout).setNetError(NetworkUtils.getNetworkStatus(getContext()) == NetworkStatus.OFF);
                final ExpressionsLayoutBase layout = this;
                ((EmptyView) emptyLayout).setOnButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uiCallback is read at click time, so a callback set after construction
                        // is still used.
                        ExpressionsManager.getInstance().reloadExpressions(layout, uiCallback);
                    }
                });
            }
        }
        return emptyLayout;
    }

    protected abstract int getLayoutId();

    protected View getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = findViewById(R.id.loading_layout);
        }
        return mLoadingView;
    }

    /**
     * Does nothing if the loading view was not found during initViews.
     */
    public void setLoadingVisible(boolean visible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    protected void initViews(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // mRootView refers to this layout itself.
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        getEmptyLayout();
        getLoadingView();
        //设置表情列表事件回调
        internalListener = new ExpressionMenuListener() {
            @Override
            public void onEmotionClick(Expression item) {
                if (menuListener != null)
                    menuListener.onEmotionClick(item);
                // The host listener is called first, whatever the pingback outcome; the pingback
                // is sent only when there is a config and an item and ce is non-empty.
                ExpressionsManager.PingbackConfig config = ExpressionsManager.getInstance().getPingbackConfig();
                //表情面板上的表情点击发送后台tracker
                if (config != null && item != null) {
                    String ce = config.getCe();
                    if (TextUtils.isEmpty(ce)) {
                        return;
                    }
                    // The keys ce, r and position are put into the extra-params map, replacing any
                    // values already stored under those keys.
                    Map<String, String> other = config.getExtraParams();
                    if (other == null) {
                        other = new HashMap<>();
                    }
                    other.put("ce", ce);
                    other.put("r", item.getResourceId());
                    other.put("position", String.valueOf(item.getPosition()));

                    // Falls back to "click_emoji" when the config gives no rseat.
                    String rsea = TextUtils.isEmpty(config.getRseat()) ? "click_emoji" : config.getRseat();
                    PingbackBuilder.create("20", config.getRpage(), config.getBlock(), rsea, other).send();
                    DebugLog.d("ExpressionsLayout", " send emotion click: ce : ", config.getCe(), "position:", item.getPosition());
                }
            }

            @Override
            public void onDeleteClick() {
                if (menuListener != null)
                    menuListener.onDeleteClick();
            }
        };
    }

    public void setEmojiconMenuListener(ExpressionMenuListener listener) {
        menuListener = listener;
    }

    public void setEmotionCallback(ExpressionCallback callback) {
        emotionCallback = callback;
    }

    public void setUICallback(ExpressionsManager.Callback callback) {
        uiCallback = callback;
    }

    /**
     * Does nothing when the empty layout was not found.
     */
    public void showEmptyView(boolean isShow) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public interface ExpressionMenuListener {
        void onEmotionClick(Expression item);
        void onDeleteClick();
    }
}
