/*
 * Turns a network response body into an OnlineLayoutData. convert decodes the bytes with the given
 * charset, and parseLayoutData maps the JSON through GsonParser to the class from genericType.
 * isValidLayoutData accepts only a non-null result whose code is 0, and isSuccessData uses the
 * same check, so a null from convert and a failed success check agree.
 */
package org.velreren.basecard.v4.layout.parser;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

/**
 * DynamicCard数据解析
 *
 */
public class OnlineLayoutDataParser implements IResponseConvert<OnlineLayoutData> {

    protected boolean isValidLayoutData(OnlineLayoutData layoutData) {
        if (layoutData != null && layoutData.code == 0) {
            return true;
        }
        return false;
    }

    /**
     * Parses the layout json string; returns null for empty input or invalid data.
     */
    protected OnlineLayoutData parseLayoutData(String json) {
        if (CardTextUtils.isNullOrEmpty(json)) {
            return null;
        }

        // Subclasses can override genericType to parse into a subtype of OnlineLayoutData.
        OnlineLayoutData databaseInfo = GsonParser.getInstance().parse(json, genericType());
        if (databaseInfo != null && isValidLayoutData(databaseInfo)) {
            return databaseInfo;
        }

        return null;
    }

    @Override
    public OnlineLayoutData convert(byte[] data, String charset) {
        //convert DynamicCard Json
        String convertToDataString = ConvertTool.convertToString(data, charset);

        return parseLayoutData(convertToDataString);
    }

    protected Class<OnlineLayoutData> genericType() {
        return OnlineLayoutData.class;
    }

    @Override
    public boolean isSuccessData(OnlineLayoutData entity) {
        return isValidLayoutData(entity);
    }
}
