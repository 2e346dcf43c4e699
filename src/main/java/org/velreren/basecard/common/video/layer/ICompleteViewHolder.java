package org.velreren.basecard.common.video.layer;

import android.view.View;

import org.velreren.basecard.common.viewmodel.IViewHolder;

/**
 * The view shown over a card video when it completes.
 */
public interface ICompleteViewHolder {

    View getContentView();

    /** The card holder it was last bound in, or null. */
    IViewHolder getParent();

    boolean needRegisterToEventBus();

    /** The type the complete-view factory makes it for. */
    int getViewType();
}
