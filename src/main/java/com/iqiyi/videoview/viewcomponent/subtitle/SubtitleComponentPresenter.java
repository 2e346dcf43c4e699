package com.iqiyi.videoview.viewcomponent.subtitle;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Draws the subtitle as a shadowed white line centred at the bottom of the video root. The
 * line is added to the root on the first subtitle, and is larger and higher in landscape.
 */
public class SubtitleComponentPresenter implements ISubtitleComponentContract.IPresenter {

    private static final float TEXT_SIZE_PORTRAIT_SP = 14f;
    private static final float TEXT_SIZE_LANDSCAPE_SP = 20f;
    private static final int MARGIN_PORTRAIT_DP = 12;
    private static final int MARGIN_LANDSCAPE_DP = 40;

    private final Activity mActivity;
    private final RelativeLayout mParent;
    private TextView mSubtitleView;
    private boolean mLandscape;

    public SubtitleComponentPresenter(Activity activity, RelativeLayout parent) {
        mActivity = activity;
        mParent = parent;
        mLandscape = activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(int orientation) {
        mLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mSubtitleView != null) {
            applyStyle();
        }
    }

    @Override
    public void updateSubtitle(String text) {
        if (TextUtils.isEmpty(text)) {
            if (mSubtitleView != null) {
                mSubtitleView.setText("");
                mSubtitleView.setVisibility(View.GONE);
            }
            return;
        }
        if (mSubtitleView == null && !createView()) {
            return;
        }
        mSubtitleView.setText(text);
        mSubtitleView.setVisibility(View.VISIBLE);
    }

    private boolean createView() {
        if (mActivity == null || mParent == null) {
            return false;
        }
        TextView view = new TextView(mActivity);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        view.setMaxLines(3);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParent.addView(view, params);
        mSubtitleView = view;
        applyStyle();
        return true;
    }

    private void applyStyle() {
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLandscape ? TEXT_SIZE_LANDSCAPE_SP : TEXT_SIZE_PORTRAIT_SP);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
        float density = mActivity.getResources().getDisplayMetrics().density;
        params.bottomMargin = (int) ((mLandscape ? MARGIN_LANDSCAPE_DP : MARGIN_PORTRAIT_DP) * density);
        mSubtitleView.setLayoutParams(params);
    }
}
