package panel;

import org.json.JSONObject;

/**
 * The message panel the server gives for an error code: its text, its button and the address the
 * link or button leads to.
 */
public class PanelMsg {

    public static class Data {
        public String code;
        public String content;
        public String buttonText;
        public String url;

        /** Reads {"code":..,"content":..,"buttonText":..,"url":..}; null without an object. */
        public static Data parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Data data = new Data();
            data.code = json.optString("code");
            data.content = json.optString("content");
            data.buttonText = json.optString("buttonText");
            data.url = json.optString("url");
            return data;
        }

        @Override
        public String toString() {
            return "Data{code=" + code + ", content=" + content + ", buttonText=" + buttonText + ", url=" + url + "}";
        }
    }
}
