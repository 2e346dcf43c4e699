/*
 * Drives a web page's request to subscribe to an event. It checks the times and title passed in,
 * then adds the event to the system calendar if calendar permission is held. Otherwise it asks for
 * a phone number and calls a marketing service that sends an SMS reminder. subscribeMarketing must
 * run first, because it stores the parameters in fields that the later dialog, permission and
 * network callbacks read. One shared-preferences entry remembers a calendar-permission denial so
 * later calls skip the permission dialog, and another remembers the last valid phone number for
 * prefilling.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.model.CalendarEvent;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;

/**
 * @Des 手机预约营销系统 动态权限处理
 */
public class PhoneSubscribeMarketing {

    private final String TAG = "PhoneSubscribeMarketing";

    /**
     * Host activity used for dialogs, toasts and resources; showRequestCalendarPermissionDialog
     * casts it to CommonWebView, so the permission path needs that type.
     */
    private Activity mActivity;
    /**
     * Receives the numeric outcome codes; it is called with no null check, so a non-null callback
     * must be passed in.
     */
    private SubscribeResultCallback mResultCallback;

    /**
     * Parameters of the current subscription, overwritten by each subscribeMarketing call and read
     * later by the calendar and SMS steps; the three times are in milliseconds.
     */
    private String mInterfaceCode;
    private String mAllDay;
    private long mStartTime;
    private long mEndTime;
    private long mAlertTime;
    private String mTitle;
    private String mDescription;

    /**
     * Request code passed to checkPermissions; the permission callback ignores results carrying
     * any other code.
     */
    public static final int REQUEST_CALENDAR_PERMISSION = 100;
    /**
     * Set to true when the user denies the system prompt, and back to false whenever both
     * permissions are found held; while true, subscribeMarketing goes straight to the phone-number
     * input.
     */
    public static final String SP_HAS_REJECTED_CALENDAR_PERMISSSION = "SP_HAS_REJECTED_CALENDAR_PERMISSSION";
    /**
     * Last phone number that passed validation, saved before the SMS request and used to prefill
     * the input dialog.
     */
    public static final String SP_USER_PHONE_FOR_SUBSCRIBE = "SP_USER_PHONE_FOR_SUBSCRIBE";

    /**
     * Values CalendarUtils passes to onSuccess; addCalendarEvent treats SUCCESS as a new event and
     * any other value as an event that already exists.
     */
    public static final int SUCCESS = 1;
    public static final int SUCCESS_BUT_DUPLICATION = 2;

    /**
     * Marketing service endpoint that requestNotifyUserBySMS queries with GET.
     */
    private final String URL = "https://marketing.example/api/process.action";

    public PhoneSubscribeMarketing(Activity act, SubscribeResultCallback callback) {
        this.mActivity = act;
        this.mResultCallback = callback;
    }

    /**
     * 预约营销接口. webcontainer收到H5的命令后调用此方法
     */
    public void subscribeMarketing(String interfaceCode, String allDay, String startTime, String endTime, String alertTime, String title, String description) {
        mInterfaceCode = interfaceCode;
        mAllDay = allDay;
        // Input is seconds as decimal text and is stored as milliseconds, e.g. "90" becomes 90000.
        // Null or non-numeric text becomes 0, which fails the validity check below.
        mStartTime = convertTimeFormat(startTime);
        mEndTime = convertTimeFormat(endTime);
        mAlertTime = convertTimeFormat(alertTime);
        mTitle = title;
        mDescription = description;

        // 校验H5传入的参数. 如校验不通过, 告知H5, 并给出toast
        if (!ifParameterValid()) {
            ToastUtils.defaultToast(mActivity, R.string.phone_calendar_event_add_failure);
            // A validation failure reports code 12 with no payload and returns before any
            // permission check or dialog.
            mResultCallback.onResult(12, null);//预约失败
            return;
        }

        //如果有日历权限, 调用日历API
        if (hasCalendarPermission(mActivity)) {
            DebugLog.d(TAG, "有日历权限");
            // Clears any earlier denial record, so if the permission is later revoked the user is
            // asked again instead of being sent straight to SMS.
            SharedPreferencesFactory.set(QyContext.sAppContext, SP_HAS_REJECTED_CALENDAR_PERMISSSION, false);
            addCalendarEvent();
        } else if (SharedPreferencesFactory.get(mActivity, SP_HAS_REJECTED_CALENDAR_PERMISSSION, false)) {
            DebugLog.d(TAG, "用户拒绝过日历权限，直接短信提醒");
            notifyUserBySMS();
        } else {
            DebugLog.d(TAG, "没有日历权限，弹出权限请求弹框");
            showRequestCalendarPermissionDialog();
        }
    }

