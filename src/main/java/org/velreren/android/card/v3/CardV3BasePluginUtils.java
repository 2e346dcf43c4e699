/*
 * Opens a registered plugin page from a card click event. The event-based entry collects ad
 * interaction data for native ad cards, adds the card's danmaku flag to the JSON params for one
 * biz/sub-biz pair, and adds page and card statistics as extras. The map-based entry then moves
 * any ad data out of the extras and into the params JSON. It turns the remaining extras into a
 * Bundle and hands both to the activity router. All methods are static and share no state.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.velreren.baselib.utils.RegJsonHelper;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.card.v3.ad.CardV3BaseAdActions;
import org.velreren.basecard.common.ad.PriveMexType;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.video.router.router.ActivityRouter;

public class CardV3BasePluginUtils {
    private static final String TAG = "CardV3BasePluginUtils";
    private static final String AD_EXTRA_PARAMS = "ad_extra_params";

    public static void gotoPluginByRegister(Context activityContext, String biz, String params, Map<String, String> bundles) {
        // The ad data travels inside params rather than as an extra: it is read first and then
        // removed from the caller's map, so the router's Bundle no longer holds it.
        if (!StringUtils.isEmpty(bundles) && bundles.containsKey(AD_EXTRA_PARAMS)) {
            params = appendAdInfoParams(params, bundles.get(AD_EXTRA_PARAMS));
            bundles.remove(AD_EXTRA_PARAMS);
        }
        // A null extras map reaches the router as a null Bundle; otherwise each remaining entry is
        // copied as a string extra.
        ActivityRouter.getInstance().start(activityContext, params, convert(bundles));
    }

    public static void gotoPluginByRegister(Context context, ICardAdapter cardAdapter, EventData data, String biz, String params) {
        // When no ad data is found the extras map starts as null, and addExtraStatistic creates
        // one only if the page or card has statistics.
        String adJson = getAdJson(cardAdapter, data, biz);

        Map<String, String> extra = null;
        if (!TextUtils.isEmpty(adJson)) {
            extra = new HashMap<>();
            extra.put(AD_EXTRA_PARAMS, adJson);
        }

        // Order matters here: params are patched by beforJump first, and the ad data is merged
        // into them afterwards by the other overload.
        gotoPluginByRegister(context, biz, beforJump(data, params), addExtraStatistic(data, extra));
    }

    public static String appendAdInfoParams(String biz, String interactionDate) {
        // Empty or null interaction data leaves the params unchanged; otherwise the JSON helper
        // attaches it under ad_extra_params.
        if (!TextUtils.isEmpty(interactionDate)) {
            return RegJsonHelper.appendExtendParam(biz, "ad_extra_params", interactionDate);
        }
        return biz;
    }

    /**
     * The text changes only when biz_id is 102 and the nested biz_params object has biz_sub_id 104
     * with a non-empty inner query string, e.g. inner "a=1" becomes "a=1&isDanmakuEnable=true".
     * Any other JSON is still re-serialised through toString, and if any step throws, the original
     * string is returned as given.
     */
    public static String beforJump(EventData data, String bizParams) {
        String jsonParams = bizParams;
        try {
            JSONObject jsonObject = new JSONObject(bizParams);
            int biz_id = jsonObject.optInt("biz_id");
            if (biz_id == 102) {
                JSONObject jsonobj = jsonObject.optJSONObject("biz_params");
                int subId = jsonobj.optInt("biz_sub_id");
                if (subId == 104) {
                    String sub_params = jsonobj.optString("biz_params");
                    if (!StringUtils.isEmpty(sub_params)) {
                        sub_params += "&" + "isDanmakuEnable=" + isDanmakuEnable(data);
                        jsonobj.put("biz_params", sub_params);

                    }
                }
            }
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            CardLog.d(TAG, e);
        }
        return jsonParams;
    }

    public static String getAdJson(ICardAdapter cardAdapter, EventData data, String biz) {
        Block block = CardDataUtils.getBlock(data);
        if (block != null && block.card != null) {
            Card card = block.card;
            // Only entire cupid ad cards of the native video, image or multi-image types yield
            // interaction data; every other case returns null.
            if (CupidDataUtils.entireCupidCard(card)) {

                PriveMexType adType = CupidDataUtils.getAdType(card);
                if (adType == PriveMexType.NATIVE_VIDEO || adType == PriveMexType.NATIVE_IMAGE || adType == PriveMexType.NATIVE_MULTI_IMAGE) {
                    return CardV3BaseAdActions.getInteractionData(cardAdapter, block);
                }
            }
        }
        return null;
    }

    public static Map<String, String> addExtraStatistic(EventData data, Map<String, String> bundles) {
        Pair<String, String> stas = getStatistic(data);
        // Both values are empty strings rather than null when page or card statistics are missing,
        // so this shortcut returns the input map untouched, possibly null.
        if (TextUtils.isEmpty(stas.first) && TextUtils.isEmpty(stas.second)) {
            return bundles;
        }

        if (bundles == null) {
            bundles = new HashMap<>();
        }

        if (!TextUtils.isEmpty(stas.first)) {
            bundles.put("biz_plugin_center_statistics_from", stas.first);
        }

        if (!TextUtils.isEmpty(stas.second)) {
            bundles.put("biz_plugin_center_statistics_sub_from", stas.second);
        }
        return bundles;
    }

    private static Pair<String, String> getStatistic(EventData data) {
        Page page = CardDataUtils.getPage(data);
        // rsource is the page's rpage and rseat is the card's block statistic; each falls back to
        // "" when its holder is absent.
        String rsource = page == null || page.getStatistics() == null ? "" : page.getStatistics().rpage;
        Card card = CardDataUtils.getCard(data);
        String rseat = card == null || card.cardStatistics == null ? "" : card.cardStatistics.block;
        return new Pair<>(rsource, rseat);
    }

    private static Bundle convert(Map<String, String> bundles) {
        if (bundles == null) return null;

        Bundle result = new Bundle();
        for (Map.Entry<String, String> entry : bundles.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static boolean isDanmakuEnable(EventData data) {
        CardModelHolder holder = CardDataUtils.getCardModelHolder(data);
        if (holder == null)
            return false;
        List<AbsRowModel> rowModels = holder.getModelList();
        // Scans the row models from last to first, so the flag of the last row that carries video
        // data wins; with no holder or no such row, danmaku is reported as off.
        for (int i = CollectionUtils.size(rowModels) - 1; i >= 0; i--) {
            AbsRowModel rowModel = rowModels.get(i);
            CardVideoData cardVideoData = rowModel.getVideoData();
            if (cardVideoData != null) {
                return cardVideoData.isDanmakuEnable();
            }
        }
        return false;
    }
}
