package org.velreren.basecard.common.video.layer;

/**
 *
 * Function:播完类型
 * <BR>
 *
 */

public interface ICompleteViewType {
	/**
	 * 泡泡播完样式
	 */
	int COMPLETE_WITH_PAOPAO_VIEW = 1;
	/**
	 * 广告详情
	 */
	int COMPLETE_WITH_AD_DETAIL_VIEW = 2;
	/**
	 * 包含广告与分享
	 */
	int COMPLETE_WITH_AD_SHARE_VIEW = 3;
	/**
	 * 分享
	 */
	int COMPLETE_SHARE_VIEW = 4;
	/**
	 * 线下列表类型
	 */
	int COMPLETE_WITH_LOCAL_SITE = 5;

	/**
	 * 短转长播完样式
	 */
	int COMPLETE_SHORT_TO_LONG = 6;

	/**
	 * 广告下载
	 */
	int COMPLETE_WITH_AD_DOWNLOAD_VIEW = 7;

	/**
	 * 热点推荐
	 */
	int COMPLETE_WITH_HOT_SPOT = 8;

}
