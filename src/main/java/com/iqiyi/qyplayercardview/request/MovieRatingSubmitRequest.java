/*
 * Builds the URL that submits a user's score for a video and wraps the reply text, unparsed, in a
 * bean. The caller passes a RequestParams first, and the singleton ResponseParser keeps the raw
 * reply.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class MovieRatingSubmitRequest extends PlayerRequestImpl {
    private static final String BASE_URL = "http://iface2.service.example/video/3.0/v_score_add";

    @Override
    public String buildRequestUrl(final Context context, final Object... params) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(BASE_URL);

        // Without a RequestParams in the first slot, the bare endpoint is returned with neither
        // the query nor the common parameters. The common parameters here always come from the
        // application context, not the one passed in.
        if (params != null && params.length > 0 && params[0] instanceof RequestParams) {
            RequestParams requestParams = (RequestParams) params[0];

            stringBuffer.append('?')
                    .append(requestParams.getGetParams());
            UrlAppendCommonParamTool
                    .appendCommonParams(stringBuffer, QyContext.sAppContext, 3);
        }
        return stringBuffer.toString();
    }

    public static class RequestParams {
        private String mQipuId;
        private float mScore;

        public RequestParams(final String mQipuId, final float mScore, final int mMovieId) {
            this.mQipuId = mQipuId;
            this.mScore = mScore;
        }

        /**
         * The float score is printed in Java's float form, so 8 becomes tv_id=123&score=8.0 and
         * 4.5 stays 4.5.
         */
        public String getGetParams() {
            return "tv_id=" + mQipuId +
                    "&score=" + mScore;
        }
    }

    /**
     * Holds only the reply text, which is exposed through toString.
     */
    public static class ResponseBean {
        private String mRawString;

        public ResponseBean(final String rawString) {
            mRawString = rawString;
        }

        @Override
        public String toString() {
            return "ResponseBean{" +
                    "mRawString='" + mRawString + '\'' +
                    '}';
        }
    }

    public static class ResponseParser extends BaseResponseAdapter<ResponseBean> {
        private static ResponseParser INSTANCE;

        public static ResponseParser getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new ResponseParser();
            }
            return INSTANCE;
        }

        @Override
        public ResponseBean convert(final byte[] bytes, final String s) {
            return null;
        }

        @Override
        public boolean isSuccessData(final ResponseBean responseBean) {
            return responseBean != null;
        }

        /**
         * Never returns null, so isSuccessData is true for any text; no JSON is parsed here.
         */
        @Override
        public ResponseBean parse(final String s) {
            return new ResponseBean(s);
        }

        @Override
        public ResponseBean parse(final JSONObject jsonObject) {
            // A null object is stored as the marker text "empty_response" rather than as null.
            return parse(jsonObject != null ? jsonObject.toString() : "empty_response");
        }
    }

}
