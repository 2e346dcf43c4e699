package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Outside access to the player's ads; superseded by IQYAd, which returns none.
 */
@Deprecated
public class QYAdFacade {
}
