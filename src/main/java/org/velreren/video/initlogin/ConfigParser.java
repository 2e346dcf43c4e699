package org.velreren.video.initlogin;

import java.util.Iterator;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

import errorcode.ErrorCodeConfig;

/**
 * Reads the error-code config of the v_config request: each text entry of its "data" object (or
 * of the answer itself when it has none) is an error code and the text shown for it.
 */
public class ConfigParser implements IResponseConvert<ErrorCodeConfig> {

    @Override
    public ErrorCodeConfig convert(byte[] data, String charset) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        JSONObject root = new JSONObject(new String(data, charset != null ? charset : "UTF-8"));
        JSONObject entries = root.optJSONObject("data");
        if (entries == null) {
            entries = root;
        }
        ErrorCodeConfig config = new ErrorCodeConfig();
        Iterator<String> keys = entries.keys();
        while (keys.hasNext()) {
            String code = keys.next();
            Object text = entries.opt(code);
            if (text instanceof String) {
                config.errorMessages.put(code, (String) text);
            }
        }
        return config;
    }

    @Override
    public boolean isSuccessData(ErrorCodeConfig data) {
        return data != null;
    }
}
