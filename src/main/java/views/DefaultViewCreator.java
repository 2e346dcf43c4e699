/*
 * Builds the ad view holder for one tree node by matching the node's name against a fixed set of
 * UI element names.
 */
package views;

import android.content.Context;
import android.text.TextUtils;

import ad.view.AdHolder;
import ad.view.ButtonAdViewHolder;
import ad.view.FlexboxAdViewHolder;
import ad.view.ImageAdViewHolder;
import ad.view.LottieAdViewHolder;
import ad.view.MetaAdViewHolder;
import tree.TreeNode;

public class DefaultViewCreator implements ViewCreator {

    @Override
    public AdHolder createView(Context context, TreeNode treeNode) {
        String name = treeNode.getName();
        // An empty or null name yields null, as does any unlisted name; matching is exact and
        // case-sensitive, so "uiview" gives null, and a null treeNode throws before this check.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case "UIView":
                return new FlexboxAdViewHolder(context);

            case "UIImage":
                return new ImageAdViewHolder(context);

            case "UILabel":
                return new MetaAdViewHolder(context);

            case "UIButton":
                return new ButtonAdViewHolder(context);

            case "UILottieImage":
                return new LottieAdViewHolder(context);

            default:
                return null;
        }
    }
}
