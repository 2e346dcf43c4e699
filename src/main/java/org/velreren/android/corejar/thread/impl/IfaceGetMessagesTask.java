/*
 * Builds the notification-center request URL through the single static getUrl. It combines device
 * and client details taken from the context with up to five optional positional arguments, and
 * keeps no state between calls.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.ModeContext;

/**
* @Description: 通知中心的接口
*/
public class IfaceGetMessagesTask implements IParamName{
	/**
	 * Sent as the source value whenever the fifth argument is missing or empty.
	 */
	public static final String SOURCE = "0,5,9,15,25";
	
	/**
	 * Arguments are read by position as uid, types, page, pagesize and source, with defaults of
	 * empty, empty, 0, 20 and empty. For example, getUrl(context, "42") sends uid=42, types empty,
	 * page=0, pagesize=20 and source=0,5,9,15,25. A null element becomes the text "null" through
	 * String.valueOf.
	 */
	public static String getUrl(Context context, Object... params){
		String uid = "";
		if(params!=null&&params.length>0){
			uid = String.valueOf(params[0]);
		}
		String types = "";
		if(params!=null&&params.length>1){
			types = String.valueOf(params[1]);
		}
		String page = "0";
		if(params!=null&&params.length>2){
			page = String.valueOf(params[2]);
		}
		String pagesize = "20";
		if(params!=null&&params.length>3){
			pagesize = String.valueOf(params[3]);
		}
		String source="";
		if(params!=null&&params.length>4){
			source = String.valueOf(params[4]);
		}
		
		String agent_type = "21";
		if (QYProperties.isClientPad()) {
			agent_type = "24";
		}
		StringBuffer defaultUrl = new StringBuffer(URLConstants.getIFACE_URI());
		// status and prev_ids are always sent empty, the open UDID fills both openudid and udid,
		// and the encoded IMEI fills both id and device_id. uid, types, page and pagesize go in
		// without encoding.
		defaultUrl.append("getMessages").append("?").append("key").append("=").append(AppConstants.param_mkey_phone)
				.append("&").append("version").append("=").append(QyContext.getClientVersion(context))
				.append("&").append("ua").append("=")
				.append(StringUtils.encoding(DeviceUtil.getMobileModel())).append("&").append("id").append("=")
				.append(StringUtils.encoding(QyContext.getIMEI(context))).append("&").append("openudid").append("=")
				.append(QyContext.getOpenUDID(context)).append("&").append("udid").append("=")
				.append(QyContext.getOpenUDID(context)).append("&").append("uid").append("=").append(uid).append("&")
				.append("device_id").append("=").append(StringUtils.encoding(QyContext.getIMEI(context))).append("&")
				.append("agent_type").append("=").append(agent_type).append("&").append("types").append("=")
				.append(types).append("&").append("page").append("=").append(page).append("&").append("pagesize")
				.append("=").append(pagesize).append("&").append("status").append("=").append("&")
				.append("prev_ids").append("=").append("&").append("source").append("=")
				.append(StringUtils.isEmpty(source) ? SOURCE : source).append("&").append("type=json")
				.append("&").append("qyid").append("=").append(QyContext.getQiyiId(context)).append("&")
				.append("app_lm").append("=").append(ModeContext.isTaiwanMode() ? "tw" : "cn");
		DebugLog.log("IfaceGetMessagesTask", "requestUrl = ", defaultUrl.toString());
		return defaultUrl.toString();
	}
}
