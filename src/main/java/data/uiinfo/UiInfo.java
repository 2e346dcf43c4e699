package data.uiinfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tree.TreeNode;

/**
 * One node of an ad block's UI description: its view type as name (UIView, UIImage, ...), its
 * properties as given, and its child nodes.
 */
public class UiInfo implements TreeNode {
    String name;
    JSONObject properties = new JSONObject();
    final List<UiInfo> children = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<UiInfo> getChildren() {
        return children;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
