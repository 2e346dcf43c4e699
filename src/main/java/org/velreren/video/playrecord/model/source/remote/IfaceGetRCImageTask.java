/*
 * Fetches image addresses for play-record videos. getUrl turns a list of video ids into a query
 * URL against one of two endpoints. paras turns the JSON reply into a list of RCImageUrl pairs,
 * each linking a video id to its image URL. Both are overrides driven by BaseIfaceDataTask; paras
 * expects the raw response body as a String and returns null whenever the reply is unusable
 * instead of throwing.
 */
package org.velreren.video.playrecord.model.source.remote;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

/**
* 获取播放记录视频的图片地址
**/
public class IfaceGetRCImageTask extends BaseIfaceDataTask
{
	public static final String TAG = "IfaceGetRCImageTask";

	public static final String HOST = "l-rcd.example";
	public static final String GET_IMAGE_URL_OLD = "http://l.rcd.example/apis/playrecord/video/get_images.action";
	public static final String GET_IMAGE_URL = "https://l-rcd.example/apis/playrecord/video/get_images.action";
	
	@Override
	protected int getMethod()
	{
		return 4243;
	}

	@Override
	protected String getUrl(Context context, Object... params)
	{
		if (StringUtils.isEmptyArray(params, 1))
		{
			return null;
		}
		
		// The id list is URL-encoded before it goes into the query, so reserved characters in it
		// cannot split the tvIdCom parameter.
		String idlist = StringUtils.encoding((String)params[0]);
		
		// params[1] is unboxed to boolean, so it must be a non-null Boolean; true picks the
		// plain-http endpoint and false the https one.
		boolean isHttp = (Boolean)params[1];
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(isHttp ? GET_IMAGE_URL_OLD : GET_IMAGE_URL);
		urlBuilder.append("?")
			.append("agent_type").append("=").append(ApkInfoUtil.getAgentType(QyContext.sAppContext))
			.append("&")
			.append("tvIdCom").append("=").append(idlist);
			
		String apiUrl = urlBuilder.toString();
		DebugLog.log(TAG, "getUrl: ", apiUrl);
		return apiUrl;
	}

	@Override
	public Object paras(Context context, Object jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}
		
		String jsonStr = (String)jsonObject;
		if (StringUtils.isEmpty(jsonStr))
		{
			return null;
		}
	
		try
		{
			JSONObject wholeJsonObj = new JSONObject(jsonStr);
			String code = JsonUtil.readString(wholeJsonObj, "code");
			// Only the success code A00000 lets parsing continue; any other code yields null even
			// if a data array is present.
			boolean noError = code.equals("A00000");
			if(!noError)
			{
				return null;
			}
	
			JSONArray saveArray = JsonUtil.readArray(wholeJsonObj, "data");
	
			if (saveArray == null)
			{
				return null;
			}
	
			// Entries keep the order of the data array, one per element.
			List<RCImageUrl> rcImageUrls = new ArrayList<IfaceGetRCImageTask.RCImageUrl>();
			for (int i = 0; i < saveArray.length(); i++)
			{
				JSONObject jsonAlbum = saveArray.getJSONObject(i);
				RCImageUrl rcImageUrl = readRCImageUrl(jsonAlbum);
				rcImageUrls.add(rcImageUrl);
			}
	
			return rcImageUrls;
		} catch (JSONException e)
		{
			ExceptionUtils.printStackTrace(e);
		}
		return null;
	}

	private RCImageUrl readRCImageUrl(JSONObject jsonAlbum)
	{
		if(jsonAlbum == null)
		{
			return null;
		}
		
		RCImageUrl rcRecord = new RCImageUrl();
		// The id arrives as a number and is stored as text, with an empty string as the fallback
		// passed to toStr.
		rcRecord.tvIdQipu = StringUtils.toStr(JsonUtil.readLong(jsonAlbum, "tvIdQipu"), "");
		rcRecord.videoImageUrl = JsonUtil.readString(jsonAlbum, "videoImageUrl");
		return rcRecord;
	}
	
	

	public class RCImageUrl
	{
		public String videoImageUrl;
		public String tvIdQipu;
	}
}
