package widget;

import android.content.Context;
import android.view.View;

import ad.view.AdHolder;
import player.ads.AdProvider;
import tree.TreeNode;

/**
 * One element of an ad widget tree: the UI node it was built from, bound to the holder that renders
 * it, with the shared components of its ad client.
 */
public abstract class Widget {

    protected final Context context;
    protected AdProvider provider;
    protected TreeNode node;
    protected AdHolder renderer;

    public Widget(Context context) {
        this.context = context;
    }

    public void setProvider(AdProvider provider) {
        this.provider = provider;
    }

    public AdProvider getProvider() {
        return provider;
    }

    /**
     * Binds the widget to its UI node and the holder that renders it; the holder builds its view
     * here.
     */
    public void bind(TreeNode node, AdHolder holder) {
        this.node = node;
        this.renderer = holder;
        if (holder != null) {
            holder.obtainView(null);
        }
    }

    public TreeNode getNode() {
        return node;
    }

    public AdHolder getRenderer() {
        return renderer;
    }

    /** The rendered view, or null before bind. */
    public View getView() {
        return renderer != null ? renderer.getView() : null;
    }

    /** Pauses what the widget plays (animations); a static widget has nothing to pause. */
    public abstract void pause();
}
