package layout;

import android.view.View;

/**
 * Applies a new width of the split screen's right panel: records it and lays the panel out again.
 */
public class SplitLayoutUpdater {

    public static void updateWidth(View panel, int width) {
        SplitLayoutHelper.setPanelWidth(width);
        if (panel != null) {
            panel.requestLayout();
        }
    }
}
