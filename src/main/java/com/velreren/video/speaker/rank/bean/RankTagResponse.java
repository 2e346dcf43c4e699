/*
 * Serializable holder for a rank tag response: the tag group list and a status code that stays -1
 * until setCode assigns one.
 */
package com.velreren.video.speaker.rank.bean;

import java.io.Serializable;
import java.util.List;

public final class RankTagResponse implements Serializable {
    private List<RankTagItem> tagGroupList;
    private int code = -1;

    public final int getCode() {
        return code;
    }

    public final List<RankTagItem> getTagGroupList() {
        return tagGroupList;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setTagGroupList(List<RankTagItem> list) {
        tagGroupList = list;
    }


}
