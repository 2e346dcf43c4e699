/*
 * Callback receiving a BaseViewHolder when its view is attached to the window.
 */
package org.velreren.basecard.common.viewmodel;

import androidx.annotation.NonNull;

public interface IViewAttachedToWindowListener {
    void onViewAttachedToWindow(@NonNull BaseViewHolder holder);
}
