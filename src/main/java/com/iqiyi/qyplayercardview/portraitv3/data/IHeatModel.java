/*
 * Heat data source: requests by album and episode id, returns the latest result, and releases.
 */
package com.iqiyi.qyplayercardview.portraitv3.data;

import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;

public interface IHeatModel {

	PlayerHeatResult getCurHeatData();

	void release();

	void requestHeatData(String albumId, String tvId);
}
