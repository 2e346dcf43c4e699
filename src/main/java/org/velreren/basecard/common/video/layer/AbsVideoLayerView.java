/*
 * Base for video overlay layers: a FrameLayout that inflates its own content view, fades or slides
 * child views and reports events to the attached card video view. A host sets the video view, then
 * calls inflateContentView and initContentView. The latter applies the stored background color,
 * lets the subclass find views in initViews, runs init and only then adds the content view. Player
 * state changes arrive through onVideoStateEvent, and events go back out through performEvent to
 * the video view's event listener. A main-looper handler forwards messages to onHandleMessage for
 * subclasses.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbsVideoLayerView extends FrameLayout implements ICardVideoViewLayer {

    protected static final int HEADER_FOOTER_FIXED_TIME = 5000;

    protected ICardVideoView mVideoView;
    protected CardVideoLayerType type;
    private Integer mBgColor;

    /**
     * Created during construction through the overridable getLayerHandler, so an override runs
     * before any subclass field initializers have run.
     */
    protected Handler mHandler = getLayerHandler();
    protected ResourcesToolForPlugin mResourcesTool = CardContext.getResourcesTool();
    /**
     * Stays null when getLayoutId returns 0 or inflation fails outside debug, and both
     * initContentView methods then do nothing.
     */
    protected View mContentView;

    /**
     * Used only by the type constructor, which passes no attributes.
     */
    private AbsVideoLayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbsVideoLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsVideoLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsVideoLayerView(Context context, CardVideoLayerType type) {
        this(context);
        this.type = type;
    }

    protected static void animationInOrOut(final View view, boolean isShow) {
        animationInOrOut(view, isShow, 300L);
    }

    /**
     * Fades a view in or out, doing nothing when it is null or already in the requested state.
     * Example: hiding a visible view animates alpha from its current value to 0 over the duration
     * and sets it GONE on end. Showing a GONE view sets alpha 0, makes it VISIBLE and animates to
     * 1.
     */
    protected static void animationInOrOut(final View view, boolean isShow, long duration) {
        if (view == null) {
            return;
        }
        ViewPropertyAnimator animator;
        AnimatorListenerAdapter listenerAdapter = null;
        if (isShow && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            animator = view.animate().alpha(1f).setDuration(duration);
        } else if (!isShow && view.getVisibility() == View.VISIBLE) {
            // The hide listener is kept in the view's tag so repeated hides reuse one instance.
            listenerAdapter = (AnimatorListenerAdapter) view.getTag();
            if (listenerAdapter == null) {
                listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(GONE);
                    }
                };
                view.setTag(listenerAdapter);
            }
            animator = view.animate().alpha(0f).setDuration(duration);
        } else {
            return;
        }
        // The view's animator keeps its listener across animations. The fade-in sets null here so
        // that an earlier hide listener does not make the shown view GONE when it ends.
        animator.setListener(listenerAdapter);
    }

    /**
     * 隐藏view
     */
    public static void goneView(View view) {
        ViewUtils.goneView(view);
    }

    /**
     * 隐藏多个
     */
    public static void goneViews(View... views) {
        ViewUtils.goneViews(views);
    }

    /**
     * 显示view
     */
    public static void visibileView(View view) {
        ViewUtils.visibileView(view);
    }

    /**
     * 显示多个view
     */
    public static void visibileViews(View... views) {
        ViewUtils.visibileViews(views);
    }

    protected Handler getLayerHandler() {
        return new LayerHandler(Looper.getMainLooper());
    }

    /**
     * Bound to the main looper, it passes each non-null message to onHandleMessage.
     */
    protected class LayerHandler extends Handler {

        public LayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                onHandleMessage(msg);
            }
        }
    }

    /**
     * Hook for messages sent to mHandler; it does nothing by default.
     */
    protected void onHandleMessage(Message msg) {

    }

    @Override
    public CardVideoLayerAction getLayerAction(int what) {
        // Returns a fresh action carrying only what; the other fields keep their defaults.
        CardVideoLayerAction action = new CardVideoLayerAction();
        action.what = what;
        return action;
    }

    /**
     * 动画
     */
    protected void animBottomTranslationY(View mFooter, boolean open, ViewPropertyAnimatorListener translationListener) {
        if (mFooter == null) {
            return;
        }

        // Landscape mode selects the landscape footer height. Any other mode, or no video view,
        // uses the portrait one.
        boolean isLand = mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        int id = isLand ? R.dimen.video_land_footer_height : R.dimen.video_portrait_footer_height;

        float footHeight = getResources().getDimension(id);
        // Opening moves from the footer height to 0 while alpha goes from 0 to 1, over 500 ms, and
        // closing is the reverse. Example: with a height of 48 px, opening starts at translationY
        // 48 and alpha 0 and ends at 0 and 1.
        float start = open ? footHeight : 0;
        float tmp = open ? 0 : footHeight;

        mFooter.setAlpha(open ? 0 : 1f);
        mFooter.setTranslationY(start);
        ViewCompat.animate(mFooter).alpha(open ? 1f : 0).translationY(tmp).setDuration(500).setListener(translationListener).start();
    }

    protected void animTopTranslationY(View mHeader, boolean open, ViewPropertyAnimatorListener translationListener) {
        if (mHeader == null) {
            return;
        }

        // The header always uses the landscape header height and sits above its place at a
        // negative offset. Opening runs from -height to 0 with alpha going from 0 to 1, and
        // closing runs from 0 to -height.
        float headerHeight = getResources().getDimension(R.dimen.video_land_header_height);
        float start = open ? -headerHeight : 0;
        float tmp = open ? 0 : -headerHeight;

        mHeader.setAlpha(open ? 0 : 1f);
        mHeader.setTranslationY(start);
        ViewCompat.animate(mHeader).alpha(open ? 1f : 0).translationY(tmp).setDuration(500).setListener(translationListener).start();
    }


    @Override
    public void setCardVideoView(ICardVideoView videoView) {
        this.mVideoView = videoView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getViewVisibility() {
        return getVisibility();
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public boolean onSingleTap(View view) {
        return false;
    }

    @Override
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public boolean performViewListener() {
        return false;
    }

    /**
     * Sends an event to the video view's event listener. It returns without sending when there is
     * no video view, no listener or no base event data. obj is always set, while other is applied
     * only when non-null.
     */
    protected void performEvent(int event, Object obj, Bundle other) {
        if (mVideoView == null) {
            return;
        }
        ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
        if (eventListener == null) {
            return;
        }
        CardVideoEventData eventData = createBaseEventData(event);
        if (eventData == null) {
            return;
        }
        eventData.obj = obj;
        if (other != null) {
            eventData.setOther(other);
        }
        eventListener.onVideoEvent(mVideoView, null, eventData);
    }

    protected CardVideoEventData createBaseEventData(int event) {
        return CardVideoDataUtils.createBaseEventData(event, mVideoView);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Only action 769 is handled here, calling the onStart hook; an override that skips super
        // loses that call.
        switch (action.what) {
            case 769:
                onStart();
                break;
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layerView, View layer, CardVideoLayerAction action) {

    }

    protected void onStart() {

    }


    @Override
    public void onDestroy() {
    }

    /**
     * 暂停类动作是否需要冻结浮层
     */
    protected boolean freezeByPauseAction(CardVideoPlayerAction action) {
        // True when arg1 is 7000, 7002 or 7003, or when it is 7004 and obj is CardVideoEventData
        // with arg2 equal to 1. For example, arg1 7004 with arg2 0 gives false.
        boolean freezeLayer = action.arg1 == 7002;
        freezeLayer = freezeLayer || action.arg1 == 7000 || action.arg1 == 7003;

        freezeLayer = freezeLayer || (action.arg1 == 7004 && action.obj instanceof CardVideoEventData
                && ((CardVideoEventData) action.obj).arg2 == 1);

        return freezeLayer;
    }

    @Override
    public void inflateContentView() {
        // A layout id of 0 means the layer has no content view.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return;
        }
        try {
            // Inflated without attaching so initContentView can set it up before adding it to this
            // layer.
            mContentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        } catch (Exception e) {
            // Failures are rethrown only when CardContext reports debug; otherwise mContentView
            // stays null.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    protected abstract int getLayoutId();

    /*
     * 在view都被find后执行的逻辑
     */
    @Override
    public void init() {

    }

    @Override
    public void initContentView(int backgroundPadding) {
        if (mContentView == null) {
            return;
        }
        // Only a positive padding is applied, and only to left and right; top and bottom become 0.
        if (backgroundPadding > 0) {
            mContentView.setPadding(backgroundPadding, 0, backgroundPadding, 0);
        }
        initContentView();
    }

    @Override
    public void initContentView() {
        if (mContentView == null) {
            return;
        }
        if (mBgColor != null) {
            mContentView.setBackgroundColor(mBgColor);
        }
        // Order matters: views are found before init runs, and the content is added to the layer
        // last.
        initViews(mContentView);
        init();
        addView(mContentView);
    }

    protected abstract void initViews(View contentView);

    @Override
    public <T> T findViewById(String idName) {
       // Looks up a view inside the content view by resource name through the resources tool. The
       // result is cast unchecked to whatever type the caller expects.
       return (T) ViewUtils.findViewById(mContentView, mResourcesTool, idName);
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    public void setContentBgColor(int color) {
        // Stored so initContentView applies it to content inflated later.
        mBgColor = color;
        if (mContentView != null) {
            mContentView.setBackgroundColor(color);
        }
    }


    /**
     * 获取字符串资源.
     *
     * @param name 资源name
     * @return string string
     */
    protected String getStringResource(String name) {
        // The name is mapped to a resource id by the resources tool before the lookup.
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(name));
    }

    /**
     * @param id string资源id
     * @return string string
     */
    protected String getStringResource(@StringRes int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * 获取字符串资源.
     *
     * @param name           资源name
     * @param formatArgsSrc 格式化的字符串元素
     * @return string string
     */
    protected String getStringResource(String name, Object... formatArgsSrc) {
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(name), formatArgsSrc);
    }

    /**
     * @param id             string资源id
     * @param formatArgsSrc 格式化的字符串元素
     * @return string string
     */
    protected String getStringResource(@StringRes int id, Object... formatArgsSrc) {
        return getContext().getResources().getString(id, formatArgsSrc);
    }

    protected ICardVideoPlayer getVideoPlayer() {
        // Null when no video view is set.
        return mVideoView != null ? mVideoView.getVideoPlayer() : null;
    }

    @Override
    public CardVideoLayerType getVideoLayerType() {
        return type;
    }

    /**
     * video view是否有某种能力
     */
    protected boolean hasAbility(int ability) {
        // False when no video view is set.
        return mVideoView != null && mVideoView.hasAbility(ability);
    }
}
