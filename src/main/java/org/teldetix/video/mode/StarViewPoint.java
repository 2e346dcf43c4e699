package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The view points of each star of a video, keyed by star id.
 */
public class StarViewPoint implements Serializable {
    public Map<String, List<ViewPoint>> starViewPointsMap = new LinkedHashMap<>();
}
