/*
 * Turns a network response into a model. The byte overload decodes the text and logs it; the
 * string overload builds a JSONObject and hands it to the subclass's parse(JSONObject). It then
 * stores the raw text on the model if the subclass left dataString empty.
 */
package com.iqiyi.basepay.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayDataConvertUtil;
import com.velreren.net.adapter.IResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBaseParser<T extends PayBaseModel> extends JSONBaseModel implements IResponseParser<T> {
    private static final String TAG = "PayParsers";
    private final String mLogCategory;

    protected PayBaseParser() {
        // getClass() gives the concrete subclass, so log lines are tagged with that parser's own
        // name.
        mLogCategory = getClass().getSimpleName();
    }

    @Nullable
    public final T parse(@Nullable String json) {
        if (BaseCoreUtil.isEmpty(json)) {
            return null;
        }
        T t = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            t = parse(jsonObject);
            if (t != null && BaseCoreUtil.isEmpty(t.getDataString())) {
                t.setDataString(json);
            }
        } catch (JSONException e) {
            DbLog.e(e);
        }
        return t;
    }

    @Nullable
    public abstract T parse(@NonNull JSONObject jsonObject);

    @Override
    public T parse(byte[] data, String charSet) {
        String result = PayDataConvertUtil.convertToString(data, charSet);
        try {
            DbLog.i(TAG, mLogCategory, "result = ", result);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return parse(result);
    }
}
