/*
 * Turns card adapters' video data into preload requests and builds the card video players for a
 * page, on top of AbsCardVideoManager. Video data is gathered from a ListView or RecyclerView
 * adapter by position range, or from the video being played. addPreloadList filters that data by
 * network, converts it and passes it to the shared PlayerPreloadManager. createPlayer links a
 * listener adapter, a CardVideoPlayerSimple core and a CardVideoPlayer so that player events flow
 * back through the same listener adapter.
 */
package org.velreren.android.card.video;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.layer.ICompleteViewFactory;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.AbsCardVideoManager;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.CardVideoViewFactory;
import org.velreren.card.v3.video.layer.CardCompleteHolderFactory;

public class CardVideoPlayerManager extends AbsCardVideoManager {

    private static final String TAG = "CardVideoPlayerManager";
    /**
     * Created lazily on the first getCompleteViewFactory call and then reused for the life of this
     * manager.
     */
    private ICompleteViewFactory mCompleteViewFactory;

    public CardVideoPlayerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected List<CardVideoData> getVideoDataInRange(ViewGroup ad, int begin, int end) {
        // Only ListView and RecyclerView adapters are looked up; any other ViewGroup, or an
        // adapter that is not an ICardAdapter, yields an empty list.
        Object adapter = null;
        if (ad instanceof ListView) {
            adapter = ((ListView) ad).getAdapter();
        }
        if (ad instanceof RecyclerView) {
            adapter = ((RecyclerView) ad).getAdapter();
        }

        if (adapter instanceof ICardAdapter) {
            return CardV3VideoUtils.getPreLoadVideoData((ICardAdapter) adapter, begin, end);
        }

        return Collections.emptyList();
    }

    @Override
    public void addPreloadList(List<CardVideoData> videoDataList) {
        // Locks on the manager so concurrent callers hand their lists to the preload manager one
        // at a time.
        synchronized (this) {
            // On a mobile network, preloading is skipped unless
            // CardVideoDataUtils.hasBuyCPDataFlow() returns true.
            if (canNotLoadVideoData()) {
                return;
            }
            List<PreloadVideoData> preloadVideoDataList = CardVideoBaseDataParser.parsePreloadVideoData(videoDataList);
            if (CollectionUtils.isNullOrEmpty(preloadVideoDataList)) {
                return;
            }
            // The order is reversed before the hand-off, so parsed items [A, B, C] are submitted
            // as [C, B, A].
            Collections.reverse(preloadVideoDataList);
            PlayerPreloadManager.getInstance().addPreloadList(preloadVideoDataList);
            CardLog.i(TAG, "Preload: ", preloadVideoDataList.size());
        }
    }

    @Override
    protected ICardVideoPlayer createPlayer(int type) {
        // The same listener adapter serves as the core's callback target and as the player's event
        // listener.
        CardVideoListenerAdapter listenerAdapter = new CardVideoListenerAdapter(mActivity);
        CardVideoPlayerSimple playerSimple = new CardVideoPlayerSimple(mActivity, listenerAdapter);
        CardVideoPlayer cardVideoPlayer = new CardVideoPlayer.Builder()
                .context(mActivity)
                .setCardVideoManager(this)
                .setVideoPlayer(playerSimple)
                .type(type)
                .setVideoViewCreator(CardVideoViewFactory.getInstance())
                .ignorekeepScreenOn(mIgnorekeepScreenOn)
                .isVisibleToUser(isVisibleToUser)
                .state(ICardVideoPlayer.State.AVAILABLE)
                .setVideoEventListener(listenerAdapter)
                .setVideoRecordMgr(new VideoPlayerRecordManager())
                .build();
        // This can only happen after build(), because the adapter needs the finished player to
        // route events to it.
        listenerAdapter.setCardVideoPlayer(cardVideoPlayer);
        // Registers the player so it receives the page's lifecycle events.
        registerPageLifeCycleObserver(cardVideoPlayer);
        return cardVideoPlayer;
    }

    @Override
    public ICompleteViewFactory getCompleteViewFactory() {
        if (mCompleteViewFactory == null) {
            mCompleteViewFactory = new CardCompleteHolderFactory();
        }
        return mCompleteViewFactory;
    }

    @Override
    protected List<CardVideoData> getPreLoadVideoData(CardVideoData play, int playCount) {
        return CardV3VideoUtils.getPreLoadVideoData(play, playCount);
    }

    /**
     * True only when the current network is mobile and hasBuyCPDataFlow() is false.
     */
    private boolean canNotLoadVideoData() {
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !CardVideoDataUtils.hasBuyCPDataFlow();
    }
}
