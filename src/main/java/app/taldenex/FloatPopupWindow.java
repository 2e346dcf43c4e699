package app.taldenex;

import android.graphics.drawable.Drawable;
import android.view.View;

import org.velreren.context.back.BackPopupWindow;

/**
 * The floating "back to the other app" bar, shown over a window's decor view: the back bar with
 * the names the layer manager uses.
 */
public class FloatPopupWindow extends BackPopupWindow {
    /** The package name and dismissible flag come from the popup info; the bar itself needs neither. */
    public FloatPopupWindow(View decor, String packageName, boolean dismissible) {
        super(decor);
    }

    /** The decor view the bar is shown over. */
    public View getPopupView() {
        return getParent();
    }

    public void setContent(String content) {
        setContentText(content);
    }

    public void setImageUrl(String url) {
        setContentLogo(url);
    }

    public void setImage(Drawable image) {
        setContentLogo(image);
    }

    /** The other app's icon is the bar's background; none keeps the default. */
    public void setIcon(Drawable icon) {
        setBackground(icon);
    }

    public void setShowClose(boolean show) {
        setCloseBtnVisibility(show);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        setCloseClickListener(listener);
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    /** Shows the bar x pixels from the left edge and y pixels above the bottom. */
    public void show(int x, int y) {
        super.show(x, y);
    }

    public void updatePosition(int x, int y) {
        update(x, y);
    }
}
