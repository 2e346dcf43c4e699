/*
 * Builds an ad negative-feedback overlay inside a host ViewGroup: a root layout holds three anchor
 * containers (main, not-like, report), and each page is inflated once, on first use, then attached
 * to its container. The presenter drives the flow through showNotLikeView and showReportView.
 * Clicks are sent back to the presenter as showNotLikeView, showReportView and submit. Hiding
 * empties all three containers, sets the host to GONE and calls pauseOrPlay(false) on the
 * presenter. setPresenter has to run before the not-like or report page is first inflated, because
 * each page's adapter is given the presenter when it is created.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.negativefeedback.proxy.AdNegativeFeedbackMainViewProxy;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecore.widget.ToastUtils;

/**
 * 广告负反馈界面实现
 */
@Deprecated
public class AdNegativeFeedbackPopViewImpl implements View.OnClickListener, AdNegativeFeedbackContract.IAdNegativeFeedbackView {

    private Context mContext;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter mNegativeFeedbackPresenter;
    private ViewGroup mFeedbackAnchor;//负反馈承载的view
    private View mParentLy, mMainViewLy, mMainCoreViewLy, mMainDownImg, mMainUpImg;//父布局，主布局、核心布局
    private View mNotLikeViewLy, mNotLikeCoreViewLy, mNotLikeUpImg, mNotLikeDownImg;//不喜欢布局
    private View mStatusBarBg, mReportViewLy;//举报内容输入页布局
    private RelativeLayout mReportViewAnchor, mNotLikeViewAnchor;//举报、不喜欢view的锚点布局
    private TextView mMainNotLikeText, mMainReportText, mNotLikeTile, mReportTitle;//主视图标题、不喜欢标题，举报标题
    private ImageView mReportBackImg;//返回
    private TextView mReportSubmit;//提交按钮
    private GridView mNotLikeGridView;
    private EditText mReportWords;//举报内容输入
    private RelativeLayout mInputViewLy;
    private TextView mInputNumTipText;
    private RecyclerView mReportListView;//举报列表
    private ReportListAdapter mReportListAdapter;
    private NotLikeListAdapter mNotLikeAdapter;
    private RelativeLayout mMainViewAnchor;//主视图view的锚点布局
    /**
     * Set once in initParentLy and used as the height of the report page's status-bar strip, so
     * the page content starts below the system status bar.
     */
    private int mStatusBarHeight = 0;
    /**
     * Upper limit on report text length; it drives both the truncation in the text watcher and the
     * "n/50" counter.
     */
    private final static int MAX_WORDS = 50;
    /**
     * Starts at 0 and is set to 140dp only on the non-not-like path of showUpOrDown. When the
     * popup is placed above the anchor, this value is subtracted from the anchor's screen y.
     */
    private int mMainHeight = 0;
    /**
     * Stored by showMainView and read by showNotLikeView to position the not-like popup; while it
     * is null, that popup is not positioned.
     */
    private View mAnchor;

    /**
     * The root layout is attached to the host right away, but the host's visibility is left
     * unchanged until showOrHideFeedbackAchor runs.
     */
    public AdNegativeFeedbackPopViewImpl(Context context, ViewGroup viewGroup) {
        this.mContext = context;
        this.mFeedbackAnchor = viewGroup;
        initParentLy();
        mFeedbackAnchor.addView(mParentLy);
    }

    @Override
    public void setPresenter(AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter presenter) {
        this.mNegativeFeedbackPresenter = presenter;
    }

    @Override
    public void showMainView(boolean need, View anchor, AdNegativeFeedbackMainViewProxy.Parameters parameters) {
        mAnchor = anchor;
    }

