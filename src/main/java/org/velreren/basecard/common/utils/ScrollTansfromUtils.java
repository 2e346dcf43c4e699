/*
 * Routes smooth-scroll requests to ListView- or RecyclerView-specific helpers, chosen by the
 * runtime type of the container or of a view's parent. Any other container type makes each method
 * do nothing.
 */
package org.velreren.basecard.common.utils;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

public class ScrollTansfromUtils {

    private ScrollTansfromUtils() {

    }

    public static void smoothScrollToTop(ViewGroup viewGroup, int position) {
        if (viewGroup instanceof ListView) {
            // The ListView path uses a fixed offset of 0 and a duration of 500; the RecyclerView
            // helper gets only the position.
            ListViewScrollUtils.smoothScrollToPositionFromTop((ListView) viewGroup, position, 0, 500);
        } else if (viewGroup instanceof RecyclerView) {
            RecyclerViewScrollUtils.smoothScrollToTop((RecyclerView) viewGroup, position);
        }
    }

    public static void smoothScrollToTopByRate(ViewGroup viewGroup, int pos, int duration, float offsetRate) {
        if (viewGroup instanceof ListView) {
            ListViewScrollUtils.smoothScrollTopByRate((ListView) viewGroup, pos, duration, offsetRate);
        } else if (viewGroup instanceof RecyclerView) {
            RecyclerViewScrollUtils.smoothScrollToTopByRate((RecyclerView) viewGroup, pos, duration, offsetRate);
        }
    }

    public static void triggerMatchSmoothScroll(View view, int pos, int duration) {
        // The view must be a direct child of the list; a detached view has no parent and nothing
        // happens, while a null view throws.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ListView) {
            ListViewScrollUtils.trackMotionScroll(view, pos, duration);
        } else if (viewParent instanceof RecyclerView) {
            // The RecyclerView path ignores pos and passes only the view and duration.
            RecyclerViewScrollUtils.triggerMatchSmoothScroll(view, duration);
        }
    }

    public static void triggerPositionSmoothScroll(View view, int pos) {
        // Same direct-parent rule as triggerMatchSmoothScroll.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ListView) {
            ListViewScrollUtils.trackMaskMotionScroll(view, pos);
        } else if (viewParent instanceof RecyclerView) {
            RecyclerViewScrollUtils.triggerPositionSmoothScroll(view, pos);
        }
    }

}
