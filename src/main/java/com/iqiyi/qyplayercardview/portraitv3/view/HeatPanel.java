/*
 * Shows a floating heat panel for a video: a title, current heat figures, a rank link, a
 * description, and a line chart whose series and time range are picked by two rows of tabs. The
 * constructor caches the inflated views, sets the default tabs and listeners, then builds the
 * chart view model around the chart view. A presenter set through setPresenter feeds results into
 * onDataReady, toggles the loading view and optional tabs, and receives close, rank, description
 * and top-tab actions, while bottom-tab clicks are resolved here through switchChartData. Each
 * click that reaches an action, and each data delivery, also sends a click statistic tagged with
 * the hot_page block.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IHeatContract;
import com.iqiyi.qyplayercardview.portraitv3.viewmodel.ILineCharViewModel;
import com.iqiyi.qyplayercardview.portraitv3.viewmodel.LineChartViewModel;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;
import com.iqiyi.qyplayercardview.view.chart.LineChartView;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.basecore.widget.SlidingOffLayout;

public class HeatPanel extends AbstractFloatPanel implements View.OnClickListener, IHeatContract.IView {
    /**
     * Tab ids are shared by changeTabState, showOrHideTab and switchChartData: 1 to 3 are the top
     * tabs choosing the chart series, and 10 to 12 are the bottom tabs choosing the time range.
     */
    public static final int ALL_DAYS_TAB = 12;
    /**
     * pingback相关
     */
    private static final String BLOCK_VALUE_HOT = "hot_page";
    public static final int HEAT_TAB = 1;
    public static final int PLAY_INDEX_TAB = 2;
    private static final String RSEAT_VALUE_BOTTOM_TAB_ALL_DAYS = "hot_atab";
    private static final String RSEAT_VALUE_BOTTOM_TAB_SEVEN_DAYS = "hot_7tab";
    private static final String RSEAT_VALUE_BOTTOM_TAB_THIRTY_DAYS = "hot_30tab";
    /**
     * Rseat
     */
    private static final String RSEAT_VALUE_DATA_LOAD_SUCCESS = "hot_finish";
    private static final String RSEAT_VALUE_HOT_DESCRIPTION = "hot_discription";
    private static final String RSEAT_VALUE_HOT_RANK = "hot_top";
    private static final String RSEAT_VALUE_INDICATOR_LEFT_SLIDE = "hot_zh";
    private static final String RSEAT_VALUE_INDICATOR_RIGHT_SLIDE = "hot_yh";
    private static final String RSEAT_VALUE_TOP_TAB_HOT = "hot_htab";
    private static final String RSEAT_VALUE_TOP_TAB_PLAY_INDEX = "hot_vtab";
    private static final String RSEAT_VALUE_TOP_TAB_SEASON_PLAY_INDEX = "hot_hvtab";
    public static final int SEASON_PLAY_INDEX_TAB = 3;
    public static final int SEVEN_DAYS_TAB = 10;
    private static final String TAG = "HeatPanel";
    public static final int THIRTY_DAYS_TAB = 11;
    /**
     * chartView底部tab选中状态
     */
    private View mAllDaysTabView;
    /**
     * Holds 10, 11 or 12 and starts at 11 through initTabState; switchChartData reads it to pick
     * the day count.
     */
    private int mBottomSelectedTab;
    /**
     * 图表
     */
    private ILineCharViewModel mChartViewModel;
    /**
     * 热度内容关闭按钮
     */
    private ImageView mCloseView;
    private TextView mDescTextView;
    /**
     * 热度内容异常view
     */
    private View mErrorView;
    /**
     * 热度内容根view
     */
    private ViewGroup mHeatContentRootView;
    /**
     * 热度内容view
     */
    private View mHeatContentView;
    private TextView mHeatTabView;
    private LineChartView mLineChartView;
    /**
     * 视频内容加载loadingView
     */
    private View mLoadingView;
    private TextView mPlayIndexTabView;
    private IHeatContract.IPresenter mPresenter;
    /**
     * 热度排行
     */
    private TextView mRankTextView;
    private TextView mSeasonPlayIndexTabView;
    private View mSevenDaysTabView;
    /**
     * 是否需要发送indicator被拖动Pingback
     */
    private boolean mShouldSendIndicatorSlidePingback;
    private SlidingOffLayout mSlidingOffLayout;
    private View mThirtyDaysTabView;
    /**
     * 热度内容标题
     */
    private TextView mTitleFirstPartTextView;
    private TextView mTitleSecondPartTextView;
    /**
     * 热度内容实时热度信息
     */
    private TextView mTopHeatDateTextView;
    private TextView mTopHeatTextView;
    /**
     * chartView顶部tab选中状态
     */
    private int mTopSelectedTab;
    private View mTopTabFirstDivider;
    private View mTopTabSecondDivider;
    /**
     * 将要移除content视图的动作
     */
    private final Runnable mRemoveContentTask = new Runnable() {
        @Override
        public void run() {
            if (HeatPanel.this.isReleased() || HeatPanel.this.mParentView == null) {
                return;
            }
            HeatPanel.this.mParentView.removeView(HeatPanel.this.mContentView);
        }
    };

    /**
     * initViews has to run before initOthers, because the chart view model wraps mLineChartView,
     * which initViews looks up.
     */
    public HeatPanel(Activity activity) {
        super(activity);
        initViews();
        initOthers();
    }

    /**
     * A hot-click value of exactly "0" leaves the description disabled. Any other value, null
     * included, enables it and puts the help icon on its right with 4 dp of spacing.
     */
    private void initDescription(PlayerHeatResult playerHeatResult) {
        this.mDescTextView.setText(playerHeatResult.getHotDescription());
        if (!"0".equals(playerHeatResult.getHotClick())) {
            this.mDescTextView.setEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(this.mActivity, R.drawable.player_heat_help);
            this.mDescTextView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            this.mDescTextView.setCompoundDrawablePadding(UIUtils.dip2px(this.mActivity, 4.0f));
            return;
        }
        this.mDescTextView.setEnabled(false);
    }

    private void initListeners() {
        this.mCloseView.setOnClickListener(this);
        this.mRankTextView.setOnClickListener(this);
        this.mHeatTabView.setOnClickListener(this);
        this.mPlayIndexTabView.setOnClickListener(this);
        this.mSeasonPlayIndexTabView.setOnClickListener(this);
        this.mSevenDaysTabView.setOnClickListener(this);
        this.mThirtyDaysTabView.setOnClickListener(this);
        this.mAllDaysTabView.setOnClickListener(this);
        this.mDescTextView.setOnClickListener(this);
        // While the chart indicator is dragged, the slide-to-close layout is disabled and the root
        // asks its parents not to intercept touches. The horizontal drag then moves the indicator
        // instead of dismissing the panel; onDragCancel restores both.
        this.mLineChartView.setOnIndicatorDragListener(new LineChartView.DragListener() {
            @Override
            public void onDragStart() {
                // Arms a single slide statistic for this drag.
                HeatPanel.this.mShouldSendIndicatorSlidePingback = true;
                HeatPanel.this.mSlidingOffLayout.setEnable(false);
                HeatPanel.this.mHeatContentRootView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onDragMove(int index, boolean toLeft, boolean moved) {
                // Only the first real movement of a drag sends a statistic, chosen by direction.
                // Later moves are ignored until the next onDragStart re-arms the flag.
                if (!moved || !HeatPanel.this.mShouldSendIndicatorSlidePingback) {
                    return;
                }
                HeatPanel.this.mShouldSendIndicatorSlidePingback = false;
                if (toLeft) {
                    HeatPanel.this.sendHeatPingback(HeatPanel.RSEAT_VALUE_INDICATOR_LEFT_SLIDE);
                } else {
                    HeatPanel.this.sendHeatPingback(HeatPanel.RSEAT_VALUE_INDICATOR_RIGHT_SLIDE);
                }
            }

            @Override
            public void onDragCancel() {
                HeatPanel.this.mSlidingOffLayout.setEnable(true);
                HeatPanel.this.mHeatContentRootView.requestDisallowInterceptTouchEvent(false);
            }
        });
        // Consumes every touch on the content area, so touches there count as handled and are not
        // passed up to the parents' own touch handling.
        this.mHeatContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void initOthers() {
        this.mChartViewModel = new LineChartViewModel(this.mLineChartView);
    }

    /**
     * Removes any touch listener on the root sliding layout and sets its factor. When the user
     * slides the panel off, the presenter gets hidePanel(false), and mRemoveContentTask detaches
     * the content view 500 ms later.
     */
    private void initSlidingOffLayout() {
        this.mSlidingOffLayout.setOnTouchListener(null);
        this.mSlidingOffLayout.setFactor(0.1f);
        this.mSlidingOffLayout.setCallback(new SlidingOffLayout.Callback2() {
            @Override
            public void onClose() {
                if (HeatPanel.this.mPresenter != null) {
                    HeatPanel.this.mPresenter.hidePanel(false);
                }
                HeatPanel.this.mSlidingOffLayout.postDelayed(HeatPanel.this.mRemoveContentTask, 500L);
            }
        });
    }

    /**
     * Selects the heat series and the thirty-day range before any data arrives.
     */
    private void initTabState() {
        changeTabState(1);
        changeTabState(11);
    }

    /**
     * Runs after the content view's next layout pass through post, so the close button has a
     * measured width. The room for the title is the screen width minus 39 dp minus that width,
     * measured with an 18 dp paint.
     */
    private void initTitle(final PlayerHeatResult playerHeatResult) {
        this.mContentView.post(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the activity is gone by the time the posted task runs.
                if (HeatPanel.this.mActivity == null) {
                    return;
                }
                String primaryTitle = playerHeatResult.getPrimaryTitle();
                String minorTitle = playerHeatResult.getMinorTitle();
                if (primaryTitle == null) {
                    primaryTitle = "";
                }
                if (minorTitle == null) {
                    minorTitle = "";
                }
                boolean truncated = false;
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(UIUtils.dip2px(HeatPanel.this.mActivity, 18.0f));
                int availableWidth = (ScreenTool.getWidth(HeatPanel.this.mActivity) - UIUtils.dip2px(HeatPanel.this.mActivity, 39.0f)) - HeatPanel.this.mCloseView.getWidth();
                // Each trial measures the trimmed primary title, the minor title, the brackets and
                // the ellipsis together. The order differs from the displayed text, but the
                // characters measured are the same. For example, if "ABCDEF" is too wide at full
                // length, the loop tries "ABCDE", then "ABCD", stopping at the first that fits or
                // at one character.
                int textWidth = (int) textPaint.measureText(primaryTitle + "《》" + minorTitle);
                StringBuilder sb = new StringBuilder(primaryTitle.length() + minorTitle.length() + "《》".length() + "...".length());
                String shortTitle = primaryTitle;
                // shorten the primary title one char at a time until the whole title fits
                while (shortTitle.length() > 1 && textWidth > availableWidth) {
                    shortTitle = shortTitle.substring(0, shortTitle.length() - 1);
                    sb.append(shortTitle);
                    sb.append(minorTitle);
                    sb.append("《》");
                    sb.append("...");
                    textWidth = (int) textPaint.measureText(sb.toString());
                    sb.setLength(0);
                    truncated = true;
                }
                // The first view shows the primary title in brackets, with the ellipsis inside the
                // brackets when trimmed, for example 《ABCD...》. The minor title goes unchanged
                // into the second view.
                sb.append("《");
                sb.append(shortTitle);
                if (truncated) {
                    sb.append("...");
                }
                sb.append("》");
                HeatPanel.this.mTitleFirstPartTextView.setText(sb.toString());
                HeatPanel.this.mTitleSecondPartTextView.setText(minorTitle);
            }
        });
    }

    private void initViews() {
        // The inflated root is itself the SlidingOffLayout, so this cast depends on the root type
        // of the panel_heat layout.
        this.mSlidingOffLayout = (SlidingOffLayout) this.mContentView;
        this.mHeatContentRootView = (ViewGroup) this.mContentView.findViewById(R.id.heat_content_root);
        this.mHeatContentView = this.mContentView.findViewById(R.id.heat_content);
        this.mErrorView = this.mContentView.findViewById(R.id.error_view);
        this.mLoadingView = this.mContentView.findViewById(R.id.heat_loading_layout);
        this.mTitleFirstPartTextView = (TextView) this.mContentView.findViewById(R.id.heat_title_first_part);
        this.mTitleSecondPartTextView = (TextView) this.mContentView.findViewById(R.id.heat_title_second_part);
        this.mCloseView = (ImageView) this.mContentView.findViewById(R.id.heat_close);
        this.mTopHeatTextView = (TextView) this.mContentView.findViewById(R.id.top_heat);
        this.mTopHeatDateTextView = (TextView) this.mContentView.findViewById(R.id.top_heat_date);
        this.mRankTextView = (TextView) this.mContentView.findViewById(R.id.heat_rank);
        this.mHeatTabView = (TextView) this.mContentView.findViewById(R.id.top_tab_heat);
        this.mTopTabFirstDivider = this.mContentView.findViewById(R.id.top_tab_first_divider);
        this.mPlayIndexTabView = (TextView) this.mContentView.findViewById(R.id.top_tab_play_index);
        this.mTopTabSecondDivider = this.mContentView.findViewById(R.id.top_tab_second_divider);
        this.mSeasonPlayIndexTabView = (TextView) this.mContentView.findViewById(R.id.top_tab_season_play_index);
        this.mLineChartView = (LineChartView) this.mContentView.findViewById(R.id.chart_view);
        this.mSevenDaysTabView = this.mContentView.findViewById(R.id.bottom_tab_seven_days);
        this.mThirtyDaysTabView = this.mContentView.findViewById(R.id.bottom_tab_thirty_days);
        this.mAllDaysTabView = this.mContentView.findViewById(R.id.bottom_tab_all_days);
        this.mDescTextView = (TextView) this.mContentView.findViewById(R.id.heat_desc);
        // The content stays hidden until onDataReady receives valid chart data.
        this.mHeatContentView.setVisibility(View.GONE);
        initSlidingOffLayout();
        initTabState();
        initListeners();
    }

    private void jumpToRankPage() {
        if (this.mPresenter != null) {
            this.mPresenter.jumpToRankPage();
        }
    }

    private void openHeatDescriptionPage() {
        if (this.mPresenter != null) {
            this.mPresenter.openHeatDescriptionPage();
        }
    }

    private void sendHeatPingback(String rseat) {
        // Every rseat in this class goes through here with the same hot_page block and an empty
        // first argument.
        PlayerPingbackController.getInstance().sendLongYuanAltClickPingback("", rseat, BLOCK_VALUE_HOT);
    }

    @Override
    public void changeTabState(int tab) {
        if (tab != 1) {
            if (tab != 2) {
                if (tab != 3) {
                    if (tab != 10) {
                        if (tab != 11) {
                            if (tab != 12) {
                                return;
                            }
                            this.mBottomSelectedTab = 12;
                            this.mSevenDaysTabView.setSelected(false);
                            this.mThirtyDaysTabView.setSelected(false);
                            this.mAllDaysTabView.setSelected(true);
                            return;
                        }
                        this.mBottomSelectedTab = 11;
                        this.mSevenDaysTabView.setSelected(false);
                        this.mThirtyDaysTabView.setSelected(true);
                    } else {
                        this.mBottomSelectedTab = 10;
                        this.mSevenDaysTabView.setSelected(true);
                        this.mThirtyDaysTabView.setSelected(false);
                    }
                    this.mAllDaysTabView.setSelected(false);
                    return;
                }
                this.mTopSelectedTab = 3;
                this.mHeatTabView.setSelected(false);
                this.mPlayIndexTabView.setSelected(false);
                this.mSeasonPlayIndexTabView.setSelected(true);
                return;
            }
            this.mTopSelectedTab = 2;
            this.mHeatTabView.setSelected(false);
            this.mPlayIndexTabView.setSelected(true);
        } else {
            this.mTopSelectedTab = 1;
            this.mHeatTabView.setSelected(true);
            this.mPlayIndexTabView.setSelected(false);
        }
        this.mSeasonPlayIndexTabView.setSelected(false);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(this.mActivity).inflate(R.layout.panel_heat, (ViewGroup) null);
    }

    @Override
    public void hide(boolean withAnim) {
        if (withAnim) {
            super.hide();
        } else {
            super.hideWithoutAnim();
        }
    }

    @Override
    public void onClick(View view) {
        String str;
        if (view.getId() == R.id.heat_close) {
            if (this.mPresenter != null) {
                this.mPresenter.hidePanel();
            }
            return;
        } else if (view.getId() == R.id.heat_rank) {
            jumpToRankPage();
            str = RSEAT_VALUE_HOT_RANK;
        } else if (view.getId() == R.id.top_tab_heat) {
            if (this.mPresenter == null) {
                return;
            }
            this.mPresenter.switchChartDataType(1);
            str = RSEAT_VALUE_TOP_TAB_HOT;
        } else if (view.getId() == R.id.top_tab_play_index) {
            if (this.mPresenter == null) {
                return;
            }
            this.mPresenter.switchChartDataType(2);
            str = RSEAT_VALUE_TOP_TAB_PLAY_INDEX;
        } else if (view.getId() == R.id.top_tab_season_play_index) {
            if (this.mPresenter == null) {
                return;
            }
            this.mPresenter.switchChartDataType(3);
            str = RSEAT_VALUE_TOP_TAB_SEASON_PLAY_INDEX;
        } else if (view.getId() == R.id.bottom_tab_seven_days) {
            changeTabState(10);
            switchChartData();
            str = RSEAT_VALUE_BOTTOM_TAB_SEVEN_DAYS;
        } else if (view.getId() == R.id.bottom_tab_thirty_days) {
            changeTabState(11);
            switchChartData();
            str = RSEAT_VALUE_BOTTOM_TAB_THIRTY_DAYS;
        } else if (view.getId() == R.id.bottom_tab_all_days) {
            changeTabState(12);
            switchChartData();
            str = RSEAT_VALUE_BOTTOM_TAB_ALL_DAYS;
        } else if (view.getId() != R.id.heat_desc) {
            return;
        } else {
            openHeatDescriptionPage();
            str = RSEAT_VALUE_HOT_DESCRIPTION;
        }
        sendHeatPingback(str);
    }

    @Override
    public void onDataReady(PlayerHeatResult playerHeatResult) {
        if (playerHeatResult == null) {
            return;
        }
        initTitle(playerHeatResult);
        if (playerHeatResult.isCharDataValid()) {
            // The root is shown again because an earlier invalid result may have hidden it.
            this.mHeatContentRootView.setVisibility(View.VISIBLE);
            this.mHeatContentView.setVisibility(View.VISIBLE);
            this.mErrorView.setVisibility(View.GONE);
            this.mTopHeatTextView.setText(playerHeatResult.getTopHot());
            this.mTopHeatDateTextView.setText(playerHeatResult.getTopHotDate());
            this.mRankTextView.setText(playerHeatResult.getHotRank());
            this.mHeatTabView.setText(playerHeatResult.getCurHot());
            this.mPlayIndexTabView.setText(playerHeatResult.getCurPlayIndex());
            this.mSeasonPlayIndexTabView.setText(playerHeatResult.getSeasonPlayIndex());
            initDescription(playerHeatResult);
            this.mChartViewModel.onDataReady(playerHeatResult);
        } else {
            this.mHeatContentRootView.setVisibility(View.GONE);
            this.mErrorView.setVisibility(View.VISIBLE);
        }
        sendHeatPingback(RSEAT_VALUE_DATA_LOAD_SUCCESS);
    }

    @Override
    public void release() {
        this.mPresenter = null;
        this.mChartViewModel = null;
        super.release();
    }

    @Override
    public void setPresenter(IHeatContract.IPresenter iPresenter) {
        this.mPresenter = iPresenter;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showOrHideLoadingView(boolean show) {
        this.mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrHideTab(int tab, boolean show) {
        int visibility = 8;
        if (tab == 3) {
            this.mTopTabSecondDivider.setVisibility(show ? View.VISIBLE : View.GONE);
            TextView textView = this.mSeasonPlayIndexTabView;
            if (show) {
                visibility = 0;
            }
            textView.setVisibility(visibility);
            return;
        }
        if (tab == 12) {
            View view = this.mAllDaysTabView;
            if (show) {
                visibility = 0;
            }
            view.setVisibility(visibility);
        }
    }

    @Override
    public void switchChartData() {
        ILineCharViewModel chartViewModel = this.mChartViewModel;
        if (chartViewModel != null) {
            int dataType = 2;
            if (this.mTopSelectedTab == 1) {
                dataType = 0;
            } else if (this.mTopSelectedTab == 2) {
                dataType = 1;
            }
            int days = Integer.MAX_VALUE;
            if (this.mBottomSelectedTab == 10) {
                days = 7;
            } else if (this.mBottomSelectedTab == 11) {
                days = 30;
            }
            chartViewModel.switchChartData(dataType, days);
        }
    }
}
