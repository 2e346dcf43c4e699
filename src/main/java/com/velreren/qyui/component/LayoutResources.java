package com.velreren.qyui.component;

import com.velreren.video.speaker.R;

/** The color state lists the qyui controls use, by name. */
final class LayoutResources {
    /** Text of BaseCompTab's tabs: checked, disabled and normal. */
    static final int tab_text_color = R.color.tab_text_color;

    private LayoutResources() {
    }
}
