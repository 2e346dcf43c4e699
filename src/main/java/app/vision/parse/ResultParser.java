/*
 * Turns a JSON detection result into a Scene by running one parser per top-level key: faces,
 * bodies, hands, body_segment, head_segment, scans and objects. Each list parser returns an empty
 * list when its array is missing or empty and skips entries that fail shape checks. If an
 * exception stops its loop, it returns the entries already added. The two segment parsers return a
 * Header or null. Most numbers are read with optString and then Float.valueOf, so a value stored
 * either as a JSON number or as a numeric string parses the same way.
 */
package app.vision.parse;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import geom.Header;
import geom.Layout2;
import geom.Marker;
import geom.Outline2;
import geom.PointBuffer;
import geom.Region2;
import geom.Scale;
import geom.Scene;
import geom.Tick;

public class ResultParser {

    /**
     * 解析完整的检测结果 JSON
     */
    public static Scene parse(String result) {
        // The Scene is built before parsing, so if the string is not valid JSON the caller still
        // gets a Scene, with every field left as the constructor set it.
        Scene scene = new Scene();
        try {
            JSONObject obj = new JSONObject(result);
            scene.faces = parseFaces(obj);
            scene.bodies = parseBodies(obj);
            scene.hands = parseHands(obj);
            scene.bodySegment = parseBodySegment(obj);
            scene.headSegment = parseHeadSegment(obj);
            scene.scans = parseScans(obj);
            scene.objects = parseObjects(obj);
        } catch (Exception e) {
        }
        return scene;
    }

    /**
     * 解析 faces
     */
    public static List<Layout2> parseFaces(JSONObject json) {
        List<Layout2> faces = new ArrayList<Layout2>();
        try {
            JSONArray array = json.optJSONArray("faces");
            if (array == null || array.length() == 0) {
                return faces;
            }
            for (int i = 0; i < array.length(); ++i) {
                Layout2 temp = new Layout2();
                JSONObject json_face = array.getJSONObject(i);

                JSONArray pos = json_face.optJSONArray("pos");
                // A face is skipped unless "pos" holds exactly 106 entries. Each entry is an [x,
                // y] pair read as ints, e.g. [12, 40] gives Point(12, 40) at the same index.
                if (pos.length() != 106) {
                    continue;
                }

                for (int j = 0; j < pos.length(); ++j) {
                    temp.points[j] = new Point();
                    temp.points[j].x = pos.getJSONArray(j).getInt(0);
                    temp.points[j].y = pos.getJSONArray(j).getInt(1);
                }

                JSONObject rect = json_face.optJSONObject("rect");
                if (rect != null) {
                    // Rect edges l, t, r and b each default to 0 when missing. A face without
                    // "rect" keeps the rect that Layout2 starts with.
                    temp.rect = new RectF(Float.valueOf(rect.optString("l", "0")), Float.valueOf(rect.optString("t", "0")), Float.valueOf(rect.optString("r", "0")), Float.valueOf(rect.optString("b", "0")));
                }
                temp.eyeDistance = Float.valueOf(json_face.optString("eye_dist", "0"));
                temp.yaw = Float.valueOf(json_face.optString("yaw", "0"));
                temp.pitch = Float.valueOf(json_face.optString("pitch", "0"));
                temp.roll = Float.valueOf(json_face.optString("roll", "0"));
                temp.score = Float.valueOf(json_face.optString("score", "0"));
                temp.id = json_face.optInt("ID", 0);
                temp.faceAction = json_face.optInt("face_action", 0);
                JSONObject attribute = json_face.optJSONObject("attribute");
                if (attribute != null) {
                    Scale scale = new Scale();
                    // Age and gender default to -1 when the attribute object exists but lacks
                    // them. With no attribute object, the face's attribute is left as Layout2 sets
                    // it.
                    scale.age = Float.valueOf(attribute.optString("age", "-1"));
                    scale.gender = attribute.optInt("gender", -1);
                    temp.attribute = scale;
                }
                JSONArray pos240 = json_face.optJSONArray("pos240");
                // points240 is always replaced with a fresh buffer. The face is added only if
                // "pos240" exists and its length equals that buffer's count, so a face with a
                // valid 106-point "pos" but no matching 240-point data is still dropped.
                temp.points240 = new PointBuffer();
                if (pos240 == null || pos240.length() != temp.points240.count) {
                    continue;
                }

                for (int j = 0; j < pos240.length(); ++j) {
                    temp.points240.points[j] = new Point();
                    temp.points240.points[j].x = pos240.getJSONArray(j).getInt(0);
                    temp.points240.points[j].y = pos240.getJSONArray(j).getInt(1);
                }
                faces.add(temp);
            }
        } catch (Exception e) {
            // Faces added before the exception are still returned.
            e.printStackTrace();
        }
        return faces;
    }

