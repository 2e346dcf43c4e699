/*
 * Builds share requests for the player and records share-result statistics. Share beans are either
 * built here as a mini-program share by getShareBean or completed from a caller's bean, and are
 * then handed to the share module obtained from ModuleManager. Feed share statistics make a round
 * trip: contructFeedSharePingBackExtParam packs feed fields into a JSON string that travels as
 * extra data, and doShareResultPingBack later parses it back, appends platform and result suffixes
 * to rseat and sends the click statistic. The paopao item is shown only when the shared preference
 * SP_KEY_SHOW_PAOPAO_SHARE holds 1, and it is read again on each call.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Stack;

import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 播放器分享工具类。<br>
 */
public class PlayerShareUtils {

	private static final String TAG = "PlayerShareUtils";

	/**
	 * 微信分享msrc统计参数
	 */
	public static final String WEIXIN_PARAM_MSRC = "3_31_56";

	/** 微信分享 */
	public final static int FROM_TYPE_WEIXIN = 27;

	public static final int FROM_TYPE_SUB_WEIXIN = 1;

	public static String bitmapUrl = "http://share.example/mobact2rd/public/img/default.jpg";
	public static String desc = "";
	public static String title = "";
	public static String actionURL = "";
	public static String imgSrc = "";
	public static Stack<String> actionURLStack;

