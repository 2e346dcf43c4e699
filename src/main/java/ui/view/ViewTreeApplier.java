/*
 * Walks a view hierarchy depth first and calls apply on every view that implements Applicable.
 */
package ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 递归遍历View树，对实现了Applicable的View调用apply
 */
public class ViewTreeApplier {
    /**
     * Changed only by incrementCounter and resetCounter.
     */
    private static int counter;

    public static void applyToActivity(Activity activity) {
        // Starting at the decor view covers the whole window, not just the content view.
        applyRecursively(activity.getWindow().getDecorView());
    }

    public static void applyToView(View view) {
        applyRecursively(view);
    }

    private static void applyRecursively(View view) {
        // Children are visited before the check below, so a parent's apply runs after those of all
        // its descendants.
        if (view instanceof ViewGroup) {
            // 遍历下面的子View
            int i = 0;
            ViewGroup group = (ViewGroup) view;
            while (i < group.getChildCount()) {
                // 使用递归实现遍历
                applyRecursively(group.getChildAt(i));
                i++;
            }
        }
        // View如果是Applicable的实例，调用他的apply方法
        if (view instanceof Applicable) {
            ((Applicable) view).apply();
        }
    }

    public static void prepareGroup(ViewGroup group) {
    }

    public static void incrementCounter() {
        counter++;
    }

    public static void resetCounter() {
        counter = 0;
    }
}
