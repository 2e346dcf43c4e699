/*
 * A full-size, semi-transparent black layer that is shown or hidden in response to layer and
 * player events. inflateContentView builds the view in code and starts the layer gone.
 * onVideoLayerEvent and onVideoStateEvent let the superclass handle each event first, then toggle
 * this layer's visibility for specific action codes.
 */
package org.velreren.basecard.v3.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class AlphaBgLayer extends AbsVideoLayerView {

    public AlphaBgLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public AlphaBgLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaBgLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateContentView() {
        mContentView = new View(getContext());
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.setBackgroundColor(ColorUtil.parseColor("#80000000"));
        // Starts hidden, so the dim background appears only after a showing action.
        goneView(this);
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used because inflateContentView builds the content view in code.
        return 0;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer iCardVideoViewLayer, View clickView, CardVideoLayerAction action) {
        // Action codes not listed below leave visibility unchanged.
        super.onVideoLayerEvent(iCardVideoViewLayer, clickView, action);
        switch (action.what) {
            // actions that show the dimmed background
            case 10:
            case 34:
                visibileView(this);
                break;
            // actions that hide the dimmed background
            case 3:
            case 7:
            case 28:
            case 12:
                goneView(this);
                break;
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        super.onVideoStateEvent(action);
        // Hides the layer for this one player state; other states leave visibility as it is.
        if (action.what == 76104) {
            goneView(this);
        }
    }
}
