package org.velreren.video.module.action.interactcomment;

/**
 * Callback that a comment fragment is given by its host; nothing in this app implements the
 * comment module, so no method is called on it yet.
 */
public interface ICallBack {
}
