/*
 * Declares an empty final class that cannot be subclassed and holds no members.
 */
package com.iqiyi.video.qyplayersdk.player;

public final class PlayerConstants2 {
}
