/*
 * Builds a player request from a card item, preferring the identifiers and cover images in its
 * click event over the item's own id; a null item gives null.
 */
package com.iqiyi.videoview.radiostation;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

public class DataHelperUtils
{

	public static PlayData extractPlayData(_B b)
	{
		if (null == b) {
			return null;
		}

		String album_id = b._id;
		String tv_id = "";
		String load_img = "";
		String sub_load_img = "";
		EVENT event = b.click_event;
		// Without event data, the tv id and both images stay empty strings and the item id is used
		// as the album id.
		if (null != event && null != event.data)
		{
			album_id = event.data.album_id;
			tv_id = event.data.tv_id;
			load_img = event.data.load_img;
			sub_load_img = event.data.sub_load_img;
		}

		int ctype = b.ctype;
		return new PlayData.Builder(album_id, tv_id)
				.ctype(ctype)
				.loadImage(load_img)
				.subLoadImage(sub_load_img)
				.playSource(4)
				.build();
	}

}
