/*
 * Holds the tag and the view point map exactly as given. Both are null until set, and the map
 * reference itself is stored and returned, so callers share one map.
 */
package playerdata2;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

public class ViewPointInfoImpl implements ViewPointInfo {

    private String tag;
    private Map<String, List<ViewPoint>> viewPoints;

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Map<String, List<ViewPoint>> getViewPoints() {
        return viewPoints;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setViewPoints(Map<String, List<ViewPoint>> viewPoints) {
        this.viewPoints = viewPoints;
    }

}