    /**
     * 解析人体
     */
    public static List<Outline2> parseBodies(JSONObject json) {
        List<Outline2> bodies = new ArrayList<Outline2>();
        try {
            final JSONArray array = json.optJSONArray("bodies");
            if (array == null || array.length() == 0) {
                return bodies;
            }

            for (int i = 0; i < array.length(); ++i) {
                Outline2 body = new Outline2();
                JSONObject bodyObj = array.optJSONObject(i);
                body.id = bodyObj.optInt("ID", 0);
                // actionId defaults to -1, while ID defaults to 0.
                body.actionId = bodyObj.optInt("actionId", -1);
                final JSONArray sPositions = bodyObj.optJSONArray("skeleton_positions");
                final JSONArray sScores = bodyObj.optJSONArray("skeleton_scores");

                // 每个人体固定 14 个骨骼点
                if (sPositions == null || sPositions.length() != 14 || sScores == null || sScores.length() != 14 ) {
                    continue;
                }
                // All 14 segments are allocated even when a position pair is malformed. Such a
                // segment keeps the state Outline2.Segment is constructed with and gets no score,
                // so consumers always see a 14-element array.
                body.segments = new Outline2.Segment[14];
                for (int j = 0; j < 14; ++j) {
                    final JSONArray pos = sPositions.optJSONArray(j);
                    body.segments[j] = new Outline2.Segment();
                    if (pos != null && pos.length() == 2) {
                        body.segments[j].position = new PointF(Float.valueOf(pos.optString(0, "0")), Float.valueOf(pos.optString(1, "0")));
                        // The score comes from the same index j of skeleton_scores. For example,
                        // position [3.5, 7] with score "0.9" at j = 2 fills segments[2] with (3.5,
                        // 7) and 0.9.
                        body.segments[j].score = Float.valueOf(sScores.optString(j, "0"));
                    }
                }
                bodies.add(body);
            }
        } catch (Exception e) {
        }
        return bodies;
    }

