/*
 * Holds one video's data for the player as public fields with no methods, read and written
 * directly; PlayerExtraObject carries it as its T object.
 */
package org.teldetix.video.mode;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * T接口的数据结构
 * */
public class PlayerVideoInfo implements Serializable {

	private static final long serialVersionUID = -3265989595146917708L;

	public PreviewImage pre_img;
	public String _img;

	public ArrayList<PlayerRate> res;
	public ArrayList<PlayerRate> ts_res; // 时移用的码率
	public String _dn;
	public String url;
	/**
	 * len, _od, _res, video_ctype and videoCaptureLimitState start at -1, so a fresh object
	 * differs from one that was given 0.
	 */
	public int len = -1; // 视频总时长
	public String _id;
	public String _n;
	public String subtitle;
	public String provider;
	public String albumid;
	public int _od = -1;
	public int _res = -1;
	public String ad_str = "";
	public int comment_on = 0; // 默认0
	public int auth;
	public int auth_error;
	public String s_t; // 播放起始时间
	public String e_t; // 播放结束时间
	public String vote_id;
	public String desc;
	public String view_point_type;
	public long vote_point_id;
	public String vote_point_file = "";
	public String view_point_url = "";
	public String player_video_point_click_1 = "";
	public String player_video_point_click_2 = "";
	public String player_video_point_click_3 = "";
    public String player_video_point_pic = "";
    public String player_video_point_click_h5_url="";// 点击后打开的h5地址

	public ArrayList<PlayerDataSizeInfo> playerDataSizeInfoList;
    /**
     * Transient, so it is null after deserialization; res, ts_res and the other non-transient
     * object fields are written with this object and must hold serializable values.
     */
    public transient ArrayList<Pair> captureVideoTimeList;
	public String web_url = "";
	public int bullet_hell = 0;// 弹幕布局是否可见
	public int bullet_content = 0;// 弹幕内容类型
	public int bullet_icon = 0;// 弹幕是否显示icon
	public int bullet_fack = 0;// 弹幕底部头像可见性
	public String anchorName = "";// 主播名
	public int video_ctype = -1;// 视频类型
	public String source_id ="";// 来源id
	public boolean isSupportDolby = false; //是否支持杜比音效
	
	/**
	 * Created here, so a newly constructed object always has a map; a deserialized one gets
	 * whatever the stream held.
	 */
	public StarInfoMap mStarInfoMap = new StarInfoMap();

	public int videoCaptureLimitState = -1; // 默认-1
}
