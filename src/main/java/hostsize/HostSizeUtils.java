package hostsize;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** The size of the host page that a banner sits in. */
public class HostSizeUtils {

    /** The width of the host's shown fragment view, in pixels; 0 when there is none. */
    public static int getHostWidth(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return 0;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            View view = f != null && f.isVisible() ? f.getView() : null;
            if (view != null && view.getWidth() > 0) {
                return view.getWidth();
            }
        }
        return 0;
    }
}
