/*
 * Builds PlayData from three kinds of video model and decides whether ids, cards or a player's
 * current video refer to the same video. Each isSameVideo overload ends in the two- or
 * four-argument id comparison, which treats empty, "0" and "-1" as invalid. isVideoCurrentPlay and
 * one card overload ask PlayerDataCenter, or PlayDlanUtils in cast mode, what is playing.
 */
package org.teldetix.video.datahelper;

import com.velreren.baselib.utils.StringUtils;

import hessian.Qimo;
import hessian._A;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

public class DataHelperUtils {

	public static PlayData extractPlayData(Qimo qimo) {
		if (qimo == null) return null;
		String albumId = qimo.getAlbum_id();
		String tvId = qimo.getTv_id();
		String title = qimo.getVideoName();
		return new PlayData.Builder(albumId, tvId).title(title).build();
	}

	public static PlayData extractPlayData(final _A entity) {
		if (entity == null) return null;
		String albumId = entity._id;
		String tvId = entity.tv_id;
		// A non-null mT overrides the entity's own tv_id. ctype is parsed from a string and falls
		// back to -1.
		if (entity.mT != null) tvId = entity.mT._id;
		int ctype = StringUtils.toInt(entity.ctype, -1);
		int videoType = entity._pc;
		String loadimg = entity.load_img;
		String title = entity._t;

		return new PlayData.Builder(albumId, tvId).ctype(ctype).loadImage(loadimg).title(title).build();
	}

	public static PlayData extractPlayData(_B model) {
		if (model == null) return null;
		// albumId、tvId 优先取 click_event 下 data 节点的值
		String albumId = model._id;
		// Without click_event data, tvId and both images stay empty strings and albumId keeps
		// model._id.
		String tvId = "";
		String loadImg = "";
		String subLoadImg = "";
		EVENT event = model.click_event;
		if (event != null && event.data != null) {
			albumId = event.data.album_id;
			tvId = event.data.tv_id;
			loadImg = event.data.load_img;
			subLoadImg = event.data.sub_load_img;
		}

		int ctype = model.ctype;
		if (model.other != null) {
			int videoType = StringUtils.toInt(model.other.get("_pc"), -1);
		}
		String title = "";
		// The title comes from the first meta entry's text. other["_t"] is used only when that
		// text is missing or empty.
		if (model.meta != null && !model.meta.isEmpty()) {
			title = model.meta.get(0).text;
		}
		if (StringUtils.isEmpty(title) && model.other != null) {
			title = model.other.get("_t");
		}
		int videoType = 0;
		// playSource defaults to 1 and videoType to 0. Both are replaced by the click data's t_3d
		// and video_type when that data exists.
		int playSource = 1;
		if (model.click_event != null && model.click_event.data != null) {
			videoType = model.click_event.data.video_type;
			int panoType = model.click_event.data.t_pano;
			playSource = model.click_event.data.t_3d;
			int is3d = model.click_event.data.is_3d;
		}

		PlayData playData = new PlayData.Builder(albumId, tvId).ctype(ctype).loadImage(loadImg).subLoadImage(subLoadImg)
				.title(title).videoType(videoType).playSource(playSource).build();
		return playData;
	}

	/**
	 * 检测ID是否为空，ID为空、"0"或"-1"时都不合法
	 */
	public static boolean isEmptyId(String tvid) {
		return StringUtils.isEmpty(tvid) || tvid.equals("0") || tvid.equals("-1");
	}

	public static boolean isSameVideo(String id, int hashCode) {
		// Compares against the tv id that PlayerDataCenter reports as current for this hash code.
		String curTvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
		return isSameVideo(id, curTvId);
	}

	/**
	 * 判断两个IDS是否相等
	 */
	public static boolean isSameVideo(String id1, String id2) {
		// Example: ("0","0") is false because an invalid first id never matches. ("123","123") is
		// true, and a null id2 gives false.
		if (isEmptyId(id1)) {
			return false;
		}

		if (id1.equals(id2)) {
			return true;
		}

		return false;
	}


	/**
	 * 判断两个id是否相等
	 *
	 * @param id1 对比的专辑id
	 * @param id2 对比的专辑id
	 * @param id3 对比的tvid
	 * @param id4 对比的tvid
	 */
	public static boolean isSameVideo(String id1, String id2, String id3, String id4) {
		if (isEmptyId(id1)) {
			return false;
		}

		if (id1.equals(id2)) {
			// Once the album ids match, any invalid tv id, a tv id equal to an album id, or equal
			// tv ids counts as a match. Example: ("5","5","0","9") is true since id3 is invalid,
			// while ("5","5","7","9") is false.
			if (isEmptyId(id3) || id3.equals(id1) || isEmptyId(id4) || id4.equals(id2) || id3.equals(id4))
				return true;
		}

		return false;
	}

