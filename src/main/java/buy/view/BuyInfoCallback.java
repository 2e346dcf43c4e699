/*
 * Callback that hands a BuyInfo to a view implementing it.
 */
package buy.view;

import org.velreren.android.corejar.model.BuyInfo;

public interface BuyInfoCallback {

    void onBuyInfo(BuyInfo mBuyInfo);

}
