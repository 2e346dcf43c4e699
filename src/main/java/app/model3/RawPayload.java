/*
 * Wraps an arbitrary JSON object as a DataModels.Model, keeping a parsed copy and comparing models
 * by their serialized text.
 */
package app.model3;

import voice.result.DataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class RawPayload implements DataModels.Model {

    public JSONObject payload;

    @Override
    public JSONObject toJson() {
        return payload;
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) throws JSONException {
        boolean ret = false;
        if (jsonobj != null) {
            // Round-tripping through text builds a separate object, so later edits to the argument
            // do not reach payload.
            payload = new JSONObject(jsonobj.toString());

            ret = true;
        }else
            ret = false;
        return ret;
    }

    @Override
    public boolean isSameAs(final DataModels.Model second) {
        if (second == null)
            return false;
        final JSONObject secondPayload = second.toJson();
        if (secondPayload != null && payload != null)
            return payload.toString().equals(secondPayload.toString());
        return false;
    }
}
