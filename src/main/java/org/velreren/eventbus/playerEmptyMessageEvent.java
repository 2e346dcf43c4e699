package org.velreren.eventbus;

/**
 * 描述：一个空消息，domain为Player
 **/
public class playerEmptyMessageEvent {
}
