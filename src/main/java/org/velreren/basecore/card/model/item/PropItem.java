/*
 * Parses the "items" array of a JSON object into PropItem entries, one per element. Each entry
 * takes its id, type, name and image from the element, its level from the first "meta" entry's
 * text, and its checked and disabled flags from "other". count starts at 1 and is changed only
 * through setCount.
 */
package org.velreren.basecore.card.model.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;

/**
 *
 * 道具选择列表项
 *
 */
public class PropItem extends _ITEM {

	private static final long serialVersionUID = 1L;
	private String starName;
	private String ctype;
	private boolean checked;
	private boolean disabled;

	private String level;
	private String image;

	private String circleId;

	/**
	 * Starts at 1; parse never sets it.
	 */
	private int count = 1;

	/**
	 * Always returns a list, which is empty when "items" is missing or empty.
	 */
	public static List<PropItem> parse(JSONObject json) {
		List<PropItem> propItemList = new ArrayList<PropItem>();
		JSONArray array;
		try {
			array = json.optJSONArray("items");
			if (array != null && array.length() > 0) {
				PropItem propItem;
				for (int i = 0; i < array.length(); i++) {
					propItem = new PropItem();
					// getJSONObject throws JSONException when an element is not an object. The
					// catch below ends the loop, and the items parsed before that element stay in
					// the returned list.
					JSONObject object = array.getJSONObject(i);
					propItem.circleId = object.optString("_id");
					propItem.ctype = object.optString("ctype");
					// The star name is read from the "txt" key.
					propItem.starName = object.optString("txt");
					propItem.image = object.optString("img");

					JSONArray metaArray = object.optJSONArray("meta");
					if (metaArray != null && metaArray.length() > 0) {
						JSONObject levelObj = metaArray.optJSONObject(0);
						// Only the first meta entry's text is used as the level.
						propItem.level = levelObj.optString("text");
					}

					JSONObject other = object.optJSONObject("other");
					// Without an "other" object, checked and disabled stay false.
					if (other != null) {
						propItem.checked = other.optBoolean("checked");
						propItem.disabled = other.optBoolean("disabled");
					}

					propItemList.add(propItem);
				}
			}
		} catch (JSONException e) {
			CardLog.e("PropItem", e);
		}
		return propItemList;
	}

	public String getCircleId() {
		return circleId;
	}

	public int getCount() {
		return count;
	}

	public String getCtype() {
		return ctype;
	}

	public String getImage() {
		return image;
	}

	public String getLevel() {
		return level;
	}

	public String getStarName() {
		return starName;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Writes ctype, the same field that getCtype returns.
	 */
	public void setType(String type) {
		this.ctype = type;
	}

	@Override
	public String toString() {
		return "PropItem{" +
				"starName='" + starName + '\'' +
				", checked=" + checked +
				", disabled=" + disabled +
				", level='" + level + '\'' +
				", image='" + image + '\'' +
				", circleId='" + circleId + '\'' +
				", count=" + count +
				'}';
	}
}
