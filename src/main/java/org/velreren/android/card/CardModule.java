package org.velreren.android.card;

import org.velreren.basecard.v3.init.BaseCardApplication;
import org.velreren.basecard.v3.init.ICardModule;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * The main client's card module. It depends on no other module and brings no config of its own:
 * its blocks are registered by {@link CardInit}.
 */
public class CardModule implements ICardModule {

    public static final int MODULE_ID = 1;

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }

    @Override
    public int[] depends() {
        return null;
    }

    @Override
    public boolean init(BaseCardApplication application) {
        return true;
    }

    @Override
    public CardConfig getConfig() {
        return null;
    }
}
