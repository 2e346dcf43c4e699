package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecore.card.mark.MarkViewType;
import com.velreren.video.speaker.galroto.v2.bean._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Text mark of the service navigation cards: like a type 3 text mark, with the text colour from
 * t_color and a rounded background coloured by t_bg.
 */
public class ServiceNaviTextMarkViewHolder extends TextMarkViewHolder {

    public ServiceNaviTextMarkViewHolder(MarkViewType markType, boolean isTraditional) {
        super(markType, isTraditional);
    }

    @Override
    protected void onBindMarkDataType3(_MARK mark, Context ctx, ResourcesToolForPlugin rs) {
        super.onBindMarkDataType3(mark, ctx, rs);
        int textColor = getColor(mark.t_color, sDefaultTextColor);
        int backColor = getColor(mark.t_bg, sDefaultTextColor2);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(UIUtils.dp2px(8.0F));
        background.setColor(backColor);
        targetView.setTextColor(textColor);
        targetView.setBackgroundDrawable(background);
    }

    @Override
    public View onCreateMarkView(Context ctx, ResourcesToolForPlugin rs) {
        if (targetView == null) {
            targetView = new TextView(ctx);
            targetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        return targetView;
    }
}
