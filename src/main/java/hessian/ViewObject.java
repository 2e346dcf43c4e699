package hessian;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page of album data as the server sends it: zones of ids (albumIdList, each zone a map with
 * "idlist", "name", "type", ...) and the objects those ids name.
 */
public class ViewObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Map<String, Object>> albumIdList;
    /** Album id to its album (an _A). */
    public Map<String, Object> albumArray;
    /** Album id to its comment info. */
    public Map<String, Object> commentInfoArray;
    public String event_id;
}
