/*
 * Collects a user feedback report and posts it to a feedback endpoint as a multipart form. The
 * user picks one of seven problem categories from a four-column grid of checkboxes, then enters a
 * description and an optional phone number and email. When the view is created, background work
 * loads download diagnostics and two network interface addresses into fields. On submit the input
 * is checked, and a log matching the category is gathered into adLog and wrapped with device
 * parameters and the in-memory log buffers. The body is then sent over HTTPS. The send button
 * stays unclickable from the tap until validation fails or the request finishes, and a success
 * deletes the gathered diagnostic files and closes the host activity.
 */
package com.velreren.video.speaker.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.CupidJni;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ValidationUtils;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.feedback.sdk.DeviceInfo;
import com.velreren.video.speaker.feedback.sdk.DownloadFeedbackHelper;
import com.velreren.video.speaker.feedback.sdk.DownloadMyMainHelper;
import com.velreren.video.speaker.feedback.sdk.FeedbackLogUtils;
import com.velreren.video.speaker.feedback.sdk.SilentFeedbackModel;
import com.velreren.video.speaker.feedback.sdk.Utils;
import com.qualafen.crashreporter.core.NativeCrashHandler;

import e20.PtidConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.AqyUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import org.velreren.speaker.util.VersionUtils;
import p30.RequestCleaner;

import app.pingback2.SpeakerPingback;

import s20.LogFileHelper;

import wm.TimeUtils;

import passport.VipStatus;

import i10.MultipartBody.MultipartBuilder;

import org.velreren.basecore.widget.QYTips;

import um.StringEncoder;

import org.velreren.speaker.util.DeviceInfoUtils;

import xz.NetIfaceHelper;

import tr.CrashLogManager;

import ky.FileUtils;

/**
 * This class is its own click listener for the send button and its own checked-change listener for
 * every problem checkbox that ProblemAdapter binds, so the selection and submission callbacks
 * share state through the fields below.
 */
