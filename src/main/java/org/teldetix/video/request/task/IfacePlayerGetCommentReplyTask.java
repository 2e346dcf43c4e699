/*
 * Fetches one comment and its replies, then parses the reply JSON into a CommentInfo.
 * buildRequestUrl joins fixed device and client parameters with a content id, a page and a page
 * size from its arguments. parase walks response → result → data and fills CommentInfo and its
 * nested parts. The read helpers turn a missing object, a missing key or an exception into the
 * given default, so a field that is absent never stops the parse.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfacePlayerGetCommentReplyTask extends PlayerRequestImpl {

	/**
	 * Returns defVal when obj is null, the key is empty or missing, or reading throws. Otherwise
	 * it returns the stored boolean, or defVal when the value cannot be read as one.
	 */
	protected static boolean readBoolean(
			JSONObject obj, String key, boolean defVal) {
		if(null == obj || StringUtils.isEmpty(key)){
			return defVal;
		}
		
		try{
			if(obj.has(key)){
				defVal = obj.optBoolean(key, defVal);
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
		
		return defVal;
	}
	
	/**
	 * Like readBoolean, but maskNull is applied after optString, so the value returned is passed
	 * through maskNull before it reaches the CommentInfo fields.
	 */
	private String readString(
			JSONObject obj, String key, String defVal) {
		if(null == obj || StringUtils.isEmpty(key)){
			return defVal;
		}
		
		try{
			if(!obj.has(key)){
				return defVal;
			}
			defVal = obj.optString(key, defVal);
			
			defVal = StringUtils.maskNull(defVal);
		}catch(Exception exception){
			exception.printStackTrace();
		}
		
		return defVal;
	}
	
	/**
	 * Integer version of the same pattern. parase passes -1 as the default, so -1 marks a count or
	 * time that was absent.
	 */
	private int readInt(
			JSONObject obj, String key, int defVal) {
		if(null == obj || StringUtils.isEmpty(key)){
			return defVal;
		}
		
		try{
			if(obj.has(key)){
				defVal = obj.optInt(key, defVal);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defVal;
	}
	
	/**
	 * Long version, used for a reply's addTime with a default of 0. Top-level addTime is read with
	 * readInt instead.
	 */
	protected long readLong(
			JSONObject obj, String key, long defVal) {
		if(null == obj || StringUtils.isEmpty(key)){
			return defVal;
		}
		
		try{
			if(obj.has(key)){
				defVal = obj.optLong(key, defVal);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return defVal;
	}
	
	/**
	 * Has no null check. A null obj throws inside the try, is caught, and null is returned, so
	 * calls can be chained without checks in between.
	 */
	private JSONArray readArr(JSONObject obj, String key) {
		JSONArray ret = null;
		try {
			ret = obj.optJSONArray(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * As with readArr, a null obj gives null. This lets parase chain readObj through response,
	 * result and data, with null appearing as soon as any level is missing.
	 */
	private JSONObject readObj(JSONObject obj, String key) {
		JSONObject ret = null;
		try {
			ret = obj.optJSONObject(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	@Override
	public String buildRequestUrl(Context context, Object... args) {
		// Builds a GET URL, so every value goes into the query string in the order shown.
		StringBuffer urlsb = new StringBuffer(URLConstants.getIFACE_Comment_Reply());
		urlsb.append('?');
		
		urlsb.append("key");
		urlsb.append('=');
		urlsb.append(AppConstants.param_mkey_phone);
		
		urlsb.append('&');
		urlsb.append("ua");
		urlsb.append('=');
		urlsb.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
		
		urlsb.append('&');
		urlsb.append("version");
		urlsb.append('=');
		urlsb.append(QyContext.getClientVersion(context));
		
		urlsb.append('&');
		urlsb.append("device_id");
		urlsb.append('=');
		urlsb.append(QyContext.getIMEI(QyContext.sAppContext));
		
		urlsb.append('&');
		urlsb.append("openudid");
		urlsb.append('=');
		urlsb.append(QyContext.getOpenUDID(context));

		urlsb.append('&').append("type=json");

		urlsb.append('&');
		urlsb.append("contentid");
		urlsb.append('=');
		// args must hold at least three elements: content id, page and page size, in that order.
		// Each is appended with its toString form and no encoding.
		urlsb.append(args[0]);
		
		urlsb.append('&');
		urlsb.append("page");
		urlsb.append('=');
		urlsb.append(args[1]);
		
		urlsb.append('&');
		urlsb.append("page_size");
		urlsb.append('=');
		urlsb.append(args[2]);
		
		DebugLog.log("IfaceGetCommentReplyTask", urlsb.toString());
		return urlsb.toString();
	}

	@Override
	public Map<String, String> getRequestHeader() {
		return super.getRequestHeader();
	}

	/**
	 * Returns null for null input, for an Integer, for an empty string, and for JSON that fails to
	 * parse or lacks the result or data objects.
	 */
	public Object parase(Object obj) {
		if (obj != null && !(obj instanceof Integer)) {
			String data = (String) obj;
			if (StringUtils.isEmpty(data)) {
				return null;
			}
			DebugLog.log("linfeng", "CommentReply----->", data);
			try {
				JSONObject object = new JSONObject(data);
				CommentInfo info = null;
				// response
				JSONObject resultObject = readObj(object, "response");

				// result object
				resultObject = readObj(resultObject, "result");
				// If result is missing, info stays null and null is returned.
				if(null!=resultObject){
					// data object
					resultObject = readObj(resultObject, "data");
					if (null != resultObject) {
						// A CommentInfo is created only once the data object exists. Every field
						// below falls back to "" or -1 when its key is absent.
						info = new CommentInfo();
			
						info.voteInfo = readString(resultObject, "voteInfo", "");
						info.location = readString(resultObject, "location","");
						
						// status
						info.status = readString(resultObject, "status", "");
						
						// type
						info.type = readString(resultObject, "type", "");
						
						// contentId
						info.contentId = readString(resultObject, "contentId", "");
						
						// content
						info.content = readString(resultObject, "content", "");
						
						// title
						info.title = readString(resultObject, "title", "");
						
						// playTime
						info.playTime= readInt(resultObject, "playTime", -1);
						
						// customExt
						info.customExt = readString(resultObject, "customExt", "");
						
						// 语音评论的地址
						info.voiceUrl = readString(resultObject, "voiceUrl", "");
						
						// ugcVideoInfo
						info.ugcVideoInfo = readString(resultObject, "ugcVideoInfo", "");
						
						// ppsResourceInfo
						info.ppsResourceInfo = readString(resultObject, "ppsResourceInfo", "");
						
						// addTime
						info.addTime = readInt(resultObject, "addTime", -1);
						
						// resourceInfo
						JSONObject object2 = readObj(resultObject, "resourceInfo");
						// Each nested part (resourceInfo, targetInfo, sourceInfo, counterList,
						// userInfo) is created only when its object is present, and is left unset
						// otherwise.
						if (null != object2) {
							info.mResourceInfo = new CommentInfo.resourceInfo();
							try{
								// imageInfo
								info.mResourceInfo.imageInfo = readString(object2, "imageInfo", "");
								// detailUrl
								info.mResourceInfo.detailUrl = readString(object2, "detailUrl", "");
								// atUsers
								info.mResourceInfo.atUsers = readString(object2, "atUsers", "");
								// qitanId
								info.mResourceInfo.qitanId = readString(object2, "qitanId", "");
								// roleInfo
								info.mResourceInfo.roleInfo = readString(object2, "roleInfo", "");
								// tvId
								info.mResourceInfo.tvId = readString(object2, "tvId", "");
								// categoryId
								info.mResourceInfo.categoryId = readString(object2, "categoryId", "");
								// mark
								info.mResourceInfo.mark = readString(object2, "mark", "");
								// videoInfo
								info.mResourceInfo.videoInfo = readString(object2, "videoInfo", "");
							}catch(Exception exception){
								// The read helpers already catch their own errors, so this reset
								// to null only happens if something outside them throws.
								info.mResourceInfo = null;
							}
						}

						// targetInfo
						object2 = readObj(resultObject, "targetInfo");
						if (null != object2) {
							info.mTargetInfo = new CommentInfo.targetInfo();
							try{
								// title
								info.mTargetInfo.title = readString(object2, "title", "");
								// text
								info.mTargetInfo.text = readString(object2, "text", "");
								// videoUrl
								info.mTargetInfo.videoUrl = readString(object2, "videoUrl", "");
							}catch(Exception exception){
								info.mTargetInfo = null;
							}
						}

						// sourceInfo
						object2 = readObj(resultObject, "sourceInfo");
						if (null != object2) {
							info.mSourceInfo = new CommentInfo.sourceInfo();
							try{
								// icon
								info.mSourceInfo.icon = readString(object2, "icon", "");
								// text
								info.mSourceInfo.text = readString(object2, "text", "");
								// link
								info.mSourceInfo.link = readString(object2, "link", "");
							}catch(Exception exception){
								info.mSourceInfo = null;
							}
						}
						
						// counterList
						object2 = readObj(resultObject, "counterList");
						// Counters use -1 when absent, so 0 still means a real count of zero.
						if (null != object2) {
							info.mCounterList = new CommentInfo.counterList();
							try{
								// forwards
								info.mCounterList.forwards = readInt(object2, "forwards", -1);
								// replies
								info.mCounterList.replies = readInt(object2, "replies", -1);
								// likes
								info.mCounterList.likes = readInt(object2, "likes", -1);
								// downs
								info.mCounterList.downs = readInt(object2, "downs", -1);
							}catch(Exception exception){
								info.mCounterList = null;
							}
						}
						
						// userInfo
						object2 = readObj(resultObject, "userInfo");
						if (null != object2) {
							info.mUserInfo = new CommentInfo.userInfo();
							try{
								// uid
								info.mUserInfo.uid = readString(object2, "uid", "");
								// icon
								info.mUserInfo.icon = readString(object2, "icon", "");
								// profileUrl
								info.mUserInfo.profileUrl = readString(object2, "profileUrl", "");
								// suid
								info.mUserInfo.suid = readString(object2, "suid", "");
								// uname
								info.mUserInfo.uname = readString(object2, "uname", "");
								// gender
								info.mUserInfo.gender = readString(object2, "gender", "");
							}catch(Exception exception){
								info.mUserInfo = null;
							}
						}

						// replyList
						JSONArray array = readArr(resultObject, "replyList");
						// mReplayInfoList stays unset when replyList is missing. An empty array
						// gives an empty list.
						if (array != null) {
							int n = 0;

							ArrayList<CommentInfo.replayInfo> items = new ArrayList<CommentInfo.replayInfo>();

							try {

								n = array.length();

								for (int i = 0; i < n; i++) {
									// getJSONObject throws JSONException for an element that is
									// not an object. The loop's handler catches only
									// RuntimeException, so that exception reaches the outer catch
									// and the whole parse returns null.
									JSONObject item = array.getJSONObject(i);
									if (null != item) {
										/*
										 *  "content" :
										 *  "id" :
										 *  "appId" :
										 *  "addTime" :
										 *  "atNickNameUids" :
										 *  "likes" :
										 *  "mainContentId" :
										 *  "userInfo" : 
										 *  {
										 *  	"uid" :
										 *  	"icon" :
										 *  	"profileUrl" :
										 *  	"suid" :
										 *  	"uname" :
										 *  	"gender" :
										 *  	"subAccount" : true
										 *	}
										 */
										CommentInfo.replayInfo replayInfo = new CommentInfo.replayInfo();
										// 内容
										try{
											// content
											replayInfo.content = readString(item, "content", "");
											// id
											replayInfo.id = readString(item, "id", "");
											// appId
											replayInfo.appId = readString(item, "appId", "");
											// atNickNameUids
											replayInfo.atNickNameUids = readString(item, "atNickNameUids", "");
											// likes
											replayInfo.likes = readString(item, "likes", "");
											// mainContentId
											replayInfo.mainContentId = readString(item, "mainContentId", "");
											// addTime
											replayInfo.addTime = readLong(item, "addTime", 0l);
											
											// object2 is reused for each reply's userInfo. This is
											// safe because the top-level nested parts were all
											// read before the loop.
											object2 = readObj(item, "userInfo");
											if(null != object2){
												replayInfo.mUserInfo = new CommentInfo.userInfo();
												try{
													// uid
													replayInfo.mUserInfo.uid = readString(object2, "uid", "");
													
													// icon
													replayInfo.mUserInfo.icon = readString(object2, "icon", "");
													
													// profileUrl
													replayInfo.mUserInfo.profileUrl = readString(object2, "profileUrl", "");
													
													// suid
													replayInfo.mUserInfo.suid = readString(object2, "suid", "");
													
													// uname
													replayInfo.mUserInfo.uname = readString(object2, "uname", "");
													
													// gender
													replayInfo.mUserInfo.gender = readString(object2, "gender", "");
													
													// subAccount
													replayInfo.mUserInfo.subAccount = readBoolean(object2, "subAccount", false);
												}catch(Exception exception){
													replayInfo.mUserInfo = null;
												}
											}
											
											// add runs inside the per-item try, so a reply that
											// throws while being read is dropped and the loop goes
											// on.
											items.add(replayInfo);
										}catch(Exception exception){}
									}
								}

								// Assigned only after the loop ends, so a RuntimeException part
								// way through leaves the list null, not partly filled.
								info.mReplayInfoList = items;

							} catch (RuntimeException e) {
								info.mReplayInfoList = null;
							}
						}
					}
				}

				// Returns the CommentInfo, which can be null when result or data was missing.
				return info;
			} catch (RuntimeException e) {
			}catch(JSONException e){

			}
		}
		return null;
	}

}
