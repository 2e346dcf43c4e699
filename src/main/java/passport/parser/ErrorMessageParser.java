/*
 * Turns a reply's code into a string. A00000 becomes "success" and A00006 a fixed message. Any
 * other code gives the reply's msg, or a fixed fallback text when msg is absent, prefixed with
 * "P00181#" for code P00181.
 */
package passport.parser;

import passport.base.BaseParser;

import org.json.JSONObject;

public class ErrorMessageParser extends BaseParser<String> {
    @Override
    public String parse(JSONObject rootJson) {
        String code = optString(rootJson, "code");
        switch (code) {
            case "A00000":
                return "success";
            case "A00006":
                return "输入的昵称或个性签名不合法";

            default:
                String msg = rootJson.has("msg") ? optString(rootJson, "msg") : "服务器异常";
                if ("P00181".equals(code))
                    msg = "P00181#" + msg;
                return msg;
        }
    }
}
