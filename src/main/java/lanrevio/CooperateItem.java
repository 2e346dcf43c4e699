/*
 * Describes one ad for the cooperation manager: its priority, a main rectangle, optional extra
 * rectangles keyed by small-window ad ID, and the listener the manager calls to show, hide or
 * update it. The fields are public, and the manager reads them directly when it checks for
 * overlap.
 */
package lanrevio;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

// 广告Item
public class CooperateItem {
    public int priority;                            // 广告优先级
    public CoordinateRect coordinate;               // 广告占位建议坐标。
    public Map<Integer, CoordinateRect> multiCoordinateMap; // 特殊情况下有多个小窗广告提供坐标
    public CooperateListener cooperateListener;     // 广告回调接口

    public CooperateItem(int DrawPriorityAdmin, CoordinateRect coordinate_, CooperateListener listener) {
        priority = DrawPriorityAdmin;
        coordinate = coordinate_;
        cooperateListener = listener;
        // The map starts empty so that put and remove work at once; putMultiCoordinate still
        // recreates it if a caller sets the field to null.
        multiCoordinateMap = new HashMap<Integer, CoordinateRect>();
    }

    public boolean isMultiCoordinateEmpty() {
        return StringUtils2.isEmpty(multiCoordinateMap);
    }

    public void removeMultiCoordinate(int id) {
        if (!StringUtils2.isEmpty(multiCoordinateMap)) {
            multiCoordinateMap.remove(id);
        }
    }

    /**
     * 设置坐标
     */
    public void setCoordinate(CoordinateRect coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * 用于特殊情况下，多个小窗广告
     *
     * @param id         小窗广告的唯一ID
     * @param coordinate 广告坐标
     */
    public void putMultiCoordinate(int id, CoordinateRect coordinate) {
        // Null rectangles are ignored, so this method never adds a null value to the map.
        if (coordinate == null) {
            return;
        }
        if (multiCoordinateMap == null) {
            multiCoordinateMap = new HashMap<Integer, CoordinateRect>();
        }
        multiCoordinateMap.put(id, coordinate);
    }

    @Override
    public String toString() {
        return "adPriority: " + priority + "(" + AdPriorityNames.getPriorityName(priority) + "), adCoordinate: " + coordinate + ", multiCoordinateMap: " + multiCoordinateMap + ", cooperateListener: " + cooperateListener;
    }
}
