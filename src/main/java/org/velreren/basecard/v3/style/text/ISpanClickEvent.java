package org.velreren.basecard.v3.style.text;

import android.view.View;

import org.velreren.basecard.v3.data.element.MetaSpan;

/**
 * Told when a clickable span of a rich text is clicked.
 */
public interface ISpanClickEvent {

    void onSpanClick(View view, MetaSpan span);
}
