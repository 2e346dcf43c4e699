package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Rank number in the top left corner of an image, bold text over a grey background. The text
 * colour comes from t_color and the background from t_bg when given. Hidden when the text is
 * empty.
 */
public class TLGrayBackgroundRankMarkView extends MarkViewHolder<_B> {
    /** translucent grey */
    protected static int sGrayBackColor = 0x99666666;

    protected TextView mRankView;

    public TLGrayBackgroundRankMarkView(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    @Override
    protected void onBindMarkData(Context ctx, ResourcesToolForPlugin rs, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder holder, _MARK mark, _B itemData, String statistics_actid) {
        if (TextUtils.isEmpty(mark.t)) {
            mRankView.setVisibility(View.GONE);
            return;
        }
        mRankView.setText(mark.t);
        mRankView.setTextColor(getColor(mark.t_color, sDefaultTextColor));
        mRankView.setBackgroundColor(getColor(mark.t_bg, sGrayBackColor));
        mRankView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        if (mRankView == null) {
            mRankView = new TextView(ctx);
            mRankView.setGravity(Gravity.CENTER);
            mRankView.setTypeface(Typeface.DEFAULT_BOLD);
            mRankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mRankView.setPadding(sDefaultHorizontalPadding / 2, 0, sDefaultHorizontalPadding / 2, 0);
        }
        return mRankView;
    }
}
