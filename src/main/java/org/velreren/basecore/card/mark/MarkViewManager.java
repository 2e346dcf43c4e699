/*
 * Attaches, reuses and hides mark views over a card item's cover image in a RelativeLayout. The
 * first call resolves resource ids through rc and caches them in static fields. Each of the five
 * positions then keeps its last view as a container tag, and that view keeps its MarkViewHolder
 * under MARK_HOLDER_TAG_KEY. A recycled container therefore reuses a view of the same type and
 * rebuilds the others through MarkViewFactory and MarkViewAttachHelper. A background strip under
 * bottom marks is then created once and toggled on later calls.
 */
package org.velreren.basecore.card.mark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.mark.view.MarkViewHolder;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class MarkViewManager
{
    private MarkViewManager()
    {
    }

    /**
     * Stays 0 until the first attachMarks call resolves it; getMarkHolderTagId returns 0 before
     * then.
     */
    private static int MARK_HOLDER_TAG_KEY = 0;

    /**
     * Derived as the holder key plus 1, then used as a tag key on the cover image.
     */
    private static int MARK_BACKGROUND_TAG_ID = 0;

    public static final String MARK_HOLDER_TAG_ID = "mark_holder_data";

    /**
     * The order in which positions are processed, and so the order new mark views are added to the
     * container.
     */
    private static final List<String> mMarkIdList = new ArrayList<>();

    /**
     * Position to tag-id cache; each entry is 0 until first looked up through rc.
     */
    private static final HashMap<String, Integer> mMarkTagIdMap = new HashMap<>(5);

    private static int mark_bg;

    static
    {
        mMarkIdList.add("tr");
        mMarkIdList.add("tl");
        mMarkIdList.add("bottom");
        mMarkIdList.add("br");
        mMarkIdList.add("bl");
        mMarkTagIdMap.put("br", 0);
        mMarkTagIdMap.put("bl", 0);
        mMarkTagIdMap.put("tr", 0);
        mMarkTagIdMap.put("tl", 0);
        mMarkTagIdMap.put("bottom", 0);
    }

    public static int getMarkHolderTagId()
    {
        return MARK_HOLDER_TAG_KEY;
    }

    public static void attachMarks(AbstractCardModel model, _B cardItem, AbstractCardModel.ViewHolder holder,
                                   RelativeLayout container, View covarImageView, ResourcesToolForPlugin rc, boolean isMChannel)
    {
        // Lazy setup needs a non-null rc on the first call. It runs before the container check, so
        // the ids are resolved even when the container is null.
        if (MARK_HOLDER_TAG_KEY == 0)
        {
            MARK_HOLDER_TAG_KEY = rc.getResourceIdForID("mark_holder_data");
            MARK_BACKGROUND_TAG_ID = MARK_HOLDER_TAG_KEY + 1;
            mark_bg = rc.getResourceIdForDrawable("mark_bg");
        }

        if (container == null)
        {
            return;
        }

        Context context = container.getContext();
        boolean isEmptyMarks = true;
        // A null item, null marks map or empty map counts as no marks: existing views are hidden
        // and nothing is built.
        if (cardItem != null && cardItem.marks != null && !cardItem.marks.isEmpty())
        {
            isEmptyMarks = false;
        }

        boolean bottomBanner = false;

        for (String markPosition : mMarkIdList)
        {
            // All five positions are seeded in the static block, so containsKey always holds; the
            // guard only avoids unboxing a null.
            int tagId = mMarkTagIdMap.containsKey(markPosition) ? mMarkTagIdMap.get(markPosition) : 0;
            if (tagId == 0)
            {
                tagId = rc.getResourceIdForID(markPosition);
                mMarkTagIdMap.put(markPosition, tagId);
            }

            // A tag that is not a View is treated as no earlier view.
            Object markViewTag = container.getTag(tagId);
            View markView = markViewTag instanceof View ? (View) markViewTag : null;

            if (isEmptyMarks)
            {
                if (markView != null)
                {
                    markView.setVisibility(View.GONE);
                }
                continue;
            }
            _MARK mark = cardItem.marks.get(markPosition);

            // Only an effective bottom, bl or br mark with non-empty text t turns on the
            // background strip below.
            if ("bottom".equals(markPosition) || "bl".equals(markPosition) || "br".equals(markPosition))
            {
                if (mark != null && StringUtils.isNotEmpty(mark.t) && mark.effective)
                {
                    bottomBanner = true;
                }
            }

            // Hidden rather than removed, so a later bind can make it visible again.
            if (mark == null || !mark.effective)
            {
                if (markView != null)
                {
                    markView.setVisibility(View.GONE);
                }
            }
            else
            {
                MarkViewType type = MarkViewTypeHelper.defineType(cardItem, mark);

                MarkViewHolder holder2;
                // Reuse requires the stored holder's type to equal the newly defined type;
                // otherwise the old view is removed and a new one is built.
                if(markView != null && markView.getTag(MARK_HOLDER_TAG_KEY) instanceof MarkViewHolder &&
                        type == ((MarkViewHolder) markView.getTag(MARK_HOLDER_TAG_KEY)).getMarkViewType())
                {
                    holder2 = (MarkViewHolder) markView.getTag(MARK_HOLDER_TAG_KEY);
                    markView.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (markView != null)
                    {
                        //先移除复用mark
                        container.removeView(markView);
                    }
                    holder2 = MarkViewFactory.create(type,isMChannel);
                    // Without a cover image there is no anchor id, so this position is skipped.
                    if (holder2 == null || covarImageView == null)
                    {
                        continue;
                    }
                    markView = holder2.createMarkView(context, rc);
                    if (markView == null)
                    {
                        continue;
                    }
                    // mark.type is passed as markType, where 3 selects the overhanging top-right
                    // placement.
                    MarkViewAttachHelper.attachMark(container, markView, covarImageView.getId(),
                            markPosition, type,mark.type);
                    // Recorded on the container so the next bind of this recycled container finds
                    // the view.
                    container.setTag(tagId, markView);
                }

                // bind data to mark view
                holder2.bindMarkData(context, rc, model, holder, mark, cardItem, markPosition);
            }
        }
        // the bottom mark background layer is only added for show types in (0, 200) or (800, 899)
        if (covarImageView != null)
        {
            // When the item or its card is null, the show-type filter is skipped and the strip is
            // still handled.
            if (cardItem != null && cardItem.card != null) {
                int showType = cardItem.card.show_type;
                // Inside the allowed range but excluded anyway, e.g. show type 100 with sub type 1
                // returns without touching the strip.
                if ((showType == 100 && cardItem.card.subshow_type == 1) ||
                        (showType == 116 && cardItem.card.subshow_type == 2)) {
                    return;
                }
                if (!(showType > 0 && showType < 200) && !(showType > 800 && showType < 899)) {
                    return;
                }
            }

            // The strip is stored as a tag on the cover image, so it is created only on the first
            // call with bottomBanner true. After that it is only shown or hidden.
            Object obj = covarImageView.getTag(MARK_BACKGROUND_TAG_ID);
            if (obj == null)
            {
                if (bottomBanner)
                {
                    QiyiDraweeView markBackground = new QiyiDraweeView(container.getContext());
                    RelativeLayout.LayoutParams markLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Fixed 40dp tall; left and right alignment make it as wide as the cover
                    // image.
                    markLayoutParams.height = ScreenUtils.dipToPx(40.0F);
                    markLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, covarImageView.getId());
                    markLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, covarImageView.getId());
                    markLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, covarImageView.getId());
                    markBackground.setBackgroundResource(mark_bg);
                    if (covarImageView instanceof QiyiDraweeView)
                    {
                        // Copies the cover's rounding so the strip's corners match it.
                        markBackground.getHierarchy().setRoundingParams(((QiyiDraweeView) covarImageView).getHierarchy().getRoundingParams());
                    }
                    // Inserted right after the cover in child order, so it draws over the image
                    // but beneath later children such as the marks.
                    container.addView(markBackground, container.indexOfChild(covarImageView) + 1, markLayoutParams);
                    covarImageView.setTag(MARK_BACKGROUND_TAG_ID, markBackground);
                }
            }
            else
            {
                View markLayer = (View) obj;
                if (bottomBanner)
                {
                    markLayer.setVisibility(View.VISIBLE);
                }
                else
                {
                    markLayer.setVisibility(View.GONE);
                }
            }
        }
    }
}
