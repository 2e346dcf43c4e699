/*
 * Fetches the player tab card data for one album and video in two requests, one after the other,
 * and hands the parsed Page to a listener. onRun does no work if the job is already cancelled or
 * the device is offline, and otherwise runs excutePlayerTabs. onPostExecutor forwards whatever
 * result it is given, and onCancel reports null. A null result from cancellation, lost network, an
 * empty response or a parse failure reaches the listener the same way, so the listener cannot tell
 * these cases apart.
 */
package org.teldetix.video.playerpreload.videoplayer.card;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.utils.CommentDataV3Utils;
import com.iqiyi.qyplayercardview.portraitv3.utils.SegmentCommentDataV3Utils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.request.PlayerTabsCardV3Request;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerCardPreloadJob extends PlayerJob {
    private static final String TAG = "PlayerCardPreloadJob";
    private final String aid;
    private final String tvId;
    private final IPlayerCardPreloadJobListener mPlayerCardPreloadJobListener;

    public interface IPlayerCardPreloadJobListener {
        void onComplete(Object result);
    }

    public PlayerCardPreloadJob(String aid, String tvId,
                                IPlayerCardPreloadJobListener playerCardPreloadJobListener) {
        super(501);
        this.aid = aid;
        this.tvId = tvId;
        this.mPlayerCardPreloadJobListener = playerCardPreloadJobListener;
    }

    @Override
    public Object onRun(Object[] params) {
        if (isCancel) {
            return null;
        }

        // When the device is offline, the job returns null before either request is sent.
        if (NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) == NetworkStatus.OFF) {
            return null;
        }

        return excutePlayerTabs();
    }

    @Override
    public void onPostExecutor(Object result) {
        if (mPlayerCardPreloadJobListener != null) {
            mPlayerCardPreloadJobListener.onComplete(result);
        }
    }

    @Override
    protected void onCancel() {
        if (mPlayerCardPreloadJobListener != null) {
            mPlayerCardPreloadJobListener.onComplete(null);
        }
    }

    /**
     * Returns the first page unchanged, so the second page only has to parse successfully for the
     * job to succeed.
     */
    private Page merge(Page srcPage, Page dstPage) {
        return srcPage;
    }

    private Page excutePlayerTabs() {
        DebugLog.d(TAG, "excutePlayerTabs start");
        final PlayerTabsCardV3Request.RequestParams params = new PlayerTabsCardV3Request.RequestParams();
        // The filter and ids set here stay on the same params object, so the second request sends
        // them as well.
        if (SharedPreferencesFactory.get(QyContext.sAppContext, "key_has_click_qiyi_guide_card_closed", false)) {
            params.card_filter = "play_qy_guide";
        }
        params.album_id = aid;
        params.tv_id = tvId;
        params.page_part = 1;

        String playerTabJson = null;
        Page card1Page = null;
        Page card2Page = null;
        PlayerTabsCardV3Request playerTabsCardV3Request = new PlayerTabsCardV3Request();
        // The request blocks until it returns, and cancellation is only checked afterwards, so a
        // cancel made during the call still waits for it to finish.
        playerTabJson = playerTabsCardV3Request.execute(QyContext.sAppContext, params);

        if (isCancel) {
            return null;
        }

        // An empty response, or a RuntimeException during parsing, leaves card1Page null and ends
        // the job with null. The stack trace is printed, but no error is passed on.
        if (!StringUtils.isEmpty(playerTabJson)) {
            try {
                card1Page = GsonParser.getInstance().parse(playerTabJson, Page.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (card1Page == null) {
                return null;
            }
        } else {
            return null;
        }

        // The second request changes only page_part and possibly ext_params. The comment-data
        // value takes precedence over the segment-comment value, and if both are empty, ext_params
        // is left unset.
        params.page_part = 2;
        if (!TextUtils.isEmpty(CommentDataV3Utils.getPlayerTabsParam())) {
            params.ext_params = CommentDataV3Utils.getPlayerTabsParam();
        } else if (!TextUtils.isEmpty(SegmentCommentDataV3Utils.getPlayerTabsParam())) {
            params.ext_params = SegmentCommentDataV3Utils.getPlayerTabsParam();
        }
        playerTabJson = playerTabsCardV3Request.execute(QyContext.sAppContext, params);

        if (isCancel) {
            return null;
        }

        // The same failure rules apply as for the first part: both pages must parse, or the whole
        // job yields null.
        if (!StringUtils.isEmpty(playerTabJson)) {
            try {
                card2Page = GsonParser.getInstance().parse(playerTabJson, Page.class);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (card2Page == null) {
                return null;
            }
        } else {
            return null;
        }

        DebugLog.d(TAG, "excutePlayerTabs end");
        return merge(card1Page, card2Page);
    }
}
