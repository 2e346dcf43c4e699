/*
 * Models a person identified by name and qipuid, with a description and a map from role name to
 * the profiles holding that role. Each profile is paired with a character string. A RoleEntry
 * flattens its profile's fields into one JSON object with an added "char" key, and the outer
 * object stores the map under "roles". fromJson succeeds when either qipuid or name is non-empty.
 * isSameAs keys on qipuid and role names.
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
import org.json.JSONException;
import org.json.JSONObject;

public class UserRoles implements DataModels.Model {

    public static class RoleEntry  {
        public UserProfile profile;
        public String      character;

        public JSONObject toJson() throws JSONException {
            // Without a profile the entry becomes an empty object, so its character is lost as
            // well.
            if (profile == null)
                return new JSONObject();

            JSONObject jsobj = profile.toJson();
            jsobj.put("char", character);

            return jsobj;
        }

        public void fromJson(final JSONObject jsobj) {
            // Profile fields and character come from the same flat object, matching the layout
            // toJson writes.
            profile = new UserProfile();
            profile.fromJson(jsobj);

            character = jsobj.optString("char", "");
        }
    }

    public String                     name;
    public String                     qipuid;
    public String                     description;
    public Map<String,List<RoleEntry>> roles = new HashMap<String, List<RoleEntry>>();//key为角色名称，比如：父亲，母亲

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("name", this.name);
            jsobj.put("qipuid", this.qipuid);
            jsobj.put("desc", this.description);

            JSONObject roles_jsonobj = new JSONObject();

            Set<String> role_set = this.roles.keySet();
            for (String t : role_set) {
                List<RoleEntry> list = this.roles.get(t);
                // Roles mapped to null are left out of the output.
                if (list == null)
                    continue;

                JSONArray ja = new JSONArray();
                for (RoleEntry e : list) {
                    ja.put(e.toJson());
                }
                roles_jsonobj.put(t, ja);
            }
            jsobj.put("roles", roles_jsonobj);

            return jsobj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        this.name = jsonobj.optString("name", "");
        this.qipuid = jsonobj.optString("qipuid", "");
        this.description = jsonobj.optString("desc", "");

        JSONObject roles_jsonobj = jsonobj.optJSONObject("roles");
        if (roles_jsonobj != null) {
            // keys() is used as a raw Iterator, so each key is cast to String.
            Iterator array_it = roles_jsonobj.keys();

            // 逐个角色
            while (array_it.hasNext()) {
                String key = (String) array_it.next();

                JSONArray ja = roles_jsonobj.optJSONArray(key);
                // A role whose value is not an array is skipped; the put below replaces only a
                // role already stored under the same name.
                if (ja == null)
                    continue;

                List<RoleEntry> list = new ArrayList<RoleEntry>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // Elements that are not objects are dropped, so a role's list can be shorter
                    // than its array.
                    if (jo == null)
                        continue;

                    RoleEntry e = new RoleEntry();
                    e.fromJson(jo);

                    list.add(e);
                }

                this.roles.put(key, list);
            }
        }

        // Either identifier is enough: name "A" with no qipuid passes, while a record with both
        // empty fails even if roles were read.
        return (this.qipuid != null && this.qipuid.length() > 0)
                || (this.name != null && this.name.length() > 0);
    }

    @Override
    public boolean isSameAs(final DataModels.Model another) {
        if (another == null || !(another instanceof UserRoles))
            return false;
        final UserRoles bie = (UserRoles) another;

        // A null qipuid on either side never matches, even when both are null.
        if (bie.qipuid == null || this.qipuid == null)
            return false;

        // 比较qipuid
        if (!this.qipuid.equals(bie.qipuid))
            return false;

        // 比较key集合
        Set<String> thisKeySet = this.roles.keySet();
        Set<String> bieKeySet  = bie.roles.keySet();
        // Role names must form the same set; the entries inside each role are not compared.
        if (!thisKeySet.containsAll(bieKeySet) || !bieKeySet.containsAll(thisKeySet))
            return false;

        return true;
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast rethrows checked exceptions from toJson as they are.
        throw (T) thrown;
    }
}
