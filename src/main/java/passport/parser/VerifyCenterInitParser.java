/*
 * Packs a verification-center init reply into a DialogContent, using its fields as plain slots.
 * The title holds the code, the hint holds captchaType and the items hold availableCaptchaList.
 * The button and cancel texts hold token and secondToken, and the content and footer hold content
 * and serviceNum. On a non-A00000 code only the subtitle is set, to msg.
 */
package passport.parser;

import app.passport.model.DialogContent;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;

import java.util.ArrayList;

import passport.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCenterInitParser extends BaseParser<DialogContent> {
    @Override
    public DialogContent parse(JSONObject jsonData) {
        DialogContent dialogContent = new DialogContent();
        String code = optString(jsonData, "code");
        dialogContent.setTitle(code);
        if ("A00000".equals(dialogContent.getTitle())) {
            JSONObject _data = optJSONObject(jsonData, "data");
            if (_data != null) {
                dialogContent.setHint(optString(_data, "captchaType"));
                JSONArray array = JsonUtils.getJSONArray(_data, "availableCaptchaList");
                // The list is set even when availableCaptchaList is absent, so on success with
                // data the items are an empty list, not null. Entries that fail to read as strings
                // are logged and skipped.
                dialogContent.setItems(new ArrayList<String>());
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            dialogContent.getItems().add(array.getString(i));
                        } catch (JSONException e) {
                            LogUtils.log("VerifyCenterInitParser ", e.getMessage());
                        }
                    }
                }
                JSONObject initData = optJSONObject(_data, "initData");
                dialogContent.setButtonText(optString(initData, "token"));
                dialogContent.setCancelText(optString(initData, "secondToken"));

                dialogContent.setContent(optString(initData, "content"));
                dialogContent.setFooter(optString(initData, "serviceNum"));
            }
        } else {
            dialogContent.setSubtitle(optString(jsonData, "msg"));
        }
        return dialogContent;
    }
}
