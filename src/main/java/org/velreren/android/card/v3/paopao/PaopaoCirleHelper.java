/*
 * Keeps one pending circle id in a static field and shows the two dialogs used around joining a
 * circle. One dialog joins the circle directly. The other sends the user to login and stores the
 * circle id only if the user picks that option.
 */
package org.velreren.android.card.v3.paopao;

import android.app.Activity;
import android.content.DialogInterface;

import com.velreren.qybasepage.R;

import org.velreren.android.card.v3.CardV3BaseIntentUtls;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.widget.CustomDialog;

public class PaopaoCirleHelper {
    // 点击加入圈子时所在的圈子id
    public static long circleId = -1;

    // 圈子id是否有效
    public static boolean isCircleIdValid() {
        // Only strictly positive ids count as valid, so both the reset value -1 and 0 read as no
        // pending circle.
        if (circleId > 0) {
            return true;
        }

        return false;
    }

    // 重置圈子id
    public static void resetCircleId() {
        PaopaoCirleHelper.circleId = -1;
    }

    /**
     * 显示加入圈子Dialog
     *
     * @param activity, Activity
     * @param circleId, 圈子id
     */
    public static void showJoinCircleDialog(final Activity activity, final long circleId) {
        // Modal dialog with a 0.8 dim. The positive button joins the circle given as the argument
        // and then dismisses; the negative button only dismisses.
        new CustomDialog.Builder(activity).setMessage(activity.getString(R.string.join_circle_then_hit)).setDimValue(0.8f)
                .setModeDialog(true).setPositiveButton(activity.getString(R.string.join_circle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CardV3PaopaoApi.joinCircle(circleId, activity);
                        dialog.dismiss();
                    }
                }).setNegativeButton(activity.getString(R.string.phone_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).showDialog();
    }

    /**
     * 显示登录Dialog
     *
     * @param activity,  Activity
     * @param eventData, EventData
     * @param circleId   圈子id
     */
    public static void showLoginDialog(final Activity activity, final EventData eventData, final long circleId) {
        // Cleared first, so cancelling the dialog leaves no id from an earlier attempt behind.
        resetCircleId();
        new CustomDialog.Builder(activity).setMessage(R.string.login_join_circle_then_hit)
                .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.login_and_join_circle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The parameter shadows the static field, hence the class prefix. The id
                        // is stored only when the user chooses to log in, just before the login
                        // screen opens, and it stays set until resetCircleId runs.
                        PaopaoCirleHelper.circleId = circleId;

                        CardV3BaseIntentUtls.intentToLogin(activity, eventData);
                        dialog.dismiss();
                    }
                }).showDialog();
    }
}
