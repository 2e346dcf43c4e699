/*
 * Receives purchase data for a layer view to render.
 */
package app.purchase;

import org.velreren.android.corejar.model.BuyInfo;

public interface BuyInfoListener {
    void bindBuyInfo(BuyInfo buyInfo);

}
