/*
 * Shows a mark's text in one TextView on a bottom banner, and hides that view when the mark has no
 * text. createMarkView must run before binding, because mMarkView is only assigned in
 * onCreateMarkView.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BottomBanner1MarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected TextView mMarkView;

    public BottomBanner1MarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    protected void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {
        if (!TextUtils.isEmpty(mark.t)) {
            // The width passed to setMarkText is 19 by default and 17 when the mark type is 9.
            int displayWidth = 19;
            if (mark.type == 9) {
                displayWidth = 17;
            }
            // getColor falls back to sDefaultTextColor when t_color is null or empty. Otherwise it
            // uses the shared color map, or parses the string.
            int color = getColor(mark.t_color, sDefaultTextColor);
            setMarkText(mMarkView, mark.t, color, displayWidth);
        } else {
            mMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        // The same TextView is created once and returned on every later call.
        if (mMarkView == null) {
            mMarkView = new TextView(ctx);
        }
        return mMarkView;
    }
}