    /**
     * 初始化主布局内容
     */
    private void initMainView() {
        if (mMainViewLy == null) {
            mMainViewLy = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_main_view, null);
            mMainCoreViewLy = mMainViewLy.findViewById(R.id.main_ly);
            mMainNotLikeText = mMainViewLy.findViewById(R.id.not_like_name);
            mMainReportText = mMainViewLy.findViewById(R.id.report_name);
            mMainUpImg = mMainViewLy.findViewById(R.id.main_to_up_icon);
            mMainDownImg = mMainViewLy.findViewById(R.id.main_to_down_icon);
        }
        mMainNotLikeText.setOnClickListener(this);
        mMainReportText.setOnClickListener(this);
    }

    /**
     * 初始化不喜欢布局内容
     */
    private void initNotLikeView() {
        if (mNotLikeViewLy == null) {
            mNotLikeViewLy = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_not_like_view, null);
            mNotLikeCoreViewLy = mNotLikeViewLy.findViewById(R.id.notlike_ly);
            mNotLikeGridView = mNotLikeViewLy.findViewById(R.id.not_like_grideview);
            mNotLikeUpImg = mNotLikeViewLy.findViewById(R.id.notlike_to_up_icon);
            mNotLikeDownImg = mNotLikeViewLy.findViewById(R.id.notlike_to_down_icon);
            mNotLikeAdapter = new NotLikeListAdapter(mContext, mNegativeFeedbackPresenter);
            mNotLikeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mNotLikeGridView.setNumColumns(2);
            mNotLikeGridView.setAdapter(mNotLikeAdapter);
        }
    }

    /**
     * 初始化父布局，各页面均在父布局里面
     */
    private void initParentLy() {
        if (mParentLy == null) {
            mParentLy = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_root_ly, null);
            mMainViewAnchor = mParentLy.findViewById(R.id.feed_back_main_anchor);
            mNotLikeViewAnchor = mParentLy.findViewById(R.id.feed_back_not_like_anchor);
            mReportViewAnchor = mParentLy.findViewById(R.id.feed_back_report_anchor);
            mParentLy.setFitsSystemWindows(true);
            // Inside an Activity the strip height is the real status bar height plus 4dp.
            // Otherwise a fixed 20dp is used, which is 60px at density 3.
            if (mContext instanceof Activity) {
                mStatusBarHeight = UIUtils.getStatusBarHeight((Activity) mContext) + UIUtils.dip2px(4);
            } else {
                mStatusBarHeight = UIUtils.dip2px(4 + 16);
            }
            // A tap on the backdrop around the pages dismisses the whole overlay.
            mParentLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideFeedbackAchor(false);
                }
            });
        }

    }

    @Override
    public void showOrHide(boolean isShow) {

    }

    @Override
    public void release() {
    }

    /**
     * 初始化举报布局内容
     */
    private void initReportView() {
        if (mReportViewLy == null) {
            mReportViewLy = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_report_view, null);
            mReportBackImg = mReportViewLy.findViewById(R.id.report_back);
            mReportSubmit = mReportViewLy.findViewById(R.id.report_submit);
            mReportListView = mReportViewLy.findViewById(R.id.report_list);
            mInputViewLy = mReportViewLy.findViewById(R.id.report_word_ly);
            mInputNumTipText = mReportViewLy.findViewById(R.id.input_num);
            mReportWords = mReportViewLy.findViewById(R.id.report_words);
            mStatusBarBg = mReportViewLy.findViewById(R.id.status_bar_bg);
            mReportSubmit.setOnClickListener(this);
            mReportBackImg.setOnClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mReportListView.setLayoutManager(layoutManager);
            mReportListAdapter = new ReportListAdapter(mContext, mNegativeFeedbackPresenter);
            mReportListView.setAdapter(mReportListAdapter);
            // Sizes the strip that sits under the system status bar, using the value computed in
            // initParentLy.
            ViewGroup.LayoutParams params = mStatusBarBg.getLayoutParams();
            params.height = mStatusBarHeight;
            mStatusBarBg.setLayoutParams(params);
            mReportWords.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The selected state of the submit button works as its enabled flag, because
                    // onClick forwards submit only while it is selected.
                    if (s.length() > 0) {
                        if (mReportSubmit != null) {
                            mReportSubmit.setSelected(true);
                        }
                    } else {
                        if (mReportSubmit != null) {
                            mReportSubmit.setSelected(false);
                        }
                    }
                    // Example: pasting 53 characters cuts the text to 50. setText fires this
                    // callback again with length 50, which does not exceed the limit, so the toast
                    // appears once, and the cursor is moved to the end.
                    if (s.length() > MAX_WORDS) {
                        s = s.subSequence(0, MAX_WORDS);
                        if (mReportWords != null) {
                            mReportWords.setText(s);
                            mReportWords.setSelection(s.length());
                        }
                        ToastUtils.defaultToast(mContext, R.string.player_ad_feed_back_report_word_max_tip);
                    }
                    if (mInputNumTipText != null) {
                        // The counter uses the length after truncation, and the text goes through
                        // Html.fromHtml so the string resource can carry markup.
                        String tip = mContext.getString(R.string.player_ad_feed_back_report_word_num_tip, s.length() + "", MAX_WORDS + "");
                        mInputNumTipText.setText(Html.fromHtml(tip));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // An empty listener makes the report page clickable, so taps on it are consumed and do
            // not reach the backdrop listener that dismisses the overlay.
            mReportViewLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // Runs on every call, including the first, so each opening starts from the cleared submit
        // and counter state.
        mReportSubmit.setSelected(false);
        if (mInputNumTipText != null) {
            String tip = mContext.getString(R.string.player_ad_feed_back_report_word_num_tip, "0", MAX_WORDS + "");
            mInputNumTipText.setText(Html.fromHtml(tip));
        }
    }

    /**
     * 显示或者隐藏负反馈布局
     */
    private void showOrHideFeedbackAchor(boolean show) {
        if (show) {
            if (mFeedbackAnchor != null) {
                mFeedbackAnchor.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMainViewAnchor != null) {
                mMainViewAnchor.removeAllViews();
            }
            if (mNotLikeViewAnchor != null) {
                mNotLikeViewAnchor.removeAllViews();
            }
            if (mReportViewAnchor != null) {
                mReportViewAnchor.removeAllViews();
            }
            if (mFeedbackAnchor != null) {
                mFeedbackAnchor.setVisibility(View.GONE);
            }
            if (mNegativeFeedbackPresenter != null) {
                mNegativeFeedbackPresenter.pauseOrPlay(false);
            }

        }
    }

    @Override
    public String getReportText() {
        // Returns null if the report page has never been inflated.
        if (mReportWords != null && mReportWords.getText() != null) {
            return mReportWords.getText().toString();
        }
        return null;
    }

    /**
     * 根据锚点在屏幕中的位置显示上或下箭头，并定位弹层
     */
    private void showUpOrDown(View anchor,
                              View up, View down, View viewAnchor, boolean isNotlike, int paddingtop, int paddingbottom) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = 0;
        int height = ScreenTool.getHeight(mContext);
        int width = ScreenTool.getWidth(mContext);
        viewAnchor.measure(0, 0);
        if (!isNotlike && mMainHeight == 0) {
            mMainHeight = UIUtils.dip2px(140);
        }
        // Centers a 300dp-wide panel. Example: width 1080 at density 3 gives (1080 - 900) / 2 =
        // 90px on each side.
        int left = (width - UIUtils.dip2px(300)) / 2;
        RelativeLayout.LayoutParams params;
        if (!isNotlike) {
            if (mMainCoreViewLy != null) {
                params = (RelativeLayout.LayoutParams) mMainCoreViewLy.getLayoutParams();
                params.rightMargin = left;
                params.leftMargin = left;
                mMainCoreViewLy.setLayoutParams(params);
            }
        } else {
            if (mNotLikeCoreViewLy != null) {
                params = (RelativeLayout.LayoutParams) mNotLikeCoreViewLy.getLayoutParams();
                params.rightMargin = left;
                params.leftMargin = left;
                mNotLikeCoreViewLy.setLayoutParams(params);
            }
        }
        // An anchor in the lower half opens the popup above it with the bottom-arrow background.
        // Either core layout that exists gets the background, not only the one being shown.
        if (location[1] > height / 2) {
            if (mMainCoreViewLy != null) {
                mMainCoreViewLy.setBackgroundResource(R.drawable.player_portrait_ad_feedback_white_bottom_right_bg);
            }
            if (mNotLikeCoreViewLy != null) {
                mNotLikeCoreViewLy.setBackgroundResource(R.drawable.player_portrait_ad_feedback_white_bottom_right_bg);
            }
            up.setVisibility(View.GONE);
            down.setVisibility(View.VISIBLE);
            if (isNotlike) {
                y = location[1] - mMainHeight - UIUtils.dip2px(35);
            } else {
                y = location[1] - mMainHeight;
            }
            y = y - UIUtils.dip2px(15) + UIUtils.dip2px(paddingtop);

        } else {
            if (mMainCoreViewLy != null) {
                mMainCoreViewLy.setBackgroundResource(R.drawable.player_portrait_ad_feedback_white_top_right_bg);
            }
            if (mNotLikeCoreViewLy != null) {
                mNotLikeCoreViewLy.setBackgroundResource(R.drawable.player_portrait_ad_feedback_white_top_right_bg);
            }
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.GONE);
            y = location[1] + UIUtils.dip2px(45) - UIUtils.dip2px(paddingbottom);
        }
        viewAnchor.setY(y);
        // Only the main path makes the host visible; the not-like path assumes the host is already
        // showing.
        if (!isNotlike) {
            showOrHideFeedbackAchor(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mMainNotLikeText) {
            if (mNegativeFeedbackPresenter != null) {
                mNegativeFeedbackPresenter.showNotLikeView(true);
            }
        } else if (v == mMainReportText) {
            if (mNegativeFeedbackPresenter != null) {
                mNegativeFeedbackPresenter.showReportView(true);
            }
        } else if (v == mReportSubmit) {
            // Selected means the text is non-empty, or the presenter forced it through
            // updateSubmitButtonState.
            if (mReportSubmit.isSelected()) {
                if (mNegativeFeedbackPresenter != null) {
                    mNegativeFeedbackPresenter.submit();
                }
            }
        } else if (v == mReportBackImg) {
            showReportView(false);
        }
    }

    @Override
    public boolean onKeyBack() {
        if (mFeedbackAnchor != null) {
            if (mFeedbackAnchor.getVisibility() == View.VISIBLE) {
                showOrHideFeedbackAchor(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateMainViewData(String notLikeBtnText, String reportBtnText, Object obj) {

        if (TextUtils.isEmpty(notLikeBtnText)) {
            notLikeBtnText = mContext.getString(R.string.player_ad_feed_back_not_like_icon_text);
        }
        if (TextUtils.isEmpty(reportBtnText)) {
            reportBtnText = mContext.getString(R.string.player_ad_feed_back_report_icon_text);
        }

        if (mMainNotLikeText != null) {
            mMainNotLikeText.setText(notLikeBtnText);
        }
        if (mMainReportText != null) {
            mMainReportText.setText(reportBtnText);
        }
    }

    @Override
    public void showNotLikeView(boolean need) {
        if (need) {
            initNotLikeView();
            if (mNotLikeViewAnchor != null) {
                mNotLikeViewAnchor.addView(mNotLikeViewLy);
            }
            if (mMainViewAnchor != null) {
                mMainViewAnchor.removeAllViews();
            }
            if (mNotLikeAdapter != null) {
                mNotLikeAdapter.notifyDataSetChanged();
            }
            if (mAnchor != null) {
                showUpOrDown(mAnchor, mNotLikeUpImg, mNotLikeDownImg, mNotLikeViewAnchor, true, mAnchor.getPaddingTop(), mAnchor.getPaddingBottom());
            }
        } else {
            showOrHideFeedbackAchor(false);
        }
    }

    @Override
    public void showReportView(boolean need) {
        if (need) {
            initReportView();
            if (mReportViewAnchor != null) {
                mReportViewAnchor.addView(mReportViewLy);
            }
            if (mMainViewAnchor != null) {
                mMainViewAnchor.removeAllViews();
            }
            if (mReportListAdapter != null) {
                mReportListAdapter.notifyDataSetChanged();
            }
        } else {
            showOrHideFeedbackAchor(false);
        }

    }

    @Override
    public void setNotLikeData(PriveMex item) {
        if (mNotLikeAdapter != null) {
            mNotLikeAdapter.setCupidData(item);
            mNotLikeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setReportData(PriveMex item) {
        if (mReportListAdapter != null) {
            mReportListAdapter.setCupidData(item);
            mReportListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSubmitButtonState(boolean flag) {
        if (mReportSubmit != null) {
            mReportSubmit.setSelected(flag);
        }
    }

    @Override
    public void showOrHiddenReportWordsLy(boolean show) {
        if (mInputViewLy != null) {
            mInputViewLy.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
