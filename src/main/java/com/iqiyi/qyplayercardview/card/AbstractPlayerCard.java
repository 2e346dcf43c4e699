/*
 * Wraps a card model holder so that events flow both ways. Outer events are fanned out to each row
 * model in the inherited model list that implements IOutterEventListener. Inner events are passed
 * to a single listener held only through a weak reference. hashCode is taken from QYAPPStatus when
 * built from a Card, stays 0 for a CustomCard until attacthContext sets it, and is sent with
 * pingbacks. After release, the card, context and models are gone, so pingbacks are skipped and
 * outer dispatch returns false.
 */
package com.iqiyi.qyplayercardview.card;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListView;

import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.PlayerSelfCardListener;
import com.iqiyi.qyplayercardview.listener.CardEventFactory;

import java.lang.ref.WeakReference;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.view.AbstractCardModel;

public class AbstractPlayerCard extends CardModelHolder implements IInnerEventListener, IOutterEventListener {
    protected PlayerSelfCardListener mPlayerSelfCardListener;
    /**
     * Held weakly so this card does not keep the listener alive; once it is collected,
     * onInnerEvent drops events without error.
     */
    protected WeakReference<IInnerEventListener> innerEventListenerRef;

    protected int hashCode = 0;
    protected Context mContext;
    protected CardEventFactory eventFactory;

    public AbstractPlayerCard(Card card) {
        super(card);
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }

    public AbstractPlayerCard(CustomCard card) {
        super(card);
    }

    /**
     * Every listening model is called, even after one has returned true; the result is true if any
     * of them returned true, and false for a null or empty list.
     */
    protected boolean dispatchOutterEvent(LocalEventConstants.Event event, Object object) {
        boolean result = false;
        if (null != mModelList) {
            for (int index = 0; index < mModelList.size(); index++) {
                AbstractCardModel model = mModelList.get(index);
                if (model instanceof IOutterEventListener) {
                    // The non-short-circuit |= keeps later models from being skipped once result
                    // is already true.
                    result |= ((IOutterEventListener) model).onOutterEvent(event, object);
                }
            }
        }

        return result;
    }

    /**
     * Replaces the hashCode captured in the constructor, which is the only way a CustomCard-built
     * card gets a non-zero value.
     */
    public void attacthContext(Context context, int hashCode) {
        mContext = context;
        this.hashCode = hashCode;
    }

    public void bindInnerEventListener(IInnerEventListener innerEventListener) {
        // Each call replaces the previous reference; binding null leaves a reference whose get()
        // is null, which onInnerEvent treats as no listener.
        innerEventListenerRef = new WeakReference<>(innerEventListener);
    }

    @Override
    public void handleSendPingback(String block) {
        if (mCard != null) {
            PlayerPingbackController.getInstance().sendLongyuanPingback(21, null, block, mCard.id, "", hashCode);
        }

    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object object) {
        if (null != innerEventListenerRef) {
            IInnerEventListener listener = innerEventListenerRef.get();
            if (null != listener) {
                listener.onInnerEvent(event, object);
            }
        }

        // The bound listener's own return value is discarded, so callers always see false.
        return false;
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object object) {
        return dispatchOutterEvent(event, object);
    }

    /**
     * The model list object is kept but emptied, so later outer events reach no model and return
     * false.
     */
    public void release() {
        mContext = null;
        mCardMgr = null;
        mCard = null;
        if (null != mModelList) {
            mModelList.clear();
        }
    }

    public void setPlayerSelfCardListener(
            PlayerSelfCardListener mPlayerSelfCardListener) {
        this.mPlayerSelfCardListener = mPlayerSelfCardListener;
    }

    public void setEventFactory(CardEventFactory eventFactory) {
        this.eventFactory = eventFactory;
    }

    /**
     * Empty hooks that subclasses may override; the base class does nothing with either view type.
     */
    public void setFocusItemInListView(RecyclerView listView) {
    }

    public void setFocusItemInListView(ListView listView) {
    }
}
