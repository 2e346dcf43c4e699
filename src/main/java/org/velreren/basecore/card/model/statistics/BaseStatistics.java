package org.velreren.basecore.card.model.statistics;

import java.io.Serializable;

/**
 * Tracking fields shared by page, card and event statistics. Changing serialVersionUID stops older
 * serialized instances from loading.
 */
@SuppressWarnings({"SpellCheckingInspection", "Anonymous2MethodRef"})
public class BaseStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public String log;

    /**
     * 真实来源的Rpage（如果没有from_rpage，使用页面的rpage）
     */
    public String from_rpage;
    /**
     * 真实来源的Rseat(如果没有from_rseat，使用卡片的block)
    */
    public String from_rseat;
    /**
     * 真实来源关联档位
     */
    public String from_category_id;
    /**
     * 真实来源的卡片内部ID
     */
    public String from_block;
    /**
     * abTest
     */
    public String houyi_ab;
    public String bstp;
    public String s_itype;
    public String r_themeid;
    public String r_ttype;
    public String pb_str;
}
