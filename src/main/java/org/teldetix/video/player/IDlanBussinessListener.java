/*
 * Declares the callbacks through which the Qimo casting layer reports back: connection and device
 * changes, video push results, position and seek results, and requests to refresh player UI. Every
 * method returns void except isDlnaModuleInBackground, the only one that hands a value back to the
 * caller.
 */
package org.teldetix.video.player;

import hessian.Qimo;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

public interface IDlanBussinessListener {
	boolean isDlnaModuleInBackground();

	/**
	 * Position arrives as a long here, but the seek result below carries an int position, so
	 * implementations convert between the two widths.
	 */
	void onCallbackGetPositionV2(boolean isSuccess, long position);

	void onCallbackseekAccurateV2(boolean isSuccess, int position);

	void onChangeAudioTrackResult(boolean isSuccess);

	void onChangePlaySpeedResult(boolean isSuccess);

	void onChangeResolutionResult(boolean isSuccess);

	void onConnectStatusChanged(boolean isConnected);

	void onDeviceChanged();

	void onDeviceConnected(QimoDevicesDesc device, boolean isSuccess);

	void onDeviceConnecting(QimoDevicesDesc device);

	void onDisConnectService();

	void onPlayVideoChanged(Qimo qimo);

	void onPrepareVideoPush(Qimo qimo);

	void onPushSuccessOnStartUpdateSeek();

	void onServiceConnectSucc();

	void onUpdateNextTvIcon();

	void onUpdatePortraitAndRightLand(Qimo qimo);

	void onVideoDurationOrRateChange();

	void onVideoPushBack(Qimo qimo, boolean isSuccess, int ret);

	void resetOfflineDownloadState();

	void sendHasDevicesToPlayer();

	void sendNormalUserBuyVIPPingbackOnChangeRate(int rate);

	void showStarting();

	void showVipLayer();

	void updateEarphoneSwitch(boolean isOn);
}
