/*
 * Contract for turning a non-null JSON object into an entity.
 */
package ad.blocklist;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * JSON body实体解析器
 */
public interface JsonParser<T> {

    T parse(@NonNull JSONObject body);

}
