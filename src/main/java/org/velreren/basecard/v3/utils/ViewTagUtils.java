/*
 * Stores lists of block holders and mark holders on a view as keyed tags and hands each list back
 * once. Both getters clear their tag after reading, so a second call returns an empty list until a
 * setter stores a new one.
 */
package org.velreren.basecard.v3.utils;

import android.view.View;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.card.v3.R;

public final class ViewTagUtils {

    private ViewTagUtils() {
        
    }
    
    public static int getBlockListTagKey() {
        return R.id.block_list_tag;
    }

    /**
     * View.getTag 将 List 转出来
     * @param view
     */
    public static List<BlockViewHolder> getBlockHolderListTag(View view) {
        if (view != null) {
            Object obj = view.getTag(getBlockListTagKey());
            if ((obj instanceof List)) {
                // The tag is cleared before the list is returned, so the list now belongs to the
                // caller alone.
                view.setTag(getBlockListTagKey(), null);
                return (List<BlockViewHolder>) obj;
            }
        }
        // Returned when the view is null or the tag holds no list; Collections.emptyList cannot be
        // modified.
        return Collections.emptyList();
    }

    /**
     * block的view 作为 value塞进 view.setTag
     * @param recyclerView
     * @param holderList
     */
    public static void setBlockHolderListTag(View recyclerView, List<BlockViewHolder> holderList) {
        if (recyclerView != null) {
            // Stores the list as given; passing null clears the tag.
            recyclerView.setTag(getBlockListTagKey(), holderList);
        }
    }

    /**
     * 取出 view 上的角标 holder 列表，并清除该 tag
     * @param view
     */
    public static List<AbsMarkViewHolder> getMarkHolderListTag(View view) {
        if (view != null) {
            Object obj = view.getTag(R.id.mark_list_tag);
            if (obj instanceof List) {
                view.setTag(R.id.mark_list_tag, null);
                return (List<AbsMarkViewHolder>) obj;
            }
        }
        return Collections.emptyList();
    }

    public static void setMarkHolderListTag(View view, List<AbsViewHolder> markHolderList) {
        if (view != null) {
            view.setTag(R.id.mark_list_tag, markHolderList);
        }
    }
}
