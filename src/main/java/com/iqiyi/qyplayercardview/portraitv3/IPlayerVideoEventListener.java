/*
 * Receives card video events as CardV3VideoEventData through one callback.
 */
package com.iqiyi.qyplayercardview.portraitv3;

import org.velreren.basecard.v3.video.event.CardV3VideoEventData;

public interface IPlayerVideoEventListener {

    void cardVideoEvent(CardV3VideoEventData data);
}
