/*
 * Fills a NoPropInfo from the page's kvpairsMap. The keys "rule", "img", "imgTxt" and "ruleTitle"
 * map to rule, image, noPropNotice and noPropTitle. When kvpairsMap is null, all four fields stay
 * null.
 */
package org.velreren.basecore.card.model.item;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Page;

public class NoPropInfo extends _ITEM {

	private static final long serialVersionUID = 1L;
	private String rule;
	private String image;
	private String noPropNotice;
	private String noPropTitle;


	private static final String TAG = "NoPropInfo";

	public static NoPropInfo parse(Page page) {

		CardLog.d(TAG, "parse");

		NoPropInfo noPropInfo = new NoPropInfo();

		// optString returns "" for a missing key. So a map without a key gives "", while an absent
		// map leaves the field null.
		if (page.kvpairsMap != null) {
			noPropInfo.rule = page.kvpairsMap.optString("rule");
			noPropInfo.image = page.kvpairsMap.optString("img");
			noPropInfo.noPropNotice = page.kvpairsMap.optString("imgTxt");
			noPropInfo.noPropTitle = page.kvpairsMap.optString("ruleTitle");
		}

		return noPropInfo;
	}

	public String getRule() {
		return rule;
	}

	public String getImage() {
		return image;
	}

	public String getNoPropNotice() {
		return noPropNotice;
	}

	public String getNoPropTitle() {
		return noPropTitle;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setNoPropNotice(String noPropNotice) {
		this.noPropNotice = noPropNotice;
	}

	public void setNoPropTitle(String noPropTitle) {
		this.noPropTitle = noPropTitle;
	}

	@Override
	public String toString() {
		return "NoPropInfo{" +
				"rule='" + rule + '\'' +
				", image='" + image + '\'' +
				", noPropNotice='" + noPropNotice + '\'' +
				", noPropTitle='" + noPropTitle + '\'' +
				'}';
	}
}
