/*
 * Shows a card pop-up window for an event when the event's data asks for one. The window is built
 * from the pop type, adapter, view holder and event data, then shown at the anchor view. If the
 * window says so, the adapter's video is paused while it is open and resumed when it is dismissed.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.view.View;

import org.velreren.android.card.video.CardVideoManipulateUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.ICardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.card.v3.pop.CardPopWindowBuilder;

/**
 * 气泡弹出工具类
 */
public final class CardPopUpUtils
{
    /**
     * True only when the event and its data exist and pop_type is non-zero.
     */
    private static boolean hasPopUp(EventData eventData)
    {
        if (eventData == null)
        {
            return false;
        }
        Event event = eventData.getEvent();
        return event != null && event.data != null && event.data.pop_type != 0;
    }

    /**
     * Returns whatever show returns, or false when there is nothing to pop up or the builder
     * yields no window.
     */
    public static boolean popUp(Context context, ICardAdapter cardAdapter, View anchorView, AbsViewHolder vh,
                                EventData eventData)
    {
        if (!hasPopUp(eventData))
        {
            return false;
        }
        ICardWindow window = new CardPopWindowBuilder(CardDataUtils.getPopWindowType(eventData.getEvent()))
            .addParams(cardAdapter)
            .addParams(vh)
            .addParams(eventData)
            .build(context);
        if (window != null)
        {
            // 弹窗显示时暂停视频
            if (window.shouldPauseVideoOnShow())
            {
                // Pause and resume both pass 7002, so the resume matches this pause; the video is
                // paused before show runs.
                CardVideoManipulateUtils.pause(cardAdapter, 7002);
                // 弹窗关闭时恢复视频
                window.setOnDismissListener(new ICardWindow.ICardWindowDismissListener() {
                    @Override
                    public void onDismiss(ICardWindow window) {
                        CardVideoManipulateUtils.resume(cardAdapter, 7002);
                    }
                });
            }

            return window.show(anchorView);
        }
        return false;
    }
}
