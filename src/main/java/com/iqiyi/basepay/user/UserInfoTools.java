/*
 * Static facade over user account and VIP state that forwards to PayBaseInfoUtils,
 * ZalriVelInfoUtils, PayAutoRenewInfoUtils and PayTwVipInfoUtils. It adds two derived values:
 * getUserHidePhone masks the middle of the bound phone number, and getLoginTypeName prefers that
 * masked number and otherwise turns the login-type code into a localized name. Every other method
 * returns or forwards the delegate's result unchanged.
 */
package com.iqiyi.basepay.user;

import android.content.Context;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayTwVipInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

public class UserInfoTools  {
	
	/**
	 * Private constructor; the class has only static methods.
	 */
	private UserInfoTools() {}
	
	/**
	 * 获取用户Uid
	 * @return
	 */
	public static String getUID() {
		return PayBaseInfoUtils.getUID();
	}

	/**
	 * 获取用户AuthCookie
	 * @return
	 */
	public static String getUserAuthCookie() {
		return PayBaseInfoUtils.getUserAuthCookie();
	}
	
	/**
	 * 判断用户是否登录
	 * @return
	 */
	public static boolean getUserIsLogin() {
		return PayBaseInfoUtils.getUserIsLogin();
	}
	
	/**
	 * 获取用户名字
	 * @return
	 */
	public static String getUserName() {
		return PayBaseInfoUtils.getUserName();
	}
	
	/**
	 * 获取用户绑定手机号信息
	 * @return
	 */
	public static String getUserPhone() {
		return PayBaseInfoUtils.getUserPhone();
	}
	
	/**
	 * 获取用户登录方式
	 * @return
	 */
	public static int getUserLoginType() {
		// Integer code that getLoginTypeName maps to a display string for values 1 through 11.
		return ZalriVelInfoUtils.getUserLoginType();
	}
	
	/**
	 * 获取VIP状态
	 * @return
	 */
	public static boolean isVipValid() {
		return ZalriVelInfoUtils.isVipValid();
	}
	
	/**
	 * 获取VIP暂停状态
	 * @return
	 */
	public static boolean isVipSuspended() {
		return ZalriVelInfoUtils.isVipSuspended();
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public static String getUserIcon() {
		return ZalriVelInfoUtils.getUserIcon();
	}
	
	/**
	 * 获取用户登录方式名称
	 * 有限使用手机号，其次是显示类型
	 * @param context
	 * @return
	 */
	public static String getLoginTypeName(Context context) {
		
		try {
			
			// Without a login or a Context there is nothing to show, so the result is an empty
			// string.
			if(!getUserIsLogin() || context == null) {
				return "";
			}
			
			String hidePhone = getUserHidePhone();
			// A masked phone takes precedence: with phone 13812345678 the result is 138****5678
			// whatever the login type is.
			if(!BaseCoreUtil.isEmpty(hidePhone)) {
				return hidePhone;
			}
			
			// Each code from 1 to 11 selects its own string resource; any other code falls through
			// to the empty-string return.
			int loginIntType = getUserLoginType();
			if (loginIntType == 1) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_qy);
			} else if (loginIntType == 2) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_baidu);
			} else if (loginIntType == 3) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_sina);
			} else if (loginIntType == 4) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_renren);
			} else if (loginIntType == 5) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_qq);
			} else if (loginIntType == 6) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_zhifubao);
			} else if (loginIntType == 7) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_huawei);
			} else if (loginIntType == 8) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_facebook);
			} else if (loginIntType == 9) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_weixin);
			} else if (loginIntType == 10) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_xiaomi);
			} else if (loginIntType == 11) {
				return context.getResources().getString(R.string.p_vip_userinfo_logintype_google);
			}
			
		} catch (Exception e) {
			// Any exception, such as a missing resource, is logged, and the method returns an
			// empty string.
			DbLog.e(e);
		}
		
		return "";
		
	}
	
	/**
	 * 获取用户隐藏中间4位数手机号
	 * @return
	 */
	public static String getUserHidePhone() {
		String phone = getUserPhone();
		// Only 10- or 11-character numbers are masked; an empty number or any other length gives
		// an empty string.
		if (BaseCoreUtil.isEmpty(phone) || !(phone.length() == 11 || phone.length() == 10)) {
			return "";
		}
		// Keeps the first three characters and everything from index 7; 13812345678 becomes
		// 138****5678, and 0123456789 becomes 012****789.
		return phone.substring(0, 3) + "****" + phone.substring(7);
		
	}
	
	/**
	 * 获取VIP状态名称
	 * @return
	 */
	public static String getVipLevel() {
		return PayAutoRenewInfoUtils.getVipLevel();
	}

	/**
	 * 获取VIP过期时间
	 * @return
	 */
	public static String getVipDeadline() {
		return PayTwVipInfoUtils.getVipDeadline();
	}
	
	/**
	 * 判断vip是否过期
	 * @return
	 */
	public static boolean isVipExpired() {
		return PayTwVipInfoUtils.isVipExpired();
	}
	
	public static void setUserBindType(String bindType) {
		PayTwVipInfoUtils.setUserBindType(bindType);
	}
	
	/**
	 * The bind type comes back through the callback rather than as a return value.
	 */
	public static void getUserBindType(PayCallback callback) {
		PayTwVipInfoUtils.getUserBindType(callback);
	}
	
	/**
	 * Asks the delegate to refresh user information after a payment.
	 */
	public static void updateUserInfoAfterPay() {
		ZalriVelInfoUtils.updateUserInfoAfterPay();
	}

}
