package com.velreren.qyui.richtext.listener;

import android.view.View;

/**
 * Told when a clickable part of a rich text is clicked, with the data that part carries.
 */
public interface SpanClickListener {
    void onClick(View widget, Object data);
}
