/*
 * Turns a raw byte response into a typed model. parse decodes the bytes with the given charset,
 * logs the decoded text under the subclass's simple name, and passes it to parseString.
 * parseString builds a JSONObject and hands it to the subclass's parseJsonObject. Empty input or
 * malformed JSON yields null rather than an exception, so callers must handle a null result.
 */
package app.pay.parser;

import app.vipinfo.BaseModel;
import app.vipinfo.JsonBaseModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import netapi.ByteParser;

import com.velreren.baselib.utils.StringUtils2;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class BaseParser<T extends BaseModel> extends JsonBaseModel implements ByteParser<T> {
    private final String tag;

    protected BaseParser() {
        tag = getClass().getSimpleName();
    }


    /**
     * Returns null for null data. If decoding with the named charset throws, for example because
     * the name is unknown or null, it decodes with the platform default charset instead. An
     * OutOfMemoryError leaves the result null.
     */
    private String decodeBytes(byte[] data, String charset) {
        if (data == null)
            return null;

        String str = null;
        try {
            str = new String(data, charset);
        } catch (Exception e) {
            str = new String(data);
        } catch (OutOfMemoryError e) {
        }

        return str;
    }

    public final T parseString(String responseString) {
        if (StringUtils2.isEmpty(responseString))
            return null;

        JSONObject json = null;
        try {
            json = new JSONObject(responseString);
            return parseJsonObject(json);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    @Override
    public T parse(byte[] data, String charset) {
        String result = decodeBytes(data, charset);
        try {
            DebugLog.i("PayParsers", tag, "result = ", result);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return parseString(result);
    }

    public abstract T parseJsonObject(JSONObject json);
}
