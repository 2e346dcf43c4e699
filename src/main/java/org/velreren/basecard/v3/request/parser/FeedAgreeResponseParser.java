package org.velreren.basecard.v3.request.parser;

import org.json.JSONObject;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

/**
 * Reads the answer of a feed agree (like / unlike) request: {"code": ..., "msg": ...}.
 */
public class FeedAgreeResponseParser implements IResponseConvert<ResponseBean> {

    @Override
    public ResponseBean convert(byte[] data, String charset) throws Exception {
        String text = ConvertTool.convertToString(data, charset);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject(text);
        ResponseBean bean = new ResponseBean();
        bean.code = json.optString("code", null);
        bean.msg = json.optString("msg", json.optString("message", null));
        return bean;
    }

    @Override
    public boolean isSuccessData(ResponseBean data) {
        return data != null && data.code != null;
    }
}
