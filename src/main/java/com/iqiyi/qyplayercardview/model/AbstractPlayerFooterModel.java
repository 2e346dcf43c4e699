/*
 * Footer counterpart of AbstractPlayerCardModel: it binds its view holder back to itself so inner
 * events raised by the holder reach this footer, which forwards them to the card model holder when
 * that holder implements IInnerEventListener. Outer events are declined unless a subclass
 * overrides onOutterEvent.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;

import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractPlayerFooterModel<VH extends AbstractPlayerCardModel.ViewHolder> extends AbstractCardFooter<VH> implements IInnerEventListener, IOutterEventListener {

    public AbstractPlayerFooterModel(CardStatistics cardStatistics, CardBottomBanner cardBottomBanner, CardModelHolder modelHolder) {
        super(cardStatistics, cardBottomBanner, modelHolder);
    }

    /**
     * Yields false when the holder is null or not an inner-event listener, otherwise whatever the
     * holder answers.
     */
    protected boolean forwardInnerEvent(LocalEventConstants.Event event, Object data) {
        if (mCardModelHolder != null && mCardModelHolder instanceof IInnerEventListener) {
            return ((IInnerEventListener) mCardModelHolder).onInnerEvent(event, data);
        }
        return false;
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        // Each bind points the holder at this footer, replacing any listener it had from an
        // earlier bind.
        holder.bindInnerListener(this);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        return forwardInnerEvent(event, data);
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        return false;
    }


}
