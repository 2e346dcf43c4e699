package org.velreren.basecore.card.parser;

import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.statistics.PageStatistics;

import org.json.JSONObject;

public class PageStatisticsParser extends BaseStatisticsParser {
	public PageStatisticsParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public PageStatistics newInstance() {
		return new PageStatistics();
	}

	@Override
	public PageStatistics parse(Object statistics, JSONObject jsonObject, Object parent) {
		if (!(statistics instanceof PageStatistics)) {
			return null;
		}
		// The base parser runs before the null check, even for a null jsonObject.
		super.parse(statistics, jsonObject, parent);

		PageStatistics obj = (PageStatistics) statistics;
		Page page;
		if (parent instanceof Page) {
			page = (Page) parent;
		} else {
			page = null;
		}

		if (jsonObject == null) {
			return null;
		}

		obj.from_category_id = jsonObject.optString("from_category_id");
		obj.log = jsonObject.optString("log");
		obj.block = jsonObject.optString("block");
		obj.spid = jsonObject.optString("spid");
		obj.mod = jsonObject.optString("mod");
		obj.rpage = jsonObject.optString("rpage");
		obj.from_rpage = jsonObject.optString("from_rpage");
		obj.from_block = jsonObject.optString("from_block");
		obj.from_rseat = jsonObject.optString("from_rseat");
		obj.ad_str = jsonObject.optString("ad_str");
		obj.rcstp = jsonObject.optString("rcstp");
		obj.tunetype = jsonObject.optString("tunetype");
		// Copied only when the parent is a Page. A missing key copies "" over the page's value.
		if (page != null) {
			page.block = obj.block;
			page.spid = obj.spid;
			page.from_category_id = obj.from_category_id;
		}

		return obj;
	}
}
