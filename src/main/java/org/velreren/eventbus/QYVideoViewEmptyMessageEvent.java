package org.velreren.eventbus;

/**
 * 描述：一个空消息，domain为QyVideoView
 **/
public class QYVideoViewEmptyMessageEvent {
}
