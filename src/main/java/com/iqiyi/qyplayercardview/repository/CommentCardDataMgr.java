/*
 * Fetches further comment pages and keeps the card's comment list in step with comments and
 * replies the user posts locally. loadMore sends the request, and a String response goes to a
 * background ParseCardJob. That job parses it, posts collectComments to the main thread and then
 * queues a ready message. Non-String responses become error messages and request failures become
 * network-exception messages. Every outcome reaches the caller through mHandler on the main
 * looper, and insertComment, insertReply and collectComments all edit the same mCard.commentItems
 * list in place.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import hessian.ViewObject;

import java.util.ArrayList;
import java.util.Map;

import org.teldetix.video.data.IDataRequestCallBack;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.task.IfacePlayerGetMoreComment;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Card;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CommentCardDataMgr extends AbsPlayerCardDataMgr {

    public CommentCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    /**
     * Delivers results on the main looper, so callbacks may touch views. The what codes 0 to 3 map
     * to onReady, onNetWorkException, onError and onEmpty. Senders use IDataRequestCallBack.STATE
     * ordinals, so this mapping holds only while that enum's order matches these cases.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every case casts obj to MessageInfo, so any message sent to this handler must
                // carry one; only the ready case reads its data.
                case 0:
                    ((MessageInfo) msg.obj).callback.onReady(((MessageInfo) msg.obj).data);
                    break;
                case 1:
                    ((MessageInfo) msg.obj).callback.onNetWorkException();
                    break;
                case 2:
                    ((MessageInfo) msg.obj).callback.onError();
                    break;
                case 3:
                    ((MessageInfo) msg.obj).callback.onEmpty();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pairs the caller's callback with its payload so that a single Message can carry both to the
     * main thread.
     */
    public static class MessageInfo {
        public MessageInfo(IDataRequestCallBack callback, Object data) {
            this.callback = callback;
            this.data = data;
        }

        IDataRequestCallBack callback;
        Object data;
    }

    /**
     * Reads the optional "all" field from the raw response before card parsing. Its int value,
     * read with a default of 0, goes into the static UrlAppendCommonParamTool.mPassCopyright, and
     * the current time is saved under KEY_QIYI_COM. Null, Integer and empty input are ignored. A
     * JSON error is printed and swallowed, so card parsing still goes ahead.
     */
    private void parsePlayerReflaction(Context _context, Object jsonObj) {
        if (jsonObj == null) return;
        if (jsonObj instanceof Integer) return;
        String json = (String) jsonObj;
        if (StringUtils.isEmpty(json)) return;
        JSONObject job = null;
        try {
            job = new JSONObject(json);
            if (job.has("all")) {
                UrlAppendCommonParamTool.mPassCopyright = JsonUtil.readInt(job, "all", 0);
                SharedPreferencesFactory.set(_context, "KEY_QIYI_COM", System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Job queued through JobManagerUtils.addJobInBackground that turns the response string into a
     * ViewObject. Its own mHandler field shadows the outer one: the ready message goes through
     * this field, while the comment merge is posted through CommentCardDataMgr.this.mHandler.
     */
    private class ParseCardJob extends PlayerJob {

        private transient Handler mHandler;
        private String mJson;
        private transient IDataRequestCallBack mCallBack;

        public ParseCardJob(Handler mHandler, String mJson, IDataRequestCallBack callBack) {
            super(1000);
            this.mHandler = mHandler;
            this.mJson = mJson;
            this.mCallBack = callBack;
        }

        @Override
        public Object onRun(Object[] objects) {
            parsePlayerReflaction(QyContext.sAppContext, mJson);
            ViewObject viewObject = JSonUtilCard.parsePlayerReflaction(QyContext.sAppContext, mJson);
            // Comments are appended on the main thread, where the UI reads and inserts into the
            // same list; posted first, they are in before the callback is told the data is ready.
            CommentCardDataMgr.this.mHandler.post(() -> collectComments(viewObject));
            // If the handler is null, the caller gets no result at all.
            if (mHandler != null) {
                mHandler.obtainMessage(IDataRequestCallBack.STATE.READY.ordinal(), new MessageInfo(mCallBack, new IDataRequestCallBack.BackData(null, viewObject))).sendToTarget();
            }
            return null;
        }
    }

    /**
     * Merges comments from the parsed page into mCard.commentItems. Cards with show_type 9
     * contribute the CommentInfo objects that their albumIdList names in
     * viewObject.commentInfoArray. Cards with show_type 34 contribute their albumItems directly.
     * Other types are skipped.
     */
    protected void collectComments(ViewObject viewObject) {
        //取出来这个对象中所有的prefectures 数据
        Map<Integer, Card> prefectures = BaseViewObjectFactory.getPrefecturesExt(viewObject);
        if (prefectures != null) {
            for (Map.Entry<Integer, Card> entry : prefectures.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Card card = entry.getValue();
                if (card.show_type == 9) {
                    addCommentsByAlbumIds(card, viewObject);
                } else if (card.show_type == 34) {
                    addAlbumComments(card);
                }
            }
        }
    }

    /**
     * Appends each albumItems element that is a CommentInfo, in order, and drops other element
     * types. Nothing is added when mCard or its commentItems list is null, because this method
     * does not create the list.
     */
    protected void addAlbumComments(Card card) {
        if (card == null) {
            return;
        }
        if (card != null && card.albumItems != null) {
            for (int i = 0; i < card.albumItems.size(); ++i) {
                Object commentInfo = card.albumItems.get(i);
                if (commentInfo instanceof CommentInfo && mCard != null && mCard.commentItems != null) {
                    mCard.commentItems.add((CommentInfo) commentInfo);
                }
            }
        }
    }

    /**
     * Looks up each id from albumIdList in viewObject.commentInfoArray and appends the hits in
     * list order, skipping ids with no entry. Example: ids [a, b, c] with entries only for a and c
     * append two comments, a then c.
     */
    protected void addCommentsByAlbumIds(Card card, ViewObject viewObject) {
        if (card == null) {
            return;
        }
        if (card.albumIdList != null && viewObject != null && viewObject.commentInfoArray != null) {
            for (int i = 0; i < card.albumIdList.size(); ++i) {
                String id = card.albumIdList.get(i);
                if (viewObject.commentInfoArray.get(id) != null && mCard != null && mCard.commentItems != null) {
                    mCard.commentItems.add((CommentInfo) viewObject.commentInfoArray.get(id));
                }
            }
        }
    }

    /**
     * Builds a local reply so it can be shown at once. Logged-out users get the anonymous name, an
     * empty icon and no uid.
     */
    public CommentInfo.replayInfo creatReplyInfo(String content) {
        CommentInfo.replayInfo replyInfo = new CommentInfo.replayInfo();
        CommentInfo.userInfo userInfo = new CommentInfo.userInfo();
        long now = System.currentTimeMillis();
        if (!PlayerPassportUtils.isLogin()) {
            userInfo.uname = "匿名用户";
            userInfo.icon = "";
        } else {
            userInfo.uname = PlayerPassportUtils.getUserName();
            userInfo.icon = PlayerPassportUtils.getUserIcon();
            userInfo.uid = PlayerPassportUtils.getUserId();
        }
        replyInfo.mUserInfo = userInfo;
        replyInfo.content = content;
        // The current millisecond time serves as the id, and addTime keeps whole seconds: now =
        // 5,999 ms gives addTime 5.
        replyInfo.id = StringUtils.toStr(now, "0");
        replyInfo.appId = "0";
        replyInfo.likes = "0";
        replyInfo.addTime = (int) (now / 1000);
        return replyInfo;
    }

    /**
     * Builds a comment for the current user and puts it at index 0 of mCard.commentItems, creating
     * the list if needed, so the new comment shows first. The comment is returned even when mCard
     * is null, and in that case it is not stored anywhere. The user counts as anonymous when
     * either the user info or its login response is missing.
     */
    public CommentInfo insertComment(String content) {
        long now = System.currentTimeMillis();
        CommentInfo commentInfo = new CommentInfo();
        CommentInfo.userInfo userInfo = new CommentInfo.userInfo();
        CommentInfo.counterList counterList = new CommentInfo.counterList();
        UserInfo mUser = PlayerPassportUtils.getUserInfo();
        if (mUser == null || mUser.getLoginResponse() == null) {
            userInfo.uname = "匿名用户";
            userInfo.icon = "";
        } else {
            userInfo.uname = mUser.getLoginResponse().uname;
            userInfo.icon = mUser.getLoginResponse().icon;
            userInfo.uid = mUser.getLoginResponse().getUserId();
        }
        commentInfo.content = content;
        // The fresh counterList gives insertReply a non-null counter to increment.
        commentInfo.mCounterList = counterList;
        commentInfo.mUserInfo = userInfo;
        commentInfo.addTime = (int) (now / 1000);
        if (mCard != null && mCard.commentItems == null) {
            mCard.commentItems = new ArrayList<>();
        }
        if (mCard != null && mCard.commentItems != null) {
            mCard.commentItems.add(0, commentInfo);
        }
        return commentInfo;
    }

    /**
     * Finds the target by reference (==), not by equality, so commentInfo must be the very
     * instance held in the list, such as the one insertComment returned. The reply goes to the
     * head of that comment's reply list and its reply counter rises by one. Only the first match
     * is changed, and nothing happens when no element matches.
     */
    public void insertReply(CommentInfo commentInfo, String content) {
        if (mCard == null || mCard.commentItems == null) {
            return;
        }
        for (int i = 0; i < mCard.commentItems.size(); i++) {
            CommentInfo tempInfo = mCard.commentItems.get(i);
            if (tempInfo == commentInfo) {
                if (tempInfo.mReplayInfoList == null) {
                    tempInfo.mReplayInfoList = new ArrayList<>();
                }
                tempInfo.mReplayInfoList.add(0, creatReplyInfo(content));
                // mCounterList must be non-null here; comments built by insertComment always have
                // one.
                tempInfo.mCounterList.replies++;
                break;
            }
        }
    }

    /**
     * 加载更多
     */
    public void loadMore(String baseUrl, IDataRequestCallBack callBack) {
        // An empty URL sends nothing and never calls the callback.
        if (!StringUtils.isEmpty(baseUrl)) {

            IfacePlayerGetMoreComment ifacePlayerGetMorePrefData = new IfacePlayerGetMoreComment();
            IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {
                @Override
                public void onSuccess(int requestCode, Object response) {
                    // Parsing is handed to a job rather than done in this callback; any response
                    // that is not a String is reported as an error.
                    if (response instanceof String) {
                        JobManagerUtils.addJobInBackground(new ParseCardJob(mHandler, (String) response, callBack));
                    } else {
                        if (mHandler != null) {
                            mHandler.obtainMessage(IDataRequestCallBack.STATE.ERROR.ordinal(), new MessageInfo(callBack, null)).sendToTarget();
                        }
                    }
                }

                @Override
                public void onFail(int requestCode, Object error) {
                    //网络异常
                    if (mHandler != null) {
                        // A request failure becomes a network-exception result, posted to the main
                        // thread like every other outcome.
                        mHandler.obtainMessage(IDataRequestCallBack.STATE.NETWORK_EXCEPTION.ordinal(), new MessageInfo(callBack, null)).sendToTarget();
                    }
                }
            };
            PlayerRequestManager.sendRequest(mContext, ifacePlayerGetMorePrefData, requestCallback, baseUrl);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
