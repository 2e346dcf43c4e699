package org.velreren.video.module.playrecord.exbean;

/**
 * Extra data that a play-history entry can carry beyond its own fields; nothing in this app fills
 * or reads it yet.
 */
public class HistoryBaselineAppend {
}
