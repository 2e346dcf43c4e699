/*
 * Base for a layer's view: it keeps the container and resolves the context from it, then builds
 * its views at construction. Subclasses supply showing, hiding, updating from a layer and the
 * content they expose.
 */
package playerlayer;

import android.content.Context;
import android.view.ViewGroup;

import com.velreren.vertical.player.widget.FitWindowsRelativeLayout;

import org.velreren.pluginlibrary.utils.ContextUtils;

public abstract class LayerView<T> {

    protected Context context;
    protected FitWindowsRelativeLayout fitLayout;
    protected ViewGroup container;
    protected boolean initialized;

    /**
     * initView runs inside this constructor only when the container is non-null, before any
     * subclass field initializers have run.
     */
    public LayerView(ViewGroup container) {
        this.container = container;
        if (container != null) {
            this.context = ContextUtils.getOriginalContext(container.getContext());
            initView();
        }
    }

    /**
     * A null container is ignored, so the previous one is kept.
     */
    public void setContainer(ViewGroup container) {
        if (container != null) {
            this.container = container;
        }
    }
    public abstract void show();
    public abstract void hide();
    public abstract void update(BaseLayer data);
    public abstract boolean isVisible();

    public abstract void initView();

    public abstract T getContent();

}
