package org.velreren.basecard.v3.video.layer.completion;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.data.element.Video;

/**
 * The content of the layer shown when a video has played to its end (share, follow, replay, ...).
 */
public interface ICompletionContentViewHolder {

    /** The content view, made in the parent the first time. */
    View initOrCreateView(ViewGroup parent);

    /** Shows the video that ended. */
    void bindData(Video video);

    /** True when the holder listens on the card event bus. */
    boolean needRegisterToEventBus();
}
