/*
 * Static player utilities that share no state. They cover status and navigation bar layout,
 * download network preferences, the system auto-rotate setting, rate labels, data-size text for a
 * rate, dp conversion and the user's VIP level. dpTopx needs
 * PlayerGlobalStatus.playerGlobalContext to be set first.
 */
package org.teldetix.video.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerVideoRateDataSizeUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerTools {
	
	private final static String TAG = "PlayerTools";
	
	/**
	 * 适配沉浸式状态栏
	 * @param topView 将view的topMargin、paddingTop调整为状态栏高度
	 */
	public static void adjustTranslucentStatusBarUI(View topView, int marginHeight, int paddingHeight) {
		if (topView == null) {
			return;
		}
		
		//判断SDK版本
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return ;
		}
		
		//4.4以下版本不处理播放页
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Below API 19, a view whose context is exactly the player activity class is left
			// unchanged, while other screens on API 16 to 18 are still adjusted.
			if (topView.getContext().getClass().getName().equals("org.teldetix.video.activity.PlayerActivity")) {
				return ;
			}
		}
		
		//调整
		if (marginHeight != 0 || paddingHeight != 0) {
			//设置topMargin
			ViewGroup.LayoutParams lLayoutParams = topView.getLayoutParams();
			if (lLayoutParams instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lLayoutParams;
				// This adds to the existing margin instead of setting it, so applying 24 twice
				// turns a margin of 0 into 48. Apply it once per view. The padding below is
				// changed even when the params have no margin.
				mlp.topMargin += marginHeight;
				topView.setLayoutParams(mlp);
			}
			//设置paddingTop
			topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + paddingHeight, topView.getPaddingRight(), topView.getPaddingBottom());		
		}
	}
	
	/**是否设置仅在wifi下载，若allowDownloadInMobile，则代表允许2/3/4G下载; 否则代表在2/3.4G下不允许下载
	 */
	private static boolean allowDownloadInMobileNetwork(Context context) {
		// Only the stored string "1" allows mobile downloads. A missing preference reads as the
		// empty default and returns false.
		String onlyDownloadWifi = SharedPreferencesFactory.get(context, "com.velreren.video.MOBILE_NETWORK_DOWNLOAD", "");
		if("1".equals(onlyDownloadWifi))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * @return 是否仅wifi下载
	 */
	public static boolean isOnlyWifiAllow(@NonNull Context context) {
	    // A stored 1 means mobile download is allowed. Any other value, including the default 0,
	    // means Wi-Fi only unless the other preference allows it. Example: 0 here and "1" there
	    // returns false.
	    boolean isOnlyWifi = SharedPreferencesFactory.get(context, "network_download_pridavia", 0)
	            == 1 ? false : true;
	    if (isOnlyWifi) {
	        if(allowDownloadInMobileNetwork(context)) {
	            isOnlyWifi = false;
	        }
	    }
	    return isOnlyWifi;
	}
	
	/**
	 * 横竖屏切换屏幕按钮是否打开<br/>
	 * 判断系统是否已打开自动旋转开关
	 * 
	 * @return  true :  系统开关是否已打开<br>
	 * 			false : 系统开关是否没有打开
	 */
	public static boolean isOpenAutoRotationSwitch(Context context){
		if (context == null) {
			return false;
		}
		// Reads the system auto-rotate setting and treats an absent value as 0, meaning off.
		boolean open = Settings.System.getInt(context.getApplicationContext()
				.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
		DebugLog.log("PlayTools", "; isOpenAutoRotationSwitch=", open);
		return open;
	}
	
	/** 获得清晰度按钮的文案ID
	 * @param rate 当前播放的码率
	 */
	public static int getRateResId(int rate) {
		// Codes not listed here, such as 1 and 128 that isShengliuRate checks, get the default
		// label. Codes 552, 1034 and 17 share one label, as do 4 and 32, and 2 and 8.
		switch (rate) {
			case 4:
            case 32:
				return R.string.player_rate_lc;
			case 2:
			case 8:
				return R.string.player_rate_gq;
			case 16:
				return R.string.player_rate_cq;
			case 512:
				return R.string.player_rate_1080;
            case 0:
                return R.string.player_rate_bd;                
			case 552:
			case 1034:
                return R.string.player_rate_orig;                
  	      	case 17:
				return R.string.player_rate_orig;
  	      	case 522:
  	      	    return R.string.player_rate_1080_50;
			case 532:
                return R.string.player_rate_1080_6M;
            case 542:
                return R.string.player_rate_1080_8M;
            case 1024:
                return R.string.player_rate_2k;
            case 2048:
                return R.string.player_rate_4k;
			default:
				return R.string.player_rate_js;
		}	
		
	}
	
	/**获取该清晰度的流量数据
	 */
	public static String getSelectCodeDataSize(int dataType, PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
		if (albumInfo == null || videoInfo == null) {
			return "";
		}
		
		try {
			// With server size data present, the first entry whose type string equals dataType in
			// decimal (for example "16" for 16) gives the size as its normal plus Dolby lengths.
			// With no match or no data, the size is estimated from duration, rate and channel id,
			// and any exception gives "".
			if (videoInfo != null && videoInfo.getPlayerDataSizeInfos() != null && ! videoInfo.getPlayerDataSizeInfos().isEmpty()) {//serverdata 有数据
				
				List<PlayerDataSizeInfo> dataSizeInfoList = videoInfo.getPlayerDataSizeInfos();
				if (dataSizeInfoList != null && !dataSizeInfoList.isEmpty()){
					for (PlayerDataSizeInfo sizeInfo : dataSizeInfoList) {
						if ((sizeInfo.mDataType).equals(dataType+"")) {
							long len = sizeInfo.mLen + sizeInfo.mDolbyLen;
							return PlayerVideoRateDataSizeUtil.buildSizeText(len);
						}
					}
			    }
				return PlayerVideoRateDataSizeUtil.getDataSize(StringUtils.toLong(videoInfo.getDuration(), 0), dataType, albumInfo.getCid());	
			} else {
				return PlayerVideoRateDataSizeUtil.getDataSize(StringUtils.toLong(videoInfo.getDuration(), 0), dataType, albumInfo.getCid());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**dp转px
	 */
	public static int dpTopx(int DP) {
		float scaleDensity = PlayerGlobalStatus.playerGlobalContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (DP * scaleDensity + 0.5f);
	}
	
	
	public static int getStatusBarHeight(Context context) {
	    int statusBarHeight = 0;
	    try {
			// Reads the framework's internal status_bar_height dimension id by reflection and
			// resolves it in pixels. Any failure leaves the height at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();		
			Field field = c.getField("status_bar_height");		
			int x = Integer.parseInt(field.get(obj).toString());		
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return statusBarHeight;
	}
	
	public static boolean isShengliuRate(int rate) {
	    return (rate == 128 || rate == 1);
	}
	
	/**
	 * 
	 * @return 0(非VIP),1(银卡VIP),2(VIP)
	 */
	public static short getVipInfo() {
		
		short vipType = 0;		
		
		// Full VIP is checked before silver, so a user who matches both gets 2.
		if(isVip()) {
			vipType = 2;			
		} else if (PlayerPassportUtils.isSilverVip()) {			
			vipType = 1;
		}
		DebugLog.d("PLAY_SDK_AD", TAG, "; getVipInfo = ",vipType);
		return vipType;
	}
	
	private static boolean isVip() {
		boolean val = PlayerPassportUtils.isGoldVip() || PlayerPassportUtils.isStudentVip();
		boolean isValid = PlayerPassportUtils.isVipValid();
		boolean isTennisVip = PlayerPassportUtils.isTennisVip();
		boolean isPlatinumVip = PlayerPassportUtils.isPlatinumVip();
		boolean isFunVip = PlayerPassportUtils.isFunVip();
        boolean isSportVip = PlayerPassportUtils.isSportVip();
		DebugLog.d("PLAY_SDK_AD", TAG, "; isVIP" ,val, " isValid = ", isValid, " isTennisVip =", isTennisVip, " isPlatinumVip =", isPlatinumVip,"; isFunVip = ", isFunVip);
		// Gold and student membership count only while isVipValid is true, whereas tennis,
		// platinum, fun and sport membership each count on their own.
		return (val && isValid) || isTennisVip || isPlatinumVip || isFunVip || isSportVip;	
	}
	
	public static void setNavigationBg(Activity at) {
		if (at != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This flag is needed for setNavigationBarColor to take effect. The visibility call
			// replaces any existing UI flags with stable layout and sticky immersive mode, and the
			// bar is then set to opaque black.
			at.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			at.getWindow().getDecorView().setSystemUiVisibility(
		            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			at.getWindow().setNavigationBarColor(0xff000000);
		}
	}
	
}
