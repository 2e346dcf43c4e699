package com.norvabex.player.mctoplayer;

/**
 * 空壳类
 */
public final class MctoPlayerPlaceholder {
}
