/*
 * Shows a feedback form in which the user picks one problem category from a grid of checkboxes,
 * writes a description, optionally adds a phone number and email, and taps send. When the view is
 * created, two background tasks fill fields that submission reads later: download-related log
 * paths with an info string, and the resolved addresses of two hosts. Submitting checks the input,
 * builds a log string for the chosen category, wraps it with device details and in-memory debug
 * buffers, and posts it as a multipart form. The send button stops accepting clicks on tap and
 * accepts them again on each validation failure and once the post finishes.
 */
package feedback2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crypto.AesUtil;
import app.datetime.DateUtils2;
import app.dialog2.ToastHelper;
import app.log4.SpeakerLog;
import app.pingback2.SpeakerPingback;
import app.upload.MultipartFormBody;
import app.vip.AppIds;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.CupidJni;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.R;
import com.qualafen.crashreporter.core.NativeCrashHandler;

import org.velreren.context.constants.URLConstants;
import crash.CrashLogManager;
import device.DeviceUtil2;
import feedback3.DeviceStatsUtils;
import feedback3.DownloadFeedbackHelper;
import com.iqiyi.webcontainer.utils.WebTrafficClientModuleHelper;
import feedback3.HotfixUtils;
import feedback3.PlayerLogBuilder;
import feedback3.SilentFeedbackSender;
import fileio.IoUtils;
import network2.NetworkTypeUtils;
import passport.module.PassportModuleHelper;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.RequestUtils;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

