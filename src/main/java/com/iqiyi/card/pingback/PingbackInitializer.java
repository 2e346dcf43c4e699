package com.iqiyi.card.pingback;

import org.velreren.basecard.v3.init.BaseCardApplication;
import org.velreren.basecard.v3.init.ICardAppInitializer;

/**
 * The card application's pingback step. The pingback manager itself is started once for the app
 * (InitHelper, app.speaker.analytics.PingbackInitializer), and the card pages bind their own
 * transmitters (PagePingbackControl), so there is nothing more to start here.
 */
public class PingbackInitializer implements ICardAppInitializer {

    @Override
    public void init(BaseCardApplication baseCardApplication) {
    }
}
