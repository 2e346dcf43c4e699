/*
 * Base for card windows. The constructor stores the adapter, view holder and event data, looks up
 * the pingback dispatcher, and inflates the content view through onCreateView and initViews. It
 * then calls bindData and records in mBuildSuccess whether both steps worked. Subclasses supply a
 * layout name or override onCreateView, and implement initViews and bindData.
 * changeWindowBackground dims the activity behind a window.
 */
package org.velreren.basecard.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.iqiyi.card.pingback.PingbackDispatcher;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * 这是一个弹窗展示的 View
 */
public abstract class AbsCardWindow implements ICardWindow {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYCardV3EmptyMessageEvent event) {
    }
    protected Context mContext;
    protected View mContentView;

    protected AbsViewHolder mViewHolder;
    protected EventData mEventData;
    protected ICardAdapter mAdapter;
    protected boolean mDismissOnTouch = true;
    protected ICardWindowDismissListener mDismissListener;
    protected PingbackDispatcher mPingbackDispatcher = null;
    /**
     * Stays true only while the view inflates and bindData succeeds with non-null event data. It
     * is package-private so that AbsCardPopWindow.canPop can read it.
     */
    boolean mBuildSuccess = true;

    public AbsCardWindow(Context context, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData) {
        this(context, mCardAdapter, mViewHolder, mEventData, true);
    }

    /**
     * initViews and bindData run inside this constructor, before a subclass's own field
     * initializers and constructor body, so they must not rely on those fields. With a null
     * context the constructor returns before any field is set and nothing is inflated.
     */
    public AbsCardWindow(Context context, ICardAdapter mCardAdapter, AbsViewHolder mViewHolder, EventData mEventData, boolean dismissOnTouch) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.mAdapter = mCardAdapter;
        if  (mCardAdapter != null) {
            mPingbackDispatcher = (PingbackDispatcher) mCardAdapter.getCardContext().getService("pingback-dispatcher-service");
        }
        this.mViewHolder = mViewHolder;
        this.mEventData = mEventData;
        inflateContentView(context);
        // mEventData 为空时不绑定数据
        mBuildSuccess = (mBuildSuccess && mEventData != null && bindData(mCardAdapter, mViewHolder, mEventData));
        // Set only after bindData, so bindData still sees the default value of true.
        mDismissOnTouch = dismissOnTouch;
    }

    /**
     * For a translucent activity theme the window alpha is left alone. Instead, the first child of
     * the content frame is faded over a black content background, or over a transparent one when
     * bgAlpha is 1. Example: 0.5 shows that child at half opacity over black. Other themes set the
     * window's own alpha attribute.
     */
    public static void changeWindowBackground(Activity context, float bgAlpha) {
        TypedValue typedValue = new TypedValue();
        TypedArray activityStyle = context.getTheme()
                .obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        activityStyle.getValue(0, typedValue);

        // TYPE_INT_BOOLEAN: windowIsTranslucent is set as a boolean
        if (typedValue.type == 18) {
            if (context.getWindow().getDecorView()
                    .findViewById(android.R.id.content) instanceof FrameLayout) {

                FrameLayout content = (FrameLayout) context.getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                View activityView = content.getChildAt(0);
                if (bgAlpha == 1f) {
                    content.setBackgroundColor(Color.TRANSPARENT);
                } else if (activityView != null) {
                    content.setBackgroundColor(Color.BLACK);
                }

                if (activityView != null) {
                    activityView.setAlpha(bgAlpha);
                }
            }
        } else {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            context.getWindow().setAttributes(lp);
        }
    }

    protected abstract boolean bindData(final ICardAdapter mCardAdapter, final AbsViewHolder mViewHolder, final EventData mEventData);

    protected abstract void initViews(View view);

    protected String getLayoutId() {
        return null;
    }

    protected int getLayoutIdInt() {
        return CardContext.getResourcesTool().getResourceIdForLayout(getLayoutId());
    }

    private void inflateContentView(Context context) {
        mContentView = onCreateView(context);
        if (mContentView != null) {
            initViews(mContentView);
        } else {
            mBuildSuccess = false;
        }
    }

    /**
     * With a null parent, the root's layout_ attributes are not applied. Returning null sets
     * mBuildSuccess to false and skips initViews.
     */
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutIdInt(), null);
    }

    @Override
    public void setOnDismissListener(ICardWindowDismissListener listener) {
        this.mDismissListener = listener;
    }

    /**
     * The reason passed to dismissPopWindow; the no-argument dismissPopWindow and bound clicks use
     * CLICK.
     */
    public enum DismissFromType {
        CLICK,
        TOUCH_OUTSIDE,
        BACK_PRESSED,
        AUTO
    }

}
