/*
 * Pushes a new aspect ratio down a view tree and a fragment tree to each member that implements
 * AspectRatioListener.
 */
package ui.aspect;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.ui.container.AspectRatioFragment;

public class AspectRatioDispatcher {

    // 递归分发aspectRatio
    public static void dispatchToViews(View v, float ratio) {
        // Pre-order walk: a view is told before its children. An exception from one listener is
        // swallowed so the rest still receive the ratio.
        if (v instanceof AspectRatioListener) {
            try {
                ((AspectRatioListener) v).onAspectRatioChange(ratio);
            } catch (Exception e) {
                // do nothing
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                dispatchToViews(vg.getChildAt(i), ratio);
            }
        }
    }

    public static void dispatchToFragments(List<Fragment> list, float ratio) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (Fragment f : list) {
            if (f instanceof AspectRatioListener) {
                try {
                    ((AspectRatioListener) f).onAspectRatioChange(ratio);
                } catch (Exception e) {
                    // do nothing
                }
            }
            if (f instanceof AspectRatioFragment) {
                // AspectRatioFragment 的子 Fragment 不再继续分发
            } else {
                // Only added fragments are descended into, since getChildFragmentManager throws
                // for a fragment not attached to a host.
                if (f.isAdded()) {
                    dispatchToFragments(f.getChildFragmentManager().getFragments(), ratio);
                }
            }
        }
    }
}
