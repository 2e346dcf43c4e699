package org.velreren.basecard.common.video.view.impl;

import android.content.Context;

import org.velreren.basecard.common.video.ICardVideoViewBuilder;
import org.velreren.basecard.common.video.ICardVideoViewCreator;
import org.velreren.basecard.common.video.builder.CountdownProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.NoTitleCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.SimpleCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.SingleProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.builder.TwoProgressBarCardVideoViewBuilder;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;

/**
 * Factory
 * It's Base default view Builder, If you want make you own view,
 * You can implement "ICardVideoViewBuilder" class, and replace this method.
 */
public class BaseCardVideoViewFactory implements ICardVideoViewCreator {
    /**
     * Create video view.
     *
     * @param context         context
     * @param boardStyle      board style
     * @param cardVideoPlayer cardVideoPlayer
     * @return AbsCardVideoView, or null if no builder matches
     */
    @Override
    public AbsCardVideoView create(Context context, int boardStyle, CardVideoPlayer cardVideoPlayer) {
        // An unmatched boardStyle gives null, so callers must handle a null view.
        ICardVideoViewBuilder builder = getBuilder(boardStyle);
        if (builder == null) {
            return null;
        }

        AbsCardVideoView cardVideoView = builder.onCreateVideoView(context);
        // A builder may also return no view, and the result is then null too.
        if (cardVideoView == null) {
            return null;
        }
        cardVideoView.setCardVideoAttribute(cardVideoPlayer, boardStyle);
        // The layer map is built per call, so with the base builder each view gets its own layer
        // instances.
        cardVideoView.setCardVideoViewGroupListEnumMap(builder.onCreateControlGroupLayers(context));
        return cardVideoView;
    }

    /**
     * get factory implement by boardStyle
     *
     * @param boardStyle boardStyle
     * @return ICardVideoViewBuilder
     */
    protected ICardVideoViewBuilder getBuilder(int boardStyle) {
        // A new builder is made on every call. Styles 16 and 23 share the simple builder. Every
        // value other than 16, 17, 18, 19, 23 and 32 returns null.
        if (16 == boardStyle || 23 == boardStyle) {
            return new SimpleCardVideoViewBuilder();
        } else if (17 == boardStyle) {
            return new TwoProgressBarCardVideoViewBuilder();
        } else if (19 == boardStyle) {
            return new NoTitleCardVideoViewBuilder();
        } else if (18 == boardStyle) {
            return new SingleProgressBarCardVideoViewBuilder();
        } else if (32 == boardStyle) {
            return new CountdownProgressBarCardVideoViewBuilder();
        }
        return null;
    }
}
