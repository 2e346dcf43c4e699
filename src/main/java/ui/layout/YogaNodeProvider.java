/*
 * Exposes a Yoga layout node through a single getter.
 */
package ui.layout;

import com.facebook.yoga.YogaNode;

public interface YogaNodeProvider {
    public YogaNode getYogaNode();
}
