/*
 * Concrete feedback API, held as a lazily created singleton. Most hooks are no-ops that return
 * null or nothing, and the working paths forward to other classes: form feedback goes to
 * FeedbackModel, the silent text reports go to FeedbackReporter, and a log bundle goes to
 * SilentFeedbackSender. The action-code routing comes from FeedbackModuleBase, so these methods
 * run when matching ModuleBean messages arrive.
 */
package feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velreren.video.feedback.FeedbackWebActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.HandlerUtils;
import org.velreren.video.module.api.feedback.IQyApmFeedback;
import org.velreren.video.module.api.feedback.ITaskManagerFeedback;
import org.velreren.video.module.icommunication.Callback;

import feedback3.FeedbackReporter;
import feedback3.SilentFeedbackSender;

public class FeedbackModule extends FeedbackModuleBase {

	/**
	 * The instance is created on the first getInstance call, and the JVM's class-initialization
	 * rules make that creation thread-safe.
	 */
	private static class Holder {
		static FeedbackModule instance = new FeedbackModule();
	}

	public static FeedbackModule getInstance() {
		return Holder.instance;
	}


	/**
	 * This getter and the other null-returning or empty hooks below mean that module messages
	 * routed to them have no effect.
	 */
	@Override
	public IQyApmFeedback getQyApmFeedback() {
		return null;
	}

	@Override
	public String getAllFeedbackLog() {
		return null;
	}

	@Override
	public String getLogForTypes(String type) {
		return null;
	}

	@Override
	public void openVoiceDialog(Activity activity, Callback<String> callback) {
		return;
	}

	@Override
	public void setQyApmFeedback(IQyApmFeedback qyApmFeedback) {
		return;
	}

	@Override
	public void checkFeedBackFailWhenLaunch() {
		return;
	}

	@Override
	public void setTaskManagerFeedback(ITaskManagerFeedback taskManagerFeedback) {
		return;
	}

	@Override
	public <V> void sendFeedbackSilently(Context context, String email, String emailCc, String subj, String entranceId, String content, Callback<V> callback) {
		DebugLog.d("QyFeedbackModule", "@getLogForTypes ");
		// context and subj are not forwarded; only the address, copy address, entrance and content
		// reach FeedbackReporter.
		FeedbackReporter.submitFeedback(email, emailCc, entranceId, content, callback);
	}

	/**
	 * @param isShake 不再使用
	 */
	@Override
	public <V> void sendFeedbackWithXlogSilently(Context context, String email, String emailCc, String subj, String entranceId, String content, boolean isShake, Callback<V> callback) {
		// Forwards exactly as sendFeedbackSilently does, so context and subj are dropped here as
		// well.
		FeedbackReporter.submitFeedback(email, emailCc, entranceId, content, callback);
	}

	@Override
	public <V> void sendFeedbackWithXlogListSilently(Context context, String phone, String email, String emailCc, String subj, String entranceId, boolean isShake, JSONArray xlogListArray, Callback<V> callback) {
		return;
	}

	@Override
	public void sendFeedbackLogSilent(Activity activity, Bundle mBundle) {
		// Sends with the application context rather than the passed activity.
		SilentFeedbackSender.sendFeedbackSilently(QyContext.getAppContext(), mBundle);
		// After 2000 ms on the main thread, the activity is finished only if it is a
		// FeedbackWebActivity that is still alive; any other activity stays open, and exceptions
		// while finishing are swallowed.
		HandlerUtils.getMainHandler().postDelayed(() -> {
			try {
				if (activity instanceof FeedbackWebActivity && ((FeedbackWebActivity) activity).isActivityAlive()) {
					activity.finish();
				}
			} catch (Exception e) {
			}
		}, 2000);
	}

	@Override
	public void clearFeedBackRetrySign() {
		return;
	}

	@Override
	public <V> void sendFeedback(Context context, String entranceId, String productVersion,
	                             String type, String subType, String attachedInfo,
	                             String phone, String email, String content,
	                             ArrayList<String> images, String xlog,
	                             Callback<V> callback) {
	    // The parameter order differs between the two signatures: attachedInfo comes after phone,
	    // email and content here, so each value is passed by meaning, not by position.
	    FeedbackModel.getInstance().submitFeedback(context, entranceId, productVersion,
                type, subType, phone, email, content,
                images, attachedInfo, xlog,
                callback);
    }
}
