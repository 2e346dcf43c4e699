/*
 * Keeps a static tree of authorization nodes, with one level of children under each top-level
 * node, and answers lookups and enable toggles against it. findMessageByChildId only reads the
 * tree, while setNodeEnabled changes it. Both work on whatever list was last assigned to nodes.
 */
package app.passport.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import passport.settings.PassportUtils;

public class AuthNode {
    public int nodeId;
    public String message;
    public boolean expanded;
    public boolean enabled;
    public List<AuthNode> children = new ArrayList<>();

    /**
     * Returns the message of the first expanded parent that holds a child with this id. Collapsed
     * parents are skipped, and a missing match or an empty list gives an empty string.
     */
    public static String findMessageByChildId(int nodeId) {
        if (PassportUtils.isListEmpty(nodes)) {
            return "";
        }
        for (AuthNode node : nodes) {
            if (node == null) continue;
            if (node.expanded && !PassportUtils.isListEmpty(node.children)) {
                for (AuthNode child : node.children) {
                    if (child != null && child.nodeId == nodeId) {
                        return node.message;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only a top-level id match returns true; it sets enabled and, when disabling, also clears
     * that node's message. When disabling, matching children are removed from each expanded node
     * visited before that match. For example, disabling child 7 with no top-level node 7 removes
     * it from every expanded node and still returns false.
     */
    public static boolean setNodeEnabled(int nodeId, boolean value) {
        if (nodes != null) {
            for (AuthNode node : nodes) {
                if (node.nodeId == nodeId) {
                    node.enabled = value;
                    if (!value) {
                        node.message = null;
                    }
                    return true;
                }
                if (node.expanded) {
                    if (!PassportUtils.isListEmpty(node.children) && !value) {
                        try {
                            // Removing through the iterator avoids changing the child list under a
                            // for-each loop.
                            Iterator<AuthNode> it = node.children.iterator();
                            while (it.hasNext()) {
                                AuthNode child = it.next();
                                if (child.nodeId == nodeId) {
                                    it.remove();
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return false;
    }

    public static List<AuthNode> nodes;
    public static String authToken;
    public static String authUrl;
}
