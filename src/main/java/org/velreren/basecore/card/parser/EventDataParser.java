package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;
import org.velreren.basecore.card.model.unit.EVENT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.utils.QyContextUtils;

public class EventDataParser<T extends EVENT.Data> extends JsonParser {

	public EventDataParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

    /**
     * Reads the biz_params fields into a BizParams; a null json gives null.
     */
    protected EVENT.BizParams parseBizParams(JSONObject json) {
        if (json == null) return null;

        EVENT.BizParams p = new EVENT.BizParams();
        p.biz_params = json.optString("biz_params");
        p.biz_extend_params = json.optString("biz_extend_params");
        p.biz_sub_id = json.optString("biz_sub_id");
        p.biz_dynamic_params = json.optString("biz_dynamic_params");
        p.biz_statistics = json.optString("biz_statistics");
        return p;
    }

    /**
     * Uses the same keys as parseBizParams, but fills a separate PluginParams object.
     */
    protected EVENT.PluginParams parsePluginParams(JSONObject json) {
        if (json == null) return null;

        EVENT.PluginParams p = new EVENT.PluginParams();
        p.biz_sub_id = json.optString("biz_sub_id");
        p.biz_params = json.optString("biz_params");
        p.biz_dynamic_params = json.optString("biz_dynamic_params");
        p.biz_extend_params = json.optString("biz_extend_params");
        p.biz_statistics = json.optString("biz_statistics");
        return p;
    }


    @Override
    public EVENT.Data newInstance() {
        return new EVENT.Data();
    }

