/*
 * Holds a widget's left and top position, its width and height, and its JSON params as given at
 * construction. Only getters are public, though the fields are visible within the package.
 */
package app.talneno;

import org.json.JSONObject;

public class WidgetData {

    int left, top, width, height;

    JSONObject params;

    public WidgetData(int left, int top, int width, int height, JSONObject params) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.params = params;
    }

    public int getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }

    public JSONObject getParams() {
        return params;
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }
}
