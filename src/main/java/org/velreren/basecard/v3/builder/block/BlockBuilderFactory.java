/*
 * Picks the block builder for a block by asking the card context given at construction, or the
 * host app context when none was given. It falls back to an unknown-block builder, so any non-null
 * block gets a builder. It also hands out one mark view builder made at construction and passes
 * registrations on to the host's first block builder manager.
 */
package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.common.debug.DebugInfo;
import org.velreren.basecard.common.debug.DebugInfoProvider;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mark.MarkViewBuilder;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.UnKnowBlockModel;

@Deprecated
public class BlockBuilderFactory implements DebugInfoProvider, IBlockBuilderFactory {
    private CardContext mCardContext;
    private IMarkViewBuilder mMarkViewBuilder;

    /**
     * Leaves the context null, so lookups go through the host app context and the mark view
     * builder is created with a null context.
     */
    public BlockBuilderFactory() {
        this(null);
    }

    public BlockBuilderFactory(CardContext cardContext) {
        this.mCardContext = cardContext;
        this.mMarkViewBuilder = new MarkViewBuilder(this.mCardContext);
    }

    @Override
    public CharSequence collectDebugInfo(DebugInfo detailInfo, int debugLevel) {
        return new StringBuilder().append(detailInfo.getDebugInfo("BlockBuilderFactory", debugLevel))
                .append(detailInfo.getDebugDetail("BlockBuilderFactory", debugLevel));
    }

    @Override
    public IBlockBuilder getBlockBuilder(CardLayout.CardRow cardRow, Block block, ICardMode mode) {
        if (block == null) {
            return null;
        }
        IBlockBuilder builder;
        if (mCardContext != null) {
            builder = mCardContext.getBlockBuilder(block);
        } else {
            builder = CardHome.getHostAppContext().getBlockBuilder(block);
        }
        // A null from either context becomes the unknown-block builder; only a null block yields
        // null.
        return builder != null ? builder : new UnKnowBlockModel.UnKnowBlockModelBuilder();
    }

    @Override
    public IMarkViewBuilder getMarkViewBuilder() {
        return mMarkViewBuilder;
    }

    public void registerBlockBuilder(int blockModelType, IBlockBuilder builder) {
        CardHome.getHostFirstBlockBuilderManager().addBlockBuilder(blockModelType, builder);
    }
}
