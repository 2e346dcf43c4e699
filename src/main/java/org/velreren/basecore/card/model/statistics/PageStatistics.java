package org.velreren.basecore.card.model.statistics;

import com.velreren.video.speaker.galroto.v2.statistics.BaseStatistics;
import java.io.Serializable;

/**
 * Page-level tracking fields. BaseStatistics already implements Serializable, so declaring it
 * again adds nothing.
 */
@SuppressWarnings({"SpellCheckingInspection", "Anonymous2MethodRef"})
public class PageStatistics extends BaseStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public String block;
    public String mod;
    public String rpage;
    public String spid;
    public String ad_str;
    public String rcstp;
    public String tunetype;
}