public class FeedBackFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected static final String TAG = "FeedBackFragment";

    private EditText mAdviceEdit;
    private EditText mConnectEdit;
    private EditText mMailEdit;
    private RecyclerView mRecyclerView;

    private View mLayout;
    private TextView onlinService;
    private View mCommitButton;
    private Activity mActivity;
    private String adLog;
    private String channelType;
    /**
     * Holds the checkbox currently treated as selected; onCheckedChanged unchecks it when another
     * category is picked, which makes the grid behave as a single choice.
     */
    private CheckBox mCheckBoxChecked = null;
    /**
     * Holds the adapter position of the selected category, or -1 when nothing is selected;
     * onBindViewHolder rechecks the box at this position when rows are rebound.
     */
    private int lastPosition = -1;
    /**
     * Collects the position-0 checkbox each time it is rebound as selected, so that picking a
     * different category can uncheck every collected instance.
     */
    private List<CheckBox> tempCheckBoxList = new ArrayList<>();
    /**
     * The array order sets adapter positions and checkbox tags, and its length sets the item
     * count. toFeedback matches categories by their localized text, not by index.
     */
    private int[] problemStringIds = {
            R.string.fb_problem_player,
            R.string.fb_problem_account,
            R.string.fb_problem_network,
            R.string.fb_problem_dlna,
            R.string.fb_problem_ad,
            R.string.fb_problem_data_load_failed,
            R.string.fb_problem_other
    };

    /**
     * These paths are recorded while diagnostics are gathered so that DownloadCleanRunnable can
     * delete the files after a successful submission.
     */
    private String hcdnDownloadFile;//hcdn下载错误信息
    private String downloadLogFile;//下载日志
    private String downloadErrorFile;//下载错误code
    private String nativeCrashFile;//native崩溃日志
    private String appCrashFile;//app崩溃日志
    /**
     * Written by the background job in preloadData, and null until it finishes; org.json put with
     * a null value stores no key, so an early submit sends no ip entries.
     */
    private String ip1;
    private String ip2;
    /**
     * Stays "noValue" until DownloadFeedbackRunnable replaces it with download info, or with an
     * exception message if that lookup throws. It becomes the log for the "other" category.
     */
    private String mDownloadFeedbackInfo = "noValue";
    /**
     * Phone and mail are encoded only when non-empty, and the body marks them with isEncrypted
     * "true". A null return makes postFeedback report failure and re-enable the button.
     */
    private MultipartBuilder assembleMultipartBodyBuilder(String problem, String phone, String mail, String content, String attachedLog) {
        MultipartBuilder builder = null;
        String qpv = QyContext.getClientVersion(mActivity);
        if (!StringUtils.isEmpty(phone)) {
            phone = StringEncoder.encode(phone);
        }
        if (!StringUtils.isEmpty(mail)) {
            mail = StringEncoder.encode(mail);
        }
        getAttachedInfo();
        JSONArray problems = new JSONArray();
        try {
            // Wraps the single chosen category in a one-element array; for example, problem "X"
            // becomes [{"type":"X"}].
            JSONObject tempObj = new JSONObject();
            tempObj.put("type", problem);
            problems.put(tempObj);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (!com.velreren.baselib.utils.StringUtils.isEmpty(problems.toString())) {
            builder = new MultipartBuilder();
            builder.put("entranceId", "VoiceApp_Suggest")
                    .put("problems", problems.toString())
                    .put("productVersion", qpv)
                    .put("authCookie", VipStatus.getAuthCookie())
                    .put("ptid", PtidConfig.ptid)
                    .put("qyid", QyContext.getQiyiId(mActivity))
                    .put("netState", NetworkUtils.getNetworkType(mActivity))
                    .put("isEncrypted", "true")
                    .put("phone", phone)
                    .put("email", mail)
                    .put("content", content)
                    .put("feedbackLog", attachedLog);
        }


        return builder;
    }


    /**
     * The commit button is re-enabled on every outcome. Only on success is the keyboard hidden and
     * the host activity finished, and posting to the main looper makes this UI work run there
     * whatever thread the callback arrives on.
     */
    private void doFinally(boolean success) {
        DebugLog.d(TAG, "doFinally");
        enableCommitButton(true);
        if (success) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // mActivity is captured in onViewCreated; the null check skips closing when it
                    // was never set.
                    if (FeedBackFragment.this.mActivity != null) {
                        Utils.hideSoftkeyboard(FeedBackFragment.this.mActivity);
                        FeedBackFragment.this.mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * Toggles only clickability, so repeated taps are ignored while a submission is pending.
     */
    private void enableCommitButton(boolean enable) {
        mCommitButton.setClickable(enable);
    }

    /**
     * Builds a JSON object of device, address, version, traffic, CPU, memory, ROM and hotfix data.
     * A JSONException stops filling and returns the keys added before it.
     */
    private JSONObject getAttachedInfo() {
        JSONObject attachedInfo = new JSONObject();
        try {
            attachedInfo.put("deviceInfo", DeviceInfoUtils.getDeviceInfo());
            attachedInfo.put("ifaceip", ip1);
            attachedInfo.put("iface2ip", ip2);
            attachedInfo.put("betaVersion", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
            String trafficInfo = DownloadMyMainHelper.getTrafficInfo("");
            attachedInfo.put("trafficInfo", trafficInfo);
            attachedInfo.put("cpu", DeviceInfo.getCpuStr());
            attachedInfo.put("memory", DeviceInfo.getMemoryStr(mActivity));
            attachedInfo.put("rom", DeviceInfo.getRomStr(mActivity));
            attachedInfo.put("hotfix", Utils.getHotfixInfo());
        } catch (JSONException e) {
            DebugLog.d(TAG, "attachedInfo添加元素失败！");
            ExceptionUtils.printStackTrace(e);
        }
        return attachedInfo;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getActivity();
        // A detached fragment has no activity to resolve strings, so the event is ignored.
        if (context == null) {
            return;
        }
        if (isChecked) {
            // The tag is the adapter position set in onBindViewHolder, and it indexes
            // problemStringIds.
            final int position = (int) buttonView.getTag();
            final String cx = context.getString(problemStringIds[position]);//checkbox点击后选中的问题类型
            DebugLog.log("testFeedBack", "onCheckedChanged 1 " + mCheckBoxChecked + " " + position);
            if (mCheckBoxChecked != null && !StringUtils.isEmpty(channelType) && !channelType.equals(cx)) {
                mCheckBoxChecked.setChecked(false);
            }
            if(tempCheckBoxList != null && !tempCheckBoxList.isEmpty() && !channelType.equals(cx)){
                for(CheckBox checkBox : tempCheckBoxList){
                    checkBox.setChecked(false);
                }
                tempCheckBoxList.clear();
            }
            // Keeps the existing reference when the same position is checked again, for example
            // after a rebind.
            if ((mCheckBoxChecked != null && (int) mCheckBoxChecked.getTag() != position) || mCheckBoxChecked == null) {
                mCheckBoxChecked = (CheckBox) buttonView;
            }
            DebugLog.log("testFeedBack", "onCheckedChanged 2 " + mCheckBoxChecked + " " + position);
            lastPosition = position;
            channelType = cx;
            DebugLog.log(TAG, "channelType:" + channelType + "   " + mCheckBoxChecked.getRootView().getTag());
        } else {
            // Unchecking any box, including the nested calls above, clears the selection;
            // toFeedback then rejects submission until a category is chosen.
            channelType = "";
            lastPosition = -1;
        }
    }

    /**
     * Collects device, OS, app version, channel, ids, hardware figures and the two addresses into
     * one object. uid is empty when not logged in, and ticket holds the current date-time.
     */
    private static JSONObject getFeedbackPublicParameters(Context context, String ip1, String ip2) {
        JSONObject extraAttachedInfo = new JSONObject();

        try {
            extraAttachedInfo.put("deviceInfo", DeviceInfoUtils.getDeviceInfo());
            extraAttachedInfo.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            extraAttachedInfo.put("os", Build.VERSION.RELEASE);
            extraAttachedInfo.put("app_v", VersionUtils.getVersionName(context));
            extraAttachedInfo.put("version_code", VersionUtils.getVersionCode(context));
            extraAttachedInfo.put("channel", QyContext.getAppChannelKey());
            extraAttachedInfo.put("qyid", QyContext.getQiyiId(context));
            extraAttachedInfo.put("cpu", DeviceInfo.getCpuStr());
            extraAttachedInfo.put("memory", DeviceInfo.getMemoryStr(context));
            extraAttachedInfo.put("rom", DeviceInfo.getRomStr(context));
            extraAttachedInfo.put("uid", VipStatus.isLogin() ? VipStatus.getUserId() : "");
            extraAttachedInfo.put("ticket", CommonUtils.getCurrentDateTime());
            extraAttachedInfo.put("aqyid", AqyUtils.getAqyId(context));
            extraAttachedInfo.put("ip1", ip1);
            extraAttachedInfo.put("ip2", ip2);
            extraAttachedInfo.put("device_sn", Build.SERIAL);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return extraAttachedInfo;
    }

    /**
     * Builds the final log in this order: public parameters, the speaker log file, the category
     * log passed in, the general DebugLog buffer, and then the player buffer, each separated by
     * marker lines.
     */
    private String getFinalFeedbackLog(Context context, String playLog, String ip1, String ip2) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n>>>>>>>>>>>>>attachedInfo>>>>>>>>>>>>>>>\n");
        JSONObject params = getFeedbackPublicParameters(context, ip1, ip2);
        sb.append(params.toString());
        sb.append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        sb.append("\n>>>>>>>>>>>>>speaker app log>>>>>>>>>>>>>>>\n");
        sb.append(getSpeakerImportantLog());
        sb.append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        sb.append(playLog);
        sb.append("\n");
        sb.append(DebugLog.logBuffer.toString());
        sb.append("\n>>>>>>>>>>>>player log>>>>>>>>>>>>>>\n");
        sb.append(DebugLog.playerBuffer.toString());
        return sb.toString();
    }
    /**
     * prepare is called before getLogPath is read. The file is returned only when it exists and is
     * at most 2 × 1024 × 1024 = 2,097,152 bytes; otherwise the section is empty.
     */
    private String getSpeakerImportantLog() {
        LogFileHelper msLogFileHelper = LogFileHelper.instance;
        msLogFileHelper.prepare();
        File currentLogFile = new File(msLogFileHelper.getLogPath());
        if (currentLogFile.exists()) {//防止读取无效文件
            long currentLogSize = currentLogFile.length() ;
            //最大2M,超过则不拉取,防止文件太大OOM
            if (currentLogSize <= 2 * 1024 * 1024) {
                return FileUtils.readFile(currentLogFile);
            }
        }
        return "";
    }
    private void initProblems() {
        mRecyclerView = (RecyclerView) mLayout.findViewById(R.id. recycler_view );
        // Four columns with seven categories give two rows of four and three.
        mRecyclerView.setLayoutManager( new GridLayoutManager(getActivity(), 4));
        mRecyclerView.addItemDecoration( new SpaceItemDecoration());
        mRecyclerView.setHasFixedSize( true );
        mRecyclerView.setAdapter( new ProblemAdapter());
    }

    /**
     * Must run after mLayout is assigned, since every view is looked up inside it.
     */
    private void initView() {
        mAdviceEdit = (EditText) mLayout.findViewById(R.id.edit_content);
        mConnectEdit = (EditText) mLayout.findViewById(R.id.edit_phone);
        mMailEdit = (EditText) mLayout.findViewById(R.id.edit_mail);
        onlinService = (TextView) mLayout.findViewById(R.id.online_service);
        mCommitButton = mLayout.findViewById(R.id.button_send);
        mCommitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_send) {
            enableCommitButton(false);
            toFeedback();
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setPage("feedback").setBlock("submit").setSeat("submit"), false);
        }
    }

    /**
     * Sends a POST without the client's automatic parameters, with a 50-second connect timeout, no
     * retries and the device info as user-agent. The isHttp flag picks the plain URL and adds a
     * protocol header, and toFeedback always passes false.
     */
    private void postFeedback(final boolean isHttp, final MultipartBuilder bodyBuilder) {
        if (null == bodyBuilder) {
            doFinally(false);
            return;
        }
        final Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(isHttp ? "http://feedback-api.example/feedbacks" : "https://feedback-api.example/feedbacks")
                .method(Request.Method.POST)
                .disableAutoAddParams()
                .connectTimeOut(50 * 1000).maxRetry(0)
                .addHeader("user-agent", DeviceInfoUtils.getDeviceInfo())
                .setBody(bodyBuilder.build()).build(JSONObject.class);
        if (isHttp) {
            DebugLog.d(TAG, "try http");
            request.addHeader("protocol", "http");
        } else {
            DebugLog.d(TAG, "try https");
        }
        DebugLog.d(TAG, "postFeedback start: ", TimeUtils.now());
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                DebugLog.d(TAG, "postFeedback onResponse:",
                        null != response ? response.toString() : "", ", time = ", TimeUtils.now());
                // Only a response whose code field equals "20001" counts as success; any other or
                // missing code takes the failure branch.
                boolean success = StringUtils.equals("20001", JsonUtils.getString(response, "code"));
                if (!success) {
                    DebugLog.d(TAG, "postFeedback error!");
                    QYTips.showToast(QyContext.getAppContext(), R.string.fb_toast_failed);
                    doFinally(false);
                } else {
                    QYTips.showToast(QyContext.getAppContext(), R.string.fb_toast_success);
                    DebugLog.d(TAG, "postFeedback success!");
                    // Cleanup runs only after success, so the diagnostic files remain for another
                    // attempt when submission fails.
                    new Thread(new DownloadCleanRunnable(), "FeedBackFragment.DownloadCleanRunnable").start();
                    doFinally(true);
                    SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPage("feedback").setBlock("submit"));
                }
                // The request is released in both callbacks once its result has been handled.
                RequestCleaner.release(request);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d(TAG, "postFeedback onErrorResponse: isHttp = ", isHttp,
                        ", e.getCause() = ", e.getCause(),
                        ", e.getMessage() = ", e.getMessage(),
                        ", time = ", TimeUtils.now());
                QYTips.showToast(mActivity, R.string.fb_toast_failed_by_network_error);
                doFinally(false);
                RequestCleaner.release(request);
            }
        });
    }

    // 预加载下载信息和网络地址
    private void preloadData() {
        // The download info thread and the address job run concurrently, and toFeedback reads
        // whatever they have written by the time the user submits.
        new Thread(new DownloadFeedbackRunnable(), "FeedBackFragment.DownloadFeedbackRunnable").start();

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {

                ip1 = FeedbackLogUtils.getNetAddress(NetIfaceHelper.getFirstIface());
                ip2 = FeedbackLogUtils.getNetAddress(NetIfaceHelper.getSecondIface());
            }
        }, "FeedbackDetailFragment#parseIP");
    }

    /**
     * Validation runs in this order: category, description, phone format, email format. Each
     * failure shows a toast, re-enables the button and returns. After that, adLog is filled
     * according to the category text.
     */
    private void toFeedback() {
        if (TextUtils.isEmpty(channelType)) {
            QYTips.showToast(getActivity(), getString(R.string.toast_type_invalid_tips));
            enableCommitButton(true);
            return;
        }
        if(com.velreren.baselib.utils.StringUtils.isEmpty(mAdviceEdit.getText().toString()) ){
            QYTips.showToast(getActivity(), getString(R.string.dialog_feedback_input));
            enableCommitButton(true);
            return;
        }
        String problem = channelType;
        String mail = mMailEdit.getText().toString();
        String phone = mConnectEdit.getText().toString();
        String content = mAdviceEdit.getText().toString();

        // Phone and email are optional and are checked only when something was typed.
        if (!TextUtils.isEmpty(phone) && !ValidationUtils.isPhoneNumber(phone)) {
            QYTips.showToast(getActivity(), getString(R.string.fb_toast_need_correct_phone_number));
            enableCommitButton(true);
            return;
        }

        if (!TextUtils.isEmpty(mail) && !ValidationUtils.isEmail(mail)) {
            QYTips.showToast(getActivity(), getString(R.string.fb_toast_need_correct_email));
            enableCommitButton(true);
            return;
        }

        QYTips.showToast(getActivity(), getString(R.string.pad_feebacking));

        if (channelType.equals(getString(R.string.fb_problem_network))) {//网络问题
            adLog = DebugLog.getFeedBackLog();
        }

        // Uses the download info loaded in the background, or "noValue" if that thread has not
        // finished.
        if (channelType.equals(getString(R.string.fb_problem_other))) {//其他问题
            try {
                adLog = mDownloadFeedbackInfo;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }


        // The app crash log and the native crash log are each read from their recorded path, and a
        // placeholder line is used when a path or its content is empty. Their paths are kept so
        // cleanup can delete them after success.
        if (channelType.equals(getString(R.string.fb_problem_data_load_failed))) {//数据加载失败,附带崩溃日志
            try {
                //1.app崩溃日志
                String app_crash_log = "";
                appCrashFile = CrashLogManager.getInstance().getAppCrashLogPath();
                if (!TextUtils.isEmpty(appCrashFile)) {
                    DebugLog.log(TAG, "app崩溃日志文件路径 = " + appCrashFile);
                    app_crash_log = "**************app crash log******************\n" + FileUtils.readFileContent(appCrashFile);
                    if (TextUtils.isEmpty(app_crash_log)) {
                        app_crash_log = "no app crash log";
                    }
                } else {
                    app_crash_log = "no app crash log file";
                }

                //2.native崩溃日志
                String native_crash_log = "";
                nativeCrashFile = NativeCrashHandler.getInstance().getCrashFilePath(); //获取native崩溃日志路径
                if (!TextUtils.isEmpty(nativeCrashFile)) {
                    DebugLog.log(TAG, "native崩溃日志文件路径 = " + nativeCrashFile);
                    native_crash_log = "**************native crash log******************\n" + FileUtils.readFileContent(nativeCrashFile);
                    if (TextUtils.isEmpty(native_crash_log)) {
                        native_crash_log = "no native crash log";
                    }
                } else {
                    native_crash_log = "no native crash log file";
                }

                String crashlog = app_crash_log + "\n" + native_crash_log;
                if (!TextUtils.isEmpty(crashlog)) {
                    DebugLog.log(TAG, "crashlog = " + crashlog);
                    // The combined crash text is capped at 81,919 characters; for example, 100,000
                    // characters keep only the first 81,919 before the fixed prefix and suffix are
                    // added.
                    if (crashlog.length() > 81920 - 1) {
                        adLog = "0@0@0@0@0@" + crashlog.substring(0, 81920 - 1) + "@xxx@xxx@xxx";
                    } else {
                        adLog = "0@0@0@0@0@" + crashlog + "@xxx@xxx@xxx";
                    }
                }

            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        // The player log is prefixed with "playlog:" and capped at 1024 × 1024 − 1 = 1,048,575
        // characters.
        if (channelType.equals(getString(R.string.fb_problem_player))) {//播放器问题
            StringBuffer sb = new StringBuffer();
            sb.append("playlog:");
            sb.append(SilentFeedbackModel.getPlayerLog(getContext()));
            if (sb.toString().length() > 1024 * 1024 - 1) {
                adLog = "0@0@0@0@0@" + sb.toString().substring(0, 1024 * 1024 - 1) + "@xxx@xxx@xxx";//最长1M
            } else {
                adLog = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }
        }
        // Concatenates the ad SDK export log and the CupidJni log after an "adlog:" prefix.
        if (channelType.equals(getString(R.string.fb_problem_ad))) {//广告问题
            StringBuffer sb = new StringBuffer();
            sb.append("adlog:");
            String adSdkLog = AdsClient.getFeedbackLog(); //广告SDK日志
            sb.append(adSdkLog);
            String cupidLog = CupidJni.jniGetExportLog();
            sb.append(cupidLog);
            if (sb.toString().length() > 1024 * 1024 - 1) {
                adLog = "0@0@0@0@0@" + sb.toString().substring(0, 81920 - 1) + "@xxx@xxx@xxx";
            } else {
                adLog = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }
        }
        // The passport log is capped at 81,919 characters, the same as crash logs.
        if (channelType.equals(getString(R.string.fb_problem_account))) {//账号问题
            StringBuffer sb = new StringBuffer();
            sb.append("passportLog:");
            sb.append(FeedbackLogUtils.getLogFromPassport());
            if (sb.toString().length() > 81920 - 1) {
                adLog = "0@0@0@0@0@" + sb.toString().substring(0, 81920 - 1) + "@xxx@xxx@xxx";
            } else {
                adLog = "0@0@0@0@0@" + sb.toString() + "@xxx@xxx@xxx";
            }

        }
        // Reads dlna.txt under the app files directory with a timestamp header; this category
        // applies no length cap and no prefix or suffix framing.
        if (channelType.equals(getString(R.string.fb_problem_dlna))) {//DLNA相关
            StringBuffer sb = new StringBuffer();
            sb.append("dlnaLog:");
            String dlnaLogPath = mActivity.getFilesDir().getAbsolutePath()+"/app/dlna/dlna.txt";
            sb.append("timestamp = ").append(System.currentTimeMillis()).append("\n");
            sb.append("****************** dlna log ********************").append("\n");
            String dlnaLog = FileUtils.readFileContent(dlnaLogPath);
            sb.append(dlnaLog).append("\n");
            adLog = sb.toString();
        }

        // Every category's log, here including all seven, passes through the same wrapper, which
        // adds parameters and buffers around it.
        adLog = getFinalFeedbackLog(getContext(), adLog, ip1, ip2);
        DebugLog.log(TAG, "QYVideoLib.adLog for playlog = " + adLog);

        //检测网络
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            // Connectivity is checked only after the logs are collected; an offline attempt shows
            // a toast and re-enables the button.
            QYTips.showToast(mActivity, R.string.feedback_submit_network_error);
            enableCommitButton(true);
            return;
        }

        // The device serial is appended to the description text, and only the HTTPS path is used.
        postFeedback(false, assembleMultipartBodyBuilder(problem, phone, mail, content + "     " + "设备序列号: " + Build.SERIAL + " ", adLog));

    }

    @Nullable
    @Override //页面布局
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are wired in onViewCreated once the inflated view
        // exists.
        return inflater.inflate(R.layout.feedback_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity and mLayout must be assigned before initView and initProblems run, because
        // those methods read them.
        mActivity = getActivity();
        mLayout = view;
        initView();
        initProblems();
        preloadData();


        SpeakerPingback.sendPagePingback(new SpeakerPB2Statics().setPage("feedback"));

    }

    /**
     * Runs on its own thread and returns early when the fragment is detached. It records three
     * download file paths and the download info text that toFeedback uses for the "other"
     * category.
     */
    private class DownloadFeedbackRunnable implements Runnable {

        public DownloadFeedbackRunnable() {
        }

        public void run() {
            if (getActivity() == null) {
                return;
            }
            FragmentActivity activity = getActivity();
            try {
                downloadErrorFile = DownloadFeedbackHelper.getDownloadErrorCodeFilePath(activity);
                hcdnDownloadFile = DownloadFeedbackHelper.getCubeErrorInfoFilePath(activity);
                downloadLogFile = DownloadFeedbackHelper.getDownloadLogPath(activity);
                mDownloadFeedbackInfo = DownloadFeedbackHelper.getDownloadFeedbackInfo(activity);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                mDownloadFeedbackInfo = e.getMessage();
            }


            // The full text is printed only in debug builds.
            if (!TextUtils.isEmpty(mDownloadFeedbackInfo)) {
                DebugLog.log(TAG, "线程中初始化下载信息完成\n");
                if (DebugLog.isDebug()) {
                    DownloadFeedbackHelper.printHugeLog(mDownloadFeedbackInfo);
                }
            }

        }
    }

    /**
     * Deletes each recorded diagnostic file that still exists and skips null or empty paths. The
     * crash paths are set only if a data-load-failure report was submitted.
     */
    private class DownloadCleanRunnable implements Runnable {
        public DownloadCleanRunnable() {
        }

        public void run() {
            try {
                if (!TextUtils.isEmpty(downloadErrorFile)) {
                    DebugLog.log(TAG, "downloadErrorFile = " + downloadErrorFile);
                    File file = new File(downloadErrorFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (!TextUtils.isEmpty(hcdnDownloadFile)) {
                    DebugLog.log(TAG, "hcdnDownloadFile = " + hcdnDownloadFile);
                    File file = new File(hcdnDownloadFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (!TextUtils.isEmpty(downloadLogFile)) {
                    DebugLog.log(TAG, "downloadLogFile = " + downloadLogFile);
                    File file = new File(downloadLogFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (!TextUtils.isEmpty(appCrashFile)) {
                    File file = new File(appCrashFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                if (!TextUtils.isEmpty(nativeCrashFile)) {
                    File file = new File(nativeCrashFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

        }
    }

    /**
     * Caches the row container, the checkbox and the label of one problem cell.
     */
    class ProblemHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView textView;
        View problemItem;
        public ProblemHolder(View view) {
            super(view);
            problemItem = view.findViewById(R.id.problem_item);
            checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            textView = (TextView)view.findViewById(R.id.text_view);
        }
    }

    class ProblemAdapter extends RecyclerView.Adapter<ProblemHolder>{

        @NonNull
        @Override
        public ProblemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new ProblemHolder(layoutInflater.inflate(R.layout.feedback_problem_item,parent,false));
        }

        @Override
        public void onBindViewHolder(final ProblemHolder holder, int position) {
            holder.textView.setText(getString(problemStringIds[position]));
            holder.checkBox.setOnCheckedChangeListener(FeedBackFragment.this);
            holder.checkBox.setTag(position);
            if(position == lastPosition){
                // Rebinds of position 0 are tracked so that every instance can be unchecked when
                // another category is chosen.
                if(position == 0) {
                    tempCheckBoxList.add(holder.checkBox);
                }
                mCheckBoxChecked = holder.checkBox;
                holder.checkBox.setChecked(true);

            }
            // A tap anywhere on the cell toggles the checkbox through performClick, which fires
            // the same checked-change listener.
            holder.problemItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.performClick();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Equals the number of categories, seven.
            return problemStringIds.length;
        }
    }


    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds 15 pixels below each cell and no left inset.
            outRect.bottom = 15;
            outRect.left = 0;
        }
    }
}
