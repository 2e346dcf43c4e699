/*
 * An overlay that inflates a fixed layout, decides which controls it shows from PlayerConfig and
 * the package check, and forwards every user action to one TrafficLayerListener. All wiring
 * happens once in initViews during construction, so later changes to PlayerConfig do not change an
 * overlay that already exists. Every handler checks the listener for null, so taps made before
 * setItemClickListener are dropped.
 */
package com.velreren.lorbero.player.widget.freeflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.qxsv.player.R;
import com.velreren.lorbero.player.utils.DisplayUtils;
import com.velreren.lorbero.player.utils.PlayerConfig;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.ApkInfoUtil;

public class MobileTrafficLayer extends RelativeLayout {

    private RelativeLayout flowHintView; //流量层view，主要作用还是为了点击
    private TextView playContinueView; //继续播放
    private TextView playFlowOrderView; //流量包订购
    private TextView flowTipsView; //内容提示
    private TextView notShowTipsView; // 不显示按钮
    private CheckBox switchButton; //开关按钮
    private LinearLayout switchContainer; //开关容器
    private ImageView closeImageView; //关闭按钮

    /**
     * Receives all four callbacks; it is null until setItemClickListener is called.
     */
    private TrafficLayerListener itemClickListener;

    public MobileTrafficLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MobileTrafficLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated views become children of this layer and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.qx_vertical_player_mobile_traffic_layer_layout, this, true);
        flowHintView = (RelativeLayout) findViewById(R.id.flow_hint);
        playContinueView = (TextView) findViewById(R.id.play_continue);
        playFlowOrderView = (TextView) findViewById(R.id.play_flow_order);
        flowTipsView = (TextView) findViewById(R.id.tv_flow_tips);
        notShowTipsView = (TextView) findViewById(R.id.tv_layer_not_show_tips);
        switchContainer = (LinearLayout) findViewById(R.id.ll_switch_container);
        switchButton = (CheckBox) findViewById(R.id.swtich_btn);

        // On the Taiwan config the switch row is removed and the tips text gets an 80dp top
        // margin. Otherwise the row is shown, the margin is 64dp, and the switch listeners are
        // installed only in that branch.
        if (PlayerConfig.getInstance().isTaiwan()) {
            switchContainer.setVisibility(GONE);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) flowTipsView.getLayoutParams();
            params2.topMargin = DisplayUtils.dipToPx(80);
            flowTipsView.setLayoutParams(params2);

        } else {
            switchContainer.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) flowTipsView.getLayoutParams();
            params1.topMargin = DisplayUtils.dipToPx(64);
            flowTipsView.setLayoutParams(params1);
            // Fires on every change of the checked state, including changes made by setChecked in
            // code.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != itemClickListener)
                        itemClickListener.onSwitchChanged(isChecked);
                }
            });

            // Tapping anywhere in the container row flips the checkbox, not only tapping the box
            // itself.
            switchContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchButton.setChecked(!switchButton.isChecked());
                    if (null != itemClickListener)
                        itemClickListener.onSwitchChanged(switchButton.isChecked());
                }
            });
        }

        flowHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d("LorbeRoFragment", "flowView.click");
            }
        });
        // The order button appears only when flow ordering is enabled and the app is not the PPS
        // package. The tips text is chosen to match: flow_hint_text_2 when the button is shown,
        // flow_hint_text_1 when it is hidden.
        if (PlayerConfig.getInstance().isFlowOrderEnabled() && !ApkInfoUtil.isPpsPackage(context)) {
            playFlowOrderView.setVisibility(VISIBLE);
            playFlowOrderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener)
                        itemClickListener.onOrderClick();
                }
            });
            flowTipsView.setText(R.string.flow_hint_text_2);
        } else {
            playFlowOrderView.setVisibility(GONE);
            flowTipsView.setText(R.string.flow_hint_text_1);
        }

        playContinueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener)
                    itemClickListener.onContinueClick();
            }
        });

        closeImageView = (ImageView) findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener)
                    itemClickListener.onCloseClick();
            }
        });
        // Tapping the hint background reports onCloseClick, the same as the close icon.
        flowHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener)
                    itemClickListener.onCloseClick();
            }
        });
    }




    public void setItemClickListener(TrafficLayerListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the text of the "don't show" tips view with the given string.
     */
    public void setMobileTrafficLayerNotShowTips(String tips){
        notShowTipsView.setText(tips);
    }

    /**
     * The host implements this interface to handle the continue, order, close and switch actions
     * raised by the overlay.
     */
    public interface TrafficLayerListener {
        public void onContinueClick();

        public void onOrderClick();

        public void onCloseClick();

        public void onSwitchChanged(boolean isChecked);
    }
}
