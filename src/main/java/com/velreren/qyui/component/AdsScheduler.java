package com.velreren.qyui.component;

import com.velreren.video.speaker.R;

/** The drawables the qyui controls use, by name. */
final class AdsScheduler {
    /** Shown by QYControlAvatar until its image has loaded. */
    static final int avatarPlaceholder = R.drawable.default_avatar;
    /** BaseCompTab's marker for a tab without background. */
    static final int tab_no_background = R.drawable.tab_no_background;
    /** The underline BaseCompTab draws under the selected tab. */
    static final int tab_indicator_line = R.drawable.tab_indicator_line;

    private AdsScheduler() {
    }
}