/**
 * Serves as both the send button's click listener and the checked-change listener of every
 * category checkbox, so onCheckedChanged is where the chosen category gets recorded.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "a";
    private Activity activity;
    private EditText contentEdit;
    private EditText phoneEdit;
    private EditText mailEdit;
    private RecyclerView recyclerView;
    private View rootView;
    private View sendButton;
    private TextView onlineServiceView;

    /**
     * The checkbox that holds the current selection; onCheckedChanged unchecks it when a different
     * category is picked, which keeps one box checked at a time.
     */
    private CheckBox selectedCheckBox = null;
    /**
     * Adapter position of the chosen category in problemTitles, or -1 when nothing is chosen; the
     * adapter re-checks the box at this position when it rebinds, so the selection survives view
     * recycling.
     */
    private int selectedIndex = -1;
    /**
     * Receives only the position-0 box, and only when it is rebound as the selected one; picking a
     * different category later unchecks every box in here and empties the list.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * Filled by the background job in startBackgroundLoading; if submission runs first these are
     * still null, and org.json drops a key whose value is null.
     */
    private String ifaceIp;
    private String iface2Ip;
    /**
     * The three download paths come from LogInfoRunnable, and the two crash paths are set during
     * submission for the data-load category; CleanLogRunnable deletes whichever of them are set
     * after a successful post.
     */
    private String downloadErrorFile;
    private String hcdnDownloadFile;
    private String downloadLogFile;
    private String nativeCrashFile;
    private String appCrashLogPath;
    /**
     * Starts as "noValue", so the "other" category sends that text if LogInfoRunnable has not
     * finished; afterwards it holds the loaded info, or the exception message if loading threw.
     */
    private String appInfoError = "noValue";
    /**
     * Each branch in submitFeedback overwrites this with the category log, and buildLogContent
     * then replaces it with the fully wrapped content.
     */
    private String feedbackLog;
    /**
     * Holds the localized title of the chosen category and is compared with getString of each
     * title resource, so the comparison only matches within the same locale; it becomes an empty
     * string when a box is unchecked.
     */
    private String problemType;

    /**
     * Array order gives each checkbox its position and tag, and the adapter shows one row per
     * entry: seven categories in a four-column grid fill one row of four and one of three.
     */
    private int[] problemTitles = {
            R.string.fb_problem_player,
            R.string.fb_problem_account,
            R.string.fb_problem_network,
            R.string.fb_problem_dlna,
            R.string.fb_problem_ad,
            R.string.fb_problem_data_load_failed,
            R.string.fb_problem_other
    };

    /**
     * Encrypts the phone number and email only when they are non-empty, so empty values go out
     * unchanged. The category goes into a one-element JSON array: type "T" becomes [{"type":"T"}].
     * postFeedback treats a null return as a failed send.
     */
    private MultipartFormBody.Builder buildRequestParams(String problemType,
                                                         String phone,
                                                         String email,
                                                         String info,
                                                         String feedbackLog) {
        String productVersion = QyContext.getClientVersion(activity);
        if (!StringUtils2.isEmpty(phone)) {
            phone = AesUtil.aesEncrypt(phone);
        }
        if (!StringUtils2.isEmpty(email)) {
            email = AesUtil.aesEncrypt(email);
        }
        buildAttachedInfo();

        MultipartFormBody.Builder builder = new MultipartFormBody.Builder();

        JSONObject object = null;
        JSONArray array = new JSONArray();
        try {
            object = new JSONObject();
            object.put("type", problemType);
            array.put(object);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        String problems = array.toString();

        if (StringUtils2.isEmpty(problems)) {
            return null;
        }
        // The "isEncrypted" flag is always "true", which tells the receiver that the phone and
        // email parts are ciphertext whenever they are non-empty.
        builder.addParam("entranceId", "iQiyiVoiceApp_Suggest")
                .addParam("problems", problems)
                .addParam("productVersion", productVersion)
                .addParam("authCookie", PassportModuleHelper.getUserId())
                .addParam("ptid", AppIds.slotIdOne)
                .addParam("qyid", QyContext.getQiyiId(activity))
                .addParam("netState", NetworkTypeUtils.getCachedNetworkTypeCode(activity))
                .addParam("isEncrypted", "true")
                .addParam("phone", phone)
                .addParam("email", email)
                .addParam("content", info)
                .addParam("feedbackLog", feedbackLog);
        // Log files are attached only for the ad category; the check compares localized titles,
        // like every other category test.
        if (getString(R.string.fb_problem_ad).equals(problemType)) {
            attachFeedbackFiles(builder);
        }
        return builder;
    }

    /**
     * Keeps the paths of existing files smaller than 5 MB (5 * 1024 * 1024 = 5,242,880 bytes). It
     * adds each one as a "files" part and joins their decode types with commas. For example, two
     * files of types a and b produce "a,b,", which is cut to "a,b". If no file qualifies, no
     * decodeTypes parameter is sent.
     */
    private void attachFeedbackFiles(MultipartFormBody.Builder body) {
        List<String> feedbackPaths = AdsClient.getFeedbackLogList();
        if (CollectionUtils.isEmpty(feedbackPaths)) {
            return;
        }
        List<String> validPaths = new ArrayList<>();
        for (String feedbackPath : feedbackPaths) {
            if (StringUtils2.isEmpty(feedbackPath)) {
                continue;
            }
            File feedbackFile = new File(feedbackPath);
            // A file of exactly 5,242,880 bytes fails the strict less-than check and is skipped.
            if (feedbackFile.exists() && feedbackFile.length() < 1024 * 1024 * 5) {
                validPaths.add(feedbackFile.getAbsolutePath());
            }
        }
        StringBuilder logTypes = new StringBuilder();
        for (String file : validPaths) {
            if (StringUtils2.isEmpty(file)) {
                continue;
            }
            File feedbackFile = new File(file);
            if (feedbackFile.exists()) {
                body.addFile("files", feedbackFile.getName(), feedbackFile);
                logTypes.append(IoUtils.getDecodeType(file)).append(",");;
            }
        }
        // A single non-empty type such as "x," has length 2 and becomes "x"; if the only type is
        // empty, the builder holds just "," (length 1) and the parameter is left out.
        if (logTypes.length() > 1 ) {
            logTypes = new StringBuilder(logTypes.substring(0, logTypes.length() - 1));
            body.addParam("decodeTypes", logTypes.toString());
        }
    }

    /**
     * Makes send clickable again whatever the outcome. On success it posts the finish to the main
     * looper, so HotfixUtils.beforeFinish and activity.finish run on the UI thread whichever
     * thread the callback arrives on; the null check covers a fragment whose activity reference
     * was never set.
     */
    private void finishFeedback (boolean sendSuccess) {
        DebugLog.d(TAG, "doFinally");
        setSendEnabled(true);
        if (sendSuccess) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        HotfixUtils.beforeFinish(activity);
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Blocks double submission by toggling only clickability, so the button keeps its enabled look
     * while a send is in progress.
     */
    private void setSendEnabled(boolean setTrue) {
        sendButton.setClickable(setTrue);
    }

    /**
     * Relies on rootView, so it must run after onViewCreated has stored the inflated view.
     */
    private void initView() {
        contentEdit = rootView.findViewById(R.id.edit_content);
        phoneEdit = rootView.findViewById(R.id.edit_phone);
        mailEdit = rootView.findViewById(R.id.edit_mail);
        onlineServiceView = rootView.findViewById(R.id.online_service);

        sendButton = rootView.findViewById(R.id.button_send);
        sendButton.setOnClickListener(this);

    }

    /**
     * Gathers device, network, traffic, resource and hotfix details into one object; if a put
     * throws, the partly filled object is still returned.
     */
    private JSONObject buildAttachedInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceInfo", DeviceUtil2.getSystemInfo());
            object.put("ifaceip", ifaceIp);
            object.put("iface2ip", iface2Ip);
            object.put("betaVersion", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
            object.put("trafficInfo", WebTrafficClientModuleHelper.getTrafficInfo());
            object.put("cpu", DeviceStatsUtils.getCpuInfo());
            object.put("memory", DeviceStatsUtils.getMemoryInfo(activity));
            object.put("rom", DeviceStatsUtils.getRomInfo(activity));
            object.put("hotfix", HotfixUtils.getHotfixInfo());
        } catch (JSONException e) {
            DebugLog.d(TAG, "attachedInfo添加元素失败！");
            ExceptionUtils.printStackTrace(e);
        }
        return object;
    }

    /**
     * Static and driven only by its arguments and global helpers. "uid" gets the auth cookie only
     * when the account is adult-verified and an empty string otherwise, and "ticket" gets the
     * current date-time.
     */
    private static JSONObject buildDeviceInfo(Context context, String ifaceIp, String iface2Ip) {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceInfo", DeviceUtil2.getSystemInfo());
            object.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            object.put("os", Build.VERSION.RELEASE);
            object.put("app_v", VersionUtils.getVersionName(context));
            object.put("version_code", VersionUtils.getVersionCode(context));
            object.put("channel", QyContext.getAppChannelKey());
            object.put("qyid", QyContext.getQiyiId(context));
            object.put("cpu", DeviceStatsUtils.getCpuInfo());
            object.put("memory", DeviceStatsUtils.getMemoryInfo(context));
            object.put("rom", DeviceStatsUtils.getRomInfo(context));
            object.put("uid", PassportModuleHelper.isAdultVerified() ? PassportModuleHelper.getAuthCookie() : "");
            object.put("ticket", CommonUtils.getCurrentDateTime());
            object.put("aqyid", org.velreren.context.utils.DeviceIdUtils.getAqyid(context));
            object.put("ip1", ifaceIp);
            object.put("ip2", iface2Ip);
            object.put("device_sn", Build.SERIAL);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return object;
    }

    /**
     * Sections are appended in a fixed order: device JSON, the app log file, the category log, the
     * general debug buffer, then the player buffer. A null category log is appended as the text
     * "null", because StringBuffer.append(String) does that.
     */
    private String buildLogContent(Context context, String tmpFeedbackLog, String ifaceIp, String iface2Ip) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n>>>>>>>>>>>>>attachedInfo>>>>>>>>>>>>>>>\n");
        JSONObject deviceInfo = buildDeviceInfo(context, ifaceIp, iface2Ip);
        buffer.append(deviceInfo.toString());
        buffer.append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        buffer.append("\n>>>>>>>>>>>>>speaker app log>>>>>>>>>>>>>>>\n");
        buffer.append(readAppLog());
        buffer.append("\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        buffer.append(tmpFeedbackLog);
        buffer.append("\n");
        buffer.append(DebugLog.logBuffer.toString());
        buffer.append("\n>>>>>>>>>>>>player log>>>>>>>>>>>>>>\n");
        buffer.append(DebugLog.playerBuffer.toString());
        return buffer.toString();
    }

    /**
     * Flushes cached entries first, so the file on disk includes recent logging. A missing file,
     * or one over 2 MB (2,097,152 bytes), yields an empty string instead of being read.
     */
    private String readAppLog() {
        SpeakerLog logger = SpeakerLog.instance;
        logger.flushAllCache();
        File logFile = new File(logger.getSpeakerLogPath());
        String applog;
        if (! logFile.exists() || (logFile.length() > 1024 * 1024 * 2)) {
            applog = "";
        } else {
            applog = IoUtils.readFile(logFile);
        }
        return applog;
    }

    /**
     * Passes attachToRoot as false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_fragment_layout, container, false);
    }

    /**
     * The activity and root view are stored before initView and setupRecyclerView, which use them.
     * The background loaders start here so their fields are ready as early as possible before the
     * user submits.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = getActivity();
        rootView = view;
        initView();
        setupRecyclerView();
        startBackgroundLoading();
        SpeakerPingback.sendPagePingback(new SpeakerPB2Statics().rpage("feedback"));
    }

    /**
     * A four-column grid with fixed size, since the item count never changes.
     */
    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ProblemAdapter());
    }

    /**
     * A null body ends the attempt as a failure. The request has a 50-second connect timeout
     * (50000 ms) and maxRetry 0, so the manual retry in onErrorResponse is the only retry. The
     * same builder is built again on that retry.
     */
    private void postFeedback(final boolean isRetry, final MultipartFormBody.Builder formBody) {
        if (formBody == null) {
            finishFeedback(false);
            return;
        }
        String FEEDBACK_API_ADDR = "https://api-feedback.example/feedbacks";
        final Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(FEEDBACK_API_ADDR)
                .method(Request.Method.POST)
                .disableAutoAddParams()
                .connectTimeOut(50000)
                .maxRetry(0)
                .addHeader("user-agent", DeviceUtil2.getSystemInfo())
                .setBody(formBody.build())
                .build(JSONObject.class);
        if (isRetry) {
            DebugLog.d(TAG, "retry https");
        } else {
            DebugLog.d(TAG, "try https");
        }
        DebugLog.d(TAG, "postFeedback start: ", DateUtils2.currentDateTime());
        request.sendRequest(new IHttpCallback<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseModel) {
                DebugLog.d(TAG, "postFeedback onResponse:", responseModel != null ? responseModel.toString() : "", ", time = ", DateUtils2.currentDateTime());
                // Success means only that "code" reads "20001"; any other value shows the failure
                // toast and re-enables send without finishing.
                String code = MapUtils.readString(responseModel, "code");
                if (!StringUtils2.isEqual("20001", code)) {
                    DebugLog.d(TAG, "postFeedback error!");
                    ToastHelper.showResToast(QyContext.getAppContext(), R.string.fb_toast_failed);
                    finishFeedback(false);
                } else {
                    ToastHelper.showResToast(QyContext.getAppContext(), R.string.fb_toast_success);
                    DebugLog.d(TAG, "postFeedback success!");
                    // Log cleanup starts on its own thread before the activity finishes; it reads
                    // this fragment's path fields, which stay reachable through the inner-class
                    // reference.
                    new Thread(new CleanLogRunnable(), "FeedBackFragment.DownloadCleanRunnable").start();
                    finishFeedback(true);
                    SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("feedback").block("submit"));
                }
                // The request is cancelled after either outcome has been handled.
                RequestUtils.cancelRequest(request);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // The network-error toast is shown on every failure, including the first failure
                // of a retried pair.
                DebugLog.d(TAG, "postFeedback onErrorResponse: isRetry = ", isRetry, ", e.getCause() = ", e.getCause(), ", e.getMessage() = ", e.getMessage(), ", time = ", DateUtils2.currentDateTime());
                ToastHelper.showResToast(activity, R.string.fb_toast_failed_by_network_error);
                // Only an SSL error or a socket timeout leads to a retry, and only once: the retry
                // passes isRetry true, so a second failure goes to finishFeedback(false). Any
                // other cause fails straight away.
                if (e.getCause() instanceof SSLException || e.getCause() instanceof SocketTimeoutException) {
                    if (!isRetry) {
                        FeedbackFragment.this.postFeedback(true, formBody);//重试一次
                    } else {
                        finishFeedback(false);
                    }
                } else {
                    finishFeedback(false);
                }
                RequestUtils.cancelRequest(request);
            }
        });
    }

    /**
     * Runs on its own thread and writes the three download paths plus appInfoError. If any lookup
     * throws, appInfoError becomes the exception's message, and the remaining paths keep their
     * earlier values.
     */
    private class LogInfoRunnable implements Runnable {
        @Override
        public void run() {
            // Returns early when the fragment is no longer attached, leaving every field
            // unchanged.
            if (getActivity() == null)
                return;
            FragmentActivity fragActivity = getActivity();
            try {
                downloadErrorFile = DownloadFeedbackHelper.getDownloadErrorFilePath(fragActivity);
                hcdnDownloadFile = DownloadFeedbackHelper.getCubeErrorFilePath(fragActivity);
                downloadLogFile = DownloadFeedbackHelper.getDownloadLogPath(fragActivity);
                appInfoError = DownloadFeedbackHelper.getFeedbackInfo(fragActivity);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                appInfoError = e.getMessage();
            }
            // The large info dump is printed only in debug builds and only when there is something
            // to print.
            if (!TextUtils.isEmpty(appInfoError)) {
                DebugLog.log(TAG, "线程中初始化下载信息完成\n");
                if (DebugLog.isDebug()) {
                    DownloadFeedbackHelper.printHugeLog(appInfoError);
                }
            }
        }
    }


    /**
     * Starts two independent background tasks: a plain thread for download info and a job-queue
     * task that resolves the two host addresses. Nothing waits for them, so a fast submission sees
     * the earlier values.
     */
    private void startBackgroundLoading() {
        new Thread(new LogInfoRunnable(), "FeedBackFragment.DownloadFeedbackRunnable").start();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                ifaceIp = SilentFeedbackSender.resolveHostAddress(URLConstants.getIfaceHost());
                iface2Ip = SilentFeedbackSender.resolveHostAddress(URLConstants.getIface2Host());
            }
        }, "FeedbackDetailFragment#parseIP");
    }

    /**
     * Each validation failure shows a toast, makes send clickable again and returns. The checks
     * run in this order: category chosen, description non-empty, phone format (only if a phone was
     * typed), email format (only if an email was typed).
     */
    private void submitFeedback() {
        if (TextUtils.isEmpty(problemType)) {
            ToastHelper.showTextToast(getActivity(), getString(R.string.toast_type_invalid_tips));
            setSendEnabled(true);
            return;
        }
        if (StringUtils2.isEmpty(contentEdit.getText().toString())) {
            ToastHelper.showTextToast(getActivity(), getString(R.string.dialog_feedback_input));
            setSendEnabled(true);
            return;
        }
        String type = problemType;
        String email = mailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String info = contentEdit.getText().toString();

        if (!TextUtils.isEmpty(phone) && !com.velreren.baselib.utils.RegexUtils.isPhoneNumber(phone)) {
            ToastHelper.showTextToast(getActivity(), getString(R.string.fb_toast_need_correct_phone_number));
            setSendEnabled(true);
            return;
        }
        if (!TextUtils.isEmpty(email) && !com.velreren.baselib.utils.RegexUtils.isEmail(email)) {
            ToastHelper.showTextToast(getActivity(), getString(R.string.fb_toast_need_correct_email));
            setSendEnabled(true);
            return;
        }
        ToastHelper.showTextToast(getActivity(), getString(R.string.pad_feebacking));
        // Network feedback sends the raw debug feedback log, with no size cap and no '@'-framing.
        if (problemType.equals(getString(R.string.fb_problem_network))) {
            feedbackLog = DebugLog.getFeedBackLog();
        }
        // The "other" category sends whatever LogInfoRunnable produced, or its "noValue" default.
        if (problemType.equals(getString(R.string.fb_problem_other))) {
            try {
                feedbackLog = appInfoError;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Combines the last app crash file and the last native crash file, using placeholder text
        // when a path or its content is missing. The result is capped at 1024 * 80 - 1 = 81,919
        // characters and wrapped in the fixed '@'-separated prefix and suffix. The crash paths are
        // kept in fields so a successful post deletes those files.
        if (problemType.equals(getString(R.string.fb_problem_data_load_failed))) {
            try {
                String appLog, nativeLog;
                appCrashLogPath = CrashLogManager.getInstance().getLastCrashFilePath();
                if (TextUtils.isEmpty(appCrashLogPath)) {
                    appLog = "no app crash log file";
                } else {
                    DebugLog.log(TAG, "app崩溃日志文件路径 = " + appCrashLogPath);
                    appLog = "**************app crash log******************\n" + IoUtils.readFilePath(appCrashLogPath);
                    if (TextUtils.isEmpty(appLog)) {
                        appLog = "no app crash log";
                    }
                }
                nativeCrashFile = NativeCrashHandler.getInstance().getLastCrashFileName();
                if (TextUtils.isEmpty(nativeCrashFile)) {
                    nativeLog = "no native crash log file";
                } else {
                    DebugLog.log(TAG, "native崩溃日志文件路径 = " + nativeCrashFile);
                    nativeLog = "**************native crash log******************\n" + IoUtils.readFilePath(nativeCrashFile);
                    if (TextUtils.isEmpty(nativeLog)) {
                        nativeLog = "no native crash log";
                    }
                }
                String crashLog = appLog + "\n" + nativeLog;
                if (!TextUtils.isEmpty(crashLog)) {
                    DebugLog.log(TAG, "crashlog = " + crashLog);
                    if (crashLog.length() > 1024 * 80 - 1) {
                        crashLog = crashLog.substring(0, 1024 * 80 - 1);
                        feedbackLog = "0@0@0@0@0" + "@" + crashLog + "@xxx" + "@xxx" + "@xxx";
                    } else {
                        feedbackLog = "0@0@0@0@0" + "@" + crashLog + "@xxx" + "@xxx" + "@xxx";
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // The player log is capped at 1024 * 1024 - 1 = 1,048,575 characters, counting its
        // "playlog:" prefix, then wrapped in the same '@' framing.
        if (problemType.equals(getString(R.string.fb_problem_player))) {
            StringBuffer playLog = new StringBuffer();
            playLog.append("playlog:");
            playLog.append(PlayerLogBuilder.buildPlayerLogs(getContext()));
            if (playLog.toString().length() > 1024 * 1024 - 1) {
                String playLogStr = playLog.toString().substring(0, 1024 * 1024 - 1);
                feedbackLog = "0@0@0@0@0" + "@" + playLogStr + "@xxx" + "@xxx" + "@xxx";
            } else {
                feedbackLog = "0@0@0@0@0" + "@" + playLog.toString() + "@xxx" + "@xxx" + "@xxx";
            }
        }
        // The ad log joins the client feedback log and the native export log behind an "adlog:"
        // prefix.
        if (problemType.equals(getString(R.string.fb_problem_ad))) {
            StringBuffer adLog = new StringBuffer();
            adLog.append("adlog:");
            adLog.append(AdsClient.getFeedbackLog());
            adLog.append(CupidJni.jniGetExportLog());

            if (adLog.toString().length() > 1024 * 1024 - 1) {
                String subAdLog = adLog.toString().substring(0, 1024 * 80 - 1);
                feedbackLog = "0@0@0@0@0" + "@" + subAdLog + "@xxx" + "@xxx" + "@xxx";
            } else {
                feedbackLog = "0@0@0@0@0" + "@" + adLog.toString() + "@xxx" + "@xxx" + "@xxx";
            }
        }
        // Passport info is capped at 81,919 characters, counting its "passportLog:" prefix, then
        // framed like the other categories.
        if (problemType.equals(getString(R.string.fb_problem_account))) {
            StringBuffer passportLog = new StringBuffer();
            passportLog.append("passportLog:");
            passportLog.append(SilentFeedbackSender.getPassportInfo());
            if (passportLog.toString().length() > 1024 * 80 - 1) {
                String passportLogStr = passportLog.toString().substring(0, 1024 * 80 - 1);
                feedbackLog = "0@0@0@0@0" + "@" + passportLogStr + "@xxx" + "@xxx" + "@xxx";
            } else {
                feedbackLog = "0@0@0@0@0" + "@" + passportLog.toString() + "@xxx" + "@xxx" + "@xxx";
            }
        }
        // Reads app/dlna/dlna.txt under the app's files directory and stamps it with the current
        // epoch time in milliseconds; this log is neither capped nor framed.
        if (problemType.equals(getString(R.string.fb_problem_dlna))) {
            StringBuffer dlnaLog = new StringBuffer();
            dlnaLog.append("dlnaLog:");
            String fileDir = activity.getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt";
            dlnaLog.append("timestamp = ")
                   .append(System.currentTimeMillis())
                   .append("\n")
                   .append("****************** dlna log ********************")
                   .append("\n")
                   .append(IoUtils.readFilePath(fileDir))
                   .append("\n");
            feedbackLog = dlnaLog.toString();
        }
        // Every category log is wrapped here, so the posted feedbackLog always starts with the
        // device JSON and ends with the debug and player buffers.
        feedbackLog = buildLogContent(getContext(), feedbackLog, ifaceIp, iface2Ip);
        DebugLog.log(TAG, "QYVideoLib.adLog for playlog = " + feedbackLog);
        // The connectivity check comes after the logs are built; when offline, send becomes
        // clickable again and nothing is posted.
        if (!NetworkTypeUtils.isConnected(activity)) {
            ToastHelper.showResToast(activity, R.string.feedback_submit_network_error);
            setSendEnabled(true);
        } else {
            // The device serial is appended to the user's own description text, not sent as a
            // separate field.
            info = info + "     设备序列号: " + Build.SERIAL + " ";
            MultipartFormBody.Builder formBody = buildRequestParams(type, phone, email, info, feedbackLog);
            postFeedback(false, formBody);
        }
    }

    /**
     * The tag is the adapter position set in onBindViewHolder. For example, with player (0)
     * selected, checking network (2) first unchecks box 0. That re-enters this method with
     * isChecked false and clears problemType to "". Because "" differs from the network title,
     * checkBoxes is then unchecked and emptied. Last, box 2 becomes selectedCheckBox and
     * problemType becomes the network title. Those final assignments must come after the unchecks,
     * or the re-entrant call would wipe them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String type;
        int index;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isChecked) {
            index = (int) buttonView.getTag();
            type = activity.getString(problemTitles[index]);
            DebugLog.log("testFeedBack", "onCheckedChanged 1 " + selectedCheckBox + " " + index);
            if (selectedCheckBox != null) {
                if (!StringUtils2.isEmpty(problemType) && !problemType.equals(type)) {
                    selectedCheckBox.setChecked(false);
                }
            }
            if (checkBoxes != null && !checkBoxes.isEmpty()) {
                if (!problemType.equals(type)) {
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(false);
                    }
                    checkBoxes.clear();
                }
            }
            // The stored reference changes only when the position differs, so checking the same
            // position again keeps the existing box.
            if (selectedCheckBox != null) {
                int oldIndex = (int) selectedCheckBox.getTag();
                if (oldIndex != index) {
                    selectedCheckBox = (CheckBox) buttonView;
                }
            } else {
                selectedCheckBox = (CheckBox) buttonView;
            }
            DebugLog.log("testFeedBack", "onCheckedChanged 2 " + selectedCheckBox + " " + index);
            selectedIndex = index;
            problemType = type;
            DebugLog.log(TAG, "channelType:" + problemType + "   " + selectedCheckBox.getRootView().getTag());
        } else {
            type = "";
            index = -1;
            problemType = type;
            selectedIndex = index;
        }
    }

    /**
     * Clickability is dropped before submitFeedback runs, so taps cannot start a second
     * submission; the show pingback is sent after submitFeedback returns, whether or not
     * validation passed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_send) {
            setSendEnabled(false);
            submitFeedback();
            SpeakerPingback.sendShowPingback(
                    new SpeakerPB2Statics().rpage("feedback")
                            .block("submit")
                            .rseat("submit"),
                    false);
        }
    }

    /**
     * Deletes each set path whose file exists. Everything runs in one try block, so an exception
     * on one file skips the deletions that follow it.
     */
    private class CleanLogRunnable implements Runnable {

        @Override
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
                if (!TextUtils.isEmpty(appCrashLogPath)) {
                    File file = new File(appCrashLogPath);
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
     * Caches the row's clickable container, checkbox and title for reuse by the adapter.
     */
    class ProblemViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        View problemItemView;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            problemItemView = itemView.findViewById(R.id.problem_item);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Adds 15 pixels below each cell (raw pixels, not density-scaled) and no left inset.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 15;  //行与行的间隔
            outRect.left = 0;
        }
    }

    /**
     * Binds the category titles to checkbox rows and restores the current selection on rebinding.
     */
    class ProblemAdapter extends RecyclerView.Adapter<ProblemViewHolder> {

        @Override
        public void onBindViewHolder(final ProblemViewHolder holder, int position) {
            holder.titleView.setText(getString(problemTitles[position]));
            // The listener is attached before setChecked, so re-checking the selected row below
            // runs onCheckedChanged again whenever the box was unchecked.
            holder.checkBox.setOnCheckedChangeListener(FeedbackFragment.this);
            holder.checkBox.setTag(position);

            // Rebinding the selected position re-checks its box and makes it selectedCheckBox
            // again; position 0 is also recorded in checkBoxes.
            if (position == selectedIndex) {
                if (position == 0) {
                    checkBoxes.add(holder.checkBox);
                }
                selectedCheckBox = holder.checkBox;
                holder.checkBox.setChecked(true);
            }

            // A tap anywhere on the row goes through performClick, which toggles the box and fires
            // the checked-change listener as a direct tap would.
            holder.problemItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.performClick();
                }
            });
        }

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProblemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.feedback_problem_item, parent, false));
        }

        /**
         * The row count equals the number of entries in problemTitles.
         */
        @Override
        public int getItemCount() {
            return problemTitles.length;
        }
    }
}
