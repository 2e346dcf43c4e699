/*
 * Concrete player view that, on a single tap and when ability flag 23 is set, builds event 11727
 * from the event listener, fills it with the current video data, and sends it. It also wraps
 * drawing, so a failure while drawing is rethrown in debug builds and only reported otherwise.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;

/**
 * Card Video View视图
 */
public class CardVideoView extends AbsCardVideoView {
    public CardVideoView(Context context) {
        super(context);
    }

    public CardVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CardVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void handleSingleTap(View layView) {
        super.handleSingleTap(layView);
        //通过flag位判断是否外发事件
        if (hasAbility(23)) {
            ICardVideoEventListener eventListener = getVideoEventListener();
            CardVideoEventData data = eventListener.newInstance(11727);
            // A null event from the listener means no event is sent for this tap.
            if (data != null) {
                data.setCardVideoData(getVideoData());
                // The video data is attached before replaceVideoEventAttrs is called, and then the
                // event is sent with the tapped view.
                data.replaceVideoEventAttrs();
                eventListener.onVideoEvent(this, layView, data);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // Debug builds rethrow so that drawing errors surface.
            if (CardContext.isDebug()) {
                throw e;
            }
            // Other builds report the error under "card_player" and skip the rest of this frame's
            // child drawing.
            QYExceptionReportUtils.report("card_player", e);
        }

    }
}
