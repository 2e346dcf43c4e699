/*
 * Maps a mark view type to a new holder for that type, passing along the type and the channel
 * flag. Each call builds a fresh holder, so reuse is up to the caller. Any type without a case
 * yields null, and MarkViewManager skips the position when it gets null.
 */
package org.velreren.basecore.card.mark;

import org.velreren.basecore.card.mark.view.BottomBanner1MarkViewHolder;
import org.velreren.basecore.card.mark.view.BottomBanner2MarkViewHolder;
import org.velreren.basecore.card.mark.view.BottomCompoundMarkViewHolder;
import org.velreren.basecore.card.mark.view.DoLikeMarkViewHolder;
import org.velreren.basecore.card.mark.view.MarkViewHolder;
import org.velreren.basecore.card.mark.view.ServiceNaviTextMarkViewHolder;
import org.velreren.basecore.card.mark.view.TLGrayBackgroundRankMarkView;
import org.velreren.basecore.card.mark.view.TextMarkViewHolder;

/**
 * Mark View Factory
 */
public final class MarkViewFactory
{
    private MarkViewFactory()
    {
    }

    /**
     * A null type throws here, because switching on a null enum dereferences it.
     */
    public static MarkViewHolder create(MarkViewType type,boolean isMchannel)
    {
        switch (type)
        {
            case SIMPLE_TEXT_MARK:
                return new TextMarkViewHolder(type,isMchannel);
            case SERVICENAVIRIGHTMARK:
                return new  ServiceNaviTextMarkViewHolder(type,isMchannel);
            case DO_LIKE_MARK:
                return new DoLikeMarkViewHolder(type,isMchannel);
            case BOTTOM_BANNER1:
                return new BottomBanner1MarkViewHolder(type,isMchannel);
            case BOTTOM_BANNER2:
                return new BottomBanner2MarkViewHolder(type,isMchannel);
            case TL_GREY_BACKGROUND_RANK:
                return new TLGrayBackgroundRankMarkView(type,isMchannel);
            case BOTTOM_COMPOUND_TEXT_BANNER:
                return new BottomCompoundMarkViewHolder(type,isMchannel);
            // Unsupported types return null, so callers must check before using the holder.
            default:
                return null;
        }
    }
}
