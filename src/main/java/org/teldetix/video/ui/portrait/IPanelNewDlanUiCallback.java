/*
 * Declares the message codes and info indexes that a cast panel passes through callbackBusiness.
 * The what argument selects the meaning, and params carries any payload.
 */
package org.teldetix.video.ui.portrait;

public interface IPanelNewDlanUiCallback {
    
	/**
	 * 返回该子界面butView的可见性和reource id 和左右区域的错误提示
	 * */
	int PARAMS_WHAT_AREA_HIDE_CHECK_DOWNLOAD = 0x1000;
	/**
	 * This value is 256, the same number as REFRESH_WHAT_EPISODE in PanelDlanUiItemAbs, so the two
	 * kinds of code are kept apart only by the callback that receives them.
	 */
	int WHAT_ON_RIGHT_AREA_HIDE = 256;
	/**
	 * The INFO_INDEX constants are the distinct values 1 to 15, each naming one entry of returned
	 * UI info.
	 */
	int INFO_INDEX_DOWNLOAD_IS_VISIBLE = 1;
	int INFO_INDEX_DOWNLOAD_ICON_ID = 2;
	/** 控制VR是否显示*/
	int INFO_INDEX_VR_IS_VISIBLE = 3;
	/**投屏是否显示*/
	int INFO_INDEX_CAST_IS_VISIBLE = 4;
    /**发表弹幕按钮是否显示*/
    int INFO_INDEX_DANMAKU_IS_VISIBLE = 5;
	/**VR|普通 切换按钮是否打开*/
	int INFO_INDEX_VR_IS_SELECTED = 6;
	/**投屏耳机模式是否开启**/
	int INFO_INDEX_CAST_EARPHONE_IS_ENABLED = 7;
    /**投屏的片头片尾按钮是否可用**/
    int INFO_INDEX_CAST_SKIP_HEAD_TAIL_IS_ENABLED = 8;
	/**投屏的片头片尾按钮是否开启**/
	int INFO_INDEX_CAST_SKIP_HEAD_TAIL_IS_ON = 9;
	/**投屏时的下载文字re id**/
	int INFO_INDEX_DOWNLOAD_TEXT_RES_ID = 10;
    /**投屏时贴片的商品id**/
    int INFO_INDEX_CAST_AD_COMMODITY_ID = 11;
    /**投屏时贴片的图片半屏url**/
    int INFO_INDEX_CAST_AD_IMG_URL_HALF = 12;
	/**投屏时贴片的图片全屏url**/
    int INFO_INDEX_CAST_AD_IMG_URL_FULL = 13;
	/**投屏时贴片的h5 url**/
    int INFO_INDEX_CAST_AD_H5_RUL = 14;
	/** 投屏设备列表数据**/
	int INFO_INDEX_CAST_DEVICE_LIST = 15;

	/**添加弹幕关键字**/
	int WHAT_ADD_DANMAKU_FILTER_KEYWORDS = 0x1007;
	/**更新弹幕UI*/
	int UPDATE_DANMAKU_UI = 0x1003;
	/**只看他相关组件隐藏*/
	int WHAT_ON_RIGHT_ONLY_YOU_HIDE = 0x1001;
    /**Ta变化（TEST）*/
    int TA_CHANGED = 0x1004;
    /**投屏消息转发*/
	int WHAT_CAST_DIRECT_MSG = 0x100C;
    /*投屏开始请求视频信息*/
    int WHAT_REQUEST_CAST_VIDEO = 0x100A;
	/*投屏码率切换*/
	@Deprecated
	int MSG_QIMO_RATE_SELECTED = 0x1002;
    /**投屏播放*/
    int DO_PLAY = 0x100D;

	/**
	 * Together with the other codes here, this fills the range 0x1000 to 0x100F, each value used
	 * exactly once.
	 */
	int WHAT_REQUEST_SHOW_DOWNLOAD_PANEL = 0x1008;
	/** 请求PortraitPanel控制V R切换*/
	int WHAT_REQUEST_SWITCH_VR = 0x1009;
	/** 弹幕点赞*/
	int SHOW_DANMAKU_PRAISE = 0x1005;
	/** 弹幕屏蔽词过滤栏显示*/
	int SHOW_DANMAKU_KEYWORDS_FILTER_PANEL = 0x1006;
	/**显示截图view*/
	int WHAT_SHOW_CAPTURE_VIEW = 0x100E;
	/**投屏界面请求打开弹幕设置panel*/
	int WHAT_OPEN_DANMU = 0x100F;
	/**投屏界面请求显示弹幕面板*/
	int WHAT_REQUEST_SHOW_DANMAKU_PANEL = 0x100B;

	/**
	 * The receiver dispatches on what; params may be empty, and its contents depend on the code.
	 */
	void callbackBusiness(int what, Object... params);
}
