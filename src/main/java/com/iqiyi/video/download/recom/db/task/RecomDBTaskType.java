package com.iqiyi.video.download.recom.db.task;

/** What a queued recom table operation does. */
public enum RecomDBTaskType {
    ADD, UPDATE, QUERY, DELETE
}
