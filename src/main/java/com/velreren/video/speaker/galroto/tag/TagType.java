/*
 * Lists three tag kinds and keeps one shared list of them, built once at class load from values(),
 * for getEntries to return.
 */
package com.velreren.video.speaker.galroto.tag;

import enums.EnumList;
import enums.EnumEntriesFactory;

public enum TagType {
    TAG_NORMAL, TAG_IMG, TAG_UNKNOW;


    private static final EnumList<TagType> entries = EnumEntriesFactory.create(TagType.values());

    public static EnumList<TagType> getEntries() {
        return entries;
    }
}
