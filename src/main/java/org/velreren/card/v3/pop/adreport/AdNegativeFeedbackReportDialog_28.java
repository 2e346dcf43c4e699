/*
 * Shows the ad feedback reasons full-screen in a PopupWindow and sends the chosen reason as a card
 * click event. The constructor wraps mContentView in the popup and turns the status bar black.
 * bindData parses the event content into reasons, links the adapter's check callback to the submit
 * button and sets the submit handler, using the views that initViews looks up. Submit copies the
 * reason's id and user text into the event, sets action type 396, dispatches it through
 * onViewClick and closes the popup; onDismiss informs mDismissListener and resets the status bar.
 */
package org.velreren.card.v3.pop.adreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.video.card.R;

public class AdNegativeFeedbackReportDialog_28 extends AbsCardPopWindow implements PopupWindow.OnDismissListener{

    private TextView mSubmit;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private String contentString;
    private List<AdReportData> mAdReportDataList;
    private AdFeedbackReportAdapter mAdFeedbackReportAdapter;
    private AdReportData mSelectedAdReportData;
    private PopupWindow mPopWindow;
    private Activity mActivity;

    public AdNegativeFeedbackReportDialog_28(Context context, ICardAdapter adapter, AbsViewHolder vh, EventData eventData) {
        super(context, adapter, vh, eventData);
        // The context is cast to Activity, so any other context throws a ClassCastException here.
        mActivity = (Activity) context;
        // Black while shown; onDismiss sets color 0, which is transparent.
        setStatusBarColor(mActivity, Color.BLACK);
        if (mContentView != null) {
            // -1 is MATCH_PARENT for both width and height.
            mPopWindow = new PopupWindow(-1, -1);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            // Real screen height minus the status bar, so the bottom-anchored popup stops just
            // under the status bar. Example: 2400 minus 80 gives 2320; a result of 0 or less keeps
            // the match-parent height.
            int height = ScreenTool.getRealHeight(mContext) - UIUtils.getStatusBarHeight(mActivity);
            if (height > 0) {
                mPopWindow.setHeight(height);
            }
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // The layout is not resized or panned when the keyboard opens.
            mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder vh, EventData eventData) {
        if (eventData == null) {
            return false;
        }
        Event eventObj = eventData.getEvent();
        // Without event content nothing is wired and false is returned.
        if (eventObj != null && eventObj.data != null && !TextUtils.isEmpty(eventObj.data.content)) {
            contentString = eventObj.data.content;
            mAdReportDataList = parser(contentString);
            // Submit is enabled with white text when a valid choice exists and disabled with grey
            // text otherwise.
            mAdFeedbackReportAdapter = new AdFeedbackReportAdapter(mAdReportDataList, new ICheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    mSubmit.setEnabled(checked);
                    if (checked) {
                        mSubmit.setTextColor(Color.WHITE);
                    } else {
                        mSubmit.setTextColor(0xFF999999);
                    }
                }
            });
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setAdapter(mAdFeedbackReportAdapter);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time; submit starts disabled in initViews and is enabled only
                    // through the callback above.
                    mSelectedAdReportData = mAdFeedbackReportAdapter.getCurrentReportData();
                    org.velreren.basecard.v3.data.event.Event event = mEventData.getEvent();
                    Block block = CardDataUtils.getBlock(mEventData);
                    // Writes into the event object held by mEventData, so the dispatched event
                    // carries the reason id and free text.
                    event.data.id = mSelectedAdReportData.descId;
                    event.data.user_content = mSelectedAdReportData.userDesc;
                    //模拟Button点击，走卡片默认处理事件流程
                    event.action_type = 396;
                    Button button = new Button();
                    // When the event data is an Element it is cast to Button and given the block;
                    // otherwise a new empty Button is passed.
                    if (mEventData.getData() instanceof Element) {
                        button = (Button) mEventData.getData();
                        button.item = block;
                    }
                    onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, button, mEventData, null, 0, true);

                    // The keyboard is hidden before the popup closes.
                    KeyboardUtils.hideKeyboard(mContentView);
                    mPopWindow.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_feedback_report_28;
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ad_feedback_recyclerView);
        mSubmit = (TextView) rootView.findViewById(R.id.ad_feedback_submit);
        if (mRecyclerView == null) {
            return;
        }
        mSubmit.setEnabled(false);

        View back = rootView.findViewById(R.id.ad_feedback_back_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });


    }

    @Override
    public boolean show(View parent) {
        if (mPopWindow != null) {
            // Anchored to the bottom with no offset; false when the constructor built no popup
            // because mContentView was null.
            mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    public void onDismiss() {
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
        // Color 0 makes the status bar transparent again after the black set in the constructor.
        setStatusBarColor(mActivity, 0);
    }


    /**
     * A new parser is created on each call.
     */
    public List<AdReportData> parser(String contentString) {
        AdFeedbackReportDataParser adFeedbackReportDataParser = new AdFeedbackReportDataParser();
        return adFeedbackReportDataParser.parse(contentString);
    }

    /**
     * description ： 设置状态栏颜色
     */
    public void setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Window.setStatusBarColor exists from Lollipop on; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);

            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = contentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View
                ViewCompat.setFitsSystemWindows(mChildView, false);
                // Re-requests insets so the cleared fitsSystemWindows flag is applied to the
                // layout.
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }
}