    @Override
	public EVENT.Data parse(Object object, JSONObject json, Object parent) {
		if (!(object instanceof EVENT.Data)) return null;
        EVENT.Data data = (EVENT.Data)object;
		if(json == null) return null;

		data.id = json.optString("id");
		data.album_id = json.optString("album_id");
		data.open_type = json.optInt("open_type");
		data.skip_note = json.optString("skip_note");
        data.tab_block_id = json.optString("tab_block_id");
        data.tv_id = json.optString("tv_id");
        data.play_tv_id = json.optString("play_tv_id");
        data.url = StringUtils2.maskNull(json.optString("url"));
        data.other_click_url = StringUtils2.maskNull(json.optString("other_click_url"));
        data.other_statistics = StringUtils2.maskNull(json.optString("other_statistics"));
        data.eventId = json.optString("eventId");
        data.vod_url = json.optString("vod_url");
        data.refresh_page = StringUtils2.maskNull(json.optString("refresh_page"));

        JSONObject jLoading = json.optJSONObject("loading");
        if(jLoading != null && jLoading.has("type")){
            // Loading type 0 sets only img, and type 1 also sets sub_img. A missing, non-numeric
            // or other type sets nothing here.
            switch (jLoading.optInt("type", -1)){
                case 0:
                    data.load_img = jLoading.optString("img");
                    break;
                case 1:
                    data.sub_load_img = jLoading.optString("sub_img");
                    data.load_img = jLoading.optString("img");
                    break;
            }
        }
        // Falls back to the top-level load_img when loading gave no image.
        if(TextUtils.isEmpty(data.load_img))
            data.load_img = json.optString("load_img");

		data.page_t = json.optString("page_t");
		data.page_st = json.optString("page_st");
		data.page_v = json.optString("page_v");
		data.title = json.optString("title");
		data.page_sort = json.optString("page_sort");
		data.page_tags = json.optString("page_tags");
        data.page_name = json.optString("page_name");
        data.keyword = json.optString("keyword");
        // Falls back to the key_word key when keyword is empty.
        if("".equals(data.keyword) || data.keyword == null){
            data.keyword = json.optString("key_word");
        }
        // filter is read only when filtering is supported; otherwise the field keeps its prior
        // value.
        if (QyContextUtils.isFilterSupported()) {
            data.filter = json.optString("filter");
        }
        data.page_type = json.optString("page_type");

        data.channel = json.optString("channel");
        data.zone_id = json.optString("zone_id");
        data.ad_index = json.optInt("ad_index");
        data.ad = json.optString("ad");
        JSONObject adJson = json.optJSONObject("ad");
        if (adJson != null && mParserHolder != null && mParserHolder.getADParser() != null) {
            data.mAd = mParserHolder.getADParser().parse(mParserHolder.getADParser().newInstance(), adJson, parent);
        }

        data.no_category_lib = json.optInt("no_category_lib");
        data.source = json.optString("source");
        data.source_type = json.optString("source_type");
        data.from_type = json.optString("from_type");
        data.from_subtype = json.optString("from_subtype");
        data.tab_id = json.optString("tab_id");
        data.tab_entity_id = json.optString("tab_entity_id");
        data.tab_key = json.optString("tab_key");
        data.user_type = json.optString("user_type");
        data.user_id = json.optString("user_id");
        data.target_id = json.optString("target_id");
        data.relation = json.optString("relation");
        data.ishow_room_id = json.optString("ishow_room_id");
        data.ishow_anchor_id = json.optString("ishow_anchor_id");
        data.category_id = json.optString("category_id");
        data.category = json.optString("category");
        data.site = json.optString("site");
        // The keys cross over: JSON pageId goes to page_id, and JSON page_id goes to adPageId.
        data.page_id = json.optString("pageId");
        data.adPageId = json.optString("page_id");
        data.button = json.optString("button");

        data.pp_id = json.optString("pp_id");
        data.wall_id = json.optString("wall_id");
        data.type = json.optInt("type");
        data.source1 = json.optString("source1");
        data.feed_id = json.optString("feed_id");
        data.isWalletPwdSet = json.optString("isWalletPwdSet");
        data.source2 = json.optString("source2");

        data.video_type = json.optInt("video_type");
        data.reward_text = json.optString("reward_text");
        data.reward_total = json.optString("reward_total");
        data.aid = json.optString("aid");

        data.t_pano = json.optInt("t_pano");

        data.t_3d = json.optInt("t_3d");
        data.card_id = json.optString("card_id");
        data.is_3d = json.optInt("is_3d");
        data.tag_must_open = json.optString("tag_must_open");

        data.biz_id = json.optString("biz_id");
        data.biz_plugin = json.optString("biz_plugin");
        if(json.has("biz_params")) {
            // plugin_params_string keeps the raw text. When it is non-empty it is wrapped, e.g.
            // {"a":1} becomes {"biz_params":{"a":1}}.
            if (!TextUtils.isEmpty(data.plugin_params_string = json.optString("biz_params"))) {
                data.plugin_params_string = "{\"biz_params\":" + data.plugin_params_string + "}";
            }
            // A biz_params value that is not an object sets both plugin_params and biz_params to
            // null.
            data.plugin_params = parsePluginParams(json.optJSONObject("biz_params"));
            data.biz_params = parseBizParams(json.optJSONObject("biz_params"));
        }

        if(json.has("vip_info")){
            // The list is created whenever the key exists, so a non-array vip_info yields an empty
            // list. Entries that are not objects are skipped.
            JSONArray jVips = json.optJSONArray("vip_info");
            data.vipInfoList = new ArrayList<>();
            for (int i = 0; jVips != null && i < jVips.length(); i++) {
                JSONObject jVip = jVips.optJSONObject(i);
                if (jVip == null) continue;
                EVENT.VipInfo vipInfo = new EVENT.VipInfo();
                vipInfo.expired = jVip.optInt("expire");
                vipInfo.vipType = jVip.optString("vip_type");
                vipInfo.vipTextTime = jVip.optString("text_time");
                vipInfo.vipTextDesc = jVip.optString("text_desc");
                vipInfo.vipIcon = jVip.optString("icon");
                data.vipInfoList.add(vipInfo);
            }
        }
        data.uid = json.optString("uid");

        data.detailPage = json.optString("detailPage");

        data.videoUrl = json.optString("videoUrl");
        
        data.msg = json.optString("msg");

        // icon and name fall back to an empty string when missing.
        data.icon = json.optString("icon", "");
        data.name = json.optString("name", "");

        data.shareUrl = json.optString("shareUrl");

        data.service_entry = json.optString("service_entry");
        // -1 marks a missing update_num or has_update, keeping it apart from a real 0.
        data.update_num = json.optInt("update_num", -1);
        data.has_update = json.optInt("has_update", -1);
        data.is_province = json.optInt("is_province", 0);
        data.v_status = json.optString("v_status");
        data.todayHasJoined = json.optInt("todayHasJoined");
        data.userCouldJoinTimes = json.optInt("userCouldJoinTimes", 0);


        data.vip_focus = json.optString("vip_focus");
        // The JSON key read here is drcode_url.
        data.vip_qrcode_url = json.optString("drcode_url");
        data.vip_expired_icon = json.optString("vip_expired_icon");
        data.vip_type = json.optString("vip_type");
        data.vip_type_icon = json.optString("vip_type_icon");
        data.deadline = json.optString("deadline");
        data.mobile = json.optString("mobile");
        data.nick_name = json.optString("nick_name");


        data.state = json.optString("state");
        data.level = json.optString("level");

        data.text = json.optString("text");
        data.width = json.optString("width");
        data.height = json.optString("height");

        data.componentName = json.optString("componentName");

        data.bizId = json.optString("bizId");

        data.nav = json.optString("nav");

        data.channel_color = json.optString("channel_color");

        data.refreshUrl = json.optString("refreshUrl");

        data.tpl_id = json.optString("tpl_id");

        // sub_items stays unset unless the key holds an array. An element that getString rejects
        // is logged and skipped, and the loop goes on.
        JSONArray jSubItems = json.optJSONArray("sub_items");
        if(jSubItems != null){
            data.sub_items = new ArrayList<>();
            for(int i = 0; i < jSubItems.length(); i++){
                try {
                    if(jSubItems.getString(i) != null){
                        data.sub_items.add(jSubItems.getString(i));
                    }
                }catch(UnsupportedOperationException e){
                    ExceptionUtils.printStackTrace(e);
                }
                catch(IllegalArgumentException e){
                    ExceptionUtils.printStackTrace(e);
                }
                catch (JSONException e){
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

		return data;
	}
}
