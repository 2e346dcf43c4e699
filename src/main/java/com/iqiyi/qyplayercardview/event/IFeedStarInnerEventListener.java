/*
 * Single callback that binds an event id and an untyped entity to a view.
 */
package com.iqiyi.qyplayercardview.event;

import android.view.View;

public interface IFeedStarInnerEventListener {
    void bindViewEvent(View view, Object entity, int eventId);
}
