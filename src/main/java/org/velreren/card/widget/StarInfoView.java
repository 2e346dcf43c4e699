/*
 * A compound view that inflates a title text view and a content text view into itself and lets
 * callers set the text of each.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.video.card.R;

public class StarInfoView extends FrameLayout {

    private View rootView;
    private TextView titleView;
    private TextView contentView;

    public StarInfoView(Context context) {
        super(context);
        initView(context);
    }

    public StarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StarInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        // Passing this as the root attaches the layout to this FrameLayout and returns this view,
        // so the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.star_info_view, this);
        titleView = (TextView) rootView.findViewById(R.id.star_title);
        contentView = (TextView) rootView.findViewById(R.id.star_content);
    }

    public void setContent(String content)
    {
        // If the layout has no view with that id, the null check skips the update instead of
        // throwing.
        if (contentView != null)
        {
            contentView.setText(content);
        }
    }

    public void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }
}
