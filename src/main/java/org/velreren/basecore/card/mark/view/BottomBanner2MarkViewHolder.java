package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Bottom banner with the mark's text on the left and its right text (r_t) on the right. Hidden
 * when both are empty.
 */
public class BottomBanner2MarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected View mMarkView;
    protected TextView leftText;
    protected TextView rightText;

    public BottomBanner2MarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    protected void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {
        if (TextUtils.isEmpty(mark.t) && TextUtils.isEmpty(mark.r_t)) {
            mMarkView.setVisibility(View.GONE);
            return;
        }
        mMarkView.setVisibility(View.VISIBLE);
        int color = getColor(mark.t_color, sDefaultTextColor);
        setMarkText(rightText, mark.r_t, color, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setMarkText(leftText, mark.t, color, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        if (mMarkView == null) {
            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            leftText = new TextView(ctx);
            rightText = new TextView(ctx);
            layout.addView(leftText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(rightText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMarkView = layout;
        }
        return mMarkView;
    }
}
