/*
 * Names two episode kinds, COLLECTION and OLD_PROGRAM, with no extra data.
 */
package com.velreren.video.speaker.search.adapter;

public enum EpisodeType {
    COLLECTION,
    OLD_PROGRAM
}
