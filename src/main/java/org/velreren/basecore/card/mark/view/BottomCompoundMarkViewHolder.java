package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.util.TypedValue;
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
 * Bottom banner with a title line (top_t) above a row holding a comment count (t) on the left
 * and a time (r_t) on the right.
 */
public class BottomCompoundMarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected View mMarkView;
    protected TextView textTitle;
    protected TextView textComments;
    protected TextView textTime;

    public BottomCompoundMarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    protected void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(mark.top_t);
        textComments.setText(mark.t);
        textTime.setText(mark.r_t);
    }

    @Override
    protected View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        if (mMarkView == null) {
            LinearLayout root = new LinearLayout(ctx);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                    sDefaultHorizontalPadding, sDefaultVerticalPadding);
            textTitle = newText(ctx, 13);
            textTitle.setSingleLine(true);
            root.addView(textTitle, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            textComments = newText(ctx, 11);
            textTime = newText(ctx, 11);
            row.addView(textComments, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(textTime, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMarkView = root;
        }
        return mMarkView;
    }

    private static TextView newText(Context ctx, int sizeDp) {
        TextView tv = new TextView(ctx);
        tv.setTextColor(sDefaultTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return tv;
    }
}
