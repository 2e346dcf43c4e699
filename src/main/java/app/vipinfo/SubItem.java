package app.vipinfo;

import java.io.Serializable;

/**
 * One VIP type tab of a cashier section.
 */
public class SubItem implements Serializable {
    public String vipTypeName;
    public String selectedTitle;
    public String storeCode;
    public String vipType;
    public String pid;
    public String promotion;
    public boolean selected;
    public boolean hasChild;
    public boolean visible;

    /** The tab shows the VIP type's name. */
    public String getTitle() {
        return vipTypeName;
    }

    /** Below it, the promotion text. */
    public String getSubTitle() {
        return promotion;
    }
}
