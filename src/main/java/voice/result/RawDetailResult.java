package voice.result;

import app.model3.RawPayload;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the voice result types whose detail the app reads no fields from (Type4Result to
 * Type100Result): the detail object is kept as it came, and two results match when they are of one
 * type and their details serialize alike.
 */
public abstract class RawDetailResult extends VoiceResult {

    public final RawPayload data = new RawPayload();

    @Override
    protected void parseDetail(String detail) throws JSONException {
        data.fromJson(new JSONObject(detail));
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return data.isSameAs(((RawDetailResult) other).data);
    }
}
