package org.velreren.android.corejar.model.cupid;

import java.io.Serializable;

import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * What the app store needs to show and download an advertised app.
 */
public class CupidToAppStoreParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public int adId;
    public int ad_id;
    public int partner_id;
    public int type;
    public int adCategory;
    public int app_type;
    public int open_type;
    public int slotid;
    public String _id;
    public String ad_name;
    public String ad_link;
    public String deeplink;
    public String list_logo;
    public String pack_name;
    public String pack_version;
    public String md5;
    public String recomType;
    public String tunnel;
    public CupidClickThroughType clickThroughType;
}
