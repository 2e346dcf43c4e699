package rights.model;

import java.util.List;

/**
 * The membership rights waiting for the user: rights already tied to an account (items), and the
 * membership offered to a login (group, with its name and the rights it brings).
 */
public class RightsInfo {

    /** The membership offered with a login. */
    public static class Group {
        public String name;
        public List<RightItem> items;
    }

    public List<RightItem> items;
    public Group group;

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public boolean hasGroupItems() {
        return group != null && group.items != null && !group.items.isEmpty();
    }
}
