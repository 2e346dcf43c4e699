package org.velreren.basecard.common.viewmodel;

/**
 * A view holder that can be kept in a ViewPagerPool and reused for its view type.
 */
public interface CardViewHolder {

    int getViewType();
}
