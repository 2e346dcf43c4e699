/*
 * Wraps a possibly null JSONObject and follows a path of keys through nested objects, returning
 * null or an empty string at the first missing level instead of throwing.
 */
package market.interact;

import org.json.JSONObject;

/**
 对JSON节点的遍历
 有时候会存在这样的场景：
 json = {a:{b:{c:'doraemon'}}}
 想要拿到 c 的值，一般采用 json.opt(a).opt(b).optString(c)，
 但如果构建 root 是 null 甚至 a b c 这3个字段可能都不存在，
 所以如果要避免NullPointer，还需要对每层nested的对象进行判空，非常冗长。
 JsonNode用于解决该问题
 */
public class JsonNode
{
    public JSONObject json;
    public JsonNode(JSONObject json) {
        this.json = json;
    }

    /**
     * Every key must name an object; for {a:{b:{type:4}}} the path ("a","b") builds an
     * InteractLink from {type:4}.
     */
    public InteractLink getNode(String ... keyList) {

        if(json == null || keyList == null || keyList.length == 0) return null;
        JSONObject res = json;
        for (int ii=0; ii<keyList.length; ++ii) {
            res = res.optJSONObject(keyList[ii]);
            if(res == null) return null;
        }
        return new InteractLink(res);
    }

    public String getString(String ... keyList) {

        if(json == null || keyList == null || keyList.length == 0) return "";
        JSONObject res = json;
        // All keys except the last must name objects; the last is read as a string, so a single
        // key reads straight from the root.
        for (int ii=0; ii<keyList.length-1; ++ii) {
            res = res.optJSONObject(keyList[ii]);
            if(res == null) return "";
        }
        return res.optString(keyList[keyList.length-1], "");
    }

}
