/*
 * Placeholder row that shows one centred line of grey text on a white strip, 50dp high and full
 * width. It has no model holder and takes its view type from the live card row type alone. The
 * holder only wraps the text view.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.card.v3.R;

public class LiveNoCardRowModel extends AbsViewModel implements ICustomViewModel {
    @Override
    public ViewModelHolder getModelHolder() {
        // There is no backing card data, so no model holder is returned.
        return null;
    }

    @Override
    public int getModelType() {
        // The view type is keyed only by RowModelType.LIVE_CARD, with every other argument null.
        return ViewTypeContainer.getViewType(null, RowModelType.LIVE_CARD, null, null);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        // Full parent width and a fixed 50dp height converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConfigUtils.dp2px(50));
        textView.setLayoutParams(layoutParams);
        // Opaque grey text, 14dip in size, on an opaque white background.
        textView.setTextColor(0xFF999999);
        textView.setText(R.string.hot_live_no_card_try);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Adds nothing to the base holder; the view needs no lookups.
     */
    static class ViewHolder extends AbsViewHolder{

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
