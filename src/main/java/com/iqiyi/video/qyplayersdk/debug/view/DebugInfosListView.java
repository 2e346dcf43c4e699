/*
 * Shows an inflated panel with a text area, a close button and two checkboxes that toggle static
 * flags in DebugSetting. The constructor inflates the layout using the global player context,
 * wires the listeners, sets each checkbox from its DebugSetting flag and attaches the panel to the
 * parent. show writes the message and makes the panel visible, and both the close button and hide
 * set it to gone. Each checkbox change goes through onCheckedChanged to its own handler, which
 * writes the flag and shows a toast saying the change applies to later playback.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.debug.DebugSetting;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 显示调试信息列表及调试开关<br/>
 */
public class DebugInfosListView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IDebugInfoContracts.IView<String> {
    private ViewGroup mParent;
    private RelativeLayout mInfosLayout;
    private TextView mInfosText;//显示文本层
    private ImageView mCloseImg;//关闭按钮
    private CheckBox mUseSystemCoreChk;//是否使用系统内核
    private CheckBox mShowScreenRecordEndIconChk;//是否显示screen record end icon

    private IDebugInfoContracts.IPresenter mPresenter;

    public DebugInfosListView(@NonNull ViewGroup parent) {
        mParent = parent;
        initView();
    }

    private void initView() {
        // Returns early if the panel already exists, so a repeated initView does not attach a
        // second panel.
        if(null != mInfosLayout) {
            return;
        }
        Context context = PlayerGlobalStatus.playerGlobalContext;
        int layoutId = PlayerResourcesTool.getResourceIdForLayout("qiyi_sdk_player_module_debug_info_list");

        // Inflating with a null root drops any layout params declared on the layout's root
        // element, so the panel's size comes only from the params built below.
        mInfosLayout = (RelativeLayout)LayoutInflater.from(context).inflate(layoutId, null);
        mInfosText = (TextView) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("debug_infos"));
        mCloseImg = (ImageView) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("close"));
        mCloseImg.setOnClickListener(this);
        //是否使用系统内核
        mUseSystemCoreChk = (CheckBox) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("select_system_core"));
        mUseSystemCoreChk.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so when the stored flag differs from the
        // inflated state, this call fires onCheckedChanged. That writes the same value back and
        // shows its toast.
        mUseSystemCoreChk.setChecked(DebugSetting.sIsUseringSystemCore);
        //是否显示screen record end icon
        mShowScreenRecordEndIconChk = (CheckBox) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("select_show_screen_record_end_icon"));
        mShowScreenRecordEndIconChk.setOnCheckedChangeListener(this);
        mShowScreenRecordEndIconChk.setChecked(DebugSetting.sIsShowScreenRecordEndIcon);

        ViewGroup.MarginLayoutParams layoutParams = null;

        if(mParent instanceof RelativeLayout) {
            // Before layout the parent reports 0, and the fixed dp sizes are used instead. A
            // laid-out parent of 1000 x 600 px gives a 400 x 420 px panel, which is 40% of the
            // width and 70% of the height.
            int width = mParent.getWidth()>0 ? mParent.getWidth()*40/100 : UIUtils.dip2px(100);
            int height = mParent.getHeight()>0 ? mParent.getHeight()*70/100 : UIUtils.dip2px(112);
            layoutParams = new RelativeLayout.LayoutParams(width,
                    height);
            layoutParams.rightMargin = UIUtils.dip2px(5);
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // A parent that is not a RelativeLayout reaches here with null params, so the panel takes
        // the parent's default params.
        if(layoutParams != null) {
            mParent.addView(mInfosLayout, layoutParams);
        } else {
            mParent.addView(mInfosLayout);
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(String message) {
        if(null != mInfosLayout) {
            mInfosText.setText(message);
            mInfosLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if(null != mInfosLayout) {
            mInfosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        mParent = null;
        mInfosLayout = null;
        mPresenter = null;
    }

    @Override
    public void onClick(View view) {
        if(view == mCloseImg) {
            hide();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events are matched by identity, so only the two checkboxes found in initView are
        // handled.
        if(buttonView == mUseSystemCoreChk){
            handleUseSystemCoreChecked(isChecked);
        } else if(buttonView == mShowScreenRecordEndIconChk){
            handleShowRecordEndChecked(isChecked);
        }
    }

    private void handleUseSystemCoreChecked(boolean isChecked){
        Context context = PlayerGlobalStatus.playerGlobalContext;
        //状态修改
        String des = null;
        if(isChecked) {
            // The flags are static, so the change outlives this view, and the toast tells the user
            // it takes effect on the next playback.
            DebugSetting.sIsUseringSystemCore = true;
            des = "下次播放将强制使用系统内核";

        } else {
            DebugSetting.sIsUseringSystemCore = false;
            des = "下次播放将不再强制使用系统内核";
        }
        PlayerWidgetHelper.defaultToast(context, des, Toast.LENGTH_SHORT);
    }

    private void handleShowRecordEndChecked(boolean isChecked){
        Context context = PlayerGlobalStatus.playerGlobalContext;
        //状态修改
        String des = null;
        if(isChecked) {
            DebugSetting.sIsShowScreenRecordEndIcon = true;
            des = "后续播放将显示开播Icon";
            // Same steps as the system core handler: write the static flag, log the change, then
            // show the toast.
            DebugLog.i("zs1216", "show record end icon. ");

        } else {
            DebugSetting.sIsShowScreenRecordEndIcon = false;
            des = "后续播放将隐藏开播Icon";
            DebugLog.i("zs1216", "hide record end icon. ");
        }
        PlayerWidgetHelper.defaultToast(context, des, Toast.LENGTH_SHORT);
    }
}
