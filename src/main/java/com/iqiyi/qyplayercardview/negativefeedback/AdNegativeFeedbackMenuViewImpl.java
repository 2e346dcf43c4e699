/*
 * Builds and runs the on-screen part of the ad negative-feedback panel. A root layout is inflated
 * into the caller's anchor and holds a main menu list; on demand it also holds a report page with
 * a reason list, a free-text box, a counter and a submit control. Clicks on the report entry, back
 * and submit, and text changes, become presenter calls, while the presenter calls back into the
 * show and update methods. Showing the main view is delegated to the proxy, and a keyboard
 * listener pads the report page by the keyboard height. The presenter must be set before the menu
 * or report adapters are created, because both receive it at construction.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter;
import com.iqiyi.qyplayercardview.negativefeedback.base.BaseAdNegativeFeedbackView;
import com.iqiyi.qyplayercardview.negativefeedback.proxy.AdNegativeFeedbackMainViewProxy;
import com.iqiyi.qyplayercardview.negativefeedback.proxy.IAdNegativeFeedbackMainViewProxy;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;

public class AdNegativeFeedbackMenuViewImpl extends BaseAdNegativeFeedbackView implements View.OnClickListener {
    private static final String TAG = "AdNegativeFeedbackMenuViewImpl";
    /**
     * Upper bound on report text length. Longer input is cut to this size, and the counter shows
     * the limit as its second number; for example, 12 typed characters show as 12 and 50.
     */
    private static final int MAX_INPUT_TEXT_NUM = 50;
    /**
     * Chosen by the caller. When true, the report page shows a fill view of status-bar height at
     * its top; otherwise that view is gone.
     */
    private boolean mFitSystemWindows;
    private IAdNegativeFeedbackMainViewProxy mProxy;
    private IAdNegativeFeedbackPresenter mPresenter;
    private MenuAdapter mMenuAdapter;
    private View mRootView;
    private RecyclerView mMenuRecyclerView;
    // 举报布局
    private ReportListAdapter mReportListAdapter;
    /**
     * Real status bar height when the context is an Activity; otherwise 20dp converted to pixels.
     */
    private int mStatusBarHeight;
    /**
     * Kept so release can detach the keyboard listener from the same Activity it was attached to.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private View mMainView;
    private View mReportView;
    private View mReportBackView;
    private View mReportSubmitView;
    private RecyclerView mReportRecyclerView;
    private TextView mReportTextView;
    private EditText mReportEditText;
    private TextView mReportTextNum;
    private View mReportInputLayout;
    private View mReportStatusBarFillView;
    private ViewGroup mMainLayoutAnchor;
    private ViewGroup mReportLayoutAnchor;

    /**
     * Acts only while the report page is visible. The keyboard height becomes the page's bottom
     * padding, so its content is pushed up by that amount, and the padding returns to zero when
     * the keyboard hides.
     */
    private final KeyboardUtils.OnKeyboardShowingListener onKeyboardShowListener = new KeyboardUtils.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean b) {
            if (mContext == null) {
                return;
            }
            if (mReportView != null && mReportView.getVisibility() == View.VISIBLE) {
                int keyboardHeight = KeyboardUtils.getKeyboardHeight(mContext);
                if (b) {
                    mReportView.setPadding(0, 0, 0, keyboardHeight);
                } else {
                    mReportView.setPadding(0, 0, 0, 0);
                }
            }
        }

        @Override
        public void onKeyboardHeightChanged(int i) {

        }
    };

    public AdNegativeFeedbackMenuViewImpl(
            Context context,
            ViewGroup rootAnchor,
            boolean fitSystemWindows) {
        // The proxy is created first because initBaseViews hands it the inflated hierarchy.
        // mFitSystemWindows is set before the proxy because the proxy receives it.
        super(context, rootAnchor);
        this.mContext = context;
        mFitSystemWindows = fitSystemWindows;
        initProxy();
        initBaseViews();
        initOthers();
    }

    private void initBaseViews() {
        if (mContext == null || mRootAnchor == null) {
            DebugLog.i(TAG, "context or root anchor is null, context=", mContext, ", root anchor=", mRootAnchor);
            return;
        }

        // Inflating with a root attaches the layout and returns the root itself, so the next line
        // looks up the real panel root by id.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_menu_root, mRootAnchor);
        mRootView = mRootAnchor.findViewById(R.id.ad_negative_feedback_menu_root);
        mMainLayoutAnchor = mRootView.findViewById(R.id.menu_layout_anchor);
        mReportLayoutAnchor = mRootView.findViewById(R.id.report_layout_anchor);

        LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_menu, mMainLayoutAnchor);
        mMainView = mMainLayoutAnchor.findViewById(R.id.ad_negative_feedback_menu_content);
        mMenuRecyclerView = mMainLayoutAnchor.findViewById(R.id.menu_recyclerview);
        mReportTextView = mMainView.findViewById(R.id.report);

        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mReportTextView.setOnClickListener(this);

        // The proxy receives the root, the anchor and the content so that showMainView can later
        // act on them through it.
        mProxy.initMainHierarchy(mRootView, mMainLayoutAnchor, mMainView);
    }

    private void initOthers() {
        if (mContext instanceof Activity) {
            mStatusBarHeight = UIUtils.getStatusBarHeight((Activity) mContext);
            mOnGlobalLayoutListener = KeyboardUtils.attach((Activity) mContext, onKeyboardShowListener);
        } else {
            mStatusBarHeight = UIUtils.dip2px(20f);
        }
    }

    private void initProxy() {
        mProxy = new AdNegativeFeedbackMainViewProxy(mContext, mRootAnchor, this, mFitSystemWindows);
    }

    /**
     * Inflates the report layout into its anchor on each call and wires back, submit, the text
     * watcher and the reason list. It relies on mStatusBarHeight from initOthers and on a
     * presenter already set for the list adapter.
     */
    private void initAndShowReportView() {
        if (mContext == null || mReportLayoutAnchor == null) {
            return;
        }

        LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_report_view, mReportLayoutAnchor);
        mReportView = mReportLayoutAnchor.findViewById(R.id.ad_negative_feedback_report_content);
        mReportStatusBarFillView = mReportView.findViewById(R.id.status_bar_bg);
        mReportBackView = mReportView.findViewById(R.id.report_back);
        mReportSubmitView = mReportView.findViewById(R.id.report_submit);
        mReportRecyclerView = mReportView.findViewById(R.id.report_list);
        mReportInputLayout = mReportView.findViewById(R.id.report_word_ly);

        mReportEditText = mReportInputLayout.findViewById(R.id.report_words);
        mReportTextNum = mReportInputLayout.findViewById(R.id.input_num);
        initReportStatusBarFillView();
        initReportListeners();
        initReportRecyclerView();
        // Starts with a zero count and an unselected submit control, matching the empty text box.
        updateReportTextNum(0);
        mReportSubmitView.setSelected(false);
        mReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点空白处需要将包含的Activity的事件消掉
            }
        });
    }

    private void initReportListeners() {
        mReportBackView.setOnClickListener(this);
        mReportSubmitView.setOnClickListener(this);
        mReportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text marks submit as selected and empty text clears it;
                // updateSubmitButtonState can also set the same state from the presenter.
                if (s.length() > 0) {
                    if (mReportSubmitView != null) {
                        mReportSubmitView.setSelected(true);
                    }
                } else {
                    if (mReportSubmitView != null) {
                        mReportSubmitView.setSelected(false);
                    }
                }
                updateReportInputLayoutContent(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initReportRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mReportRecyclerView.setLayoutManager(layoutManager);
        // The adapter takes the presenter at creation, so a presenter set after this point is not
        // seen by it.
        mReportListAdapter = new ReportListAdapter(mContext, mPresenter);
        mReportRecyclerView.setAdapter(mReportListAdapter);
    }

    private void initReportStatusBarFillView() {
        if (mFitSystemWindows) {
            ViewGroup.LayoutParams params = mReportStatusBarFillView.getLayoutParams();
            params.height = mStatusBarHeight;
            mReportStatusBarFillView.setLayoutParams(params);
            mReportStatusBarFillView.setVisibility(View.VISIBLE);
        } else {
            mReportStatusBarFillView.setVisibility(View.GONE);
        }
    }

    /**
     * Trace for a 60-character paste: the text is cut to its first 50 characters and written back
     * with the cursor at the end. A max-length toast then appears, and the counter shows 50.
     */
    private void updateReportInputLayoutContent(CharSequence s) {
        if (mContext == null || mReportEditText == null || s == null) {
            return;
        }
        int textNums = s.length();
        // 判断输入的内容是否超过了最大值，如果超过了需要截断输入内容
        if (textNums > MAX_INPUT_TEXT_NUM) {
            // 做截断
            s = s.subSequence(0, MAX_INPUT_TEXT_NUM);

            if (mReportEditText != null) {
                // setText fires onTextChanged again with 50 characters, which is not over the
                // limit, so the second pass only updates the counter and the submit state.
                mReportEditText.setText(s);
                mReportEditText.setSelection(s.length());
            }
            // showToast显示最大值
            ToastUtils.defaultToast(mContext, R.string.player_ad_feed_back_report_word_max_tip);
        }

        updateReportTextNum(s.length());
    }

    private void updateReportTextNum(int count) {
        if (mContext == null || mReportTextNum == null) {
            return;
        }
        // The format string receives the count and the limit as strings and is rendered through
        // Html.fromHtml, so the resource may carry markup.
        String contentForFormat = mContext.getString(R.string.player_ad_feed_back_report_word_num_tip, String.valueOf(count), String.valueOf(MAX_INPUT_TEXT_NUM));
        mReportTextNum.setText(Html.fromHtml(contentForFormat));
    }

    @Override
    public void setPresenter(IAdNegativeFeedbackPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns an empty string until the report page has been inflated.
     */
    @Override
    public String getReportText() {
        if (mReportEditText != null) {
            return mReportEditText.getText().toString();
        }
        return "";
    }

    /**
     * The report entry opens the report page and report back closes it, both through the
     * presenter, and submit goes to the presenter. The root id hides the whole panel directly,
     * without involving the presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ad_negative_feedback_menu_root) {
            showOrHide(false);
        } else if (id == R.id.report) {
            if (mPresenter != null) {
                mPresenter.showReportView(true);
            }
        } else if (id == R.id.report_back) {
            if (mPresenter != null) {
                mPresenter.showReportView(false);
            }
        } else if (id == R.id.report_submit) {
            if (mPresenter != null) {
                mPresenter.submit();
            }
        }
    }

    /**
     * Empties both anchors, dropping the menu and report content, then calls pauseOrPlay(false) on
     * the presenter.
     */
    @Override
    public void onHide() {
        if (mMainLayoutAnchor != null) {
            mMainLayoutAnchor.removeAllViews();
        }
        if (mReportLayoutAnchor != null) {
            mReportLayoutAnchor.removeAllViews();
        }
        if (mPresenter != null) {
            mPresenter.pauseOrPlay(false);
        }
    }

    /**
     * Undoes only the keyboard listener. It does nothing when the context was not an Activity,
     * since nothing was attached then.
     */
    @Override
    public void release() {
        if (mContext instanceof Activity) {
            if (mOnGlobalLayoutListener != null) {
                KeyboardUtils.detach((Activity) mContext, mOnGlobalLayoutListener);
            }
        }
    }

    @Override
    public void showMainView(boolean show, View anchor, AdNegativeFeedbackMainViewProxy.Parameters params) {
        mProxy.showMainViewAtLocation(show, anchor, params);
    }

    /**
     * The menu adapter is created lazily on the first call and needs the presenter already set.
     * Data that is not a PriveMex leaves the list unchanged; empty report text falls back to the
     * default label.
     */
    @Override
    public void updateMainViewData(String notLikeData, String reportData, Object data) {
        if (mMenuAdapter == null) {
            if (mMenuRecyclerView != null) {
                mMenuAdapter = new MenuAdapter(mContext, mPresenter);
                mMenuRecyclerView.setAdapter(mMenuAdapter);
            }
        }
        if (mMenuAdapter != null && data instanceof PriveMex) {
            mMenuAdapter.setCupidData((PriveMex) data);
            mMenuAdapter.notifyDataSetChanged();
        }
        if (mContext != null && TextUtils.isEmpty(reportData)) {
            reportData = mContext.getString(R.string.player_ad_feed_back_report_icon_text);
        }
        if (mReportTextView != null) {
            mReportTextView.setText(reportData);
        }
    }

    /**
     * Has an effect only once the report page has built its list adapter; earlier calls are
     * dropped.
     */
    @Override
    public void setReportData(PriveMex priveMex) {
        if (mReportListAdapter != null) {
            mReportListAdapter.setCupidData(priveMex);
            mReportListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This view does not handle not-like data or the not-like view; menu items arrive through
     * updateMainViewData.
     */
    @Override
    public void setNotLikeData(PriveMex priveMex) {

    }

    @Override
    public void showNotLikeView(boolean show) {

    }

    @Override
    public void showOrHiddenReportWordsLy(boolean show) {
        if (mReportInputLayout != null) {
            mReportInputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Showing inflates the report page anew. Hiding it also hides the whole panel, so report back
     * leaves the panel rather than returning to the menu.
     */
    @Override
    public void showReportView(boolean show) {
        if (show) {
            initAndShowReportView();
            if (mReportView != null) {
                mReportView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mReportView != null) {
                mReportView.setVisibility(View.GONE);
            }
            showOrHide(false);
        }
    }

    @Override
    public void updateSubmitButtonState(boolean enable) {
        // The selected state serves as the enabled look of the submit control.
        if (mReportSubmitView != null) {
            mReportSubmitView.setSelected(enable);
        }
    }
}
