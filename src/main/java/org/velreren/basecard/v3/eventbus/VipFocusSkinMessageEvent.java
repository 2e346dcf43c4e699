package org.velreren.basecard.v3.eventbus;

import java.util.Map;

/**
 * Hands the vip focus skin the kv pairs of the current block.
 */
public class VipFocusSkinMessageEvent extends BaseMessageEvent<VipFocusSkinMessageEvent> {

    private Map<String, String> other;


    public VipFocusSkinMessageEvent setOther(Map<String, String> other) {
        this.other = other;
        return this;
    }
}
