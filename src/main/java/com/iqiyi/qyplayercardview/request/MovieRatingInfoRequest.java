/*
 * Builds the URL for fetching a video's rating data and turns the JSON reply into a tree of beans.
 * A caller passes a RequestParams as the first build argument to get a tv_id and uid query. The
 * singleton ResponseParser parses the reply text into a JSONObject and hands it to the
 * ResponseBean constructor, which fills Video, Score and StarNumberInfo and uses defaults for any
 * missing field. The bean also works out whether the user has already rated and whether this is
 * the first rating, and a few setters let callers change those values later.
 */
package com.iqiyi.qyplayercardview.request;

import android.content.Context;
import androidx.annotation.NonNull;

import java.util.Arrays;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class MovieRatingInfoRequest extends PlayerRequestImpl {
    private static final String REQUEST_URL = "http:/" + URLConstants.IFACE2_HOST + "/video/3.0/v_score";

    public MovieRatingInfoRequest() {

    }

    /**
     * The query is added only when a RequestParams is in the first slot; any other or missing
     * argument leaves the bare endpoint, and the common parameters are still appended to it.
     */
    @Override
    public String buildRequestUrl(final Context context, final Object... params) {
        StringBuffer stringBuffer = new StringBuffer(REQUEST_URL);

        // For tvId 123 and a null user, the query built here reads ?tv_id=123&uid=0, because
        // RequestParams has already replaced the null uid.
        if (params != null && params.length > 0 && params[0] instanceof RequestParams) {
            RequestParams requestParams = (RequestParams) params[0];
            stringBuffer.append('?')
                    .append("tv_id").append('=')
                    .append(requestParams.getTvId())
                    .append('&')
                    .append("uid").append('=')
                    .append(requestParams.getUserId());
        }

        // The common parameters are appended after the tv_id and uid pair, so they always come at
        // the end of the returned URL.
        UrlAppendCommonParamTool.appendCommonParams(stringBuffer, context, 3);
        // The work-thread callback flag is set on every build rather than in the constructor, so
        // it is set only once this method has run.
        setCallbackOnWorkThread(true);
        return stringBuffer.toString();
    }

    /**
     * Holds the two query values. A null user id is stored as "0", so getUserId never returns
     * null. A null tv id is kept as is and would be appended as the text null.
     */
    public static class RequestParams {
        private static final String ANONYMOUS_UID = "0";
        private String mTvId;
        private String mUserId;

        public RequestParams(final String tvid, final String userId) {
            mTvId = tvid;

            if (userId == null) {
                mUserId = ANONYMOUS_UID;
            } else {
                mUserId = userId;
            }
        }

        public String getTvId() {
            return mTvId;
        }

        public String getUserId() {
            return mUserId;
        }
    }

    /**
     * Every object field is filled in the constructor, so Video and Score are never null even when
     * the reply lacks their objects. Afterwards only the rated and request-again flags, the user
     * score and the video's tv id can change.
     */
    public static class ResponseBean {
        public static final int DEFAULT_ERROR_CODE = -1;
        public static final int DEFAULT_NUMBER_VALUE = 0;
        public static final String DEFAULT_EMPTY_STRING = "";
        public static final int SUCCESS_CODE = 0;
        private Video mVideo;
        private Score mScore;
        private int mCode;
        private String mRawJsonString;
        private boolean mIsOK;
        private boolean mHasRatedThis;
        private boolean mNeedRequestAgain;

        /**
         * The JSONObject must be non-null, and its string form is saved for getRawJsonString
         * before any field is read.
         */
        public ResponseBean(@NonNull JSONObject jsonObject) {
            mRawJsonString = jsonObject.toString();
            // A missing code falls back to -1, which differs from SUCCESS_CODE, so such a reply
            // reads as not OK.
            mCode = jsonObject.optInt("code", DEFAULT_ERROR_CODE);

            JSONObject videoObject = jsonObject.optJSONObject("video");
            mVideo = new Video();

            if (videoObject != null) {
                mVideo.mTitle = videoObject.optString("_t", DEFAULT_EMPTY_STRING);
                mVideo.mVVCount = videoObject.optString("vv", DEFAULT_EMPTY_STRING);
                // Tags are split on single spaces: "drama comedy" gives two entries, two adjacent
                // spaces give an empty entry between them, and a missing tag gives a one-element
                // array holding an empty string, the same as the default.
                mVideo.mTags = videoObject.optString("tag", DEFAULT_EMPTY_STRING)
                        .split(" ");
                mVideo.mPosterUrlBig = videoObject.optString("share_img_720", DEFAULT_EMPTY_STRING);
                mVideo.mPosterUrlSmall = videoObject.optString("share_img_480", DEFAULT_EMPTY_STRING);
            }

            JSONObject scoreObject = jsonObject.optJSONObject("score");
            mScore = new Score();

            if (scoreObject != null) {
                mScore.mSnsScore = scoreObject.optDouble("sns_score", DEFAULT_NUMBER_VALUE);
                // The user's score is doubled here, so a stored 4 becomes 8; a missing value stays
                // 0, which the rated check below treats as not rated.
                mScore.mUserMovieScore = scoreObject.optDouble("user_movie_score", DEFAULT_NUMBER_VALUE) * 2;

                JSONObject starNumberObject = scoreObject.optJSONObject("star_number_info");

                // Without star_number_info, the counts keep the StarNumberInfo defaults of 0 and
                // the text "0".
                if (starNumberObject != null) {
                    mScore.mStarNumberInfo.mStarTotalNum = starNumberObject.optLong("star_total_number", DEFAULT_NUMBER_VALUE);
                    mScore.mStarNumberInfo.mStarTotalNumFormat = starNumberObject
                            .optString("star_total_number_format", String.valueOf(DEFAULT_NUMBER_VALUE));
                    mScore.mStarNumberInfo.mFiveStarNum = starNumberObject.optLong("five_star_number", DEFAULT_NUMBER_VALUE);
                    mScore.mStarNumberInfo.mFourStarNum = starNumberObject.optLong("four_star_number", DEFAULT_NUMBER_VALUE);
                    mScore.mStarNumberInfo.mThreeStarNum = starNumberObject.optLong("three_star_number", DEFAULT_NUMBER_VALUE);
                    mScore.mStarNumberInfo.mTwoStarNum = starNumberObject.optLong("two_star_number", DEFAULT_NUMBER_VALUE);
                    mScore.mStarNumberInfo.mOneStarNum = starNumberObject.optLong("one_star_number", DEFAULT_NUMBER_VALUE);
                }

                mScore.mUserScoreCount = scoreObject.optInt("user_score_count", DEFAULT_NUMBER_VALUE);
                // Detail is set only for more than 100 star votes: a total of 100 gives false and
                // 101 gives true. Without a score object it stays false.
                mScore.mWithDetail = mScore.mStarNumberInfo.mStarTotalNum > 100;
            }

            // Any doubled score above zero counts as rated; zero or a negative value does not.
            mHasRatedThis = Double.compare(mScore.mUserMovieScore, DEFAULT_NUMBER_VALUE) > 0;

            if (!mHasRatedThis) {
                // If has not rated, add this user's rating
                ++mScore.mUserScoreCount;
            }

            // This check runs after the increment. An unrated user with a count of 0 becomes 1 and
            // is marked as the first rater, and so is a rated user whose count is already 1; a
            // count of 2 or more leaves the flag false.
            if (mScore.mUserScoreCount == 1) {
                mScore.mIsUserFirstRate = true;
            }

            // Request-again always starts false, and only setNeedRequestAgain can change it.
            mNeedRequestAgain = false;
            mIsOK = mCode == SUCCESS_CODE;
        }

        public int getCode() {
            return mCode;
        }

        public String getRawJsonString() {
            return mRawJsonString;
        }

        public Score getScore() {
            return mScore;
        }

        public Video getVideo() {
            return mVideo;
        }

        public boolean hasRatedThis() {
            return mHasRatedThis;
        }

        public boolean isNeedRequestAgain() {
            return mNeedRequestAgain;
        }

        public boolean isOK() {
            return mIsOK;
        }

        /**
         * Replaces the value worked out from the score, but leaves the user score count and the
         * first-rate flag as they are.
         */
        public void setHasRatedThis(boolean hasRatedThis) {
            mHasRatedThis = hasRatedThis;
        }

        public void setNeedRequestAgain(boolean needRequest) {
            mNeedRequestAgain = needRequest;
        }

        @Override
        public String toString() {
            return "ResponseBean{" +
                    "mCode=" + mCode +
                    ", mVideo=" + mVideo +
                    ", mScore=" + mScore +
                    '}';
        }

        /**
         * Holder filled by the ResponseBean constructor, which writes its private fields directly
         * because they share the enclosing class; afterwards only setUserMovieScore changes it.
         */
        public static class Score {
            private double mSnsScore;
            private double mUserMovieScore;
            private StarNumberInfo mStarNumberInfo;
            private int mUserScoreCount;
            private boolean mWithDetail;
            private boolean mIsUserFirstRate;

            Score() {
                mSnsScore = 0.0d;
                mUserMovieScore = 0.0d;
                mStarNumberInfo = new StarNumberInfo();
                mUserScoreCount = 0;
                mWithDetail = false;
                mIsUserFirstRate = false;
            }

            public double getSnsScore() {
                return mSnsScore;
            }

            public StarNumberInfo getStarNumberInfo() {
                return mStarNumberInfo;
            }

            public double getUserMovieScore() {
                return mUserMovieScore;
            }

            public int getUserScoreCount() {
                return mUserScoreCount;
            }

            public boolean isUserFirstRate() {
                return mIsUserFirstRate;
            }

            public boolean isWithDetail() {
                return mWithDetail;
            }

            /**
             * Stores the value as given, with no doubling, and does not update hasRatedThis on the
             * enclosing bean.
             */
            public void setUserMovieScore(final double score) {
                mUserMovieScore = score;
            }

            @Override
            public String toString() {
                return "Score{" +
                        "mSnsScore=" + mSnsScore +
                        ", mUserMovieScore=" + mUserMovieScore +
                        ", mStarNumberInfo=" + mStarNumberInfo +
                        ", mUserScoreCount=" + mUserScoreCount +
                        '}';
            }

            /**
             * Per-star vote counts. The total and its formatted text are read from the reply as
             * separate fields, and nothing here checks that the five counts add up to the total.
             */
            public static class StarNumberInfo {
                private long mStarTotalNum;
                private String mStarTotalNumFormat;
                private long mFiveStarNum;
                private long mFourStarNum;
                private long mThreeStarNum;
                private long mTwoStarNum;
                private long mOneStarNum;

                StarNumberInfo() {
                    mStarTotalNum = DEFAULT_NUMBER_VALUE;
                    mStarTotalNumFormat = String.valueOf(DEFAULT_NUMBER_VALUE);
                    mFiveStarNum = DEFAULT_NUMBER_VALUE;
                    mFourStarNum = DEFAULT_NUMBER_VALUE;
                    mThreeStarNum = DEFAULT_NUMBER_VALUE;
                    mTwoStarNum = DEFAULT_NUMBER_VALUE;
                    mOneStarNum = DEFAULT_NUMBER_VALUE;
                }

                public long getFiveStarNum() {
                    return mFiveStarNum;
                }

                public long getFourStarNum() {
                    return mFourStarNum;
                }

                public long getOneStarNum() {
                    return mOneStarNum;
                }

                public long getStarTotalNum() {
                    return mStarTotalNum;
                }

                public String getStarTotalNumFormat() {
                    return mStarTotalNumFormat;
                }

                public long getThreeStarNum() {
                    return mThreeStarNum;
                }

                public long getTwoStarNum() {
                    return mTwoStarNum;
                }

                @Override
                public String toString() {
                    return "StarNumberInfo{" +
                            "mStarTotalNum=" + mStarTotalNum +
                            ", mStarTotalNumFormat='" + mStarTotalNumFormat + '\'' +
                            ", mFiveStarNum=" + mFiveStarNum +
                            ", mFourStarNum=" + mFourStarNum +
                            ", mThreeStarNum=" + mThreeStarNum +
                            ", mTwoStarNum=" + mTwoStarNum +
                            ", mOneStarNum=" + mOneStarNum +
                            '}';
                }
            }
        }

        /**
         * Starts with empty strings and a one-element tag array, so the getters return non-null
         * defaults. The tv id is not read from the reply and stays empty until setTvId is called.
         */
        public static class Video {
            private String mTitle;
            private String mVVCount;
            private String[] mTags;
            private String mPosterUrlBig;
            private String mPosterUrlSmall;
            private String mTvId;

            Video() {
                mTitle = DEFAULT_EMPTY_STRING;
                mVVCount = DEFAULT_EMPTY_STRING;
                mTags = new String[1];
                mTags[0] = DEFAULT_EMPTY_STRING;
                mPosterUrlBig = DEFAULT_EMPTY_STRING;
                mPosterUrlSmall = DEFAULT_EMPTY_STRING;
                mTvId = DEFAULT_EMPTY_STRING;
            }

            public String getPosterUrlBig() {
                return mPosterUrlBig;
            }

            public String getPosterUrlSmall() {
                return mPosterUrlSmall;
            }

            public String[] getTags() {
                return mTags;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getTvId() {
                return mTvId;
            }

            public String getVVCount() {
                return mVVCount;
            }

            public void setTvId(String tvId) {
                mTvId = tvId;
            }

            @Override
            public String toString() {
                return "Video{" +
                        "mTitle='" + mTitle + '\'' +
                        ", mVVCount='" + mVVCount + '\'' +
                        ", mTags=" + Arrays.toString(mTags) +
                        ", mPosterUrlBig='" + mPosterUrlBig + '\'' +
                        ", mPosterUrlSmall='" + mPosterUrlSmall + '\'' +
                        '}';
            }
        }
    }

    /**
     * Shared through a lazily created instance that holds no per-request state.
     */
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
         * Malformed text is logged and yields null, which isSuccessData then reports as a failure.
         */
        @Override
        public ResponseBean parse(final String s) {
            ResponseBean result = null;

            try {
                result = parse(new JSONObject(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public ResponseBean parse(final JSONObject jsonObject) {
            return new ResponseBean(jsonObject);
        }
    }
}
