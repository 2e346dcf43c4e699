/*
 * Holds a text answer parsed from the detail JSON, defaulting to empty.
 */
package voice.result;

import app.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResult extends VoiceResult {
    public String answer;

    /**
     * Type and score come from init; parseDetail fills answer later.
     */
    protected AnswerResult(float score) {
        init(TYPE, score);
    }

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject jsonObject = new JSONObject(detail);
        answer = jsonObject.optString("answer", "");
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        // Equal only to another AnswerResult whose answer StringUtil.isEqual accepts.
        if(other instanceof AnswerResult){
            AnswerResult ar = (AnswerResult) other;
            if(!StringUtil.isEqual(answer,ar.answer)){
                return false;
            }
        }else {
            return false;
        }
        return true;
    }

    public static final int TYPE = 25;
}
