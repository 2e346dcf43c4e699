package com.iqiyi.videoview.feed;

/** The feed ad video's progress and its maximum, for the bottom progress bar. */
public interface IProgressController {

    long getMax();

    long getProgress();
}
