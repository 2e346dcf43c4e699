/*
 * Base for panel controllers that hold an activity, a mode and a view, with empty show, hide and
 * onEvent hooks that subclasses override and init and destroy that they must supply.
 */
package app.dlna;

import android.app.Activity;
import android.view.View;

public abstract class BaseController {

    protected int mode;

    protected Activity activity;

    protected View view;

    protected EventListener2 listener;

    protected boolean enabled = true;

    public BaseController(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void show() {
    }

    public View getView() {
        return view;
    }

    public void hide() {
    }

    /**
     * Drops the activity, view and listener references and sets enabled back to its default of
     * true.
     */
    public void release() {
        activity = null;
        view = null;
        listener = null;
        enabled = true;
    }

    public void setListener2(EventListener2 listener) {
        this.listener = listener;
    }

    public void onEvent(int key, Object... args) {
    }

    public abstract void init();

    public abstract void destroy();
}
