/*
 * Positions a mark view inside a RelativeLayout relative to an anchor view, usually the cover
 * image. A position code selects the alignment rules: "tl", "tr", "bl", "br" or "bottom". The mark
 * view type and the mark's numeric type then adjust the margins for some cases. Any other position
 * code builds no layout params, so the view is not added. The container takes ownership of the
 * view only through the final addView.
 */
package org.velreren.basecore.card.mark;

import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.ScreenUtils;

public final class MarkViewAttachHelper
{
    private MarkViewAttachHelper()
    {
    }

    public static void attachMark(RelativeLayout container, View markView, int uIAnchorId, String position,
                                  MarkViewType markViewType,int markType)
    {

        // An anchor id of 0 returns at once, so the mark is never added to the container.
        if (uIAnchorId == 0)
        {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = null;

        if ("tl".equals(position))
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, uIAnchorId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, uIAnchorId);
        }
        else if ("tr".equals(position))
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int topMargin = 0;
            // With mark type 3 the mark sits right of the anchor, then is pulled back by 15dp and
            // up by 2dp. This makes it straddle the anchor's right edge. Other types align inside
            // the anchor's top-right corner.
            if (markType == 3){
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, uIAnchorId);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, uIAnchorId);
                layoutParams.leftMargin = -ScreenUtils.dipToPx(15.0F);
                topMargin = -ScreenUtils.dipToPx(2.0F);
            }else{
                layoutParams.addRule(RelativeLayout.RIGHT_OF, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, uIAnchorId);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, uIAnchorId);
                layoutParams.leftMargin = 0;
            }
            // Only the type-3 branch changes topMargin; other types get 0.
            layoutParams.topMargin = topMargin;
        }
        else if ("bl".equals(position))
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, uIAnchorId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, uIAnchorId);


        }
        else if ("br".equals(position))
        {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, uIAnchorId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, uIAnchorId);
            if (markViewType==MarkViewType.DO_LIKE_MARK)
            {
                // These margins are raw pixels, unlike the dipToPx offsets used for "tr", so the
                // inset varies with screen density.
                layoutParams.bottomMargin = 8;
                layoutParams.rightMargin = 8;
            }
        }
        else if ("bottom".equals(position))
        {
            // MATCH_PARENT width, so the mark spans the container.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, uIAnchorId);
        }
        // Stays null for an unrecognized position, so nothing is added and the caller's view stays
        // detached.
        if(layoutParams!=null)
            container.addView(markView, layoutParams);

    }
}
