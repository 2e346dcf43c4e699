/*
 * Shows a centered popup that offers to add a desktop shortcut whose name and icon come from
 * resources. show sends an exposure pingback, passes 0.6 to changeWindowBackground for an Activity
 * context and shows a 270 dp wide window; bindData wires the cancel button, the confirm button and
 * an outer area. Confirm builds a scheme URL from the event data's url, asks FollowVideoUtils to
 * install the shortcut, then checks after 800 ms whether it exists and toasts on success. Each
 * button click sends a click pingback marked yes or no before the window is dismissed, and
 * onDismiss passes 1 back and notifies the dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.FollowVideoUtils;
import org.velreren.video.card.R;

/**
 * 添加追剧桌面快捷方式的弹窗
 */

class FollowVideoShortCutDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "FollowVideoShortCutDialog";
    /**
     * RPAGE and BLOCK tag every pingback this dialog sends.
     */
    private static final String RPAGE = "qy_home_zhuiju";
    private static final String BLOCK = "shortcutpop";


    /**
     * Null when the content view was not inflated; show and the click handlers check for that.
     */
    private org.velreren.basecard.v3.widget.PopupWindow mPopupWindow;
    /**
     * Created on the constructing thread's looper and used only for the delayed shortcut check.
     */
    private Handler mHandler;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private View mOuterView;

    public FollowVideoShortCutDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, cardAdapter, viewHolder, eventData);
        mHandler = new Handler();
        if (mContentView != null){
            // Fixed width of 270 dp with wrap-content height.
            mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(UIUtils.dip2px(270f),ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dismissal goes through onDismiss, which restores the window background.
            mPopupWindow.setOnDismissListener(this);
        }
    }

    private void createShortCut(EventData eventData) {
        // Without an event, event data or data object nothing is installed and no toast check is
        // scheduled.
        if (eventData == null || eventData.getEvent() == null || eventData.getEvent().data == null){
            return;
        }
        try {
            JSONObject pluginParamsJSONObj = new JSONObject();
            pluginParamsJSONObj.put("biz_id", "100");
            pluginParamsJSONObj.put("plugin", "qiyibase");
            JSONObject bizParamsJSONObj = new JSONObject();
            bizParamsJSONObj.put("biz_sub_id", "102");
            // The page url is URL-encoded once inside the nested business parameters.
            bizParamsJSONObj.put("biz_params", String.format("url=%s", URLEncoder.encode(eventData.getEvent().data.url)));
            bizParamsJSONObj.put("biz_dynamic_params", "");
            bizParamsJSONObj.put("biz_extend_params", "");
            bizParamsJSONObj.put("biz_statistics", "");
            pluginParamsJSONObj.put("biz_params", bizParamsJSONObj);
            // The whole JSON is encoded twice before it goes into the query. Example: a space
            // becomes "+" after the first pass and "%2B" after the second.
            String schemeUrl = String.format("iqiyi://mobile/register_business/qyclient?pluginParams=%s", URLEncoder.encode(URLEncoder.encode(pluginParamsJSONObj.toString())));
            DebugLog.log(TAG, "shcemeUrl : ", schemeUrl);
            FollowVideoUtils.installShortCut(mContext, mContext.getResources().getString(R.string
                            .follow_video_short_cut_name),
                    R.drawable.follow_video_short_cut_icon, schemeUrl);
        } catch (JSONException e) {
            // A JSON failure only logs; the shortcut is not installed, but the delayed existence
            // check still runs.
            DebugLog.log(TAG, "error", e.getMessage());
        }
        // After 800 ms the toast appears only if a shortcut with that name exists, also after the
        // dialog is dismissed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FollowVideoUtils.isShortcutExist(mContext, mContext.getResources()
                        .getString(R.string.follow_video_short_cut_name))) {
                    ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string
                            .follow_video_add_short_cut_succ));
                }
            }
        }, 800);
    }

    /**
     * 取消点击
     */
    private void sendClickCancelPingback() {
        // rseat "no" marks the cancel choice; the confirm pingback uses "yes".
        Bundle bundle = new Bundle();
        bundle.putString("rpage", RPAGE);
        bundle.putString("block", BLOCK);
        bundle.putString("rseat","no");
        CardV3PingbackHelper.sendBatchClickPingback(mContext, 0,
                "click_event", mEventData, bundle);
    }

    /**
     * 确认点击
     */
    private void sendClickConfirmPingback() {
        Bundle bundle = new Bundle();
        bundle.putString("rpage", RPAGE);
        bundle.putString("block", BLOCK);
        bundle.putString("rseat","yes");
        CardV3PingbackHelper.sendBatchClickPingback(mContext, 0,
                "click_event", mEventData, bundle);
    }

    /**
     * 弹层曝光
     */
    private void sendShowPingback() {
        Bundle bundle = new Bundle();
        bundle.putString("rpage", RPAGE);
        bundle.putString("block", BLOCK);
        // Sent as a page show pingback, with the page taken from the event data.
        bundle.putString("t", "21");
        CardV3PingbackHelper.sendShowPagePingBack(mContext, CardDataUtils.getPage(mEventData), bundle);
    }

    /**
     * 绑定数据
     *
     * @param adapter     the basecard adapter
     * @param viewHolder  RecycleView ViewHolder
     * @param eventData   事件数据
     * @return 绑定数据是否成功
     */
    @Override
    protected boolean bindData(ICardAdapter adapter, final AbsViewHolder viewHolder, final EventData eventData) {
        // Both button listeners capture the view holder and event data of this bind and share
        // onBtnClick; the views must have been found in initViews.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnClick(view, viewHolder, eventData);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnClick(view, viewHolder, eventData);
            }
        });
        // A tap on the outer area only dismisses, without sending any click pingback.
        mOuterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        return true;
    }


    /**
     * 隐藏弹层
     *
     * @param type 隐藏的类型
     */
    @Override
    protected void dismissPopWindow(DismissFromType type) {
        // The type is ignored; every close goes through the same dismiss.
        if (mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.follow_video_short_cut_dialog;
    }

    /**
     * 初始化数据
     *
     * @param contentView 根布局
     */
    @Override
    protected void initViews(View contentView) {
        mCancelBtn = contentView.findViewById(R.id.follow_video_cancel_btn);
        mConfirmBtn = contentView.findViewById(R.id.follow_video_confirm_btn);
        mOuterView = contentView.findViewById(R.id.follow_video_outer_view);
    }

    /**
     * 在显示弹层的时候是否暂停视频播放
     *
     * @return 暂停为 true, 继续播放为 false
     */
    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * 显示弹层
     *
     * @param anchorView 弹层锚点
     * @return 显示成功返回 true, 否则 false
     */
    @Override
    public boolean show(View anchorView) {
        // The exposure pingback is sent even when no window exists and false is returned.
        sendShowPingback();
        if (mPopupWindow != null) {
            // Only an Activity context gets the background change; onDismiss reverses it with 1.
            if (mContext instanceof Activity){
                changeWindowBackground((Activity) mContext, 0.6f);
            }
            // Centered on the screen and moved 35 dp up.
            mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0,UIUtils.dip2px(-35f));
            return true;
        }
        return false;
    }

    /**
     * Cancel sends its pingback and dismisses; confirm installs the shortcut before sending its
     * pingback and dismissing; any other view id does nothing.
     */
    public void onBtnClick(View view, AbsViewHolder viewHolder, EventData eventData) {
        int id = view.getId();
        if (id == R.id.follow_video_cancel_btn) {
            sendClickCancelPingback();
            if (mPopupWindow == null) {
                return;
            }
        } else if (id == R.id.follow_video_confirm_btn) {
            createShortCut(eventData);
            sendClickConfirmPingback();
            if (mPopupWindow == null) {
                return;
            }
        } else {
            return;
        }
        mPopupWindow.dismiss();
    }


    @Override
    public void onDismiss() {
        // Restores the value passed by show, so this must run for every close, including an
        // outside tap.
        if (mContext instanceof Activity){
            changeWindowBackground((Activity) mContext, 1f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
