/*
 * Turns ModuleBean messages addressed to the feedback module into calls on the abstract
 * IFeedbackApi methods. sendDataToModule routes command codes through dispatchAction, and
 * getDataFromModule routes query codes through resolveData. Both ignore beans that carry another
 * module id. Arguments are read under the keys "arg0", "arg1" and so on, and are cast to the types
 * each target method expects. Both entry points release the bean in finally, even when it is
 * ignored or handling throws, so callers must not use it afterwards.
 */
package feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.api.feedback.IQyApmFeedback;
import org.velreren.video.module.api.feedback.ITaskManagerFeedback;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class FeedbackModuleBase extends BaseCommunication<ModuleBean> implements IFeedbackApi {
	private static final String TAG = "qyfeedbackModule";

	/**
	 * Rejects a null bean as well as any bean whose module id differs from this constant.
	 */
	protected boolean isFeedbackModule(ModuleBean data) {
		return data != null && data.getModule() == 134217728;
	}

	/**
	 * An unknown action code matches no case, so nothing is called and the callback is never
	 * invoked. Keys map by position: for 902, "arg1" to "arg5" become email, emailCc, subj,
	 * entranceId and content.
	 */
	private <V> void dispatchAction(ModuleBean data, Callback<V> callback) {
		switch (data.getAction()) {
			case 909: {
				Activity arg0 = (Activity) data.getArg("arg0");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0);
				openVoiceDialog(arg0, (Callback) callback);
				break;
			}

			case 905: {
				IQyApmFeedback arg0 = (IQyApmFeedback) data.getArg("arg0");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0);
				setQyApmFeedback(arg0);
				break;
			}

			case 911: {
				LogUtils.d(TAG, "doAction# action=", data.getAction());
				checkFeedBackFailWhenLaunch();
				break;
			}

			case 906: {
				ITaskManagerFeedback arg0 = (ITaskManagerFeedback) data.getArg("arg0");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0);
				setTaskManagerFeedback(arg0);
				break;
			}

			case 902: {
				Context arg0 = (Context) data.getArg("arg0");
				String arg1 = (String) data.getArg("arg1");
				String arg2 = (String) data.getArg("arg2");
				String arg3 = (String) data.getArg("arg3");
				String arg4 = (String) data.getArg("arg4");
				String arg5 = (String) data.getArg("arg5");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=",
						arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5);
				sendFeedbackSilently(arg0, arg1, arg2, arg3, arg4, arg5, callback);
				break;
			}

			case 907: {
				Context arg0 = (Context) data.getArg("arg0");
				String arg1 = (String) data.getArg("arg1");
				String arg2 = (String) data.getArg("arg2");
				String arg3 = (String) data.getArg("arg3");
				String arg4 = (String) data.getArg("arg4");
				String arg5 = (String) data.getArg("arg5");
				Boolean arg6 = (Boolean) data.getArg("arg6");
				// A missing arg6 makes this unboxing throw a NullPointerException, which
				// sendDataToModule logs and rethrows when LogUtils.isDebug() is true.
				boolean isShake = arg6;
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=",
						arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5,
						", arg6=", arg6);
				sendFeedbackWithXlogSilently(arg0, arg1, arg2, arg3, arg4, arg5, isShake, callback);
				break;
			}

			case 908: {
				Context arg0 = (Context) data.getArg("arg0");
				String arg1 = (String) data.getArg("arg1");
				String arg2 = (String) data.getArg("arg2");
				String arg3 = (String) data.getArg("arg3");
				String arg4 = (String) data.getArg("arg4");
				String arg5 = (String) data.getArg("arg5");
				Boolean arg6 = (Boolean) data.getArg("arg6");
				boolean isShake = arg6;
				JSONArray arg7 = (JSONArray) data.getArg("arg7");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=",
						arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5,
						", arg6=", arg6, ", arg7=", arg7);
				sendFeedbackWithXlogListSilently(arg0, arg1, arg2, arg3, arg4, arg5, isShake, arg7,
						callback);
				break;
			}

			case 910: {
				Activity arg0 = (Activity) data.getArg("arg0");
				Bundle arg1 = (Bundle) data.getArg("arg1");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=",
						arg1);
				sendFeedbackLogSilent(arg0, arg1);
				break;
			}

			case 912: {
				LogUtils.d(TAG, "doAction# action=", data.getAction());
				clearFeedBackRetrySign();
				break;
			}

			case 903: {
				// Keys map by position: arg1 is entranceId, arg2 productVersion, arg3 type, arg4
				// subType, arg5 attachedInfo, arg6 phone, arg7 email, arg8 content, arg9 images
				// and arg10 xlog, matching the order of the sendFeedback parameters.
				Context arg0 = (Context) data.getArg("arg0");
				String arg1 = (String) data.getArg("arg1");
				String arg2 = (String) data.getArg("arg2");
				String arg3 = (String) data.getArg("arg3");
				String arg4 = (String) data.getArg("arg4");
				String arg5 = (String) data.getArg("arg5");
				String arg6 = (String) data.getArg("arg6");
				String arg7 = (String) data.getArg("arg7");
				String arg8 = (String) data.getArg("arg8");
				// The cast is unchecked, so a list holding non-String elements fails only when an
				// element is later read as a String.
				ArrayList<String> arg9 = (ArrayList<String>) data.getArg("arg9");
				String arg10 = (String) data.getArg("arg10");
				LogUtils.d(TAG, "doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=",
						arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5,
						", arg6=", arg6, ", arg7=", arg7, ", arg8=", arg8, ", arg9=", arg9,
						", arg10=", arg10);
				sendFeedback(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10,
						callback);
				break;
			}
		}
	}

	/**
	 * Only the three query codes reach a getter; any other action returns null, which callers
	 * cannot tell apart from a getter that itself returned null.
	 */
	private Object resolveData(ModuleBean data) {
		switch (data.getAction()) {
			case 904:
				LogUtils.d(TAG, "getData# action=", data.getAction());
				return getQyApmFeedback();

			case 900:
				LogUtils.d(TAG, "getData# action=", data.getAction());
				return getAllFeedbackLog();

			case 901: {
				String arg0 = (String) data.getArg("arg0");
				LogUtils.d(TAG, "getData# action=", data.getAction(), ", arg0=", arg0);
				return getLogForTypes(arg0);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getDataFromModule(ModuleBean data) {
		try {
			if (!isFeedbackModule(data)) {
				return null;
			}
			// The cast to V is unchecked, so a type mismatch surfaces as a ClassCastException at
			// the caller's assignment, outside this try.
			return (V) resolveData(data);
		} catch (Exception e) {
			LogUtils.e(TAG, "getDataFromModule# error=", e);
			// In debug mode the exception is rethrown after logging, and finally still releases
			// the bean; otherwise the exception is swallowed and null is returned.
			if (LogUtils.isDebug()) {
				throw e;
			}
			return null;
		} finally {
			ModuleBean.release(data);
		}
	}

	@Override
	public <V> void sendDataToModule(ModuleBean data, Callback<V> callback) {
		try {
			if (!isFeedbackModule(data)) {
				return;
			}
			dispatchAction(data, callback);
		} catch (Exception e) {
			LogUtils.e(TAG, "sendDataToModule# error=", e);
			// The same debug-only rethrow as in getDataFromModule; outside debug mode a failed
			// command is only logged, and the callback may never be called.
			if (LogUtils.isDebug()) {
				throw e;
			}
		} finally {
			ModuleBean.release(data);
		}
	}

	@Override
	public String getModuleName() {
		return "qyfeedback";
	}
}
