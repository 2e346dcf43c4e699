package org.velreren.basecard.v3.helper;

import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.builder.row.ICardRowBuilderFactory;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.style.viewrender.IViewStyleRenderHelper;

/**
 * The card helper of the host card application, for code that has no page of its own.
 */
public class CardHelper implements ICardHelper {

    private static final CardHelper INSTANCE = new CardHelper();

    private CardHelper() {
    }

    public static CardHelper getInstance() {
        return INSTANCE;
    }

    private static ICardHelper host() {
        return CardHome.getHostAppContext();
    }

    @Override
    public IBlockBuilderFactory getBlockBuilderFactory() {
        return host().getBlockBuilderFactory();
    }

    @Override
    public ICardRowBuilderFactory getCardRowBuilderFactory() {
        return host().getCardRowBuilderFactory();
    }

    @Override
    public IMarkViewController getMarkViewController() {
        return host().getMarkViewController();
    }

    @Override
    public IViewStyleRenderHelper getViewStyleRender() {
        return host().getViewStyleRender();
    }
}