	public static boolean isSameVideo( _B model, String sourceId) {
		if (model == null || model.click_event == null || model.click_event.data == null) {
			return false;
		}

		String targetId = model.click_event.data.album_id;
		return isSameVideo(targetId, sourceId);
	}

	public static boolean isSameVideo( _B model, String sourcetvId, int hashCode) {
		if (model == null || model.click_event == null || model.click_event.data == null) {
			return false;
		}
		// Compares the card's tv id, not its album id. hashCode is not used.
		String targetId = model.click_event.data.tv_id;
		return isSameVideo(targetId, sourcetvId);
	}

	/**
	 * 对比数据与传递的ids是否相等
	 */
	public static boolean isSameVideo( _B model, String sourcealbumId, String sourcetvId, int hashCode) {
		if (model == null || model.click_event == null || model.click_event.data == null) {
			return false;
		}

		String targetA_ID = model.click_event.data.album_id; //目标card的专辑id
		String targetT_ID = model.click_event.data.tv_id; //目标card的tvid

		//如果是投屏
		if (PlayDlanUtils.isDlanModel(hashCode)) {
			//播放器id，专辑id ；tvid;
			String albumId = PlayDlanUtils.getPlayingAlbumId(hashCode);
			String tvId = PlayDlanUtils.getPlayingTvid(hashCode);
			// In cast mode the card's own ids are ignored and the caller's ids are checked against
			// the cast session's. With no playing tv id the result is false.
			if (StringUtils.isEmpty(tvId)) {
				return false;
			}
			// A missing tv id, or one equal to the album id, gets the loose four-id rule.
			// Otherwise both ids must equal the playing ones exactly.
			if (isEmptyId(sourcetvId) || sourcetvId.equals(sourcealbumId))
				return isSameVideo(albumId, sourcealbumId, tvId, sourcetvId);
			else
				return sourcealbumId.equals(albumId) && sourcetvId.equals(tvId);
		}
		return isSameVideo(targetA_ID, sourcealbumId, targetT_ID, sourcetvId);
	}

	public static boolean isSameVideo( _B model, _B other) {
		// Both cards must carry a click event. Their album and tv ids are then compared with the
		// loose four-id rule.
		if (model == null || model.click_event == null || other == null || other.click_event == null) {
			return false;
		}


		String targetA_ID = model.click_event.data.album_id; //source card的专辑id
		String targetT_ID = model.click_event.data.tv_id; //source card的tvid

		String targetA_ID_Other = other.click_event.data.album_id; //目标card的专辑id
		String targetT_ID_Other = other.click_event.data.tv_id; //目标card的tvid
		return isSameVideo(targetA_ID, targetA_ID_Other, targetT_ID, targetT_ID_Other);

	}

	/**
	 * 专辑是否正在播放
	 */
	public static boolean isVideoCurrentPlay(String albumId, String tvId, int hashCode) {
		DebugLog.v("bug14503", "enter into func isVideoCurrentPlay");

		if (isEmptyId(albumId)) {
			return false;
		}
		//如果是投屏
		if (PlayDlanUtils.isDlanModel(hashCode)) {
			//播放器id，专辑id ；tvid;
			String curAlbumId = PlayDlanUtils.getPlayingAlbumId(hashCode);
			String curTvId = PlayDlanUtils.getPlayingTvid(hashCode);
			if (DebugLog.isDebug()) {
				DebugLog.v("bug14503", "curAid", curAlbumId, "curtid", curTvId);
			}
			if (StringUtils.isEmpty(curTvId)) {
				return false;
			}
			if (isEmptyId(tvId) || tvId.equals(albumId)) {
				return isSameVideo(curAlbumId, albumId, curTvId, tvId);
			} else {
				return albumId.equals(curAlbumId) && tvId.equals(curTvId);
			}
		}
		// Outside cast mode, the current ids come from PlayerDataCenter for this hash code.
		String curAlbumId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
		String curTvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();

		// Example: album "5" with tv "5" against current "5"/"8" is true through the loose rule.
		// Album "5" with tv "7" is false because "7" must equal "8".
		if (isEmptyId(tvId) || tvId.equals(albumId)) {
			return isSameVideo(curAlbumId, albumId, curTvId, tvId);
		} else {
			return albumId.equals(curAlbumId) && tvId.equals(curTvId);
		}
	}
}
