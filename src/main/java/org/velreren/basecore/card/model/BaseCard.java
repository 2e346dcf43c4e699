package org.velreren.basecore.card.model;

import java.io.Serializable;

import com.velreren.video.speaker.galroto.v2.bean.Divider;

/**
 * 卡片基类
 */
public abstract class BaseCard implements Serializable {

    /** Where a card comes from: parsed from the server's page, or built locally. */
    public enum CardFromType {
        ORIGINAL,
        CUSTOM
    }

    public String id;
    public int show_type;
    public int subshow_type;
    /**
     * CardInternalNameEnum.valueOfwithDefault maps this raw string to a constant, giving unknown
     * when it matches none.
     */
    public String internal_name;

    public boolean has_top_bg;
    public boolean has_bottom_bg;
    public int top_bg_type;
    public int bottom_bg_type;
    public Divider top_divider;
    public Divider bottom_divider;
    public int has_committer;

    public abstract CardFromType getCardFromType();
}
