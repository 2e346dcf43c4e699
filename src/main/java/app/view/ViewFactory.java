package app.view;

import android.content.Context;

import widget.Widget;

import tree.TreeNode;

/**
 * View factory
 */

public interface ViewFactory {

    /**
     * create a view using the tree node information
     *
     * @return the view, or null if the type is empty or not supported
     */
    Widget createView(Context context, TreeNode node);
}