    /**
     * 解析手
     */
    public static List<Region2> parseHands(JSONObject json) {
        List<Region2> hands = new ArrayList<Region2>();
        try {
            final JSONArray array = json.optJSONArray("hands");
            if (array == null || array.length() == 0) {
                return hands;
            }
            for (int i = 0; i < array.length(); ++i) {
                Region2 hand = new Region2();
                final JSONObject hands_obj = array.getJSONObject(i);
                hand.id = hands_obj.optInt("ID", 0);
                hand.score = Float.valueOf(hands_obj.optString("score", "0"));
                // keyPointCount is copied from the JSON as given. It is not compared with the
                // number of pairs actually parsed into keyPoints.
                hand.keyPointCount = hands_obj.optInt("key_points_count", 0);
                JSONArray key_points_arr = hands_obj.optJSONArray("key_points");
                hand.keyPoints = new ArrayList<PointF>();
                if (key_points_arr != null && key_points_arr.length() > 0) {
                    for (int j = 0; j < key_points_arr.length(); j++) {
                        JSONArray key_points = key_points_arr.optJSONArray(j);
                        // Entries that are not two-element arrays are dropped, so keyPoints can be
                        // shorter than the JSON array.
                        if (key_points != null && key_points.length() == 2) {
                            PointF pointF = new PointF(Float.valueOf(key_points.optString(0)), Float.valueOf(key_points.optString(1)));
                            hand.keyPoints.add(pointF);
                        }
                    }
                }
                JSONObject rect = hands_obj.optJSONObject("rect");
                if (rect != null) {
                    hand.rect = new RectF(Float.valueOf(rect.optString("l", "0")), Float.valueOf(rect.optString("t", "0")), Float.valueOf(rect.optString("r", "0")), Float.valueOf(rect.optString("b", "0")));
                }
                // hand_action is read as a long, while a face's action is read as an int.
                hand.handAction = hands_obj.optLong("hand_action", 0);
                // classId defaults to -1 here, in parseObjects and in parseScans, whereas ID
                // defaults to 0.
                hand.classId = hands_obj.optInt("classId", -1);
                hands.add(hand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hands;
    }


    /**
     * 解析目标检测
     */
    public static List<Marker> parseObjects(JSONObject json) {
        List<Marker> objects = new ArrayList<Marker>();
        try {
            final JSONArray array = json.optJSONArray("objects");
            if (array == null || array.length() == 0) {
                return objects;
            }

            for (int i = 0; i < array.length(); ++i) {
                // Objects get no shape check. Missing fields take their defaults, and an entry
                // without "rect" keeps the rect Marker starts with.
                Marker object = new Marker();
                final JSONObject json_object = array.getJSONObject(i);

                object.id = json_object.optInt("ID", 0);
                object.score = Float.valueOf(json_object.optString("score", "0"));

                final JSONObject rect = json_object.optJSONObject("rect");
                if (rect != null) {
                    object.rect = new RectF(Float.valueOf(rect.optString("l", "0")), Float.valueOf(rect.optString("t", "0")), Float.valueOf(rect.optString("r", "0")), Float.valueOf(rect.optString("b", "0")));
                }

                object.classId = json_object.optInt("classId", -1);
                objects.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    /**
     * 解析场景分类
     */
    public static List<Tick> parseScans(JSONObject json) {
        List<Tick> scans = new ArrayList<Tick>();
        try {
            final JSONArray array = json.optJSONArray("scans");
            if (array == null || array.length() == 0) {
                return scans;
            }

            for (int i = 0; i < array.length(); ++i) {
                // Each scan entry carries only a score and a classId, and every entry in the array
                // is kept.
                Tick scan = new Tick();
                final JSONObject json_scan = array.getJSONObject(i);
                scan.score = Float.valueOf(json_scan.optString("score", "0"));
                scan.classId = json_scan.optInt("classId", -1);
                scans.add(scan);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return scans;
    }

    /**
     * 解析背景分割
     */
    public static Header parseBodySegment(JSONObject json) {
        Header scan = new Header();
        try {
            final JSONObject obj = json.optJSONObject("body_segment");
            if (obj == null) {
                // A missing "body_segment" object yields null rather than an empty Header.
                return null;

            }
            scan.width = obj.optInt("width", 0);
            scan.height = obj.optInt("height", 0);
            // data is read as a long and only stored, never used by this parser.
            scan.data = obj.optLong("data", 0);
            scan.pixelFormat = obj.optInt("pixel_format", 0);
            scan.stride = obj.optInt("stride", 0);
            scan.rotation = obj.optInt("rotation", 0);
            // The flip flags are narrowed to short by cast, so larger values wrap, e.g. 65537
            // becomes 1.
            scan.verticalFlip = (short) obj.optInt("vflip", 0);
            scan.horizontalFlip = (short) obj.optInt("hflip", 0);
            // A zero width, height or data also yields null, so any Header returned has all three
            // nonzero.
            if (scan.width == 0 || scan.height == 0 || scan.data == 0) {
                return null;
            }
            return scan;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 解析头部分割
     */
    public static Header parseHeadSegment(JSONObject json) {
        // Reads the same fields as parseBodySegment, plus id and the left, right, bottom and top
        // bounds. The bounds are stored without any check.
        Header obj = new Header();
        try {
            final JSONObject json_head = json.optJSONObject("head_segment");
            if (json_head == null) {
                return null;
            }
            obj.width = json_head.optInt("width", 0);
            obj.height = json_head.optInt("height", 0);
            obj.data = json_head.optLong("data", 0);
            obj.pixelFormat = json_head.optInt("pixel_format", 0);
            obj.stride = json_head.optInt("stride", 0);
            obj.rotation = json_head.optInt("rotation", 0);
            obj.verticalFlip = (short) json_head.optInt("vflip", 0);
            obj.horizontalFlip = (short) json_head.optInt("hflip", 0);
            obj.id = json_head.optInt("id", 0);
            obj.left = json_head.optInt("left", 0);
            obj.right = json_head.optInt("right", 0);
            obj.bottom = json_head.optInt("bottom", 0);
            obj.top = json_head.optInt("top", 0);
            // Uses the same rule as the body segment: a zero width, height or data returns null,
            // as does a missing "head_segment" or any exception.
            if (obj.width == 0 || obj.height == 0 || obj.data == 0) {
                return null;
            }
            return obj;
        } catch (Exception e) {
        }
        return null;
    }
}
