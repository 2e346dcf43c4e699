/*
 * Requests one comment with a page of its replies and parses the answer into a CommentInfo. getUrl
 * puts fixed client parameters and three positional arguments into a query string, and paras
 * unwraps response, result and data before copying fields. Each nested block (resourceInfo,
 * targetInfo, sourceInfo, counterList, userInfo) and each reply is read inside its own try, so a
 * failure there drops only that piece. An error in the outer steps, including text that is not
 * JSON, makes paras return null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class IfaceGetCommentReplyTask extends BaseIfaceDataTask<CommentInfo, Object>{

	protected int getMethod() {
		return 4221;
	}

	protected String getUrl(Context context, Object... params) {

		//1.拼接接口地址
		StringBuffer defaultUrl = new StringBuffer(URLConstants.getIFACE_Comment_Reply());
		defaultUrl.append("?");
		//2.拼接公共参数
		defaultUrl.append("key").append("=").append(AppConstants.param_mkey_phone);
		defaultUrl.append("&").append("ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
		defaultUrl.append("&").append("version").append("=").append(QyContext.getClientVersion(context));
		defaultUrl.append("&").append("device_id").append("=").append(QyContext.getIMEI(context));
		defaultUrl.append("&").append("openudid").append("=").append(QyContext.getOpenUDID(context));
		defaultUrl.append("&").append("type=json");
		//3.拼接特有参数
		//contentid, 要获取的评论内容，分页索引，分页大小
		defaultUrl.append("&").append("contentid").append("=").append(params[0]);
		defaultUrl.append("&").append("page").append("=").append(params[1]);
		defaultUrl.append("&").append("page_size").append("=").append(params[2]);

		DebugLog.log("IfaceGetCommentReplyTask", defaultUrl.toString());
		return defaultUrl.toString();
	}

	public Object paras(Context context, Object object) {
		//解析
		CommentInfo commentInfo = null;
		// An Integer input is treated like no data and yields null, as do a null or empty string.
		// A non-String object of any other type fails the cast below, which sits outside the try.
		if (object == null || object instanceof Integer) {
			return null;
		}
		String data = (String) object;
		if (StringUtils.isEmpty(data)) {
			return null;
		}		
		DebugLog.log("qlong", "CommentReply----->", data);
		
		try {
			JSONObject firstObj = new JSONObject(data);
			// Only the object reached after both steps is checked, so parsing goes on only when
			// result is nested under response.
			firstObj = JsonUtil.readObj(firstObj, "response");
			firstObj = JsonUtil.readObj(firstObj, "result");

			if (null == firstObj)
				return null;

			JSONObject dataInitObj = JsonUtil.readObj(firstObj, "data");

			if (null == dataInitObj)
				return null;

			// From here the result is non-null, but the outer catch resets it to null, so an error
			// after this point discards all fields already copied.
			commentInfo = new CommentInfo();
			
			{
				//data
				commentInfo.voteInfo = JsonUtil.readString(dataInitObj, "voteInfo", "");
				commentInfo.location = JsonUtil.readString(dataInitObj, "location", "");
				commentInfo.status = JsonUtil.readString(dataInitObj, "status", "");
				commentInfo.type = JsonUtil.readString(dataInitObj, "type", "");
				commentInfo.contentId = JsonUtil.readString(dataInitObj, "contentId", "");
				commentInfo.content = JsonUtil.readString(dataInitObj, "content", "");
				commentInfo.title = JsonUtil.readString(dataInitObj, "title", "");
				// playTime and addTime default to -1 when absent, so a missing value reads as -1
				// rather than 0.
				commentInfo.playTime = JsonUtil.readInt(dataInitObj, "playTime", -1);
				commentInfo.customExt = JsonUtil.readString(dataInitObj, "customExt", "");
				commentInfo.voiceUrl = JsonUtil.readString(dataInitObj, "voiceUrl", "");
				commentInfo.ugcVideoInfo = JsonUtil.readString(dataInitObj, "ugcVideoInfo", "");
				commentInfo.ppsResourceInfo = JsonUtil.readString(dataInitObj, "ppsResourceInfo", "");
				commentInfo.addTime = JsonUtil.readInt(dataInitObj, "addTime", -1);
				
				//resourceInfo
				JSONObject resourceInfoObj = JsonUtil.readObj(dataInitObj, "resourceInfo");
				if (null != resourceInfoObj) {
					// The holder is attached before its fields are filled, so the catch sets it
					// back to null instead of leaving a half-filled object. The same pattern
					// repeats for the blocks below.
					commentInfo.mResourceInfo = new CommentInfo.resourceInfo();
					
					try {
						commentInfo.mResourceInfo.imageInfo = JsonUtil.readString(resourceInfoObj, "imageInfo", "");
						commentInfo.mResourceInfo.detailUrl = JsonUtil.readString(resourceInfoObj, "detailUrl", "");
						commentInfo.mResourceInfo.atUsers = JsonUtil.readString(resourceInfoObj, "atUsers", "");
						commentInfo.mResourceInfo.qitanId = JsonUtil.readString(resourceInfoObj, "qitanId", "");
						commentInfo.mResourceInfo.roleInfo = JsonUtil.readString(resourceInfoObj, "roleInfo", "");
						commentInfo.mResourceInfo.tvId = JsonUtil.readString(resourceInfoObj, "tvId", "");
						commentInfo.mResourceInfo.categoryId = JsonUtil.readString(resourceInfoObj, "categoryId", "");
						commentInfo.mResourceInfo.mark = JsonUtil.readString(resourceInfoObj, "mark", "");
						commentInfo.mResourceInfo.videoInfo = JsonUtil.readString(resourceInfoObj, "videoInfo", "");
					} catch(Exception ee) {
						commentInfo.mResourceInfo = null;
					}
				}
				//targetInfo
				JSONObject targetInfoObj = JsonUtil.readObj(dataInitObj, "targetInfo");
				if (null != targetInfoObj) {
					commentInfo.mTargetInfo = new CommentInfo.targetInfo();
					
					try {
						commentInfo.mTargetInfo.title = JsonUtil.readString(targetInfoObj, "title", "");
						commentInfo.mTargetInfo.text = JsonUtil.readString(targetInfoObj, "text", "");
						commentInfo.mTargetInfo.videoUrl = JsonUtil.readString(targetInfoObj, "videoUrl", "");
					} catch(Exception ee) {
						commentInfo.mTargetInfo = null;
					}
				}
				//sourceInfo
				JSONObject sourceInfoObj = JsonUtil.readObj(dataInitObj, "sourceInfo");
				if (null != sourceInfoObj) {
					commentInfo.mSourceInfo = new CommentInfo.sourceInfo();
					
					try {
						commentInfo.mSourceInfo.icon = JsonUtil.readString(sourceInfoObj, "icon", "");
						commentInfo.mSourceInfo.text = JsonUtil.readString(sourceInfoObj, "text", "");
						commentInfo.mSourceInfo.link = JsonUtil.readString(sourceInfoObj, "link", "");
					} catch(Exception ee) {
						commentInfo.mSourceInfo = null;
					}
				}
				//counterList
				JSONObject counterListObj = JsonUtil.readObj(dataInitObj, "counterList");
				if (null != counterListObj) {
					commentInfo.mCounterList = new CommentInfo.counterList();
					
					try {
						// Counters also default to -1 when a key is missing.
						commentInfo.mCounterList.forwards = JsonUtil.readInt(counterListObj, "forwards", -1);
						commentInfo.mCounterList.replies = JsonUtil.readInt(counterListObj, "replies", -1);
						commentInfo.mCounterList.likes = JsonUtil.readInt(counterListObj, "likes", -1);
						commentInfo.mCounterList.downs = JsonUtil.readInt(counterListObj, "downs", -1);
					} catch(Exception ee) {
						commentInfo.mCounterList = null;
					}
				}
				//userInfo
				JSONObject userInfoObj = JsonUtil.readObj(dataInitObj, "userInfo");
				if (null != userInfoObj) {
					commentInfo.mUserInfo = new CommentInfo.userInfo();
					
					try {
						commentInfo.mUserInfo.uid = JsonUtil.readString(userInfoObj, "uid", "");
						commentInfo.mUserInfo.icon = JsonUtil.readString(userInfoObj, "icon", "");
						commentInfo.mUserInfo.profileUrl = JsonUtil.readString(userInfoObj, "profileUrl", "");
						commentInfo.mUserInfo.suid = JsonUtil.readString(userInfoObj, "suid", "");
						commentInfo.mUserInfo.uname = JsonUtil.readString(userInfoObj, "uname", "");
						commentInfo.mUserInfo.gender = JsonUtil.readString(userInfoObj, "gender", "");
					} catch(Exception ee) {
						commentInfo.mUserInfo = null;
					}
				}
			}
			
			//replyList
			JSONArray replyListObj = JsonUtil.readArray(dataInitObj, "replyList");
			
			// mReplayInfoList is assigned only when a replyList array is present.
			if (null != replyListObj) {
				
				ArrayList<CommentInfo.replayInfo> rpLst = new ArrayList<CommentInfo.replayInfo>();
				try {
					// An element that is not an object makes getJSONObject throw into the catch
					// below, which sets the whole list to null and drops replies already parsed.
					// An error inside a single reply only skips that reply.
					for(int i = 0; i < replyListObj.length(); i++) {
						JSONObject replyInfoObj = replyListObj.getJSONObject(i);
						
						if (null != replyInfoObj) {
							CommentInfo.replayInfo rpInfo = new CommentInfo.replayInfo();
	
							try {
								rpInfo.content = JsonUtil.readString(replyInfoObj, "content", "");
								rpInfo.id = JsonUtil.readString(replyInfoObj, "id", "");
								rpInfo.appId = JsonUtil.readString(replyInfoObj, "appId", "");
								rpInfo.atNickNameUids = JsonUtil.readString(replyInfoObj, "atNickNameUids", "");
								rpInfo.likes = JsonUtil.readString(replyInfoObj, "likes", "");
								rpInfo.mainContentId = JsonUtil.readString(replyInfoObj, "mainContentId", "");
								// Reply times are read as long through readLong with no default,
								// unlike the int addTime of the main comment.
								rpInfo.addTime = JsonUtil.readLong(replyInfoObj, "addTime");
								
								JSONObject userInfoObj1 = JsonUtil.readObj(replyInfoObj, "userInfo");
								if (null != userInfoObj1) {
									rpInfo.mUserInfo = new CommentInfo.userInfo();
									
									try {
										rpInfo.mUserInfo.uid = JsonUtil.readString(userInfoObj1, "uid", "");
										rpInfo.mUserInfo.icon = JsonUtil.readString(userInfoObj1, "icon", "");
										rpInfo.mUserInfo.profileUrl = JsonUtil.readString(userInfoObj1, "profileUrl", "");
										rpInfo.mUserInfo.suid = JsonUtil.readString(userInfoObj1, "suid", "");
										rpInfo.mUserInfo.uname = JsonUtil.readString(userInfoObj1, "uname", "");
										rpInfo.mUserInfo.gender = JsonUtil.readString(userInfoObj1, "gender", "");
										// subAccount is read only for reply authors; the main
										// comment's userInfo does not set it.
										rpInfo.mUserInfo.subAccount = JsonUtil.readBoolean(userInfoObj1, "subAccount", false);
									} catch(Exception ee) {
										rpInfo.mUserInfo = null;
									}
								}
								// Because the add comes last, a reply whose fields throw is left
								// out rather than added half-filled.
								rpLst.add(rpInfo);
							} catch(Exception ee) {
							}
						}						
					}	
					
					commentInfo.mReplayInfoList = rpLst;
				} catch(Exception e) {
					commentInfo.mReplayInfoList = null;
				}
			}
			
		} catch (Exception e) {
			commentInfo = null;
		}
		return commentInfo;
	}
}
