/*
 * Builds the share data for a feed card from its _B model. The picture is chosen by the card's
 * subshow type, the wall name comes from the share event's dynamic params, the description is
 * built from meta entries 2 and 3, and the link is the third-party share URL with "platform=10"
 * appended. Two JSON strings ride along: the PaoPao biz params and the circle and feed ids. The
 * class also keeps process-wide tab and topic-panel state, formats durations, checks a viewer's
 * role from the model's other map and maps a voice length to a display length.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * utils:反馈流card分享所需参数的生成.
 */
public class FeedCardDataUtils {

    /**
     * Static, so every caller in the process shares one value; it starts at VIDEO_TAB and stays
     * until setCurrentTab changes it.
     */
    private static int currentTab = 0;
    private static boolean mIsTopicPanel = false;
    public static final int VIDEO_TAB = 0;
    private static final String TAG = "FeedCardDataUtils";
    /**
     * checkVoiceLenght maps input lengths from 0 to VOICE_LENGHT onto results from MIN_LENGHT to
     * MAX_LENGHT.
     */
    public static final int MIN_LENGHT = 72;
    public static final int MAX_LENGHT = 200;
    public static final int VOICE_LENGHT = 600;

    public static int getCurrentTab() {
        return currentTab;
    }

    public static boolean getIsTopicPanel() {
        return mIsTopicPanel;
    }

    public static void setCurrentTab(int currentTab) {
        FeedCardDataUtils.currentTab = currentTab;
    }

    public static void setIsTopicPanel(boolean isTopic) {
        FeedCardDataUtils.mIsTopicPanel = isTopic;
    }

