package com.velreren.qyui.component;

import com.velreren.video.speaker.R;

/** Keys of the view tags the qyui controls set on their children. */
public final class TagIds {
    /** The icon url a tab button shows, so a reload of the same url is skipped. */
    static final int tag_url = R.id.qyui_tab_tag_url;

    /** The key an image load is started under, so a reused view drops an older load's result. */
    public static final int imageTag = R.id.qyui_image_load_tag;

    private TagIds() {
    }
}
