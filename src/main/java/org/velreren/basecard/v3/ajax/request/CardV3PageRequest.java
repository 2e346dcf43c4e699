/*
 * Request whose response body becomes a Page: convert decodes the bytes with the given charset and
 * parses the JSON through the Gson-based parser, and any non-null result counts as successful
 * data.
 */
package org.velreren.basecard.v3.ajax.request;

import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.net.toolbox.ConvertTool;

public class CardV3PageRequest<R extends CardV3PageRequest> extends CardV3AjaxRequest<Page, R> {

    @Override
    public Page convert(byte[] data, String charset) {
        String json = ConvertTool.convertToString(data, charset);
        return GsonParser.getInstance().parse(json, Page.class);
    }

    @Override
    public Class<Page> genericType() {
        return Page.class;
    }

    @Override
    public CardV3Ajax getAjax() {
        return super.getAjax();
    }

    @Override
    public boolean isSuccessData(Page pageModel) {
        return pageModel != null;
    }
}
