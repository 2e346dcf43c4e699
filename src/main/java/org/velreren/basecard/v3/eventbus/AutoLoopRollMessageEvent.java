package org.velreren.basecard.v3.eventbus;

/**
 * Tells auto-loop rows to start or stop rolling.
 */
public class AutoLoopRollMessageEvent extends BaseMessageEvent<AutoLoopRollMessageEvent> {
}
