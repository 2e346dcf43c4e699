/*
 * Single callback that receives the clicked view, an untyped entity and an event id.
 */
package com.iqiyi.qyplayercardview.event;

import android.view.View;

public interface IFeedCircleEventListener {
    void onClickEvent(View view, Object entity, int eventId);
}
