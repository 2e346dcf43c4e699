/*
 * Turns a response body into an object of the configured class. Bytes are decoded to a string; a
 * String target receives the text unchanged, and any other class is parsed by GsonParser's shared
 * instance. isSuccessData judges the result, and the handle hook runs only after a non-null parse.
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.basecard.common.json.gson.ParserConfig;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class Parser<T> implements IResponseConvert<T> {

    protected Class<T> mClass;

    public Parser(Class<T> cls) {
        mClass = cls;
    }

    public T convert(String json) {
        if (mClass == String.class) {
            // When the target class is String, the unchecked cast is exact.
            return (T) json;
        }
        return GsonParser.getInstance().parse(json, mClass);
    }

    public T convert(ParserConfig config, String json) {
        if (mClass == String.class) {
            return (T) json;
        }
        return GsonParser.getInstance().parse(config, json, mClass);
    }

    @Override
    public T convert(byte[] data, String charsetName) {
        String json = ConvertTool.convertToString(data, charsetName);
        T obj = convert(json);
        // The hook is skipped when parsing yields null.
        if (obj != null) {
            handle(json);
        }
        return obj;
    }

    @Override
    public boolean isSuccessData(T obj) {
        if (obj instanceof CssLayout) {
            CssLayout css = (CssLayout) obj;
            // A CssLayout succeeds only with non-null data and code 0; a Page needs code "0"; any
            // other type only needs to be non-null.
            return css.data != null && css.code == 0;
        }
        return obj instanceof Page ? "0".equals(((Page) obj).code) : obj != null;
    }

    protected void handle(String json) {
    }
}
