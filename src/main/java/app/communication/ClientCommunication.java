/*
 * Singleton bridge that answers queries and handles commands for one module id. getDataFromModule
 * returns the cast-ad JSON only for a non-null bean of that module with action 1017, and null in
 * every other case. sendDataToModule(bean) hands the bean to the base class first; then, for that
 * module only, action 208 requests a daily init on resume.
 */
package app.communication;

import fusion.config.FusionSwitchData;

import org.velreren.video.initlogin.InitDailyGate;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

public class ClientCommunication extends BaseCommunication<ClientExBean> {
	private static ClientCommunication instance;

	private ClientCommunication() {
	}

	private boolean isTargetModule(ClientExBean bean) {
		boolean isTarget;
		// 37748736 is the id of the client module
		if (bean != null && bean.getModule() == 37748736) {
			isTarget = true;
		} else {
			isTarget = false;
		}

		return isTarget;
	}

	/**
	 * Expects a non-null bean; it is called only after isTargetModule has passed.
	 */
	private Object getActionData(ClientExBean bean) {
		Object data;
		if (bean.getAction() != 1017) {
			data = null;
		} else {
			data = FusionSwitchData.getCastAdJson(bean.mContext);
		}

		return data;
	}

	public static ClientCommunication getInstance() {
		if (instance == null) {
			instance = new ClientCommunication();
		}

		return instance;
	}

	@Override
	public String getModuleName() {
		return "qiyi_client";
	}

	@Override
	public <V> V getDataFromModule(ClientExBean bean) {
		Object data;
		if (isTargetModule(bean)) {
			data = getActionData(bean);
		} else {
			data = null;
		}

		// Unchecked cast: the caller's V must fit the object returned by getCastAdJson, or the
		// ClassCastException is thrown at the caller's assignment.
		return (V) data;
	}

	public void dispatchAction(ClientExBean bean) {
		if (bean.getAction() == 208) {
			InitDailyGate.requestInitOnResume(0);
		}
	}

	@Override
	public <V> void sendDataToModule(ClientExBean bean, Callback<V> callback) {
		bean.getAction();
	}

	@Override
	public void sendDataToModule(ClientExBean bean) {
		// The base class handles the bean before the module-specific dispatch runs.
		super.sendDataToModule(bean);
		if (isTargetModule(bean)) {
			dispatchAction(bean);
		}

	}
}
