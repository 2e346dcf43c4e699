package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * An ad of an ad slot: what it shows and where it leads.
 */
public class AD implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ad_id;
    public int partner_id;
    public int type;
    public int is_qiyi;
    public int open_type;
    public int album_id;
    public int tv_id;
    public int scolumn_id;
    public int t_icon_only;
    public int slotid;
    public String ad_name;
    public String ad_desc;
    public String ad_link;
    public String app_details;
    public String app_dp;
    public String pack_name;
    public String pack_version;
    public String list_logo;
    public String banner_pic;
    public String popup_pic;
    public String t_icon;
    public String b_icon;
    public String page_id;
    public String subject_id;
    public String subject_title;
}
