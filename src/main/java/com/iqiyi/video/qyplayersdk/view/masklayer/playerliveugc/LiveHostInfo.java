package com.iqiyi.video.qyplayersdk.view.masklayer.playerliveugc;

/**
 * The host of a user's live show, as the live mask layers would show it. No layer reads it yet,
 * and the player hands none (its invoker returns null).
 */
public class LiveHostInfo {
}
