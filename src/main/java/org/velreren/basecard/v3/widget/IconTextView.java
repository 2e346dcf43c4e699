package org.velreren.basecard.v3.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A view made of an icon and a text, as metas and buttons are shown.
 */
public interface IconTextView {

    /**
     * The view itself.
     */
    ViewGroup getView();

    TextView getTextView();

    ImageView getIconView();

    ImageView getFirstIcon();

    /**
     * Where the icon sits next to the text: 0 left, 1 top, 2 right, 3 bottom.
     */
    void setIconOrientation(int orientation);

    void hideIcon();

    void hideTextView();

    boolean isIconViewVisible();

    boolean isTextVisibile();
}
