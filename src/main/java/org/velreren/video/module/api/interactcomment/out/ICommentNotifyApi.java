package org.velreren.video.module.api.interactcomment.out;

/**
 * What the comment module tells the page that shows it.
 */
public interface ICommentNotifyApi {
}
