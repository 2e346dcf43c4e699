package org.velreren.basecard.v3.style.viewrender;

import android.view.View;

import androidx.annotation.NonNull;

import org.velreren.basecard.v3.style.StyleSet;

/**
 * Applies a legacy style set to a view of one kind, within the size of its parent.
 */
public interface IViewRender<V extends View> {

    void render(@NonNull V view, @NonNull StyleSet styleSet, int parentWidth, int parentHeight);
}
