/*
 * Helpers for card items. getVideoStatistics builds the JSON string of statistics handed to the
 * player when a card item opens a video. It draws on the item's click event, the card statistics
 * and the page statistics, and uses resetFromType and resetFromSubType for the source fields. The
 * two shorter overloads fill in playType 0 and fromTypeForPlayer -1. Also has an MD5 hex digest
 * and a max-line setter for a TextView, with no shared state.
 */
package org.velreren.basecore.card.tool;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.basecore.card.model.unit.EVENT;

public final class Utility {
    private static final String TAG = "Utility";

    private Utility() {
    }

    /**
     * Returns a JSON object string holding rcstp when the page statistics exist, "{}" otherwise,
     * and "" for a null item. getVideoStatistics passes only non-null items, so it always gets
     * parseable JSON.
     */
    private static String getAlbumExtInfo(_B mCardItem) {
        if (mCardItem != null) {
            JSONObject albumExtInfo = new JSONObject();
            try {
                if (mCardItem.card != null && mCardItem.card.page != null && mCardItem.card.page.statistics != null) {
                    albumExtInfo.put("rcstp", mCardItem.card.page.statistics.rcstp);
                }
                return albumExtInfo.toString();
            } catch (JSONException e) {
                CardLog.e(TAG, e);
            }
        }
        return "";
    }


    public static String getVideoStatistics(_B cardItem, boolean bindData, int pageType, String substance_id) {
        return getVideoStatistics(cardItem, bindData, pageType, substance_id, 0);
    }

    public static String getVideoStatistics(_B cardItem, boolean bindData, int pageType, String substance_id, int playType) {
        return  getVideoStatistics(cardItem, bindData, pageType, substance_id, playType, -1);
    }

    /**
     * 填充投递视频行为播放器统计的参数
     *
     * @param fromTypeForPlayer 当大于等于0 时，设置自定义值为-1时，播放器统计from_type不变
     */
    public static String getVideoStatistics(_B cardItem, boolean bindData, int pageType, String substance_id, int playType, int fromTypeForPlayer) {
        // Returns null unless the click event, card, card statistics and page are all present;
        // page.statistics may still be null and is checked later.
        if (null == cardItem || null == cardItem.click_event ||
                null == cardItem.card || null == cardItem.card.statistics || null == cardItem.card.page) {
            return null;
        }
        EVENT click_event = cardItem.click_event;
        CardStatistics cardStatistics = cardItem.card.statistics;
        PageStatistics pageStatistics = cardItem.card.page.statistics;
        JSONObject json = new JSONObject();
        try {
            JSONObject albumExtInfo = new JSONObject(getAlbumExtInfo(cardItem));
            albumExtInfo.put("pos", String.valueOf(cardItem.show_order));
            // Maps playType to vvauto: 4 gives 1, 8 gives 3, and any other value gives 2.
            if (playType == 4) {
                albumExtInfo.put("vvauto", 1);
            } else if (playType == 8) {
            	albumExtInfo.put("vvauto", 3);
            }else {
                albumExtInfo.put("vvauto", 2);
            }
            // A negative fromTypeForPlayer keeps the source type derived from the card; 0 or more
            // replaces it with that number as a string.
            json.put("fromType", fromTypeForPlayer<0 ? resetFromType(cardItem) : String.valueOf(fromTypeForPlayer));
            json.put("fromSubType", resetFromSubType(cardItem));
            String sbstp = null;
            if (null != click_event.eventStatistics) {
                albumExtInfo.put("rtype", click_event.eventStatistics.rtype);
                json.put("categoryId", click_event.eventStatistics.tcid);
                // 只有在click_event.eventStatistics.bstp不为空的情况下才用它, 否则用cardItem.card.statistics.bstp
                if (!StringUtils.isEmpty(click_event.eventStatistics.bstp)) {
                    sbstp = click_event.eventStatistics.bstp;
                }
            }
            // Falls back to the card's bstp when the event has none, and omits the key when both
            // are empty.
            if (StringUtils.isEmpty(sbstp) && null != cardItem.card && null != cardItem.card.statistics) {
                sbstp = cardItem.card.statistics.bstp;
            }
            if (!StringUtils.isEmpty(sbstp)) {
                json.put("bstp", sbstp);
            }
            json.put("leafCategoryId", "");
            // cardInfo has the form "page,card:order,showType,dataId,pageType". For example,
            // "p,c:2,5,9,1", or "p,c:2,5,,1" when bindData is false. When bindData is true,
            // click_event.data must be non-null.
            StringBuilder sb = new StringBuilder();
            sb.append(cardStatistics.from_page_id).append(",");
            sb.append(cardStatistics.from_card_id).append(":");
            sb.append(String.valueOf(cardStatistics.from_card_show_order)).append(",");
            sb.append(String.valueOf(cardStatistics.from_card_show_type));
            if (bindData) {
                sb.append(",");
                sb.append(String.valueOf(click_event.data.id));
            } else {
                sb.append(",");
            }
            sb.append(",");
            sb.append(String.valueOf(pageType));
            json.put("cardInfo", sb.toString());
            if (null != pageStatistics) {
                if (!StringUtils.isEmptyStr(pageStatistics.from_category_id)) {
                    json.put("fromCategoryId", pageStatistics.from_category_id);
                }
                if(!TextUtils.isEmpty(pageStatistics.tunetype)) {
                    albumExtInfo.put("tunetype", pageStatistics.tunetype);
                }
            }
            json.put("albumExtInfo", albumExtInfo.toString());
            if (null != substance_id) {
                json.put("fv", substance_id);
            }
        } catch (JSONException e) {
            CardLog.e(TAG, e);
        }
        CardLog.d("card_openPlayer", json.toString());
        return json.toString();
    }

