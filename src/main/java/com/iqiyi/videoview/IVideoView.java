package com.iqiyi.videoview;

/** The view side of a player screen, bound to its presenter of type P. */
public interface IVideoView<P> {
}
