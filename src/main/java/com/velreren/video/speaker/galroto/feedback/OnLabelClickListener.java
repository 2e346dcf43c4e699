/*
 * Callback that receives the clicked view, its label and a label set, and returns a boolean.
 */
package com.velreren.video.speaker.galroto.feedback;

import android.view.View;

import java.util.Set;

public interface OnLabelClickListener {
    boolean onLabelClick(View v, Label label, Set<Label> labels);
}
