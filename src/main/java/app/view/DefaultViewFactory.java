/*
 * Maps a tree node's name to a widget. UIView gives a ViewWidget; UIImage, UILabel, UIButton and
 * UILottieImage share BasicWidget; an empty or unrecognized name gives null.
 */
package app.view;

import android.content.Context;
import android.text.TextUtils;

import db.BasicWidget;
import db.ViewWidget;
import widget.Widget;

import tree.TreeNode;

public class DefaultViewFactory implements ViewFactory {
    @Override
    public Widget createView(Context context, TreeNode node) {
        // node must not be null, because getName is called on it before any check.
        String viewType = node.getName();
        if (TextUtils.isEmpty(viewType)) {
            return null;
        }
        // The string switch is case-sensitive, so a name such as uiview falls to the default and
        // returns null.
        switch (viewType) {
            case "UIView":
                return new ViewWidget(context);
            case "UIImage":
            case "UILabel":
            case "UIButton":
            case "UILottieImage":
                return new BasicWidget(context);
            default:
                return null;
        }
    }
}
