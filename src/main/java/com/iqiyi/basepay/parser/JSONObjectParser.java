/*
 * Network response parser that turns raw bytes in the given charset into a JSONObject by
 * delegating to PayDataConvertUtil.
 */
package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.util.PayDataConvertUtil;
import com.velreren.net.adapter.IResponseParser;

import org.json.JSONObject;

public class JSONObjectParser implements IResponseParser<JSONObject> {
    @Override
    public JSONObject parse(byte[] data, String charSet) {
        return PayDataConvertUtil.convertToJSONObject(data, charSet);
    }
}
