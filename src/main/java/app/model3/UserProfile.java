/*
 * Holds a user's name, qipuid and avatar and is embedded by the relation and role models. Its JSON
 * conversion is package-level. Its equals identifies users by qipuid when either side has one.
 */
package app.model3;

import app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    public String     name;
    public String     qipuid;
    public String     avatar;

    JSONObject toJson() throws JSONException {
        JSONObject jsobj = new JSONObject();
        jsobj.put("name", name);
        jsobj.put("qipuid", qipuid);
        jsobj.put("avatar", avatar);
        return jsobj;
    }

    void fromJson(final JSONObject jsobj) {
        // UserRelation passes null here for array elements that are not objects; such profiles
        // keep all fields null.
        if (jsobj == null)
            return;
        name = jsobj.optString("name", "");
        qipuid = jsobj.optString("qipuid", "");
        avatar = jsobj.optString("avatar", "");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UserProfile))
            return false;
        final UserProfile profile = (UserProfile) o;

        // Names decide only when neither side has a non-empty qipuid; otherwise qipuids decide, so
        // two users with the same name but different qipuids differ.
        if ((qipuid == null || qipuid.length() == 0)
                && (profile.qipuid == null || profile.qipuid.length() == 0)) {
            return StringUtil.isEqual(name, profile.name);
        } else {
            return StringUtil.isEqual(qipuid, profile.qipuid);
        }
    }
}
