/*
 * Caches the five text views of a pay item, looked up once by id when the holder is created, so
 * DuanJuPayAdapter can rebind recycled rows without searching the view tree.
 */
package app.talterio.qrpay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.ViewIds;

public class DuanJuPayViewHolder extends RecyclerView.ViewHolder {

    public final TextView priceView;
    /**
     * Shows the crossed-out original price; the adapter hides it unless the price is lower.
     */
    public final TextView originalPriceView;
    public final TextView unlockView;
    public final TextView badgeView;
    public final TextView subtitleView;

    public DuanJuPayViewHolder(View itemView) {
        super(itemView);
        priceView = (TextView) itemView.findViewById(ViewIds.price);
        originalPriceView = (TextView) itemView.findViewById(ViewIds.original_price);
        unlockView = (TextView) itemView.findViewById(ViewIds.unlock_text);
        badgeView = (TextView) itemView.findViewById(ViewIds.badge);
        subtitleView = (TextView) itemView.findViewById(ViewIds.subtitle);
    }
}
