package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * Results of the play condition and detail requests.
 */
public interface IFetchPlayInfoCallback {
    void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo);
    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);
    default void fetchCurrentPlayConditionFail(Integer code, String reason) {
}
    default void fetchCurrentPlayDetailFail(Integer code, String reason) {
}
    default void fetchNextPlayDetailSuccess(PlayerInfo playerInfo) {
}
}
