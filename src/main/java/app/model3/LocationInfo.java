/*
 * Holds a location string and one Dimension record (name, value, detail) and converts both to and
 * from JSON as a DataModels.Model. fromJson requires a valid "dimensionData" object. isSameAs
 * compares the location and all three Dimension strings.
 */
package app.model3;

import app.util.StringUtil;
import voice.result.DataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements DataModels.Model {

    public static class Dimension  {
        public String name;
        public String value;
        public String detail;

        /**
         * Two dimensions match when all three strings match under StringUtil.isEqual; a null
         * argument never matches, and the same instance matches without any field checks.
         */
        boolean isSameAs(final Dimension another) {
            if (another == null)
                return false;
            if (this == another)
                return true;

            if (StringUtil.isEqual(this.name, another.name)
                    && StringUtil.isEqual(this.value, another.value)
                    && StringUtil.isEqual(this.detail, another.detail)) {
                return true;
            }

            return false;
        }

        /**
         * The fields are assigned before the check, so a rejected Dimension still keeps what was
         * read; optString turns a missing key into an empty string, which then fails the check.
         */
        boolean fromJson(final JSONObject jsonobj) {
            this.name = jsonobj.optString("name");
            this.value = jsonobj.optString("value");
            this.detail = jsonobj.optString("detail");

            // 所有字段都应该非空
            if (this.name == null || this.name.length() == 0
                    || this.value == null || this.value.length() == 0
                    || this.detail == null || this.detail.length() == 0) {
                return false;
            }
            return true;
        }

        JSONObject toJson() throws JSONException {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("name", this.name);
            jsonobj.put("value", this.value);
            jsonobj.put("detail", this.detail);

            return jsonobj;
        }
    }

    private String       location;      // 所在位置
    private Dimension    dimensionData;  // 填充数据

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("location", this.location);

            jsonobj.put("dimensionData", this.dimensionData.toJson());

            return jsonobj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        this.location = jsonobj.optString("location");

        // A missing or invalid "dimensionData" fails the whole parse even though location is
        // optional; on the invalid path dimensionData already points at the rejected Dimension.
        final JSONObject t1 = jsonobj.optJSONObject("dimensionData");
        if (t1 != null) {
            this.dimensionData = new Dimension();
            if (this.dimensionData.fromJson(t1) == false)
                return false;
        } else
            return false;

        return true;

    }

    @Override
    public boolean isSameAs(final DataModels.Model another) {
        if (another == null || !(another instanceof LocationInfo))
            return false;
        final LocationInfo bie = (LocationInfo) another;

        // The other object's location must be non-null and equal to this one's; dimensions then
        // match when both are null, or when the other's is present and equal field by field to
        // this one's.
        if (bie.location == null || !bie.location.equals(this.location))
            return false;
        if ((bie.dimensionData == null && this.dimensionData == null)
            || (bie.dimensionData != null
            && bie.dimensionData.isSameAs(this.dimensionData))) {
            return true;
        }

        return false;
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked JSONException leaves
        // toJson without a throws clause; the return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

}
