/*
 * Footer row that shows a fixed, centred, light-grey caption on a 50dp grey strip. It has no model
 * holder and no bound data.
 */
package org.velreren.basecard.v3.viewmodel.row;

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

public class MyWalletSloganRowModel extends AbsViewModel {
    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        // Reports the LOGO row type, so its view type is the same one the logo row uses.
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        TextView proved = new TextView(parent.getContext());
        // The height is a fixed 50dp converted to pixels. The width fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConfigUtils.dpToPx(50.0F));
        proved.setLayoutParams(layoutParams);
        proved.setBackgroundColor(0xfff0f0f0);
        proved.setTextColor(0xffb0b0b0);
        proved.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        proved.setText(R.string.mallet_footer);
        proved.setGravity(Gravity.CENTER);
        return proved;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        // Wraps the view in LogoFootRowModel's holder, which matches the LOGO model type reported
        // above.
        return new LogoFootRowModel.ViewHolder(rootView);
    }

    static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
