/*
 * An activity that turns a JSON message body into a dialog. show starts it with the body as an
 * intent extra, onCreate reads it back, and showDialog parses it. Only a body whose biz_params
 * object has biz_sub_id 177 leads to the device-change dialog, which shows the msg from the inner
 * biz_params; every other case finishes at once. The dialog's single button finishes the activity,
 * and finish drops the exit animation.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.utils.JsonUtils;

import passport.api.PassportSdk;
import com.iqiyi.passportsdk.utils.PassportLog;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import ui.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;

public class MsgDialogActivity extends FragmentActivity {
    private static final int ID_CHANGE_DEVICE = 177;
    public static final int ID_CHARGE_BIND_PHONE = 193;
    public static final int ID_CHARGE_PHONE = 192;
    private static final int ID_OFF_LINE = 156;
    private static final String TAG = "MsgDialogActivity--->";

    /**
     * An empty body starts nothing. A null context falls back to the application context, and
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
     */
    public static void show(Context context, String body) {
        if (!TextUtils.isEmpty(body)) {
            if (context == null) {
                context = PassportSdk.getAppContext();
            }
            Intent intent = new Intent(context, MsgDialogActivity.class);
            intent.putExtra("body", body);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showChangeDeviceDialog(String msg) {
        Dialog dialog = new CustomDialog.CustomDialogBuilder(this).setTitleRes(R.string.psdk_primary_device_change).setMessage(msg).setButtonOne(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MsgDialogActivity.this.finish();
            }
        }).setButtonOneBackground(R.drawable.psdk_shape_dialog_bottom_cancel).show();
        PingbackLogger.sendShow("devmng-mainupd");
        // Touches outside the dialog do not dismiss it; the button dismisses it and finishes the
        // activity.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showDialog(String msg) {
        try {
            // Expected shape: {"biz_params":{"biz_sub_id":177,"biz_params":{"msg":"..."}}}. A
            // missing outer biz_params or malformed JSON finishes the activity.
            JSONObject object = JsonUtils.readObject(new JSONObject(msg), "biz_params");
            if (object != null) {
                showDialog(JsonUtils.getInt(object, "biz_sub_id"), JsonUtils.readObject(object, "biz_params"));
            } else {
                finish();
            }
        } catch (JSONException e) {
            finish();
            PassportLog.debug(TAG, e.getMessage());
        }
    }

    private void showDialog(int subId, JSONObject object) {
        // Compares with the literal 177, the value of ID_CHANGE_DEVICE. Any other sub id, such as
        // 156, finishes without a dialog.
        if(subId != 177) {
            finish();
            return;
        }
        showChangeDeviceDialog(JsonUtils.getString(object, "msg"));
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing body finishes at once, so nothing is left open without a dialog.
        String msg = PassportUtils.getStringExtra(getIntent(), "body");
        if (TextUtils.isEmpty(msg)) {
            finish();
        } else {
            showDialog(msg);
        }
    }
}
