/*
 * Turns play-info JSON text into a VPlayResponse holding album and video info, and pairs it with
 * the raw text. parseVPlayResponse reads the top-level ids and live status, then copies the album
 * and video fields into builders. It collects per-rate stream URLs through parseJsonForRes and
 * passes the whole JSON to the codec controller before building the result. Of the overrides, only
 * parse(String) produces data; the JSONObject and byte-array variants return null.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;

class SysCoreVPlayResponse extends BaseResponseAdapter<Pair<String, VPlayResponse>>
{

	private static final String TAG = "{SysCoreVPlayResponse}";
	
	@Override
	public Pair<String, VPlayResponse> parse(String jsonStr)
	{
		// The second part of the pair is null when the text is not valid JSON or the server
		// reports a positive code.
		VPlayResponse cResponse = parseVPlayResponse(jsonStr);
		return new Pair<String, VPlayResponse>(jsonStr, cResponse);
	}

	/**
	 * Builds one PlayerRate for each name in sortedRateNames, in that order, whose value in
	 * jsonObj is an object; blank names and non-object values are skipped. The name is parsed as
	 * the rate number, or 0 if it is not numeric. For example, key "4" with
	 * {"url":"","m3u8_url":"u","vid":"v"} gives rate 4 with URL u and vid v.
	 */
	private List<PlayerRate> parseJsonForRes(JSONObject jsonObj, JSONArray sortedRateNames)
	{
		List<PlayerRate> mRatesList = new ArrayList<PlayerRate>();
		for (int i = 0; i < sortedRateNames.length(); i++)
		{
			String rateName = sortedRateNames.optString(i);
			if (!TextUtils.isEmpty(rateName))
			{
				JSONObject rateIfm = jsonObj.optJSONObject(rateName);
				if (rateIfm != null)
				{
					int rate = StringUtils.toInt(rateName, 0);
					PlayerRate cPlayerRate = new PlayerRate(rate);
					String url = rateIfm.optString("url");
					// Falls back to m3u8_url only when url is missing or empty.
					if (TextUtils.isEmpty(url))
					{
						url = rateIfm.optString("m3u8_url");
					}
					cPlayerRate.setMp4Url(url).setVid(rateIfm.optString("vid"));
					mRatesList.add(cPlayerRate);
				}
			}
		}
		return mRatesList;
	}

	private VPlayResponse parseVPlayResponse(String jsonStr)
	{
		DebugLog.v("PLAY_SDK_V_PLAY", TAG, "begin to parse vplay response, thread=", Thread.currentThread().getName());
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject(jsonStr);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Malformed text yields null instead of throwing to the caller.
			return null;
		}
		// Only a positive code counts as failure. A missing code reads as 0 and, like a negative
		// code, continues as success.
		int errorCode = jsonObj.optInt("code");
		if (errorCode > 0)
		{
			return null;
		}
		VPlayResponse cResponse = new VPlayResponse();
		PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder();
		PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder();
		videoInfoBuilder.tvId(jsonObj.optString("play_tvid"));
		albumInfoBuilder.albumId(jsonObj.optString("play_aid"));
		// notStart maps to 0 and living maps to 1. Anything else, including a missing field, maps
		// to 2.
		String liveStatus = jsonObj.optString("live_status", "");
		if ("notStart".equals(liveStatus))
		{
			albumInfoBuilder.playStatus(0);
		}
		else
		{
			albumInfoBuilder.playStatus("living".equals(liveStatus) ? 1 : 2);
		}
		JSONObject albumData = jsonObj.optJSONObject("album");
		// Without an album object, the album info carries only the id and the play status.
		if (albumData != null)
		{
			albumInfoBuilder._pc(albumData.optInt("_pc"))
					.ctype(albumData.optInt("ctype", 0))
					.isBlk(albumData.optInt("_blk") == 1)
					.totalTvs(albumData.optInt("_tvs"))
					.isSolo(albumData.optInt("solo") == 1)
					.pid(albumData.optInt("_pid"))
					.year(albumData.optString("year"))
					.qyYear(albumData.optString("qiyi_year"))
					.cnYear(albumData.optString("cn_year"))
					.desc(albumData.optString("desc"))
					.duration(albumData.optString("_dn"))
					.tvType(albumData.optInt("_tvct"))
					.ps(albumData.optInt("p_s"))
					.v2Img(albumData.optString("v2_img"))
					.title(albumData.optString("_t"))
					.img(albumData.optString("_img"))
					.tvfcs(albumData.optString("tvfcs"))
					.tPc(albumData.optInt("t_pc"))
					.sourceText(albumData.optString("clm"))
					.cId(albumData.optInt("_cid"))
					.setDanmuType(albumData.optInt("danmu_ctrl", 0));
		}
		JSONObject videoData = jsonObj.optJSONObject("video");
		if (videoData != null)
		{
			videoInfoBuilder.duration(videoData.optString("_dn"))
					.startTime(videoData.optString("s_t"))
					.endTime(videoData.optString("e_t"))
					.title(videoData.optString("_n"))
					.order(videoData.optInt("_od"))
					.img(videoData.optString("_img"))
					.subtitle(videoData.optString("subtitle"))
					.description(videoData.optString("desc"))
					.webUrl(videoData.optString("web_url"))
					.isOpenDanmaku(videoData.optInt("bullet_hell"))
					.isShowDanmakuContent(videoData.optInt("bullet_content"))
					.isShowDanmakuSend(videoData.optInt("bullet_icon"))
					.isSupportDanmakuFake(videoData.optInt("bullet_fack"))
					.segment(videoData.optInt("cut_video"))
					.setShareH5Url(videoData.optString("h5_share_url"))
					.setDanmuType(videoData.optInt("danmu_ctrl", 0));
			JSONObject mp4Res = videoData.optJSONObject("mp4_res");
			if (mp4Res != null)
			{
				// names() is null for an empty object. In that case an empty array is used and the
				// rate list comes out empty.
				JSONArray names = mp4Res.names() != null ? mp4Res.names() : new JSONArray();
				List<PlayerRate> mp4ResList = parseJsonForRes(mp4Res, names);
				videoInfoBuilder.mp4Res(mp4ResList);
			}
			JSONArray vipTypes = videoData.optJSONArray("vip_type");
			if (vipTypes != null)
			{
				// Entries in vip_type that are not numbers are read as 0.
				int[] types = new int[vipTypes.length()];
				for (int i = 0; i < vipTypes.length(); i++)
				{
					types[i] = vipTypes.optInt(i);
				}
				videoInfoBuilder.vipTypes(types);
			}
		}
		// Runs only on the success path. It hands the whole response to the controller's
		// kernel-info update, passing false and the current wifi-only setting.
		DLController.getInstance().updateKernelInfoFromServer(jsonObj, false, PlayerTools.isOnlyWifiAllow(PlayerGlobalStatus.playerGlobalContext));
		cResponse.setPlayerAlbumInfo(albumInfoBuilder.build());
		cResponse.setPlayerVideoInfo(videoInfoBuilder.build());
		return cResponse;
	}

	@Override
	public Pair<String, VPlayResponse> parse(JSONObject jsonObj)
	{
		return null;
	}

	@Override
	public Pair<String, VPlayResponse> convert(byte[] data, String defaultCharset)
	{
		return null;
	}

	@Override
	public boolean isSuccessData(Pair<String, VPlayResponse> arg)
	{
		return false;
	}
}
