/*
 * Full-size overlay whose buttons report taps to its delegate wrapper as numeric seat codes and
 * send click pingbacks through the tracker. refresh re-adds the inflated container to parentView
 * with MATCH_PARENT and sets the attached flag. prepareView removes it and clears the flag, and
 * isDisplayable just reports that flag. initViews must run before refresh, since refresh does
 * nothing while layoutContainer is null.
 */
package fenbeno;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerWrapper;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import playerres.LayoutIds;
import playerres.ViewIds;

import java.util.HashMap;
import java.util.Map;

public class ChildJinkanView extends AbsPlayerMaskLayer<ChildJinkanView> {
    private TextView cancelText;
    private MaskLayerWrapper controller;

    public ChildJinkanView(ViewGroup parent, MaskLayerHost viewHost) {
        super(parent, null, viewHost);
    }

    private int getLayoutRes(){
        // A host orientation of 3 selects the alternate layout, and with no host the default
        // layout is used.
        return (host != null && host.getOrientation() == 3)?
                LayoutIds.childJinkanAltLayout : LayoutIds.childJinkanLayout;
    }

    private void sendClickPingback(String block, String rSeat) {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "half_ply");
        params.put("block", block);
        params.put("rseat", rSeat);
        // Click events carry t=20 and the cancel-block event carries t=21, and both go out as
        // LONGYUAN_ALT.
        params.put("t", String.valueOf(20));

        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    private void sendCancelPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("block", "child_jinkan_cancel_1");
        params.put("rpage", "half_ply");
        params.put("t", String.valueOf(21));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }

    @Override
    protected void updatePadding() {
        updateLayoutParams();
    }

    @Override
    public void setDelegate(MaskLayerWrapper controller) {
        this.controller = controller;
    }

    @Override
    public void refresh() {
        if (layoutContainer == null)return;
        // Detaching first keeps a repeated refresh from adding the container twice while it is
        // attached.
        prepareView();
        super.refresh();
        // Sent on every refresh, not only the first.
        sendCancelPingback();
        // Also removes the container from any other parent, since addView fails on a view that
        // already has one.
        if(layoutContainer.getParent() != null){
            ((ViewGroup)layoutContainer.getParent()).removeView(layoutContainer);
        }
        if (parentView != null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // attached becomes true only when parentView exists, and otherwise the layer stays
            // non-displayable.
            attached = true;
        }
    }

    @Override
    public ChildJinkanView createView() {
        return this;
    }

    @Override
    public void prepareView() {
        if (parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        if (context == null)return;
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(getLayoutRes(), null);
        backButton = layoutContainer.findViewById(ViewIds.childJinkanBack);
        cancelText = layoutContainer.findViewById(ViewIds.childJinkanCancel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports seat 1 and cancel reports seat 49 through the delegate, so
                // setDelegate must have run before a tap.
                controller.onSeek(1);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickPingback("child_jinkan_cancel_1", "child_jinkan_cancel_1");
                controller.onSeek(49);
            }
        });
        // Returning true consumes every touch on the container so it never falls through to the
        // views underneath.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }
}
