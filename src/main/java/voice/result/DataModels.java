package voice.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model types of voice results.
 */
public final class DataModels {

    private DataModels() {
    }

    /**
     * A model that converts to and from JSON and compares by content.
     */
    public interface Model {
        JSONObject toJson();

        boolean fromJson(JSONObject jsonobj) throws JSONException;

        boolean isSameAs(Model another);
    }
}
