package org.velreren.basecore.card.parser;

import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;

import org.json.JSONObject;

/**
 * Fills an EventStatistics from one statistics JSON object. The base parser is called first, with
 * the same arguments.
 */
public class EventStatisticsParser extends BaseStatisticsParser {
	public EventStatisticsParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public EventStatistics newInstance() {
		return new EventStatistics();
	}

	@Override
	public EventStatistics parse(Object statistics, JSONObject jsonObject, Object parent) {
		// Any other object type yields null, and the base parser is not called.
		if (!(statistics instanceof EventStatistics)) {
			return null;
		}
		// This runs before the null check, so the base parser also sees a null jsonObject. This
		// method then returns null.
		super.parse(statistics, jsonObject, parent);
		EventStatistics obj = (EventStatistics) statistics;

		if (jsonObject == null) {
			return null;
		}

		// Keys read with optString(key) become "" when missing, never null.
		obj.tcid = jsonObject.optString("tcid");
		obj.taid = jsonObject.optString("taid");
		obj.tpid = jsonObject.optString("tpid");
		obj.m_type = jsonObject.optString("m_type");
		obj.is_vip = jsonObject.optString("is_vip");
		obj.theme_id = jsonObject.optString("theme_id");
		obj.t_type = jsonObject.optString("t_type");
		obj.fc = jsonObject.optString("fc");
		obj.fv = jsonObject.optString("fv");
		obj.tag = jsonObject.optString("tag");
		obj.rec_aid = jsonObject.optString("rec_aid");
		obj.rtype = jsonObject.optString("rtype");
		obj.rclicktp = jsonObject.optString("rclicktp");
		obj.docId = jsonObject.optString("docId");
		obj.siteId = jsonObject.optString("siteId");
		obj.channel = jsonObject.optString("channel");
		// From here to mcnt, a missing key leaves the field null, so absent and empty values stay
		// distinguishable.
		obj.r_rank = jsonObject.optString("r_rank", null);
		obj.r_tag = jsonObject.optString("r_tag", null);
		obj.r_mtype = jsonObject.optString("r_mtype", null);
		obj.r_isvip = jsonObject.optString("r_isvip", null);
		obj.r_pid = jsonObject.optString("r_pid", null);
		obj.s_site = jsonObject.optString("s_site", null);
		obj.qpid = jsonObject.optString("qpid", null);
		obj.aid = jsonObject.optString("aid", null);
		obj.c_rtype = jsonObject.optString("c_rtype", null);
		obj.c_rclktp = jsonObject.optString("c_rclktp", null);
		obj.s_target = jsonObject.optString("s_target", null);
		obj.r_tvid = jsonObject.optString("r_tvid", null);
		obj.r_taid = jsonObject.optString("r_taid", null);
		obj.r_tcid = jsonObject.optString("r_tcid", null);
		obj.r_source = jsonObject.optString("r_source", null);
		obj.r_tpid = jsonObject.optString("r_tpid", null);
		obj.r_type = jsonObject.optString("r_type", null);
		obj.rseat = jsonObject.optString("rseat", null);
		obj.block = jsonObject.optString("block", null);
		obj.s_relq = jsonObject.optString("s_relq", null);
		obj.s_query_tag = jsonObject.optString("s_query_tag", null);
		obj.s_ptype = jsonObject.optString("s_ptype", null);
		obj.c1 = jsonObject.optString("c1", null);
		obj.r_src = jsonObject.optString("r_src", null);
		obj.rpage = jsonObject.optString("rpage", null);
		obj.f_from = jsonObject.optString("f_from", null);
		obj.f_sid = jsonObject.optString("f_sid", null);
		obj.f_subfrom = jsonObject.optString("f_subfrom", null);
		obj.isadshr = jsonObject.optString("isadshr", null);
		obj.pu2 = jsonObject.optString("pu2", null);
		obj.mcnt = jsonObject.optString("mcnt", null);
		// From here on, fields go back to the "" default when missing.
		obj.r_bkt = jsonObject.optString("r_bkt");
		obj.r_eventid = jsonObject.optString("r_eventid");
		obj.abtest = jsonObject.optString("abtest");
		// The JSON key is camelCase. A missing or non-numeric value gives 0.
		obj.intent_type = jsonObject.optInt("intentType");
		obj.channelId = jsonObject.optString("channelId");
		obj.cardlist = jsonObject.optString("cardlist");
        obj.itemsourcelist = jsonObject.optString("itemsourcelist");
		return obj;
	}
}
