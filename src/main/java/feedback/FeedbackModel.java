/*
 * Builds a feedback submission as a multipart form and posts it once, reporting the outcome
 * through a Callback with null in both the success and the failure case. submitFeedback first has
 * buildFormData assemble the fields: phone and email are AES-encrypted when non-empty, each image
 * path is attached as a file part, the problem type is wrapped in a JSON array, and session and
 * device identifiers are added. postFeedback then sends the form asynchronously. The single
 * instance has no fields, so calls share no state.
 */
package feedback;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import app.datetime.DateUtils2;
import app.crypto.AesUtil;
import app.upload.MultipartFormBody;
import device.DeviceUtil2;

import org.velreren.android.corejar.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

public class FeedbackModel {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static FeedbackModel instance = new FeedbackModel();

	private FeedbackModel() {}

	public static FeedbackModel getInstance() {
		return instance;
	}

	/**
	 * Asks the passport module for a value, using a request bean built from the code passed to
	 * obtain, and casts the result to String; it is read again on every submission, never cached.
	 */
	private String getAuthCookie() {
		return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
	}

	/**
	 * A null builder fails the callback at once without any network call; otherwise the result
	 * arrives later through the IHttpCallback below.
	 */
	private <V> void postFeedback(final MultipartFormBody.Builder builder, final Callback<V> callback) {
		if (builder == null) {
			callback.onFail(null);
			return;
		}
		Request.Builder<JSONObject> reqBuilder = new Request.Builder<JSONObject>();
		String url = "https://api-feedback.iqiyi.com/feedbacks";
		// Automatic common parameters are disabled, so the body holds only the form fields;
		// maxRetry(0) means a failed upload is not sent a second time.
		final Request<JSONObject> req = reqBuilder.url(url)
				.disableAutoAddParams()
				.method(Request.Method.POST)
				.connectTimeOut(50000)
				.maxRetry(0)
				.addHeader("user-agent", DeviceUtil2.getSystemInfo())
				.setBody(builder.build())
				.build(JSONObject.class);

		DebugLog.d("FeedbackModel", "try https");

		DebugLog.d("FeedbackModel", "postFeedback start: ", DateUtils2.currentDateTime());
		req.sendRequest(new IHttpCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DebugLog.d("FeedbackModel", "postFeedback onResponse:",
						(response != null ? response.toString() : ""), ", time = ", DateUtils2.currentDateTime());

				// 用户留言成功
				if (StringUtils2.isEqual("20001", MapUtils.readString(response, "code"))) {
					DebugLog.d("FeedbackModel", "postFeedback success!");
					callback.onSuccess(null);
				} else { // 用户留言失败
					DebugLog.d("FeedbackModel", "postFeedback error!");
					callback.onFail(null);
				}
			}

			@Override
			public void onErrorResponse(HttpException httpException) {
				DebugLog.d("FeedbackModel", "postFeedback onErrorResponse: e.getCause() = ",
						httpException.getCause(), ", e.getMessage() = ",
						httpException.getMessage(), ", time = ", DateUtils2.currentDateTime());
				// 用户留言失败
				callback.onFail(null);
			}
		});
	}

	private MultipartFormBody.Builder buildFormData(final Context context, final String entranceId,
	                                                final String productVersion, final String type, final String subType,
	                                                final String phone, final String email, final String content,
	                                                final ArrayList<String> images, final String attachedInfo, final String xlog) {
		// Empty or null contact values are sent as given; only non-empty ones are replaced by
		// ciphertext, while isEncrypted below is sent as "true" in every case.
		String encryptionPhone = phone;
		String encryptionEmail = email;
		if (!StringUtils2.isEmpty(phone)) {
			encryptionPhone = AesUtil.aesEncrypt(phone);
		}
		if (!StringUtils2.isEmpty(email)) {
			encryptionEmail = AesUtil.aesEncrypt(email);
		}

		MultipartFormBody.Builder builder = new MultipartFormBody.Builder();
		// Each path becomes one "images" part named after its last path component:
		// "/sdcard/a/shot.png" is sent with file name "shot.png".
		if (!StringUtils2.isEmptyList(images)) {
			for (int index = 0; index < images.size(); ++index) {
				File file = new File(images.get(index));
				builder.addFile("images", file.getName(), file);
			}
		}
		// With type "3" and an empty subType the array is [{"type":"3"}]; org.json drops a key put
		// with a null value, so a null type gives [{}].
		JSONArray problemArr = new JSONArray();
		try {
			JSONObject problemObj = new JSONObject();
			problemObj.put("type", type);
			if (!StringUtils2.isEmpty(subType)) {
				problemObj.put("subType", subType);
			}
			problemArr.put(problemObj);
		} catch (JSONException e) {
			// The exception is only logged, and the array keeps whatever was added before it was
			// thrown.
			ExceptionUtils.printStackTrace(e);
		}
		if (StringUtils2.isEmpty(problemArr.toString())) {
			return null;
		}
		// Text fields follow the image parts; qyid is read from the given context.
		builder.addParam("entranceId", entranceId)
				.addParam("problems", problemArr.toString())
				.addParam("productVersion", productVersion)
				.addParam("authCookie", getAuthCookie())
				.addParam("qyid", QyContext.getQiyiId(context))
				.addParam("isEncrypted", "true")
				.addParam("phone", encryptionPhone)
				.addParam("email", encryptionEmail)
				.addParam("content", content)
				.addParam("feedbackLog", xlog)
				.addParam("attachedInfo", attachedInfo);
		return builder;
	}


	/**
	 * Builds the form on the calling thread, including the encryption and the File objects, then
	 * returns before the network response arrives.
	 */
	public <V> void submitFeedback(final Context context, final String entranceId,
	                               final String productVersion, final String type, final String subType,
	                               final String phone, final String email, final String content,
	                               final ArrayList<String> images, final String attachedInfo, final String xlog,
	                               final Callback<V> callback) {
		MultipartFormBody.Builder builder = buildFormData(context, entranceId, productVersion,
				type, subType, phone, email, content, images, attachedInfo, xlog);
		postFeedback(builder, callback);
	}
}
