package com.iqiyi.video.qyplayersdk.vplay;

import android.util.Pair;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/**
 * The network callback of a vplay request: the raw text paired with its parsed answer.
 */
public interface VPlayCallback extends IPlayerRequestCallBack<Pair<String, VPlayResponse>> {
}
