package qm;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the share grid.
 */
public final class LayoutRes {
    public static int share_grid_item = R.layout.share_grid_item;
}
