/*
 * Shows the mobile-data prompt over the player. Construction inflates the layout and wires every
 * button. Each tap goes to the one ItemClickListener and is dropped while none is set.
 * TrafficHelper flags are read once, at construction, and pick three things: whether the data
 * switch shows, the tip text's top margin, and whether the flow-order button appears. Flags that
 * change later do not update a layout that already exists.
 */
package com.velreren.vertical.player.widget.freeflow;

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

import com.velreren.vertical.player.R;
import com.velreren.baselib.utils.display.DisplayUtils;
import com.velreren.vertical.player.utils.TrafficHelper;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.ApkInfoUtil;

public class MobileTrafficLayer extends RelativeLayout {

    /**
     * Null until setItemClickListener runs; every handler checks it on each tap, so taps before
     * then do nothing.
     */
    private ItemClickListener itemClickListener;
    private RelativeLayout flowHintLayout;
    private TextView playContinueView;
    private TextView playFlowOrderView;
    private TextView flowTipsView;
    private LinearLayout switchContainer;
    private CheckBox switchBox;
    private ImageView closeView;
    private TextView notShowTipsView;

    /**
     * Both constructors run initViews, so all child views are found and wired once construction
     * returns.
     */
    public MobileTrafficLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MobileTrafficLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.vertical_player_mobile_traffic_layer_layout, this, true);

        flowHintLayout = (RelativeLayout) findViewById(R.id.flow_hint);
        playContinueView = (TextView) findViewById(R.id.play_continue);
        playFlowOrderView = (TextView) findViewById(R.id.play_flow_order);
        flowTipsView = (TextView) findViewById(R.id.tv_flow_tips);
        notShowTipsView = (TextView) findViewById(R.id.tv_layer_not_show_tips);
        switchContainer = (LinearLayout) findViewById(R.id.ll_switch_container);
        switchBox = (CheckBox) findViewById(R.id.swtich_btn);

        // In the Taiwan case the switch row is hidden and the tip text moves down to 80dp;
        // otherwise the switch shows and the margin is 64dp.
        if (TrafficHelper.getInstance().isTaiwan()) {
            switchContainer.setVisibility(View.GONE);
            // The cast needs flowTipsView's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flowTipsView.getLayoutParams();
            lp.topMargin = DisplayUtils.dipToPx(80);
            flowTipsView.setLayoutParams(lp);
        } else {
            switchContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flowTipsView.getLayoutParams();
            lp.topMargin = DisplayUtils.dipToPx(64);
            flowTipsView.setLayoutParams(lp);
            switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (itemClickListener != null) {
                        itemClickListener.onSwitchChanged(b);
                    }
                }
            });

            // setChecked fires the checkbox listener above whenever the state flips, and the
            // explicit call below reports the same value again, so one tap on the row reaches
            // onSwitchChanged twice.
            switchContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchBox.setChecked(!switchBox.isChecked());
                    if (itemClickListener != null) {
                        itemClickListener.onSwitchChanged(switchBox.isChecked());
                    }
                }
            });
        }

        flowHintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.d("LorbeRoFragment", "flowView.click");
            }
        });

        // The order button shows when flow ordering is on outside the pps package, or whenever no
        // traffic is left. For example, isTrafficLeft false shows it whatever the other two flags
        // are. The tip text follows the same choice.
        if ((TrafficHelper.getInstance().isFlowOrderEnabled() && !ApkInfoUtil.isPpsPackage(context)) || !TrafficHelper.getInstance().isTrafficLeft()) {
            playFlowOrderView.setVisibility(View.VISIBLE);
            playFlowOrderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onFlowOrderClick();
                    }
                }
            });
            flowTipsView.setText(R.string.flow_hint_text_2);
        } else {
            playFlowOrderView.setVisibility(View.GONE);
            flowTipsView.setText(R.string.flow_hint_text_1);
        }

        playContinueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onContinuePlay();
                }
            }
        });

        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onCloseClick();
                }
            }
        });

        // This replaces the logging listener set earlier on the same view, so a tap on the hint
        // area acts like the close button.
        flowHintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * Handlers read the field at tap time, so the listener can be set or replaced after
     * construction.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMobileTrafficLayerNotShowTips(String notShowTips) {
        notShowTipsView.setText(notShowTips);
    }

    /**
     * Callbacks for the layer's buttons; onSwitchChanged gets the checkbox state after the toggle.
     */
    public interface ItemClickListener {

        void onContinuePlay();

        void onFlowOrderClick();

        void onCloseClick();

        void onSwitchChanged(boolean isSwitchOn);
    }
}
