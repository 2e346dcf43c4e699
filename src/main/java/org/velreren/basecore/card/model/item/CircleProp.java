/*
 * Builds a CircleProp from a JSON block. show_type and sub_type come from the top level, and all
 * other fields come from the first element of "items". A null json yields an object with default
 * values, and any items after the first are ignored.
 */
package org.velreren.basecore.card.model.item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class CircleProp extends _ITEM {

	private static final long serialVersionUID = 1L;
	public int show_type;
	public int sub_type;
	public String prop_image;
	public int times;
	public int number;
	public String prop_name;
	public String prop_desc;
	public int prop_price;
	public String unit;
	public String id;

	private static final String TAG = "CircleProp";

	public static CircleProp parse(JSONObject json) {

		CardLog.d(TAG, "parse");

		CircleProp circleProp = new CircleProp();
		if (json == null) {
			return circleProp;
		}

		circleProp.show_type = json.optInt("show_type");
		// sub_type is read from the "subshow_type" key, not "sub_type".
		circleProp.sub_type = json.optInt("subshow_type");

		JSONArray array = json.optJSONArray("items");
		if (array != null && array.length() > 0) {
			JSONObject obj = array.optJSONObject(0);
			circleProp.id = obj.optString("_id");
			circleProp.prop_image = obj.optString("img");

			// meta entries: name, description, price
			JSONArray metaArray = obj.optJSONArray("meta");

			if (metaArray != null) {
				try {
					// Each index is checked against the length, so a shorter meta array leaves the
					// later fields at their defaults. For example, two entries set the name and
					// description while prop_price stays 0. The price is read with optInt, so text
					// that is not a number also gives 0.
					if (metaArray.length() > 0)
						circleProp.prop_name = ((JSONObject) metaArray.get(0)).optString("text");
					if (metaArray.length() > 1)
						circleProp.prop_desc = ((JSONObject) metaArray.get(1)).optString("text");
					if (metaArray.length() > 2)
						circleProp.prop_price = ((JSONObject) metaArray.get(2)).optInt("text");
				} catch (JSONException e) {
					ExceptionUtils.printStackTrace(e);
				}
			}

			// Without an "other" object, number and times stay 0 and unit stays null.
			JSONObject otherObj = obj.optJSONObject("other");
			if (otherObj != null) {
				circleProp.number = otherObj.optInt("num");
				circleProp.times = otherObj.optInt("times");
				circleProp.unit = otherObj.optString("unit");
			}
		}

		return circleProp;
	}

	@Override
	public String toString() {
		return "CircleProp{" +
				"id= " + id +
				"'show_type=" + show_type +
				"', sub_type=" + sub_type +
				"', prop_image='" + prop_image + '\'' +
				", times=" + times +
				", number=" + number +
				", prop_name='" + prop_name + '\'' +
				", prop_desc='" + prop_desc + '\'' +
				", prop_price='" + prop_price + '\'' +
				'}';
	}

}
