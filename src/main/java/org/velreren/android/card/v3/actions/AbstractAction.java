/*
 * Sends the pingback for a card event and may then report an ad click. doPingback builds a bundle
 * from the event's extras, the adapter's pingback extras and, when the event asks for it, a
 * play-status flag worked out by isPlaying. It passes the bundle to the dispatcher that
 * getPingbackDispatcher finds on the adapter's card context. Unless stopAdClick is set, it then
 * reports the click for events that CupidDataUtils.isPriveMex accepts.
 */
package org.velreren.android.card.v3.actions;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.card.pingback.PingbackDispatcher;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.card.v3.ad.CardV3BasePriveMexHelper;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.action.BaseAbstractAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.ExceptionUtils;

public abstract class AbstractAction<T extends IActionContext> extends BaseAbstractAction<T> {
    /**
     * Bundle key for the play-status flag, with value "1" or "0"; needSendPlayerStatus reads a
     * statistics field of the same name.
     */
    static final String STATUS_KEY = "isplay";

    /**
     * {@inheritDoc}
     */
    @Override
    public void doPingback(T t, ICardAdapter iCardAdapter, String rSeatName, EventData data,
                           Bundle bundle, boolean stopAdClick) {
        // A null bundle is replaced so the puts below never fail; a bundle passed in by the caller
        // is changed in place.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (data != null && data.getOther() != null) {
            bundle.putAll(data.getOther());
        }
        // Adapter extras are put after the event extras, so on a duplicate key the adapter's value
        // wins; the status flag is put last and overrides both.
        if (iCardAdapter != null) {
            PingbackExtra extras = iCardAdapter.getPingbackExtras();
            if (extras != null) {
                bundle.putAll(extras.toBundle());
            }
        }

        if (needSendPlayerStatus(data)) {
            bundle.putString(STATUS_KEY, isPlaying(iCardAdapter, data) ? "1" : "0");
        }

        PingbackDispatcher dispatcher = getPingbackDispatcher(iCardAdapter);
        if (dispatcher != null) {
            dispatcher.dispatch(data, bundle);
        } else {
            ExceptionUtils.printStackTrace(new RuntimeException("Dispatcher not registered!"));
        }

        // stopAdClick skips only the ad-click report; the pingback above has already been
        // dispatched.
        if (stopAdClick) {
            return;
        }

        if (CupidDataUtils.isPriveMex(data) && iCardAdapter != null) {
            CardV3BasePriveMexHelper.onAdClicked(iCardAdapter, data);
        }
    }

    protected final PingbackDispatcher getPingbackDispatcher(ICardAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        // The service is fetched by name; if the object registered under that name is not a
        // PingbackDispatcher, the cast throws ClassCastException.
        return (PingbackDispatcher) adapter.getCardContext().getService("pingback-dispatcher-service");
    }

    boolean isPlaying(ICardAdapter adapter, EventData data) {
        CardModelHolder modelHolder = CardDataUtils.getCardModelHolder(data);
        if (modelHolder == null) {
            return false;
        }

        CardVideoData cardVideoData = null;
        // Takes the video data of the first model in the holder that has any; later models are not
        // checked.
        for (CardModel cardModel : modelHolder.getModelList()) {
            cardVideoData = CardVideoDataUtils.getVideoData((IViewModel) cardModel);
            if (cardVideoData != null) {
                break;
            }
        }

        boolean isPlaying = false;
        if (adapter == null || cardVideoData == null) {
            return false;
        }
        ICardVideoManager videoManager = CardVideoUtils.getCardVideoManager(adapter);
        if (videoManager == null) {
            return false;
        }
        ICardVideoPlayer player = videoManager.getCurrentPlayer();
        if (player != null) {
            // The card counts as playing only when the current player's tv id matches the card's
            // tv id and the player is not stopped; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(cardVideoData.getTvId(), player.getPlayingTvId()) && !player.isStoped()) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    /**
     * True only when the event's statistics carry isplay exactly "1".
     */
    boolean needSendPlayerStatus(EventData data) {
        return data != null
                && data.getEvent() != null
                && data.getEvent().getStatistics() != null
                && "1".equals(data.getEvent().getStatistics().isplay);
    }
}