	/**
	 * 拼接分享结果回执统计所需的feeds扩展参数。
	 * @param feedId
	 * @param rpage
	 * @param rseat
	 * @param albumId
	 * @param tvId
	 * @param cId
	 * @return
	 */
	public static String contructFeedSharePingBackExtParam(String feedId, String rpage, String rseat, String albumId, String tvId, String cId){
		// The keys written here are the ones doShareResultPingBack reads back with optString. Any
		// other null argument leaves its key out of the object, and that reader then sees it as
		// "".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("feedId", feedId);
			jsonObject.put("rpage", rpage);
			// A null rseat is stored as "" so the rseat key is always present and the suffixes
			// added later attach to an empty base rather than a missing one.
			String rseatValue = rseat;
			if(null == rseatValue){
				rseatValue = "";
			}
			jsonObject.put("rseat", rseatValue);
			jsonObject.put("albumId", albumId);
			jsonObject.put("tvId", tvId);
			jsonObject.put("cId", cId);
		} catch (JSONException e) {
			// On failure the caller gets "" instead of partial JSON, which doShareResultPingBack
			// treats as nothing to report.
			return "";
		}
		return jsonObject.toString();
	}
	/**
	 * 当分享面板回调了分享结果时，分享结果回执点击
	 */
	public static void doShareResultPingBack(int resultCode, String platform, String extraParam){
		// An empty or null extraParam sends no statistic at all. Example: rseat "share" with
		// platform "wechat" and resultCode 1 gives "share_wchat_1"; the same share with resultCode
		// 2 gives "share_wchat_0".
		if(!TextUtils.isEmpty(extraParam)){
			try {
				JSONObject jsonObject = new JSONObject(extraParam);
				String feedId = jsonObject.optString("feedId", "");
				String rpage = jsonObject.optString("rpage", "");
				String rseat = jsonObject.optString("rseat", "");
				String albumId = jsonObject.optString("albumId", "");
				String tvId = jsonObject.optString("tvId", "");
				String cId = jsonObject.optString("cId", "");
				// An unrecognised or null platform adds no platform suffix, but the result suffix
				// below is still appended.
				if("paopao".equals(platform)){
					rseat = rseat + "_pp";
				}
				else if("wechat".equals(platform)){
					rseat = rseat + "_wchat";
				}
				else if("wechatpyq".equals(platform)){
					rseat = rseat + "_wfd";
				}
				else if("qq".equals(platform)){
					rseat = rseat + "_qq";
				}
				else if("qqsp".equals(platform)){
					rseat = rseat + "_qzone";
				}
				else if("xlwb".equals(platform)){
					rseat = rseat + "_wb";
				}
				else if("link".equals(platform)){
					rseat = rseat + "_cpurl";
				}
				// Only 1 maps to _1 and only 2 maps to _0; every other code, including 0 and
				// negative values, maps to _2.
				if(1 == resultCode){
					rseat = rseat + "_1";
				}
				else if(2 == resultCode){
					rseat = rseat + "_0";
				}
				else{
					rseat = rseat + "_2";
				}
				StatisticsAnchorTool.onLongyuanFeedOrTopicShareClick(cId, tvId, albumId, feedId, rpage, rseat);
			} catch (JSONException e) {
				// Malformed JSON in extraParam is only logged, and no statistic is sent.
				ExceptionUtils.printStackTrace(TAG, e);
			}
		}
	}

	/**
	 * 是否为有效平台项，复制链接不算有效分享。
	 * @param item 分享平台
	 * @return
	 */
	public static boolean isValidShare(String item){
		// Every value other than "link" counts as valid, including null and the empty string.
		if(!TextUtils.equals("link", item)){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * 正常逻辑分享
	 */
	public static void doShareActionFeeds(Context context, ShareBean shareBean){
		// Share type 1 and the player-video flag are forced onto the caller's bean, overwriting
		// whatever it carried.
		shareBean.context = context;
		shareBean.setFromPlayerVideo(true);
		shareBean.setShareType(1);

		// The flag is set explicitly in both branches, so a true left on the bean is cleared when
		// the preference is not 1.
		if(1 == SharedPreferencesFactory.get(context, "SP_KEY_SHOW_PAOPAO_SHARE", 0)
		) {
			shareBean.setShowPaopao(true);
		}else {
			shareBean.setShowPaopao(false);
		}
		ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
	}

	/**
	 * 新分享面板逻辑
	 */
	public static void doShareActionPanelPiecemeal(Context context, ShareBean shareBean){
		// Unlike doShareActionFeeds, this keeps the share type the caller put on the bean.
		shareBean.context = context;
		if(1 == SharedPreferencesFactory
				.get(context, "SP_KEY_SHOW_PAOPAO_SHARE", 0)) {
			shareBean.setShowPaopao(true);
		}else {
			shareBean.setShowPaopao(false);
		}
		shareBean.setFromPlayerVideo(true);

		ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
	}

	/**
	 * 小程序分享 
	 */
	public static ShareBean getShareBean(String r, String tvId, String title,
										 String url, String desc, String rpage, String block, String rseat,
										 String extra1, String extra2, String bitmapUrl, String miniPath) {
		// The order of setters matters because the URL below reads R and Tvid back from the bean,
		// so setR and setTvid must run before the builder. cid and vip_pc come from getters this
		// method never sets, so they carry whatever a new ShareBean holds.
		String shrtp = "1";
		ShareBean shareBean = new ShareBean();
		shareBean.setShrtp(shrtp);
		shareBean.setLandscape(false);
		if(!TextUtils.isEmpty(rpage)){
			shareBean.setRpage(rpage);
		}
		if(!TextUtils.isEmpty(block)){
			shareBean.setBlock(block);
		}
		if(!TextUtils.isEmpty(rseat)){
			shareBean.setRseat(rseat);
		}
		if(1 == SharedPreferencesFactory
				.get(ApplicationContext.app, "SP_KEY_SHOW_PAOPAO_SHARE", 0)) {
			shareBean.setCustomizedSharedItems("paopao");
		}
		shareBean.setCustomizedSharedItems("wechat",
				"wechatpyq", "qq",
				"qqsp", "xlwb",
				"zfb", "fb", "line", "link");
		shareBean.setR(r);
		shareBean.setIs_zb(0);
		shareBean.setCtype("0");
		shareBean.set_t(title);
		shareBean.setTitle(title);
		shareBean.setDes(desc);
		shareBean.setBitmapUrl(bitmapUrl);
		shareBean.setTvid(tvId);
		StringBuilder builder = new StringBuilder(100).append(TextUtils
				.isEmpty(url) ? "" : url);
		// The '?' is added only when the URL has none; with a null or empty url the link starts as
		// "?key=".
		if (builder.toString().indexOf('?') < 0) {
			builder.append('?');
		}
		builder.append("key=").append(AppConstants.param_mkey_phone)
				.append('&').append("msrc=").append(WEIXIN_PARAM_MSRC)
				.append('&').append("aid=").append(shareBean.getR())
				.append('&').append("tvid=").append(shareBean.getTvid())
				.append('&').append("cid=").append(shareBean.getC1())
				.append('&').append("identifier=")
				.append("weixinv1").append('&')
				.append("ftype=").append(FROM_TYPE_WEIXIN).append('&')
				.append("subtype=").append(FROM_TYPE_SUB_WEIXIN).append('&')
				.append("vip_pc=").append(shareBean.get_pc()).append('&')
				.append("vip_tpc=").append("").append('&')
				.append("isrd=1");
		shareBean.setUrl(builder.toString());
		
		Bundle bundle = new Bundle();
		// miniPath is stored even when it is null, whereas the image entry is added only for a
		// non-empty bitmapUrl.
		bundle.putString("miniPath", miniPath);
		if (!TextUtils.isEmpty(bitmapUrl)) {
			bundle.putString("mini_app_image", bitmapUrl);
		}
		shareBean.setMiniAppBundle(bundle);
		shareBean.setShareType(5);
		shareBean.setMode(1);

		shareBean.setShowPaopao(false);//不显示泡泡分享

		shareBean.setShareFrom("from_hot_second");
		return shareBean;
	}

	/**
	 * 根据专辑信息拼接分享链接
	 */
	public static void setPlayerObj(ShareBean share, String albumInfo) {
		// Both values stay "" when albumInfo is empty or is not valid JSON, so the link then
		// starts with "?" and vip_tpc is empty.
		String webUrl = "", terminalVipFlag = "";
		try {
			if (!TextUtils.isEmpty(albumInfo)) {
				JSONObject obj = new JSONObject(albumInfo);
				webUrl = obj.optString("web_url", "");
				terminalVipFlag = obj.optString("t_pc", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder(100).append(TextUtils
				.isEmpty(webUrl) ? "" : webUrl);
		if (builder.toString().indexOf('?') < 0) {
			builder.append('?');
		}
		// aid, tvid, cid and vip_pc are read from the bean, so the caller must fill R, Tvid, C1
		// and _pc before calling this.
		builder.append("key=").append(AppConstants.param_mkey_phone)
				.append('&').append("msrc=").append(WEIXIN_PARAM_MSRC).append('&')
				.append("aid=").append(share.getR()).append('&')
				.append("tvid=").append(share.getTvid()).append('&')
				.append("cid=").append(share.getC1()).append('&')
				.append("identifier=").append("weixinv1").append('&')
				.append("ftype=").append(FROM_TYPE_WEIXIN).append('&')
				.append("subtype=").append(FROM_TYPE_SUB_WEIXIN).append('&')
				.append("vip_pc=").append(share.get_pc()).append('&')
				.append("vip_tpc=").append(terminalVipFlag).append('&')
				.append("isrd=1");
		share.setUrl(builder.toString());
	}

}
