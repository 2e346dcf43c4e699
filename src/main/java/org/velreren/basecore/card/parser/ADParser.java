/*
 * Builds an _AD advertisement item from one JSON entry of an ad card. Plain fields are copied
 * directly. The optional ad_json payload is decoded and passed to the holder's ADDataParser. The
 * statistics object goes through the holder's event statistics parser, whose target instance also
 * seeds a default click event.
 */
package org.velreren.basecore.card.parser;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;
import org.velreren.basecore.card.model.unit.EVENT;

public class ADParser extends JsonParser {
    public ADParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public _AD newInstance() {
        return new _AD();
    }

    @Override
    public _AD parse(Object object, JSONObject data, Object parentNode) {
        if (object instanceof _AD) {
            _AD ad = ((_AD) object);
            Card card = null;
            if (parentNode instanceof Card) {
                card = ((Card) parentNode);
                // The card link is set before the null-data check, so even when null is returned
                // for missing JSON, the passed-in _AD already points to its card.
                ad.card = card;
            }
            if (null == data) {
                return null;
            }
            ad.slot_id = data.optInt("slot_id");
            ad.partner_id = data.optInt("partner_id");
            ad.web_effective = data.optInt("web_effective");
            ad.pack_version = data.optString("pack_version");
            ad.type = data.optInt("type");
            ad.open_type = data.optInt("open_type");
            ad.trd_link = data.optString("trd_link");
            ad.id = data.optInt("id");
            ad.ad_link = data.optString("ad_link");
            ad.call_app = data.optInt("call_app");
            ad.ad_name = data.optString("ad_name");
            ad.list_logo = data.optString("list_logo");
            ad.popup_pic = data.optString("popup_pic");
            ad.uptime = data.optLong("uptime");
            ad.ad_desc = data.optString("ad_desc");
            ad.banner_pic = data.optString("banner_pic");
            ad.app_dp = data.optString("app_dp");
            ad.pack_name = data.optString("pack_name");
            ad.app_details = data.optString("app_details");
            ad.adimg_w = data.optString("adimg_w");
            ad.adimg_h = data.optString("adimg_h");

            if (data.has("ad_json")) {
                ad.ad_json = data.optString("ad_json");
                JSONObject adJson = null;
                //如果是json字符串就进行两次解析。如果json自身带了这个json对象就进行一次解析。
                if (StringUtils.isEmptyOrNull(ad.ad_json)) {
                    adJson = data.optJSONObject("ad_json");
                } else {
                    // A JSONException from the text is only logged, which leaves adJson null and
                    // ad.data unset. The optJSONObject fallback runs only when the text form is
                    // empty.
                    try {
                        adJson = new JSONObject(ad.ad_json);
                    } catch (JSONException e) {
                        CardLog.e("ADParser", e);
                    }
                }
                if (null != adJson && null != mParserHolder && mParserHolder.getADDataParser() != null) {
                    // A fresh _AD.Data is filled with the card as parent node, and that card is
                    // null when the parent node was not a Card.
                    ad.data = mParserHolder.getADDataParser().parse(new _AD.Data(), adJson, card);
                }
            }
            if (null != mParserHolder) {
                // ce is created first so that one instance serves both as the parse target and as
                // the click event's statistics. click_event receives the instance passed to parse,
                // not necessarily the object parse returns, and it is created only when no click
                // event exists yet.
                EventStatistics ce = mParserHolder.getEventStatisticsParser().newInstance();

                ad.statistics = mParserHolder.getEventStatisticsParser()
                        .parse(ce, data.optJSONObject("statistics"), parentNode);
                if (ad.click_event == null) {
                    ad.click_event = new EVENT();
                    ad.click_event.eventStatistics = ce;
                }
            }

            return ad;

        }
        return null;
    }
}
