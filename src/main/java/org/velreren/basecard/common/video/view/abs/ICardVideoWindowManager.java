package org.velreren.basecard.common.video.view.abs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

/**
 * The container a card video view is moved into when it leaves its card (full screen, floating):
 * it places the view at a given frame and switches the window mode.
 */
public interface ICardVideoWindowManager {

    ViewGroup getVideoContainerLayout();

    void addVideoView(View view, Rect windowRect);

    void removeVideoView(View view);

    void updateVideoViewFrameLocation(Rect windowRect);

    boolean changeWindMode(CardVideoWindowMode mode);

    /** The pull-to-refresh list the video scrolls with. */
    void setCardVideoWindowManagerParent(PtrSimpleLayout parent);
}
