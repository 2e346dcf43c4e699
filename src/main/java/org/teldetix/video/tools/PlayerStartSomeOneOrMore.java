/*
 * Static helpers that open other screens in response to player events. Activities are started by
 * fully qualified class-name strings through Intent.setClassName, while the cinema jump sends a
 * bundle to the client module instead. The event methods read the payload, show type and event
 * code of PlayerEventData to choose the target screen and extras. They do nothing when the event
 * data is null, and the second-page methods do nothing when the activity or url is null.
 */
package org.teldetix.video.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.corejar.player.PlayerEventData;
import org.velreren.video.module.client.exbean.ClientExBean;

public class PlayerStartSomeOneOrMore {

	public final static String TAG = "PlayerStartSomeOneOrMore";
	
	/**
	 * These targets are resolved by name only at run time, so renaming any of these activities
	 * means updating the matching string here.
	 */
	public static final String ADACTIVITY = "org.velreren.android.video.activitys.AdActivity";
	public static final String SECONDPAGEACTIVITY = "org.velreren.android.video.activitys.SecondPageActivity";
	public static final String STARINFOACTIVITY = "org.velreren.android.video.activitys.StarInfoActivity";
	public static final String TOCHECKMOREACTIVITY = "org.velreren.android.video.activitys.ToCheckMoreActivity";
	public static final String UGCOTHERTABACTIVITY = "org.velreren.android.video.ugc.activitys.UgcOtherTabActivity";
	public static final String UGCVSPACEACTIVITY = "org.velreren.android.video.ugc.activitys.UgcVSpaceActivity";
	
	/** 马上放-启动影院 */
    public static void doPlayerToCinema(int bizId,Context context,String tvid,String type,String subType) {
		// The client module receives request code 112 and a bundle in which bizId travels as
		// "type", tvid as "movieId", type as "fromType" and subType under its own name.
		ClientExBean bean = new ClientExBean(112);
		bean.mContext = context;
		
		Bundle bundle = new Bundle();
		bundle.putInt("type",bizId);
		bundle.putString("movieId",tvid);
		bundle.putString("fromType",type);
		bundle.putString("subType",subType);
		
		bean.mBundle = bundle;
		PlayerPluginCenterUtils.sendDataToClientModule(bean);
	}
	
	
	/**
	 * 启动个人馆或者其他明星馆
	 */
	public static void playerEventStartSomeone(Activity activity,PlayerEventData data,String backType,String backPageSource) {
		Intent intent = new Intent();
		// A user-info payload opens either a second page or that user's space. Any other non-null
		// payload is cast to String and used as a uid, so callers must put only one of these two
		// types into data.
		if (data != null && data.data instanceof ActiviteUserInfo) {
			
			ActiviteUserInfo userInfo = (ActiviteUserInfo) data.data;
			String uid = userInfo.id;
			   // Type 5 with a non-null url and page_t "big_head" opens the second page and
			   // returns early, so backType is not added on that path. page_t is read only after
			   // the type and url checks pass.
			   if (userInfo.type == 5 && userInfo.url != null && userInfo.page_t.equals("big_head"))
			    {
		          startSecondPageActivity(activity, userInfo.url);
		          return;
			    }
				intent.putExtra("v_space_uid", uid);
				intent.setClassName(activity, UGCVSPACEACTIVITY);
				intent.putExtra("FROM_TYPE", 1);
		} else if (data != null) {
			String uid = (String) data.data;
			intent.setClassName(activity, UGCOTHERTABACTIVITY);
			intent.putExtra("FROM_TYPE", 1);
			intent.putExtra("uid", uid);
		} else {
			return;
		}
		intent.putExtra("backType",backType);
		activity.startActivity(intent);
	}
	
	/**
	 * 启动查看更多
	 * @param activity 启动此activity
	 * @param data 查看更多item的内容
	 */
	public static void startMore(Activity activity,PlayerEventData data) {
		if (data != null) {
			
			if (data.show_type == 3) {
				Intent intent = new Intent();				
				intent.setClassName(activity, ADACTIVITY);
				activity.startActivity(intent);
				return ;
			}
			
			// displayNameAndPath is read for every non-ad item, so it must be non-null: first
			// holds the title, second the path or star id.
			Pair pair = data.displayNameAndPath;
			DebugLog.log(TAG, "onClickStartMore path:", pair.second);
			Intent intent = new Intent();
			intent.setClassName(activity, TOCHECKMOREACTIVITY);
			
			if (data.eventCode == PlayerEventCode.START_STAR) {
				// The star case drops the to-check-more intent built above and opens the star page
				// with fromtype "44".
				intent = new Intent();
				intent.setClassName(activity, STARINFOACTIVITY);
				intent.putExtra("title", (String) pair.first);
				intent.putExtra("start_id", (String) pair.second);
				intent.putExtra("fromtype","44");
			} else {
				intent.putExtra("title", (String) pair.first);
				intent.putExtra("path", (String) pair.second);
			}
			activity.startActivity(intent);
		}
	}
	
	/**启动二级页
     * @param url 二级页URL
     */
    public static void startSecondPageActivity(Activity activity,String url) {
    	if(activity != null && url != null) {
        Intent intent = new Intent();
		intent.setClassName(activity, SECONDPAGEACTIVITY);
		intent.putExtra("path", url);
        activity.startActivity(intent);
    	}		
    }
    
    /**启动二级页
     * @param url 二级页URL
     * @param type 类型
     */
    public static void startSecondPageActivity(Activity activity,String url,int type) {
    	// Same as the two-argument form, but also passes type as an int extra.
    	if(activity != null && url != null) {
        Intent intent = new Intent();
		intent.setClassName(activity, SECONDPAGEACTIVITY);
		intent.putExtra("path", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    	}		
    }
}
