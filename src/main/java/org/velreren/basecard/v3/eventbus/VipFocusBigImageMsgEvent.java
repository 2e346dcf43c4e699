package org.velreren.basecard.v3.eventbus;

import java.util.Map;

/**
 * Tells the vip focus header whether its big image is missing, or hands it the kv pairs of the current block.
 */
public class VipFocusBigImageMsgEvent extends BaseMessageEvent<VipFocusBigImageMsgEvent> {

    private boolean focusImageEmpty;

    private Map<String, String> other;


    public VipFocusBigImageMsgEvent setFocusImageEmpty(boolean focusImageEmpty) {
        this.focusImageEmpty = focusImageEmpty;
        return this;
    }


    public VipFocusBigImageMsgEvent setOther(Map<String, String> other) {
        this.other = other;
        return this;
    }
}
