package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** Shows the send panel, prefilled with the input content. */
public class DanmakuSendPanelShowEvent extends PlayerEvent {
    private final boolean mAllowFakeWrite;
    private String mInputContent;

    public DanmakuSendPanelShowEvent(boolean allowFakeWrite) {
        super(TYPE_SEND_PANEL_SHOW);
        mAllowFakeWrite = allowFakeWrite;
    }

    public boolean isAllowFakeWrite() {
        return mAllowFakeWrite;
    }

    public String getInputContent() {
        return mInputContent;
    }

    public void setInputContent(String inputContent) {
        mInputContent = inputContent;
    }
}
