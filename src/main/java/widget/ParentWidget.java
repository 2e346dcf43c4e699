package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that holds other widgets: each child's view is added to this widget's view, which must be
 * a ViewGroup.
 */
public abstract class ParentWidget extends Widget {

    protected final List<Widget> children = new ArrayList<>();

    public ParentWidget(Context context) {
        super(context);
    }

    public void addChild(Widget child) {
        if (child == null) {
            return;
        }
        children.add(child);
        View parentView = getView();
        View childView = child.getView();
        if (parentView instanceof ViewGroup && childView != null && childView.getParent() == null) {
            ((ViewGroup) parentView).addView(childView);
        }
    }

    public List<Widget> getChildren() {
        return children;
    }

    /** Pauses every child. */
    @Override
    public void pause() {
        for (Widget child : children) {
            child.pause();
        }
    }
}
