package org.velreren.basecore.card.parser;

import org.velreren.basecore.card.model.unit.TEXT;


import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;

public class MetaExtraParser<T extends TEXT.Extra> extends JsonParser {
	public MetaExtraParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public TEXT.Extra newInstance() {
		return new TEXT.Extra();
	}

	/**
	 * Returns null for a non-Extra instance or for null json, so the caller's Extra is dropped in
	 * either case.
	 */
	@Override
	public TEXT.Extra parse(Object extra, JSONObject json, Object parent) {
		if (!(extra instanceof TEXT.Extra)) {
			return null;
		}
		TEXT.Extra obj = (TEXT.Extra) extra;
		if (json == null) {
			return null;
		}
		obj.price = json.optString("price");
		obj.name = json.optString("name");
		obj.color = json.optString("color");
		obj.r_color = json.optString("r_color");
		obj.r_type = json.optInt("r_type");
		obj.txt = json.optString("txt");

		if(QyContextUtils.isPadMode() && obj.txt.isEmpty()) {
			obj.txt = json.optString("r_txt");
		} else {
			obj.r_txt = json.optString("r_txt");
		}

		obj.r_img = json.optString("r_img");
		obj.highlight_color = json.optString("highlight_color");
		obj.is_bold = json.optString("is_bold");
		obj.is_italic = json.optString("is_italic");
		obj.img = json.optString("img");
		obj.id = json.optString("id");
		// True only for the number 1. A missing key or any other value gives false.
		obj.btn = json.optInt("btn") == 1;
		obj.verified = json.optInt("verified");
		obj.type = json.optInt("type");
		obj.avatar = json.optString("avatar");
		obj.verifiedType = json.optInt("verifiedType");
		obj.iconType = json.optInt("iconType");
		obj.border_type = json.optInt("border_type");
		obj.bg_color = json.optString("bg_color");
		obj.txt_color = json.optString("txt_color");
		obj.txt_size = json.optInt("txt_size");
		obj.border_color = json.optString("border_color");
		obj.image = json.optString("image");
        obj.r_n = json.optString("r_n");
        obj.n = json.optString("n");
        obj.spaceShowTemplate = json.optString("spaceShowTemplate");
        obj.rseat_head = json.optString("rseat_head");
        obj.rseat_sub = json.optString("rseat_sub");
        obj.font_size = json.optInt("font_size");
		obj.head_icon = json.optString("head_icon");
        obj.special_desc = json.optString("special_desc");
        obj.relative_date = json.optString("relative_date");
		obj.relative_date_icon = json.optString("relative_date_icon");
		obj.vv_icon = json.optString("vv_icon");
        // The JSON key is userType.
        obj.user_type = json.optString("userType");
		obj.url = json.optString("url");
        obj.vv = json.optString("vv");
		//打赏字段
		obj.reward_user = json.optString("reward_user");
		obj.reward_total = json.optInt("reward_total");
		// Pad mode or the speaker package reads the pad fields. Otherwise the weather and biz
		// fields are read. title and desc are read in both branches.
		if(QyContextUtils.isPadMode() || ApkInfoUtil.isSpeakerPackage(QyContext.getAppContext())) {
			obj.vv_m = json.optString("vv_m");
			obj.vv_p = json.optString("vv_p");
			obj.vv_f = json.optString("vv_f");
			obj.vv_t = json.optString("vv_t");
			obj.title = json.optString("title");
			obj.subTitle = json.optString("sub_title");
			obj.text = json.optString("text");
			// The times are 0 when missing. rank, start and desc default to "" explicitly.
			obj.start_time = json.optLong("start_time", 0);
			obj.end_time = json.optLong("end_time", 0);
			obj.rank = json.optString("rank", "");
			obj.start = json.optString("start", "");
			obj.desc = json.optString("desc", "");
		} else {
		    //天气卡片
			obj.title = json.optString("title");
			obj.pm25 = json.optString("pm25");
			obj.pm25_color = json.optString("pm25_color");
			obj.temperature = json.optString("temperature");
			obj.max_temp = json.optString("max_temp");
			obj.min_temp = json.optString("min_temp");
			obj.weather = json.optString("weather");
			obj.weather_icon = json.optString("weather_icon");
			obj.desc  = json.optString("desc");
			obj.alert = json.optString("alert");
			obj.alert_color = json.optString("alert_color");

			obj.is_biz = json.optString("is_biz");
			obj.biz_plugin = json.optString("biz_plugin");
			obj.biz_id = json.optString("biz_id");
			// plugin_params_string is built only when biz_dynamic_params is present, and each
			// optional key is appended only if present. For example, biz_dynamic_params "a" with
			// biz_sub_id "5" gives {"biz_params":{"biz_dynamic_params":"a","biz_sub_id":"5"}}.
			if(json.has("biz_dynamic_params")){
				StringBuffer biz_params = new StringBuffer("{\"biz_params\":{");
				biz_params.append("\"biz_dynamic_params\":\"").append(json.optString("biz_dynamic_params")).append("\"");
				if(json.has("biz_sub_id")){
					biz_params.append(",\"biz_sub_id\":\"").append(json.optString("biz_sub_id")).append("\"");
				}
				if(json.has("biz_statistics")){
					biz_params.append(",\"biz_statistics\":\"").append(json.optString("biz_statistics")).append("\"");
				}
				biz_params.append("}}");
				obj.plugin_params_string = biz_params.toString();
			}
		}

        // The raw characters text is stored in every mode, and is "" when missing. It is read
        // after the branch so both modes keep it.
        obj.charactersJsonArrayString = json.optString("characters");

		return obj;
	}
}
