/*
 * Item click callback that takes the view, an int event type and a variable list of objects.
 */
package com.iqiyi.qyplayercardview.event;

import android.view.View;

public interface IRecycleViewItemEventListener {
    void onRecycleViewItemClick(View v, int eventType, Object... objects);
}
