/*
 * Builds a GET request for the images tied to one or more video ids, sends it, and turns the JSON
 * reply into a list of ImageItem records handed to an ImageCallback. requestImages takes its URL
 * from buildUrl and parses the body with ImageResponseConverter. convert decodes the bytes to
 * JSON, and parseList keeps only replies whose code is A00000 and which carry a data array. A null
 * parse result fails isSuccessData, so the callback's onError path is taken. After either callback
 * the request is cancelled through RequestUtils.
 */
package app.playrecord2;

import com.velreren.baselib.utils.JsonHelper;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.speaker.util.RequestUtils;

public class RecordImageFetcher {

    /**
     * onSuccess receives the parsed List of ImageItem as its single argument; onError receives the
     * HttpException as its single argument.
     */
    public static abstract class ImageCallback {

        public abstract void onSuccess(Object... result);

        public abstract void onError(Object... error);
    }

    /**
     * Expects args[0] as the String id value and args[1] as a Boolean host choice. Other types
     * fail the casts with ClassCastException, and a null Boolean fails unboxing with
     * NullPointerException.
     */
    private String buildUrl(Object... args) {
        if (StringUtils2.isEmptyArray(args, 1)) {
            return null;
        }

        String tvId = StringUtils2.toUrlParam((String) args[0]);
        boolean isHttp = (Boolean) args[1];
        StringBuilder sbURL = new StringBuilder();
        // false selects the https host and true the plain http host; both use the same path and
        // the same query parameters.
        if (!isHttp) {
            sbURL.append("https://l-rcd.iqiyi.com/apis/playrecord/video/get_images.action");
            sbURL.append("?");
        } else {
            sbURL.append("http://l.rcd.iqiyi.com/apis/playrecord/video/get_images.action");
            sbURL.append("?");
        }
        sbURL.append("agent_type=").append(QyContextUtils.getAgentType(QyContext.getAppContext())).append("&");
        // The id is URL-encoded by toUrlParam and is the last parameter, so no trailing ampersand
        // is appended.
        sbURL.append("tvIdCom=").append(tvId);

        DebugLog.log("IfaceGetRCImageTask", "getUrl: ", sbURL.toString());
        return sbURL.toString();
    }

    public void requestImages(final ImageCallback callback, Object... args) {
        Request request = new Request.Builder<>()
                .url(buildUrl(args))
                .disableAutoAddParams()
                .addNetSecIpPort(true)
                .parser(new ImageResponseConverter()).method(Request.Method.GET).build(Object.class);
        request.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onResponse(Object imageList) {
                callback.onSuccess(imageList);
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                callback.onError(e);
                RequestUtils.cancelRequest(request);
            }
        });
    }

    public class ImageResponseConverter implements IResponseConvert<Object> {

        private Object parseList(JSONObject jsonObj) {
            if (jsonObj == null) {
                return null;
            }

            try {
                String code = JsonHelper.readString(jsonObj, "code");
                if (!code.equals("A00000")) {
                    return null;
                }

                JSONArray jsonArray = JsonHelper.readJsonArray(jsonObj, "data");
                if (jsonArray == null) {
                    return null;
                }
                List<ImageItem> itemList = new ArrayList<ImageItem>();

                // org.json's getJSONObject throws JSONException for a non-object element, which
                // makes the whole result null rather than skipping one entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemList.add(parseItem(jsonArray.getJSONObject(i)));
                }
                return itemList;

            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                return null;
            }
        }

        /**
         * A missing or empty tvIdQipu becomes an empty string, so tvId is never null for a
         * non-null element.
         */
        private ImageItem parseItem(JSONObject jsonObj) {
            if (jsonObj == null) {
                return null;
            }

            ImageItem item = new ImageItem();
            String tvIdQipu = JsonHelper.readStringOrNull(jsonObj, "tvIdQipu");
            item.tvId = StringUtils2.defaultIfEmpty(tvIdQipu, "");
            item.imageUrl = JsonHelper.readString(jsonObj, "videoImageUrl");
            return item;
        }

        @Override
        public Object convert(byte[] data, String charset) {
            return parseList(ConvertTool.convertToJSONObject(data, charset));
        }

        @Override
        public boolean isSuccessData(Object data) {
            return data != null;
        }
    }

    public class ImageItem {
        public String tvId;
        public String imageUrl;
    }
}
