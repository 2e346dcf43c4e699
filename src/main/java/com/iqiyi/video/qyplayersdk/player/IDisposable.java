package com.iqiyi.video.qyplayersdk.player;

/**
 * Something that can be released once and tells whether it was.
 */
public interface IDisposable {
    void dispose();
    boolean isDisposed();
}
