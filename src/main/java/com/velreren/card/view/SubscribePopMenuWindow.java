/*
 * A dropdown menu with a share entry and an unsubscribe entry, inflated from host plugin resources
 * and shown beside an anchor view. The constructor inflates the layout and wires both entries,
 * with the unsubscribe entry optionally hidden and the share entry optionally greyed out. A
 * `PopupWindow` is built only when `show` is called. A tap on either entry reports its menu id to
 * the registered listener and then dismisses the popup.
 */
package com.velreren.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Clicks from both entries land in the one `onClick`, which tells them apart by the Integer tag
 * that `bindClickView` stores on each view.
 */
public class SubscribePopMenuWindow implements View.OnClickListener {

    public static final int MENU_ID_SHARE = 1;
    public static final int MENU_ID_UNSUBSCRIBE = 2;

    public interface OnPopMenuClickListener {
        void onMenuItemClick(int menuId);
    }

    /**
     * Stays null when the constructor gets a non-Activity context, since inflation is skipped in
     * that case.
     */
    private View mRootView;
    private PopupWindow mPopupWindow;
    private OnPopMenuClickListener mListener;


    public SubscribePopMenuWindow(Context context, boolean isHiddenSubscribeOption, boolean shareEnabled) {
        if (!(context instanceof Activity)) {
            return;
        }

        ResourcesToolForPlugin rtfp = ContextUtils.getHostResourceTool(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mRootView = layoutInflater.inflate(rtfp.getResourceIdForLayout("layout_subscribe_pop_menu"), null);
        if (mRootView != null) {
            init(mRootView, rtfp, isHiddenSubscribeOption, shareEnabled);
        }
    }

    /**
     * A view missing from the layout is skipped without error, so that entry simply never reports
     * clicks.
     */
    private void bindClickView(View parentView, ResourcesToolForPlugin rtfp, String resName, int menuId) {
        View iv_item = parentView.findViewById(rtfp.getResourceIdForID(resName));
        if (iv_item != null) {
            iv_item.setTag(menuId);
            iv_item.setOnClickListener(this);
        }
    }

    /**
     * Both entries are wired first, so the hiding and disabling below only change views that
     * already carry their tag and listener.
     */
    private void init(View parentView, ResourcesToolForPlugin rtfp, boolean isHiddenSubscribeOption, boolean shareEnabled) {
        bindClickView(parentView, rtfp, "subscribe_pop_menu_share", MENU_ID_SHARE);
        bindClickView(parentView, rtfp, "subscribe_pop_menu_unsubscribe", MENU_ID_UNSUBSCRIBE);

        if (isHiddenSubscribeOption) {
            View unsubsribeView = parentView.findViewById(rtfp.getResourceIdForID("subscribe_pop_menu_unsubscribe"));
            unsubsribeView.setVisibility(View.GONE);
        }

        if (!shareEnabled) {
            TextView shareView = (TextView) parentView.findViewById(rtfp.getResourceIdForID("subscribe_pop_menu_share"));
            shareView.setTextColor(Color.LTGRAY);
            shareView.setClickable(false);
            // A disabled view does not dispatch clicks, so a greyed share entry never reaches the
            // listener.
            shareView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The listener runs before the popup is dismissed; a view without an Integer tag only
        // closes the menu.
        if (tag instanceof Integer && mListener != null) {
            mListener.onMenuItemClick((Integer) tag);
        }

        try {
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPopMenuClickListener(OnPopMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Creates a fresh `PopupWindow` on each call, around the `container` child of the inflated
     * root.
     */
    public void show(View boundView, Context context) {
        ResourcesToolForPlugin rtfp = ContextUtils.getHostResourceTool(context);
        View contentView = mRootView.findViewById(rtfp.getResourceIdForID("container"));
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a `PopupWindow` close when the user touches outside
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The content has not been laid out yet, so it is measured unconstrained to learn the
        // width used for the offset below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = contentView.getMeasuredWidth();
        mPopupWindow.setAnimationStyle(rtfp.getResourceIdForStyle("feed_video_icon_more_anim"));
        // Example: with popWidth 300, 66 for `dip2px(33)`, an anchor 60 tall and 12 for
        // `dip2px(6)`, the offsets are x = -234 and y = -72. This puts the popup's right edge 66
        // px right of the anchor's left edge, and its top 12 px above the anchor's top.
        mPopupWindow.showAsDropDown(boundView, -popWidth + UIUtils.dip2px(context, 33),
                -boundView.getMeasuredHeight() - UIUtils.dip2px(context, 6));
        mPopupWindow.update();
    }
}
