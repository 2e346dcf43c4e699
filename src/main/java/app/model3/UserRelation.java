/*
 * Models a user profile with a description and named groups of related profiles. The profile's
 * fields sit flat at the top level of the JSON, next to "desc" and a "related" object that maps
 * each group name to an array of profiles. fromJson reads the same layout back and succeeds only
 * when the profile has a name. isSameAs checks profile identity and group names, not group
 * contents.
 */
package app.model3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import voice.result.DataModels;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRelation implements DataModels.Model {
    public UserProfile                    profile;          // 个人信息
    public String                     description;      // 描述
    public Map<String,List<UserProfile>>  related = new HashMap<String, List<UserProfile>>(); // 关联信息

    @Override
    public JSONObject toJson() {
        try {
            // Without a profile nothing else is written, so description and related groups are
            // dropped.
            if (profile == null)
                return new JSONObject();

            JSONObject jsobj = profile.toJson();
            jsobj.put("desc", description);

            // 逐个加入关联数据
            JSONObject related_obj = new JSONObject();

            Set<String> set = related.keySet();
            for (String t : set) {
                List<UserProfile> list = related.get(t);
                // Groups mapped to null are left out, so the output can have fewer keys than
                // related.
                if (list == null)
                    continue;

                JSONArray profile_list = new JSONArray();
                for (UserProfile p : list) {
                    profile_list.put(p.toJson());
                }
                related_obj.put(t, profile_list);
            }

            jsobj.put("related", related_obj);
            return jsobj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        profile = new UserProfile();
        // The profile reads name, qipuid and avatar from the same top-level object that also holds
        // desc and related.
        profile.fromJson(jsonobj);

        this.description = jsonobj.optString("desc", "");

        JSONObject related_obj = jsonobj.optJSONObject("related");
        if (related_obj != null) {
            Iterator kit = related_obj.keys();
            while (kit.hasNext()) {
                // keys() is used as a raw Iterator, so each key is cast to String.
                String key = (String) kit.next();

                // 获得key的数据
                JSONArray array = related_obj.optJSONArray(key);
                // A group whose value is not an array is skipped.
                if (array == null) {
                    continue;
                }

                List<UserProfile> profile_list = new ArrayList<UserProfile>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsobj = array.optJSONObject(i);

                    // An element that is not an object gives null, and UserProfile.fromJson
                    // returns early on null, so that slot still receives a profile whose fields
                    // are all null.
                    UserProfile p = new UserProfile();
                    p.fromJson(jsobj);

                    profile_list.add(p);
                }

                // put replaces a group already stored under the same key; other existing groups
                // stay in the map.
                related.put(key, profile_list);
            }
        }

        // profile was just created, so the result depends only on its name being non-empty.
        return (profile != null && profile.name != null && profile.name.length() > 0);
    }

    @Override
    public boolean isSameAs(final DataModels.Model other) {
        if (other == null || !(other instanceof UserRelation))
            return false;
        final UserRelation bie = (UserRelation) other;

        // 比较profile
        if (profile == null || bie.profile == null) {
            return false;
        }
        if (!profile.equals(bie.profile))
            return false;

        // 比较key集合
        Set<String> thisKeySet = this.related.keySet();
        Set<String> bieKeySet  = bie.related.keySet();
        // Mutual containsAll makes this a set-equality test on group names; list sizes and members
        // are not compared.
        if (!thisKeySet.containsAll(bieKeySet) || !bieKeySet.containsAll(thisKeySet))
            return false;

        return true;
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets toJson pass checked exceptions through unwrapped.
        throw (T) thrown;
    }

}
