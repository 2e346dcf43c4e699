/*
 * Contract for turning one tree node into an ad view holder.
 */
package views;

import android.content.Context;

import ad.view.AdHolder;
import tree.TreeNode;

public interface ViewCreator {
    AdHolder createView(Context context, TreeNode treeNode);
}