    /**
     * model and model.card are dereferenced without checks, so both must be non-null.
     */
    public static ShareBean contructFeedShareBean(Context context, _B model) {
        String picUrl = "";
        // Type 1 takes the circle icon from the share params; types 2, 3, 4, 5 and 7 take the
        // first bItem image; any other type shares with an empty picture URL.
        if (model.card.subshow_type == 1) { // 圈子的icon
            if (model.extra_events != null && model.extra_events.get("share") != null && model.extra_events.get("share").data != null
                    && model.extra_events.get("share").data.biz_params != null) {
                // biz_extend_params is split directly, so it must be non-null whenever this branch
                // runs.
                picUrl = fetchWallIconUrl(model.extra_events.get("share").data.biz_params.biz_extend_params);
            }
        } else if (model.card.subshow_type == 2 || model.card.subshow_type == 3 || model.card.subshow_type == 4
                || model.card.subshow_type == 5 || model.card.subshow_type == 7) {
            // image/icon/视频
            if (!StringUtils.isEmpty(model.card.bItems) && model.card.bItems.get(0) != null) {
                picUrl = model.card.bItems.get(0).img;
            }
        }
        EVENT.BizParams bizParams = null;
        if (model.extra_events != null && model.extra_events.get("share") != null && model.extra_events.get("share").data != null && model.extra_events.get("share").data.biz_params != null) {
            bizParams = model.extra_events.get("share").data.biz_params;
        }

        String bizDynamicParams = "";
        if (bizParams != null) {
            bizDynamicParams = bizParams.biz_dynamic_params;
        }
        // With no share params this is fetchWallName(""), which finds no "title=" and yields an
        // empty wall name.
        String wallTopicName = fetchWallName(bizDynamicParams);
        
        String topicName = "";
        // Meta entry 2 holds the topic and entry 3 holds the body text; a list that is too short
        // leaves each one empty.
        if (model.meta != null && model.meta.size() > 2 && model.meta.get(2) != null && !TextUtils.isEmpty(model.meta.get(2).text)) {
            topicName = model.meta.get(2).text;
        }
        String content = "";
        if (model.meta != null && model.meta.size() > 3 && model.meta.get(3) != null && !TextUtils.isEmpty(model.meta.get(3).text)) {
            content = model.meta.get(3).text;
        }
        
        // Topic "A" and body "B" give "【A】B", body alone stays "B", and when both are empty a
        // default description with the wall name is used.
        if (TextUtils.isEmpty(topicName) && TextUtils.isEmpty(content)) {
            content = context.getString(R.string.player_feed_share_description_default, wallTopicName);
        } else if (!TextUtils.isEmpty(topicName)) {
            content = "【" + topicName + "】" + content;
        }
        
        // Without a thirdShare event the URL stays "", and append turns it into "?platform=10".
        String shareUrl = "";
        if (model.extra_events != null && model.extra_events.get("thirdShare") != null && model.extra_events.get("thirdShare").data != null) {
            shareUrl = model.extra_events.get("thirdShare").data.shareUrl;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setShrtp("8");
        shareBean.setShareLocation("2202_3");
        // Only subshow type 5 is shared as video (0); every other type is shared as an image (1).
        if (model.card.subshow_type == 5) {
            shareBean.setShareType(0); // 视频
        } else {
            shareBean.setShareType(1); // 图片
        }
        shareBean.setUrl(append(shareUrl, "platform=10"));
        shareBean.setDes(content);
        shareBean.setBitmapUrl(picUrl);
        shareBean.setTitle(context.getString(R.string.player_feed_share_title, wallTopicName));
        shareBean.setPaopaoJson(contructPaoPaoShareData(bizParams));
        shareBean.setExJson(contructShareJson(model));
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "shareBean = " + shareBean);
        }
        return shareBean;
    }
    
    /**
     * Joins a query part onto a URL: "a" gives "a?platform=10", "a?x=1" gives "a?x=1&platform=10",
     * and "a?" or "a?x=1&" gets the part with no separator added.
     */
    private static String append(String shareUrl, String str) {
        StringBuilder link = new StringBuilder();
        if (shareUrl.contains("?")) {
            if (shareUrl.endsWith("?") || shareUrl.endsWith("&")) {
                link.append(shareUrl);
            } else {
                link.append(shareUrl).append("&");
            }
        } else {
            link.append(shareUrl).append("?");
        }
        link.append(str);
        return link.toString();
    }


    /**
     * Returns "" when there are no params or JSON building fails; org.json's put drops a key whose
     * value is null, so null fields are left out.
     */
    private static String contructPaoPaoShareData(EVENT.BizParams bizParams) {
        if (bizParams == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_dynamic_params", bizParams.biz_dynamic_params);
            jsonObject.put("biz_extend_params", bizParams.biz_extend_params);
            jsonObject.put("biz_params", bizParams.biz_params);
            jsonObject.put("biz_sub_id", bizParams.biz_sub_id);
            jsonObject.put("biz_statistics", bizParams.biz_statistics);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Marks the share as coming from the feed and carries the circle id from other's "wallId" and
     * the feed id from _id.
     */
    private static String contructShareJson(_B model) {
        if (model == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        String wallId = "";
        String feedId = "";
        try {
            jsonObject.put("EXTRA_KEY_FROM_TYPE", "feed");
            // When other has no "wallId" the value is null, and put then leaves the circle id key
            // out.
            wallId = model.other != null ? model.other.get("wallId") : "";
            jsonObject.put("EXTRA_KEY_CIRCLE_ID", wallId);
            feedId = model._id;
            jsonObject.put("EXTRA_KEY_FEED_ID", feedId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
         }
        return "";
    }
    
    //bizExtParams example "pic|=|http://img.example/icon.jpg,width|=|200,height|=|200"
    private static String fetchWallIconUrl(String bizExtParams) {
        // The value is split on the literal "||" or on ",". The first part containing "pic|=|" gives
        // everything after that marker, so "a||pic|=|u" gives "u". With no such part, the result
        // is "".
        String iconUrl = "";
        String[] bExtParams = bizExtParams.split("\\|\\||,");
        for (String param : bExtParams) {
            int index = param.indexOf("pic|=|");
            if (index > -1) {
                iconUrl = param.substring(index + "pic|=|".length());
                break;
            }
        }
        return iconUrl;
    }
    
    //bizDynamicParams example "title=科学&isadmin=1"
    private static String fetchWallName(String bizDynamicParams) {
        String wallName = "";
        String[] bDynamicParams = bizDynamicParams.split("&");
        for (String param : bDynamicParams) {
            int index = param.indexOf("title=");
            if (index > -1) {
                wallName = param.substring(index + "title=".length());
                break;
            }
        }
        return wallName;
    }

    /**
     * Duration is in seconds; hours appear only when non-zero and are not padded, so 3725 gives
     * "1:02:05" and 65 gives "01:05".
     */
    public static String getVideoDurationString(int duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // minutepoor is what is left after whole hours: 3725 minus 3600 leaves 125, which is 2
        // minutes and 5 seconds.
        int hour = duration / 3600;
        int minutepoor = duration - hour * 3600;
        int minute = minutepoor / 60;
        int second = minutepoor - minute * 60;

        StringBuilder durationStr = new StringBuilder();
        if (hour > 0) {
            durationStr.append(hour + ":");
        }
        if (minute < 10) {
            durationStr.append("0" + minute + ":");
        } else {
            durationStr.append(minute + ":");
        }
        if (second < 10) {
            durationStr.append("0" + second);
        } else {
            durationStr.append(second + "");
        }
        return durationStr.toString();
    }


    public static boolean isKolUser(_B model) {
        // A user counts as KOL when other carries a non-empty "kolUrl".
        return model != null && model.other != null && !TextUtils.isEmpty(model.other.get("kolUrl"));
    }

    /**联动圈妈圈主*/
    public static boolean isAdmin(_B model) {
        // Reads the flag from the card page's kvpairs, not from other as isMaster does; only the
        // exact string "1" counts.
        boolean result = model != null && model.card != null && model.card.page != null
                && model.card.page.kvpairs != null && "1".equals(model.card.page.kvpairs.isAdministrator);
        return result;
    }

    /**普通圈妈圈主*/
    public static boolean isMaster(_B model) {
        boolean result = model != null && model.other != null
                && TextUtils.equals("1", model.other.get("isAdministrator"));
        return result;
    }
    
    /**联动圈作者*/
    public static boolean isAuthor(_B model) {
        boolean result = model != null && model.other != null  
                && !TextUtils.isEmpty(model.other.get("authorIdentityIcon"));
        return result;
    }

    public static boolean isOwner(_B model) {
        // The owner id is compared with the current user id turned into a string, so an absent
        // "owner" gives false.
        boolean result = model != null && model.other != null && model.other.get("owner") != null
                    && model.other.get("owner").equals("" + UserInfoUtils.getUserId());
        return result;
    }

    public static boolean isMasterOperate(_B model) {
        // Makes the same check as isMaster on other's "isAdministrator".
        boolean result = model != null && model.other != null
                && TextUtils.equals("1", model.other.get("isAdministrator"));
        return result;
    }

    public static boolean isReplySelf(_B model) {
        boolean result = false;
        if (model != null && model.other != null) {
            String feedSourceId = model.other.get("owner");
            String replySourceId = model.other.get("replySourceId");
            // Two missing ids do not count as a self-reply, because feedSourceId must be non-null.
            result = feedSourceId != null && feedSourceId.equals(replySourceId);
        }
        return result;
    }

    /***
     * 是否存在与第三方平台所需要的分享地址链接
     */
    public static boolean isSupportedThirdShare(Card card){
        if (card == null) {
            return false;
        }
        boolean isSupportedThirdShare = false;
        // Supported only when the card's feed data has a thirdShare event whose shareUrl is
        // non-empty; this is the URL that contructFeedShareBean shares.
        if (card.feedData != null && card.feedData.extra_events != null
                && card.feedData.extra_events.get("thirdShare") != null &&
                card.feedData.extra_events.get("thirdShare").data != null &&
                !TextUtils.isEmpty(card.feedData.extra_events.get("thirdShare").data.shareUrl)) {
            isSupportedThirdShare = true;
        }
        return isSupportedThirdShare;
    }

    public static boolean checkTvidAndUrl(_B model) {
        boolean tvidIsValid = false;
        if (model == null) {
            return tvidIsValid;
        }
        if (model.click_event != null && model.click_event.data != null) {
            // A tv_id of "0" counts as absent, so a non-empty videoUrl is then the only way to
            // return true.
            if ((!TextUtils.isEmpty(model.click_event.data.tv_id) && !"0".equals(model.click_event.data.tv_id))
                    || !TextUtils.isEmpty(model.click_event.data.videoUrl)) {
                tvidIsValid = true;
            }
        }
        return tvidIsValid;
    }
    
    public static float checkVoiceLenght(float voice_lenght) {
        float length = MIN_LENGHT;
        if (voice_lenght <= 0) {
            return length;
        }
        if (voice_lenght >= VOICE_LENGHT) {
            return MAX_LENGHT;
        }
        // Linear between the bounds: 300 gives 72 + 300/600 × 128 = 136.
        length = MIN_LENGHT + voice_lenght/VOICE_LENGHT*(MAX_LENGHT - MIN_LENGHT);
        return length;
    }
}
