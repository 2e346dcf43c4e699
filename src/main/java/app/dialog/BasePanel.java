package app.dialog;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/** Text measuring for GeneralDialog. */
final class BasePanel {
    private BasePanel() {
    }

    /** The height that text takes when laid out in the given width with the view's paint. */
    static int measureTextHeight(TextView view, String text, int width) {
        if (view == null || text == null || width <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, view.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return layout.getHeight() + view.getPaddingTop() + view.getPaddingBottom();
    }
}
