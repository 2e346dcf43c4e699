/*
 * Holds a recommendation type and value parsed from the detail JSON; missing keys give 0 and an
 * empty string.
 */
package voice.result;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendResult extends VoiceResult {

    protected RecommendResult(float score) {
        init(TYPE, score);
    }

    /**
     * A value of 0 is also what a missing rtype key yields.
     */
    public int rtype;
    public String rvalue;

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        rtype = jsonObject.optInt("rtype", 0);
        rvalue = jsonObject.optString("rvalue", "");
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        // Equal when other is a RecommendResult with the same rtype and either both rvalues null
        // or the same rvalue text.
        if (other == null || !(other instanceof RecommendResult)) {
            return false;
        }
        RecommendResult result = (RecommendResult) other;
        if (result.rtype != rtype) {
            return false;
        }
        if (null == result.rvalue && null == rvalue) {
            return true;
        } else if (result.rvalue.equals(rvalue)) {
            return true;
        } else {
            return false;
        }
    }

    public static final int TYPE = 9;
}
