/*
 * Sends two player comment requests through PlayerRequestManager and relays the outcome to an
 * IDataTask.AbsOnAnyTimeCallBack. Each static method builds its task and hands it to sendRequest
 * together with three arguments taken from the varargs. The response comes back through an
 * anonymous IPlayerRequestCallBack. Reply fetching parses the response with its task and delivers
 * only a CommentInfo, while reply sending passes the raw response through unchanged.
 */
package com.iqiyi.qyplayercardview.panel.model;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.task.IfacePlayerGetCommentReplyTask;
import org.teldetix.video.request.task.IfacePlayerSendReplyTask;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.basecore.card.model.item.CommentInfo;

public class ManagerComment {
    public ManagerComment() {
    }

    /**
     * Failures reach the callback through onNetWorkException. On success the callback gets nothing
     * unless parsing yields a CommentInfo, so a null or differently typed parse result ends
     * without any callback.
     */
    public static void getCommentReplyData(Context context, final IDataTask.AbsOnAnyTimeCallBack callback, Object... args) {
        final IfacePlayerGetCommentReplyTask task = new IfacePlayerGetCommentReplyTask();
        // Each of the first three varargs is forwarded as is, or replaced by an empty string where
        // StringUtils.isEmptyArray(args, n) holds for its 1-based position n. Calls with fewer
        // arguments therefore still send three values.
        PlayerRequestManager.sendRequest(context, task, new IPlayerRequestCallBack() {
            public void onFail(int type, Object error) {
                if(callback != null) {
                    callback.onNetWorkException(error);
                }
            }

            public void onSuccess(int type, Object response) {
                Object parsed = null;
                if(task != null) {
                    parsed = task.parase(response);
                }

                if(parsed == null || callback == null || !(parsed instanceof CommentInfo)) {
                    return;
                }

                callback.onPostExecuteCallBack((CommentInfo) parsed);
                DebugLog.d("ManagerComment", "getCommentReplyData callback parase OK");
            }
        }, (StringUtils.isEmptyArray(args, 1) ? "" : args[0]), (StringUtils.isEmptyArray(args, 2) ? "" : args[1]), (StringUtils.isEmptyArray(args, 3) ? "" : args[2]));
    }

    public static void getSendReplyData(Context context, final IDataTask.AbsOnAnyTimeCallBack callback, Object... args) {
        IfacePlayerSendReplyTask task = new IfacePlayerSendReplyTask();
        PlayerRequestManager.sendRequest(context, task, new IPlayerRequestCallBack() {
            // A failed send is only logged and does not reach the callback.
            public void onFail(int type, Object error) {
                DebugLog.i("ManagerComment", new Object[]{"send reply fail:", error});
            }

            public void onSuccess(int type, Object response) {
                if(callback != null) {
                    callback.onPostExecuteCallBack(response);
                    DebugLog.i("ManagerComment", new Object[]{"send reply success:", response});
                }
            }
        }, (StringUtils.isEmptyArray(args, 1) ? "" : args[0]), (StringUtils.isEmptyArray(args, 2) ? "" : args[1]), (StringUtils.isEmptyArray(args, 3) ? "" : args[2]));
    }
}
