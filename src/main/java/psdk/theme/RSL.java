/*
 * Relative layout that hides its last child when the children above it leave too little height for
 * it.
 */
package psdk.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import org.velreren.android.video.ui.account.view.PRelativeLayout;

@Keep
public class RSL extends PRelativeLayout {

    public RSL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loop stops before the last child and adds each other non-GONE child's measured
        // height and vertical margins.
        final int lastChildIndex = getChildCount() - 1;
        int childLayoutHeight = 0;
        for (int i = 0; i < lastChildIndex; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                childLayoutHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }

        View lastChild = getChildAt(lastChildIndex);
        // For example, with h=600, a last child 100 tall and the others summing to 520, 520 > 500
        // makes it INVISIBLE. INVISIBLE keeps the child's layout space.
        if (childLayoutHeight > h - lastChild.getMeasuredHeight()) {
            lastChild.setVisibility(View.INVISIBLE);
        } else {
            lastChild.setVisibility(View.VISIBLE);
        }
    }
}
