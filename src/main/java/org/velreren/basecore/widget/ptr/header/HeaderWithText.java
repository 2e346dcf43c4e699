/*
 * Builds a 60dp pull-to-refresh header with a circular loading view and a hint text placed to its
 * right. Both children start one header height above their rest position and hidden. They appear
 * when the pull first leaves the start position and follow the pull down until it reaches the
 * header height, where they stay pinned. The header height is also given to the indicator as the
 * pull distance needed to refresh. onReset hides both children again.
 */
package org.velreren.basecore.widget.ptr.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Uses {@link android.widget.RelativeLayout.LayoutParams}
 * to layout indicator and text without {@link RelativeLayout#ALIGN_PARENT_RIGHT}.
 */
public class HeaderWithText extends SimplePtrUICallbackView {

    private static final String TAG = "HeaderWithText";
    protected final int mHeight;
    private final TextView mHintText;
    private final CircleLoadingView mLoadingView;

    public HeaderWithText(Context context) {
        this(context, null);
    }

    public HeaderWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeight = UIUtils.dip2px(context, 60f);

        // The children are built without the header's attrs and defStyleAttr.
        mHintText = new TextView(context, null, 0);
        mLoadingView = new CircleLoadingView(context, null, 0);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderWithText(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHeight = UIUtils.dip2px(context, 60f);

        mHintText = new TextView(context, null, 0);
        mLoadingView = new CircleLoadingView(context, null, 0);
        initView(context);
    }

    private void initView(Context context) {
        ResourcesToolForPlugin resTool = ContextUtils.getHostResourceTool(context);
        // header
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
        int size = UIUtils.dip2px(context, 22f);
        // The loading view needs an id so the hint text can be laid out RIGHT_OF it.
        int hintTextViewTextGone = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 a unique runtime id is generated; older versions look up a host resource
            // id and fall back to 1 if that lookup throws.
            hintTextViewTextGone = View.generateViewId();
        } else {
            try {
                hintTextViewTextGone = resTool.getResourceIdForID("pull_to_refresh_header_text");
            } catch (Exception e) {
                String errorMessage = "GetIdError: " + e.getLocalizedMessage();
                QYExceptionReportUtils.report(3, "widget", TAG, errorMessage, e);
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
                DebugLog.e(TAG, errorMessage);
                hintTextViewTextGone = 1;
            }
        }
        // loading view
        mLoadingView.setAutoAnimation(true);
        mLoadingView.setStaticPlay(true);
        mLoadingView.setId(hintTextViewTextGone);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this simply turns on
        // vertical centring.
        params.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.FILL_PARENT);
        addView(mLoadingView, params);
        // Starting one header height up keeps the children out of view until the header is pulled
        // down.
        mLoadingView.setTranslationY(-mHeight);
        mLoadingView.setVisibility(GONE);

        // hint text
        mHintText.setGravity(Gravity.CENTER);
        mHintText.setTextColor(0xff666666);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mHintText.setText("");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, mHeight);
        params2.leftMargin = UIUtils.dip2px(context, 8f);
        params2.addRule(RelativeLayout.RIGHT_OF, hintTextViewTextGone);
        addView(mHintText, params2);
        mHintText.setTranslationY(-mHeight);
        mHintText.setVisibility(GONE);
    }

    @Override
    public void onInit(PtrAbstractLayout chevronPtrLayout, PtrIndicator indicator) {
        super.onInit(chevronPtrLayout, indicator);
        // A refresh is triggered once the pull distance reaches the full header height.
        indicator.setOffsetToRefresh(mHeight);
    }

    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isInTouching, status);
        // The children become visible only at the moment the position first leaves the start, not
        // on every later move.
        if (mIndicator.justLeftStartPosition()) {
            mLoadingView.setVisibility(VISIBLE);
            mHintText.setVisibility(VISIBLE);
        }
        // With mHeight 180px, a position of 90 gives delta -90, so the children sit 90px above
        // rest. A position of 240 gives delta 60, and they stay pinned at 0.
        int delta = mIndicator.getCurrentPos() - mHeight;
        if (delta <= 0) {
            mLoadingView.setTranslationY(delta);
            mHintText.setTranslationY(delta);
        } else {
            mLoadingView.setTranslationY(0);
            mHintText.setTranslationY(0);
        }
    }

    @Override
    public void onReset() {
        // Only visibility is reset here; the translation is recomputed on the next position
        // change.
        mLoadingView.setVisibility(GONE);
        mHintText.setVisibility(GONE);
    }

    public void setHintText(String text) {
        if (mHintText != null) {
            mHintText.setText(text);
        }
    }
}
