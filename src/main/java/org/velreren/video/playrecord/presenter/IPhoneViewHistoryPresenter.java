/*
 * Presenter contract for the view-history screen. On top of the lifecycle callbacks it adds
 * operations to load, page, show local data, delete and receive play-record data, plus login
 * status and request cancellation.
 */
package org.velreren.video.playrecord.presenter;

import android.widget.CompoundButton;

import java.util.List;

import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.model.bean.ItemEntity;

public interface IPhoneViewHistoryPresenter extends ILifecycle {

	void getNewData();

	void loadData(boolean isFirstLoad);

	void getMoreData(boolean finish);

	void showLocalData(boolean finish);

	void deleteData(List<ItemEntity> list, boolean deleteAll);

	void onCheckedChanged(CompoundButton buttonView, boolean isChecked);

	void onGetRCData(List<ViewHistory> viewHistoryList);

	/**
	 * 用户是否登录
	 */
	boolean isLogin();

	/**
	 * 取消上一次请求
	 */
	void cancelLastRequest();

}
