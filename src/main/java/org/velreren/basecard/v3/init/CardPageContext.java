package org.velreren.basecard.v3.init;

import android.app.Activity;

/**
 * The card context of one card page, built from its page config; it scans only the modules that
 * the page supports.
 */
public class CardPageContext extends CardContext {

    private final CardPageConfig mCardPageConfig;

    public CardPageContext(CardPageConfig cardPageConfig) {
        super(cardPageConfig.getActivity(), cardPageConfig, cardPageConfig.getCardApplication());
        mCardPageConfig = cardPageConfig;
        if (cardPageConfig.getCardConfigScannerFactory() != null) {
            setCardConfigScannerFactory(cardPageConfig.getCardConfigScannerFactory());
        }
    }

    public CardPageConfig getCardPageConfig() {
        return mCardPageConfig;
    }

    public Activity getActivity() {
        return mCardPageConfig.getActivity();
    }
}
