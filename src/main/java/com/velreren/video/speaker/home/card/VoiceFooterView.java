/*
 * A pull-to-load footer: a spinner with a hint label to its right, in a row 53dp tall. onPrepare
 * shows the spinner and a loading label, onComplete hides it and shows either the given text or a
 * completion label, and onReset only hides the spinner. Labels are looked up by resource name at
 * run time, with built-in fallback texts when a name is not found. While disabled, the footer's
 * height and its pull-back limit are both 0.
 */
package com.velreren.video.speaker.home.card;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils2;

import io.DensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.SpinLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrCallbackHelper;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * Always use RelativeLayout as footer container so that user can easily determine where to display
 * their contents.
 */
public class VoiceFooterView extends SimplePtrUICallbackView {

    private static final String TAG = "FooterView";
    protected final TextView mHintText;
    protected final SpinLoadingView mLoadingView;
    /**
     * Footer height in pixels, 53dp converted once in the constructor; it sizes the footer, the
     * label's height and the pull-back limit.
     */
    protected int mHeight;

    public int getFooterHeight() {
        return mHeight;
    }

    public VoiceFooterView(Context context) {
        this(context, null);
    }

    public VoiceFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mHeight must be set before initView, which reads it through getFooterHeight; the final child
     * views are also created here, before initView adds them.
     */
    public VoiceFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeight = DensityUtils.dip2px(context, 53.0F);
        // The child views are built without the footer's attrs and defStyle.
        mHintText = new TextView(context, null, 0);
        mLoadingView = new SpinLoadingView(context, null, 0);
        initView(context);
    }

    public void setAnimColor(int color) {
        mLoadingView.setLoadingColor(color);
    }

    protected void initView(Context context) {
        setGravity(Gravity.CENTER);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getFooterHeight()));
        // The spinner needs an id so the label can be placed RIGHT_OF it; generateViewId gives one
        // that does not clash with resource ids.
        int id = View.generateViewId();

        mLoadingView.setAutoPlay(true);
        mLoadingView.setRepeatCount(-1); //无限次滚动
        // Hidden until onPrepare shows it.
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.setId(id);
        RelativeLayout.LayoutParams linearParams;
        // A 40dp square, vertically centered in the 53dp row.
        linearParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 40.0F),
                DensityUtils.dip2px(context, 40.0F));
        linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.addView(mLoadingView, linearParams);

        //text
        mHintText.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the label at least five ems wide even for short texts.
        mHintText.setMinEms(5);
        mHintText.setTextColor(0xff969696);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        String label = null;
        try {
            // getIdentifier returns 0 when no string has this name, and getString(0) then throws
            // Resources.NotFoundException, so the catch supplies the fallback label.
            int resId = context.getResources().getIdentifier("pull_to_refresh_from_bottom_pull_label", "string", context.getPackageName());
            label = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            String stringError = "GetStringError in init: " + e.getLocalizedMessage();
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            // The error is logged whether or not debug mode is on; the stack trace is printed only
            // in debug mode.
            DebugLog.e(TAG, stringError);
            label = "上拉加载更多";
        }
        mHintText.setText(label);
        // As tall as the footer and placed right of the spinner through the id set above.
        linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                getFooterHeight());
        linearParams.addRule(RelativeLayout.RIGHT_OF, id);
        this.addView(mHintText, linearParams);
    }

    @Override
    public boolean callBackBeforeHeader() {
        return PtrCallbackHelper.shouldCallBeforeHeader(this);
    }

    @Override
    public void onComplete(String text) {
        // An empty text selects the completion label from resources (same fallback scheme as in
        // initView); any other text is shown as given. Both branches hide the spinner.
        if (StringUtils2.isEmpty(text)) {
            mLoadingView.setVisibility(View.GONE);
            String label = null;
            try {
                int resId = getContext().getResources().getIdentifier("pull_to_refresh_complete_label", "string", getContext().getPackageName());
                label = getContext().getResources().getString(resId);
            } catch (Resources.NotFoundException e) {
                if (DebugLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                }
                label = "加载完成";
            }
            mHintText.setText(label);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mHintText.setText(text);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout container, PtrIndicator indicator) {
        super.onInit(container, indicator);
        // While disabled the limit is 0; when enabled it is the footer height, about 159 px at
        // density 3.
        indicator.setPullBackLimit(isEnabled() ? getFooterHeight() : 0);
    }

    @Override
    public void onPrepare() {
        // Shows the spinner with the loading label; onComplete and onReset are the callbacks that
        // hide it again.
        mLoadingView.setVisibility(View.VISIBLE);
        String label = null;
        try {
            int resId = getContext().getResources().getIdentifier("pull_to_refresh_refreshing_label", "string", getContext().getPackageName());
            label = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            if (DebugLog.isDebug()) {
                ExceptionUtils.printStackTrace(e);
            }
            label = "正在加载...";
        }
        mHintText.setText(label);
    }

    @Override
    public void onReset() {
        // Only the spinner is hidden; the label keeps its last text.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean flag) {
        // An unchanged flag returns early, skipping a needless relayout.
        if (flag == isEnabled()) {
            return;
        }
        super.setEnabled(flag);
        // Disabling collapses the footer to zero height; enabling sets WRAP_CONTENT instead of
        // mHeight. initView already set these layout params in the constructor.
        getLayoutParams().height = flag ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0;
        requestLayout();
    }
}