    /**
     * 根据来源卡片的类型和来源子类型生成不同的来源值
     *
     * @param cardItem cardItem
     * @return String
     */
    public static String resetFromType(_B cardItem) {
        if (cardItem != null && cardItem.card != null) {
            if (cardItem.card.statistics != null) {
                // Show type 100 with subshow_type 1 gives the fixed source type "1". Otherwise the
                // card's from_type is used, and "0" is returned when the card or its statistics
                // are missing.
                if (cardItem.card.statistics.from_card_show_type == 100 && cardItem.card.subshow_type == 1) {
                    return "1";
                } else {
                    return cardItem.card.statistics.from_type;
                }
            }
        }
        return "0";
    }

    public static String resetFromSubType(_B cardItem) {
        if (cardItem != null && cardItem.card != null) {
            if (cardItem.card.statistics != null) {
                // For the same show-type case, the subtype is the item's 1-based position, so
                // show_order 0 gives "1".
                if (cardItem.card.statistics.from_card_show_type == 100 && cardItem.card.subshow_type == 1) {
                    return String.valueOf(cardItem.show_order + 1);
                } else {
                    return cardItem.card.statistics.from_subtype;
                }
            }
        }
        return "0";
    }

    /**
     * 对字符串MD5加密
     */
    public static String md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str.getBytes("UTF-8"));
            byte[] result = md5.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                String tmp;
                // Pads single-digit bytes with a leading zero, so 0x0a becomes "0a" and the 16
                // digest bytes always give 32 hex characters.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & result[i]));
                } else {
                    tmp = Integer.toHexString(0xFF & result[i]);
                    sb.append(tmp);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            CardLog.e(TAG, e);
        }
        // Returns the input unchanged if MD5 or UTF-8 is unavailable.
        return str;
    }

    /**
     * 设置最大行数 最小行 是 一行的时候 对于实际文本也是 大于一行的时候，是显示 "..."的效果
     */
    public static void setTextViewMaxLine(TextView textView, int maxLine) {
        if (textView == null) return;
        // getMaxLines exists only from JELLY_BEAN on, so only there can an unchanged value skip
        // the update. Both branches otherwise apply the same settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (textView.getMaxLines() == maxLine) {
                return;
            }
            // A maxLine of 1 uses setSingleLine; larger values first clear single-line mode, then
            // cap the line count.
            if (maxLine == 1) {
                textView.setSingleLine();
            } else {
                textView.setSingleLine(false);
                textView.setMaxLines(maxLine);
            }
        } else {
            if (maxLine == 1) {
                textView.setSingleLine();
            } else {
                textView.setSingleLine(false);
                textView.setMaxLines(maxLine);
            }
        }
    }
}
