package org.velreren.basecard.common.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Null-safe view helpers of the card views: visibility, lookups by id or resource name, parents
 * and layout params.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void goneView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void goneViews(View... views) {
        if (views != null) {
            for (View view : views) {
                goneView(view);
            }
        }
    }

    public static void invisibleView(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void visibleView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void visibileView(View view) {
        visibleView(view);
    }

    public static void visibleViews(View... views) {
        if (views != null) {
            for (View view : views) {
                visibleView(view);
            }
        }
    }

    public static void visibileViews(View... views) {
        visibleViews(views);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /** Finds a view by the name of its id resource. */
    public static <T extends View> T findViewById(View parent, ResourcesToolForPlugin resourcesTool, String idName) {
        if (parent == null || resourcesTool == null || TextUtils.isEmpty(idName)) {
            return null;
        }
        return findViewById(parent, resourcesTool.getResourceIdForID(idName));
    }

    public static <T extends View> T findViews(View parent, ResourcesToolForPlugin resourcesTool, String idName) {
        return findViewById(parent, resourcesTool, idName);
    }

    public static void removeFormParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public static void removeFromParent(View view) {
        removeFormParent(view);
    }

    /** Adds the view to the container, first taking it out of any other parent. */
    public static void addViewSafe(ViewGroup container, View view) {
        if (container == null || view == null || view.getParent() == container) {
            return;
        }
        removeFormParent(view);
        container.addView(view);
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /** Lets a one-line text scroll when it does not fit. */
    public static void textMarquee(TextView textView) {
        if (textView != null) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(-1);
            textView.setSelected(true);
        }
    }

    /** Layout params of the kind that children of the given container take. */
    public static ViewGroup.LayoutParams createLayoutParams(View container, int width, int height) {
        if (container instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (container instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else if (container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    public static ViewGroup.LayoutParams generateDefaultLayoutParams(View container, int width, int height) {
        return createLayoutParams(container, width, height);
    }

    /** Moves the view vertically by offset pixels. */
    public static void offsetView(View view, int offset) {
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    /** The left of child relative to ancestor (the sum of the lefts up the parent chain). */
    public static int getLeft(View ancestor, View child) {
        int left = 0;
        View view = child;
        while (view != null && view != ancestor) {
            left += view.getLeft();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return left;
    }

    public static int getTop(View ancestor, View child) {
        int top = 0;
        View view = child;
        while (view != null && view != ancestor) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return top;
    }
}
