/*
 * Serializable card model built on BaseCard. It holds its page, its block index, its items as a
 * map and as a list, its layout numbers and its statistics. For ICard it returns its id as the
 * alias name, its page, and a null source.
 */
package com.velreren.video.speaker.galroto.v2;

import com.velreren.video.speaker.galroto.v2.bean.Index;
import com.velreren.video.speaker.galroto.v2.bean._B;
import com.velreren.video.speaker.galroto.v2.data.IPage;
import com.velreren.video.speaker.galroto.v2.statistics.CardStatistics;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卡片
 */
public class Card extends BaseCard implements Serializable, ICard {
    private static final long serialVersionUID = 1L;
    // 卡片名称
    public String name;
    public Index index;
    public Page page;
    public int order;
    // 在同种样式的卡片中，显示顺序
    public int show_order;
    public int show_all;
    public int meta_num;
    public int card_shownum;
    public boolean is_cupid;

    public Map<String, _B> data;

    /**
     * Transient, so it is lost on Java serialization while the non-transient fields are kept.
     */
    public transient JSONObject kvpairsMap;
    public List<_B> bItems;

    public int defaultSort;

    public CardStatistics statistics;

    /**
     * The alias is simply the inherited id, so two cards with the same id share an alias.
     */
    @Override
    public String getAliasName() {
        return this.id;
    }

    @Override
    public IPage getPage() {
        return page;
    }

    @Override
    public CardSource cardSource() {
        // Always null here, so callers of cardSource must handle a null CardSource for this class.
        return null;
    }

    @Override
    public String toString() {
        return "Card: id = " + id + ", name = " + name + ", title = " + ", show_type = " + show_type
                + ", sub_show_type = " + subshow_type + ", show_order = " + show_order;
    }
}
