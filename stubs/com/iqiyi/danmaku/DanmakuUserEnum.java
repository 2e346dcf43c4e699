// Stand-in for the danmaku SDK's kinds of danmaku user (the SDK is not in any registry): the card players ask for the hot danmaku.
package com.iqiyi.danmaku;

public enum DanmakuUserEnum {
    HOT
}
