/*
 * Callback receiving a BaseViewHolder when its view leaves the window.
 */
package org.velreren.basecard.common.viewmodel;

import androidx.annotation.NonNull;

public interface IViewDetachedFromWindowListener {
    void onViewDetachedFromWindow(@NonNull BaseViewHolder holder);
}
