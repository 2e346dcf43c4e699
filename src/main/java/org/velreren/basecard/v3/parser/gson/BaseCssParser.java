/*
 * Turns a CSS-style JSON payload into a BaseCssData subtype and attaches a Theme to it. Each
 * subclass supplies the target class, a validity check and a fresh Theme. The byte-array entry
 * point decodes the text, Gson parses it, and only data that passes valid() goes through doMore,
 * StyleParser.parseTheme and doAfter, in that order. A failure in those steps is reported, and the
 * partly processed data is still returned.
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.parser.StyleParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

abstract class BaseCssParser<T extends BaseCssData> implements IResponseConvert<T> {
    protected String mFrom;

    public BaseCssParser() {
    }

    public BaseCssParser(String from) {
        this.mFrom = from;
    }

    protected T convert(String jsonStr) {
        if (CardTextUtils.isNullOrEmpty(jsonStr)) {
            return null;
        }
        // This goes through the deprecated Class overload, so the theme name passed on is
        // "CARD_BASE_NAME".
        T data = GsonParser.getInstance().parse(jsonStr, genericType());
        // Null or invalid data is returned unchanged, so isSuccessData reports false for it rather
        // than the caller getting an exception.
        if (data == null || !valid(data)) {
            return data;
        }
        try {
            doMore(data);
            // The raw jsonStr is handed over again because StyleParser reads the style values from
            // the text, not from the parsed object.
            data.cssTheme = StyleParser.parseTheme(createTheme(data.getName(), data.getVersion()),
                    data.getName(), data.getVersion(), mFrom, jsonStr);
            doAfter(data);
        } catch (Exception ex) {
            CardV3ExceptionHandler.onCardException(ex, null, "card_data_missing", "BaseCssParser", 50, 100);
            CardExStatsCssModel.obtain().setExType("css_parser_error")
                    .setExDes("css parser error in BaseCssParser")
                    .setCt("runerr")
                    .send();
        }

        return data;
    }

    protected void doMore(T data) {
    }

    protected void doAfter(T data) {
    }

    abstract Theme createTheme(String cssName, String version);

    @Override
    public T convert(byte[] data, String charset) {
        return convert(ConvertTool.convertToString(data, charset));
    }

    @Override
    public boolean isSuccessData(T t) {
        return t != null && valid(t);
    }

    protected abstract Class<T> genericType();

    protected abstract boolean valid(T data);
}
