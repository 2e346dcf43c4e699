/*
 * Base class for views that show a mark over an item of type T. createMarkView asks the subclass
 * for its view and tags it with this holder under the "mark_holder_data" id, so the holder can be
 * found again from the view. bindMarkData records the mark and item, then hands off to the
 * subclass's onBindMarkData. The static paddings, default colors, cached screen width and color
 * map are shared by every subclass and instance.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.color.ColorUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._ITEM;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class MarkViewHolder<T extends _ITEM> {
    protected static final int sDefaultVerticalPadding = UIUtils.dp2px(5.0F);
    protected static final int sDefaultHorizontalPadding = UIUtils.dp2px(8.0F);
    protected static final int sDefaultImgHorizontalPadding = UIUtils.dp2px(5.0F);

    /**
     * A value of 0 means the width has not been measured yet. TextMarkViewHolder fills it in
     * lazily and reads 0 as "use raw bitmap size".
     */
    protected static int sScreenWidth = 0;
    protected static int sDefaultTextColor = 0xffffffff;
    protected static int sDefaultBackColor = 0xbf000000;

    /**
     * Color names held here are returned as-is, before any attempt to parse the key as a color
     * string.
     */
    protected static HashMap<String, Integer> sMarkColorMap = new HashMap<>(3);

    protected T mItemData;
    protected _MARK mMarkData;
    protected MarkViewType mMarkType;
    protected boolean isTraditionalChinese;

    public MarkViewHolder(MarkViewType markType, boolean isTraditional) {
        mMarkType = markType;
        isTraditionalChinese = isTraditional;
    }

    /**
     * This method does no empty-key check of its own. Callers that may pass null or empty keys go
     * through getColor instead.
     */
    protected static int getColorFromColorMap(String key, int defaultColor) {
        if (sMarkColorMap.containsKey(key)) {
            return sMarkColorMap.get(key);
        } else {
            return ColorUtils.parseColor(key, defaultColor);
        }
    }

    public final void bindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                   AbstractCardModel.ViewHolder holder, _MARK mark, T itemData, String statistics_actid) {
        // The fields are stored before delegating, so getMarkData returns the new mark while the
        // subclass binds.
        mItemData = itemData;
        mMarkData = mark;
        onBindMarkData(ctx, rs, model, holder, mark, itemData, statistics_actid);
    }

    public abstract boolean clickable();

    protected abstract void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                           AbstractCardModel.ViewHolder holder, _MARK mark, T itemData, String statistics_actid);

    protected abstract View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs);

    public final View createMarkView(Context ctx, ResourcesToolForPlugin rs) {
        View markView = onCreateMarkView(ctx, rs);
        // A null view gets no tag and is returned as null.
        if (markView != null) {
            int id = rs.getResourceIdForID("mark_holder_data");
            markView.setTag(id, this);
        }
        return markView;
    }

    protected int getColor(String key, int defaultColor) {
        int result;
        // Null or empty keys skip the lookup entirely and yield the default color.
        if (!TextUtils.isEmpty(key)) {
            result = getColorFromColorMap(key, defaultColor);
        } else {
            result = defaultColor;
        }
        return result;
    }

    /**
     * The base version accepts any update by returning true and ignores both arguments.
     */
    public boolean updateMarkData(String cardData, Build build) {
        return true;
    }

    public _MARK getMarkData() {
        return mMarkData;
    }

    public MarkViewType getMarkViewType() {
        return mMarkType;
    }
}
