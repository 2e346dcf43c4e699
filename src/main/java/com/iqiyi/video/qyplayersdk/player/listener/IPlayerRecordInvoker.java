package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Decides whether the play record may be saved at the given position.
 */
public interface IPlayerRecordInvoker {
    boolean canSavePlayRecord(long currentPosition);
}
