/*
 * Contract for a tag string and a map from string keys to lists of ViewPoint.
 */
package playerdata2;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

public interface ViewPointInfo {

    String getTag();

    Map<String, List<ViewPoint>> getViewPoints();

    void setTag(String tagInfo);

    void setViewPoints(Map<String, List<ViewPoint>> viewPoints);

}
