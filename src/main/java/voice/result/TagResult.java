/*
 * Holds a tag type and text parsed from the detail JSON, matched field by field.
 */
package voice.result;

import org.json.JSONException;
import org.json.JSONObject;

public class TagResult extends VoiceResult{
    protected TagResult(float score) {
        init(TYPE, score);
    }

    /**
     * The public constructor fixes the score at 10; parse uses the protected one with the JSON
     * score.
     */
    public TagResult(){
        init(TYPE, 10);
    }

    public int itype;
    public String itag;

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        itype = jsonObject.optInt("itype", 0);
        itag = jsonObject.optString("itag","");
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        // itag is compared null-safely, so both null counts as equal.
        if(other instanceof TagResult &&
                itype == ((TagResult) other).itype &&
                (itag == null ? ((TagResult) other).itag == null : itag.equals(((TagResult) other).itag))){
            return true;
        }
        return false;
    }

    public static final int TYPE = 99;
}
