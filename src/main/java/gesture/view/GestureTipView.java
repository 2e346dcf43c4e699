/*
 * Full-screen mask layer holding seek buttons and a hint text. initViews inflates the root and
 * wires each button to the delegate's onSeek with a fixed value. refresh attaches the root to the
 * parent at MATCH_PARENT size and prepareView detaches it, with the attached flag recording which
 * happened last and serving as isDisplayable.
 */
package gesture.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import resources.ErrorStrings;
import resources.LayoutIds;
import resources.ViewIds;

import account.VipStatus;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

public class GestureTipView extends AbsPlayerMaskLayer<GestureTipHost> implements GestureTipHost {
    private MaskLayerWrapper listener;

    public GestureTipView(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void setDelegate(MaskLayerWrapper l) {
        // Clicks are ignored until a delegate is set here.
        listener = l;
    }

    @Override
    public void refresh() {
        // Does nothing until initViews has inflated rootView.
        if (rootView == null) {
            return;
        }

        //先移除
        prepareView();

        super.refresh();

        if (parentView != null) {
            parentView.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public GestureTipHost createView() {
        return this;
    }

    @Override
    public void prepareView() {
        //移除已经添加的视图
        if (parentView != null && attached) {
            parentView.removeView(rootView);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }

        rootView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(LayoutIds.gestureTipLayout, null);

        backButton = (ImageView) rootView.findViewById(ViewIds.backButtonId);
        RelativeLayout forwardButton = (RelativeLayout) rootView.findViewById(ViewIds.forwardButtonId);
        RelativeLayout rewindButton = (RelativeLayout) rootView.findViewById(ViewIds.rewindButtonId);
        // VIP users get no rewind button, so its click listener below never fires for them.
        if (VipStatus.isVip()) {
            rewindButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(1);
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(30);
                }
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeek(19);
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so taps do not reach views beneath the layer.
                return true;
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        // Reports attachment to the parent, not the root's visibility.
        return attached;
    }

    @Override
    public void showView() {
        super.showView();

        //设置下方文案
        if (textView != null) {
            textView.setText(ErrorStrings.gestureHint);
        }
    }
}
