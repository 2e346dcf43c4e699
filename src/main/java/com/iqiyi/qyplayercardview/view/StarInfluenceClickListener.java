/*
 * A callback that receives the clicked item's view and its position.
 */
package com.iqiyi.qyplayercardview.view;

import android.view.View;

public interface StarInfluenceClickListener {
    public void onStarItemClick(View sourceView, int position);
}
