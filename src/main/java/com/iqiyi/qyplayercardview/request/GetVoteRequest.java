/*
 * Builds a vote-rights request URL from a fixed endpoint plus signed parameters, and parses any
 * response into a wrapper around the raw text. Common parameters are turned off, so the query
 * holds only the fields RequestParams writes.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;

/**
 * 生成免费投票的额度或者投票缓存数据的请求
 */
public class GetVoteRequest extends PlayerRequestImpl {

    private static final String BASE_URL = "https://vote-api.example/eagle/outer/incr_user_rights";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        StringBuffer sb = new StringBuffer();
        sb.append(BASE_URL);
        // 关闭公共参数拼接，只拼接接口所要求的请求参数
        disableAutoAddParams();

        // Without a RequestParams first argument the URL is the bare endpoint with no query
        // string.
        if(args != null && args.length > 0){
            if(args[0] instanceof RequestParams){
                RequestParams params = (RequestParams)args[0];
                sb.append("?");
                sb.append(params.getVoteParams());
            }
        }
        return sb.toString();
    }


    public static class RequestParams{
        private String vid;
        private String uid;
        private long timestamp;
        private String dfp;
        private String did;
        private String agent_type;
        private String sign;
        private String platform;


        public RequestParams(String vid, String uid, long timestamp, String dfp, String did, String platform, String agent_type, String sign) {
            this.vid = vid;
            this.uid = uid;
            this.timestamp = timestamp;
            this.dfp = dfp;
            this.did = did;
            this.platform = platform;
            this.agent_type = agent_type;
            this.sign = sign;
        }

        /**
         * Values are appended as they are, with no URL encoding, in a fixed order, followed by a
         * constant sourceId of 1.
         */
        public String getVoteParams(){
            StringBuilder sb = new StringBuilder();
            sb.append("vid=").append(vid);
            sb.append("&").append("uid=").append(uid);
            sb.append("&").append("timestamp=").append(timestamp);
            sb.append("&").append("dfp=").append(dfp);
            sb.append("&").append("did=").append(did);
            sb.append("&").append("platform=").append(platform);
            sb.append("&").append("sign=").append(sign);
            sb.append("&").append("agent_type=").append(agent_type);
            sb.append("&").append("sourceId=").append(1);
            return sb.toString();
        }

    }

    /**
     * Holds the unparsed response text; toString is its only way out in this class.
     */
    public static class ResponseBean{
        private String mRawString;
        public ResponseBean(String result){
            mRawString = result;
        }

        @Override
        public String toString() {
            return "ResponseBean{" +
                    "mRawString='" + mRawString + '\'' +
                    '}';
        }
    }

    public static class ResponseParser extends BaseResponseAdapter<ResponseBean>{
        private static ResponseParser INSTANCE;
        /**
         * Created lazily on first call, with no locking.
         */
        public static ResponseParser getInstance(){
            if(INSTANCE == null){
                INSTANCE = new ResponseParser();
            }
            return INSTANCE;
        }

        @Override
        public ResponseBean parse(JSONObject object) {
            // A null JSON object becomes the text "empty_response", so it still yields a bean.
            return parse(object != null ? object.toString() : "empty_response");
        }

        @Override
        public ResponseBean parse(String result) {
            return new ResponseBean(result);
        }

        @Override
        public boolean isSuccessData(ResponseBean responseBean) {
            // Any bean counts as success, including one built from "empty_response".
            return responseBean != null;
        }

        @Override
        public ResponseBean convert(byte[] bytes, String cupidToken) {
            // Byte input is not handled and always gives null.
            return null;
        }
    }
}
