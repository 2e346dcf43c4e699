/*
 * Holds one card's claim on a shared player. share() records the page, the card player and its
 * logical pause state, detaches the player from its activity and listeners, then stores it in the
 * manager under shareKey. obtainPlayer() later fetches it by that same key. When the manager
 * reports a share for this key, the stored card player is handed this record.
 */
package org.velreren.android.card.video;

import android.text.TextUtils;

import com.video.qiyi.sdk.v2.player.QYPLayerSimpleManager;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;

/**
 * Card 内，分享播放器记录：通过 QYPLayerSimpleManager 共享播放器实例
 */
public class CardPlayerShareRecord extends BasePlayerShareRecord {

    /**
     * Called for every shared id the manager reports. Only an id equal to shareKey counts, and
     * nothing happens until share() has set cardPlayer.
     */
    protected QYPLayerSimpleManager.OnVideoPlayerSharedListener sharedListener = new QYPLayerSimpleManager.OnVideoPlayerSharedListener() {
        @Override
        public void onShared(QYPLayerSimpleManager.OnVideoPlayerSharedListener listener, String id) {
            if (TextUtils.equals(shareKey, id)) {
                if (cardPlayer != null) {
                    cardPlayer.onSharePlayer(CardPlayerShareRecord.this);
                }
            }
        }
    };

    public CardPlayerShareRecord(CardVideoData videoData) {
        super(videoData);
        mute = videoData.isMute();
    }

    public QYVideoPlayerSimple obtainPlayer() {
        return QYPLayerSimpleManager.getInstance().getVideoSimple(shareKey);
    }

    public void share(ICardVideoPlayer cardPlayer, QYVideoPlayerSimple qyVideoPlayerSimple, int sharePage) {
        // A null player leaves the record unchanged, so the earlier key, page and card player stay
        // in place.
        if (qyVideoPlayerSimple == null) {
            return;
        }
        this.sharePage = sharePage;
        this.cardPlayer = cardPlayer;
        videoPause = cardPlayer.isLogicPaused();

        qyVideoPlayerSimple.unRegisterActivityAndListener();

        // 分享页 1 和 2 使用同一个共享 key
        if (1 == sharePage || 2 == sharePage) {
            // The listener and obtainPlayer() both match on shareKey, so this overwrite must come
            // before putVideoSimple. Other pages keep the key the base record already holds.
            shareKey = "QYVideoPlayerSimple";
        }
        QYPLayerSimpleManager.getInstance().putVideoSimple(shareKey, qyVideoPlayerSimple, sharedListener);
    }
}
