package org.velreren.basecard.v3.eventbus;

/**
 * Tells the vip sign block to play its scale animation.
 */
public class VipSignBlockScaleMsgEvent extends BaseMessageEvent<VipSignBlockScaleMsgEvent> {
}
