package org.velreren.basecard.common.video;

/**
 * What to show for a play error code: titles, buttons and links (simplified and traditional).
 */
public class CardErrorCodeInfo {

    public String button_name;
    public String button_name_new;
    public String button_name_new_traditional;
    public String button_name_traditional;
    public String entity_url;
    public String mbd_error_code;
    public String platform;
    public String proper_title;
    public String proper_title_traditional;
    public String unfreeze_time_max;
    public String unfreeze_time_min;
    public String url_new;
}
