package tree;

import java.util.List;

/**
 * Tree structure interface
 */

public interface TreeNode {
    /**
     * Return current node name
     */
    String getName();

    /**
     * Return child Node
     */
    List<? extends TreeNode> getChildren();
}
