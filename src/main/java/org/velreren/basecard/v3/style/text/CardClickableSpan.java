/*
 * Clickable text span that forwards taps to a weakly held ISpanClickEvent together with the key
 * given at construction, and draws the text without underline.
 */
package org.velreren.basecard.v3.style.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.widget.textview.ISpanClick;
import org.velreren.basecard.common.widget.textview.ISpanLongClick;

public class CardClickableSpan extends ClickableSpan implements ISpanClick, ISpanLongClick {
    /**
     * Once the handler is collected, or before setEvent is called, clicks return false.
     */
    private WeakReference<ISpanClickEvent> mEvent;
    private String mEvnentKey;

    public CardClickableSpan(String value) {
        mEvnentKey = value;
    }

    @Override public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public boolean onSpanClick(View widget) {
        if (mEvent != null) {
            ISpanClickEvent event = mEvent.get();
            if (event != null) {
                return event.onClick(widget, mEvnentKey);
            }
        }
        return false;
    }

    /**
     * A long press is only handled when the key is exactly "long_click_event", and then it runs
     * the ordinary click handler with that same key.
     */
    @Override
    public boolean onSpanLongClick(View widget) {
        if ("long_click_event".equals(mEvnentKey)) {
            return onSpanClick(widget);
        }
        return false;
    }


    public void setEvent(ISpanClickEvent event) {
        mEvent =  new WeakReference<ISpanClickEvent>(event);
    }


    /**
     * Does not call super, so ClickableSpan's link colour is not applied either; only the
     * underline is switched off.
     */
    @Override public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
