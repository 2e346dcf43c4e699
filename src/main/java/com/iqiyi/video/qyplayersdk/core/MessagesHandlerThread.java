package com.iqiyi.video.qyplayersdk.core;

/**
 * The worker thread that runs player core tasks in order; it is MessageHandlerThread.
 */
public class MessagesHandlerThread extends MessageHandlerThread {
}
