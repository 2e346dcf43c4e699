package com.iqiyi.videoview.player;

/** Hands the danmaku module the page and block names of its switch and send pingbacks. */
public interface IDanmuPingbackParamFetcher {

    String getDanmuSwitchRpage();

    String getDanmuSwitchBlock();

    String getDanmuSendRpage();

    String getDanmuSendBlock();
}
