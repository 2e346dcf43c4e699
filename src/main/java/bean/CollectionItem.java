package bean;

import org.velreren.basecore.dbcache.BaseData;

/**
 * The update state of one collected item: which item (subType and subKey; the server calls them
 * type and id), its progress (current, time), whether it has news (isNew) and how the app marked
 * and showed that locally.
 */
public class CollectionItem implements BaseData {
    public int subType;
    public String subKey;
    /** The server's type of the item. */
    public int type;
    /** The server's id of the item. */
    public String id;
    /** When the item last changed on the server, in ms. */
    public long time;
    /** The latest episode or progress the server reports. */
    public int current;
    /** 1 when the item has news the user has not seen. */
    public int isNew;
    public int stateValue;
    public int isShow;
    public int isBrowseNew;
    public int isBusinessBarShow;
    public int localFlag;
    public int localCount;
    public int localMark;

    /** The update cache's key of this item: "subType_subKey". */
    public String getID() {
        return subType + "_" + subKey;
    }
}
