package org.teldetix.video.constants;

/**
 * Kind of video a download statistic is about.
 */
public enum VIDEO_TYPE {
    EPISODE,
    SURROUND,
    SUBJECT
}
