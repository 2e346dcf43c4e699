package db;

import android.content.Context;

import widget.ParentWidget;

/**
 * The widget of a "UIView" node: a container whose children are the node's child widgets.
 */
public class ViewWidget extends ParentWidget {

    public ViewWidget(Context context) {
        super(context);
    }
}
