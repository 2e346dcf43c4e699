package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Statistics parameters of a play in the older field form: from types, categories, card info
 * and the vv maps.
 */
public class PlayerStatistics implements Serializable {
    public int fromType;
    public int fromSubType;
    public int categoryId;
    public String leafCategoryId = "";
    public String fromCategoryId = "";
    public String cardInfo = "";
    public String albumExtInfo = "";
    public String bstp = "";
    public String fv = "";
    public String rpage = "";
    public String block = "";
    public String statExt = "";
    public HashMap<String, String> vv = new HashMap<>();
    public HashMap<String, String> vv2BizNewMap = new HashMap<>();
}