    /**
     * 校验传入参数是否合法
     *
     * @return true 校验通过
     */
    private boolean ifParameterValid() {
        // The title must be non-empty, all three times positive and ordered alert <= start <= end;
        // unparseable text became 0 and fails here. Example: start "100", end "200", alert "90"
        // give 100000, 200000 and 90000 and pass, while alert "150" gives 150000 > 100000 and
        // fails.
        if (mActivity != null
                && !TextUtils.isEmpty(mTitle)
                && mStartTime > 0
                && mEndTime > 0
                && mAlertTime > 0
                && mStartTime <= mEndTime
                && mAlertTime <= mStartTime) {
            DebugLog.d(TAG, "H5传入的参数合法");
            return true;
        } else {
            DebugLog.d(TAG, "H5传入的参数不合法！");
            return false;
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty or non-numeric text, which maps
     * to 0. The multiplication is unchecked, so inputs above about 9.2e15 seconds wrap.
     */
    private long convertTimeFormat(String time) {
        try {
            return Long.parseLong(time) * 1000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 检查日历权限. true表示有权限. false表示没权限
     * Android 6.0以下不需要动态权限, 直接视为有权限
     */
    private boolean hasCalendarPermission(Context ctx) {
        DebugLog.d(TAG, "首先检查日历权限");
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ctx == null) {
            return false;
        }

        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
        // is 0 only when both are granted; for example 0 + -1 = -1 fails.
        return ((ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR)
                + ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR))
                == 0);
    }

    /**
     * 显示请求日历权限对话框
     */
    private void showRequestCalendarPermissionDialog() {
        // An app dialog comes before the system prompt: the positive button starts the system
        // request, and the negative button goes to SMS without setting the denial flag, so the
        // next subscription shows this dialog again.
        new CustomDialog.Builder(mActivity)
                .setTitle(R.string.phone_iqiyi_want_to_access_calendar)
                .setMessage(R.string.phone_iqiyi_want_to_access_calendar)
                .setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        String[] permissionArr = new String[]{
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR};
                        ((CommonWebView) mActivity).checkPermissions(REQUEST_CALENDAR_PERMISSION, permissionArr, new IPermissionsCallBack() {
                            @Override
                            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                                // Fewer than two entries cannot cover both calendar permissions,
                                // so the result is treated as not granted without recording a
                                // denial.
                                if (permissions.length < 2 || grantResults.length < 2) {
                                    DebugLog.d(TAG, "onRequestPermissionsResult invalid，走短信通知逻辑");
                                    notifyUserBySMS();
                                    return;
                                }
                                if (requestCode == REQUEST_CALENDAR_PERMISSION) {
                                    // Read and write must both be granted; granting only one
                                    // counts as a denial and is persisted.
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                                        DebugLog.d(TAG, "用户授予日历读写权限");
                                        addCalendarEvent();
                                    } else {
                                        DebugLog.d(TAG, "用户拒绝授予日历权限");
                                        SharedPreferencesFactory.set(QyContext.sAppContext, SP_HAS_REJECTED_CALENDAR_PERMISSSION, true);
                                        notifyUserBySMS();
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.d(TAG, "取消权限请求");
                        notifyUserBySMS();
                    }
                })
                .showDialog();
    }

    /**
     * 将活动事件添加到系统日历
     */
    private void addCalendarEvent() {
        DebugLog.d(TAG, "添加活动到日历-----开始");
        // Built from the fields stored by subscribeMarketing, so this must run after them.
        CalendarEvent addToCalendarEvent = new CalendarEvent
                .Builder()
                .setAllDay(mAllDay)
                .setStartTime(mStartTime)
                .setEndTime(mEndTime)
                .setAlertTime(mAlertTime)
                .setTitle(mTitle)
                .setDescription(mDescription)
                .createCalendarEvent();

        DebugLog.d(TAG, "待添加的CalendarEvent：", addToCalendarEvent.toString());
        // On SUCCESS a success dialog is shown and code 10 is reported. Any other result shows the
        // already-subscribed message and reports nothing. On failure, code 12 is reported and a
        // toast is shown.
        CalendarUtils.addCalendarEvent(mActivity, addToCalendarEvent, new AddCalendarEventCallback() {

            @Override
            public void onSuccess(int result) {
                if (result == SUCCESS) {
                    DebugLog.d(TAG, "添加活动到日历-----成功！");
                    showAddSuccessDialog(mActivity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
                    mResultCallback.onResult(10, null);//日历预约成功
                } else {// 日历预约过
                    DebugLog.d(TAG, "已经日历预约过了！");
                    showAddSuccessDialog(mActivity.getResources().getString(R.string.phone_has_subscribed));
                }
            }

            @Override
            public void onFailure(String msg) {
                DebugLog.d(TAG, "添加活动到日历-----失败！");
                DebugLog.d(TAG, "失败信息：", msg);
                mResultCallback.onResult(12, null);//预约失败
                ToastUtils.defaultToast(QyContext.sAppContext, R.string.phone_calendar_event_add_failure);
            }
        });
    }

    /**
     * 通过短信通知用户逻辑
     */
    private void notifyUserBySMS() {
        DebugLog.d(TAG, "走短信通知逻辑");
        // The SMS request is sent only after the user confirms a valid number in this dialog.
        showPhoneNumInputDialog();
    }

    /**
     * 显示输入手机号对话框
     */
    private void showPhoneNumInputDialog() {
        LayoutInflater inflate = LayoutInflater.from(mActivity);
        View myView = inflate.inflate(R.layout.dialog_input_phone_num, null);
        final EditText phoneNumEdit = (EditText) myView.findViewById(R.id.phone_num_edittext);

        // The saved number is prefilled only if it is still valid, with the cursor placed at its
        // end.
        String userPhoneNum = SharedPreferencesFactory.get(QyContext.sAppContext, SP_USER_PHONE_FOR_SUBSCRIBE, "");
        if (isPhoneNumValid(userPhoneNum)) {
            phoneNumEdit.setText(userPhoneNum);
            phoneNumEdit.requestFocus();
            phoneNumEdit.setSelection(userPhoneNum.length());
        }

        CustomDialog customDialog =  new CustomDialog.Builder(mActivity)
                .setContentView(myView)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNum = phoneNumEdit.getText().toString();
                        // Invalid input only shows a toast; the number is saved, the dialog
                        // dismissed and the request sent only when validation passes.
                        if (isPhoneNumValid(phoneNum)) {
                            SharedPreferencesFactory.set(QyContext.sAppContext, SP_USER_PHONE_FOR_SUBSCRIBE, phoneNum);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            requestNotifyUserBySMS(phoneNum);
                        } else {
                            ToastUtils.defaultToast(mActivity, R.string.phone_phone_num_is_invalid);
                        }
                    }
                })
                .setNegativeButton(R.string.phone_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling here sends no request and reports no code to mResultCallback.
                        DebugLog.d(TAG, "取消输入手机号");
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                })
                .create();

        // The keyboard is requested once the dialog is showing and the input can hold focus;
        // showSoftKeyboard does nothing without a focused view.
        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyboard(mActivity);
            }
        });

        customDialog.show();
    }

    /**
     * 校验手机号是否合法
     */
    private boolean isPhoneNumValid(String phoneNum) {
        // Requires exactly 11 characters, all ASCII digits: "12345678901" passes, while
        // "1234567890" (10 digits) and "1234567890a" fail.
        return !StringUtils.isEmpty(phoneNum)
                && phoneNum.length() == 11
                && isOnlyDigital(phoneNum);
    }

    /**
     * 判断是否是纯数字
     */
    private boolean isOnlyDigital(String str) {
        // matches() tests the whole string; the pattern also accepts an empty string, which
        // isPhoneNumValid has already excluded.
        Pattern pattern = Pattern.compile("[0-9]*");

        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 请求营销后台, 按手机号发短信通知
     */
    private void requestNotifyUserBySMS(String phoneNum) {
        // Sends the stored interface code, and the phone number as the uid parameter; the reply is
        // parsed into a JSONObject.
        HttpRequest<JSONObject> httpRequest = new HttpRequest.Builder<JSONObject>()
                .url(URL)
                .method(HttpRequest.Method.GET)
                .addParam("interfaceCode", mInterfaceCode)
                .addParam("uid", phoneNum)
                .genericType(JSONObject.class)
                .build();

        DebugLog.d(TAG, "营销后台URL：", httpRequest.getUrl());

        httpRequest.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                // Any network error reports code 12 with no payload and shows the failure toast.
                mResultCallback.onResult(12, null);//预约失败
                ToastUtils.defaultToast(mActivity, R.string.phone_calendar_event_add_failure);
                DebugLog.d(TAG, e.getMessage());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.d(TAG, "请求营销后台成功！");
                parseResponse(jsonObject);

            }
        });
    }

    /**
     * 解析后台返回数据
     */
    private void parseResponse(JSONObject data) {
        String code = JsonUtil.readString(data, "code");
        String msg = JsonUtil.readString(data, "msg");
        JSONObject json = JsonUtil.readObj(data, "data");
        // ruleId is read only for logging.
        String ruleId = JsonUtil.readString(json, "ruleId");
        DebugLog.d(TAG, "onResponse # code-->", code);
        DebugLog.d(TAG, "onResponse # msg-->", msg);
        DebugLog.d(TAG, "onResponse # ruleId-->", ruleId);

        // A00000 and Q00382 both report code 11 with the response code and differ only in dialog
        // text (success vs already subscribed); any other code reports 12 with that code and shows
        // a toast.
        if (StringUtils.equals(code, "A00000")) {
            mResultCallback.onResult(11, code);//预约成功
            showAddSuccessDialog(mActivity.getResources().getString(R.string.phone_calendar_event_add_sucsess));
        } else if (StringUtils.equals(code, "Q00382")) {
            mResultCallback.onResult(11, code);//预约成功
            showAddSuccessDialog(mActivity.getResources().getString(R.string.phone_has_subscribed));
        } else {
            mResultCallback.onResult(12, code);//预约失败
            ToastUtils.defaultToast(mActivity, R.string.phone_calendar_event_add_failure);
        }
    }

    /**
     * 显示日历事件添加成功对话框
     */
    private void showAddSuccessDialog(String msg) {
        new CustomDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .showDialog();
    }

    /**
     * Implemented inline by addCalendarEvent and passed to CalendarUtils.addCalendarEvent;
     * onSuccess receives SUCCESS or another value, which is handled as a duplicate.
     */
    public interface AddCalendarEventCallback {

        void onSuccess(int result);
        void onFailure(String msg);
    }

    /**
     * 显示键盘
     */
    private void showSoftKeyboard(final Activity activity) {
        // Does nothing unless the activity has a focused view, since the keyboard is shown for
        // that view.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
