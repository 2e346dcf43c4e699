/*
 * Decides after login which self-info guide dialog to show, from flags read through
 * PassportSpUtils, or finishes the activity when none applies. checkIfNeedGuideSelfInfo is the
 * yes/no check, while the two show methods pick one dialog in a fixed priority order. The variant
 * for paopao marks the flow in LoginFlow, offers only the nickname and avatar dialogs, and
 * notifies the guide listener when it finishes instead.
 */
package org.velreren.android.video.ui.account.lite.info.page.helper;

import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteBirthUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteEditInfoUINew;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteGenderUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteSingeAvatarUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteSingleNicknameUI;

public class LiteSelfInfoShowHelper {
    public static final String TAG = "LiteSelfInfoShowHelper";

    /**
     * Only a nickname or icon need counts here, so a user who needs only gender or birth gets
     * false even though showSelfIntroDialog would show a dialog for them.
     */
    public static boolean checkIfNeedGuideSelfInfo() {
        boolean isOpen = PassportSpUtils.isOpenEditGuide();
        boolean isNeedNick = PassportSpUtils.isNeedNickname();
        boolean isNeedIcon = PassportSpUtils.isNeedIcon();

        return isOpen && (isNeedNick || isNeedIcon);
    }

    public static void showSelfIntroDialog(LiteAccountActivity liteActivity) {
        String logOut;
        if (PassportSpUtils.isOpenEditGuide()) {
            // The order is combined nickname and avatar, nickname, avatar, gender, then birth;
            // only the first need that matches is shown.
            if (PassportSpUtils.isNeedNickAndIcon()) {
                LiteEditInfoUINew.show(liteActivity, null);
                logOut = "enter LiteEditInfoUINew";
            } else if (PassportSpUtils.isNeedNickname()) {
                LiteSingleNicknameUI.show(liteActivity);
                logOut = "enter LiteSingleNicknameUI";
            } else if (PassportSpUtils.isNeedIcon()) {
                LiteSingeAvatarUI.show(liteActivity, null);
                logOut = "enter LiteSingeAvatarUI";
            } else if (PassportSpUtils.isNeedGender()) {
                LiteGenderUI.show(liteActivity);
                logOut = "enter LiteBirthUI";
            } else if (PassportSpUtils.isNeedBirth()) {
                LiteBirthUI.show(liteActivity);
                logOut = "enter LiteBirthUI";
            } else {
                liteActivity.finish();
                logOut = "enter default, so finish";
            }
        } else {
            liteActivity.finish();
            logOut = "switch is  off, so finish";
        }

        PassportLog.d(TAG, logOut);
    }

    public static void showSelfIntroDialogForPaopao(LiteAccountActivity liteAccountActivity) {
        // Set before the switch is checked, so the flag stays set even when the method falls
        // through to finishAndCallback.
        LoginFlow.get().setSelfInfoGuideFromPaopao(true);
        String logOut;
        if (PassportSpUtils.isOpenEditGuide()) {
            if (PassportSpUtils.isNeedNickAndIcon()) {
                LiteEditInfoUINew.show(liteAccountActivity, null);
                logOut = "enter LiteEditInfoUINew for paopao";
                PassportLog.d(TAG, logOut);
                return;
            }

            // Unlike showSelfIntroDialog, the avatar is checked before the nickname here, and
            // gender and birth are never offered.
            if (PassportSpUtils.isNeedIcon()) {
                LiteSingeAvatarUI.show(liteAccountActivity, null);
                logOut = "enter LiteSingeAvatarUI for paopao";
                PassportLog.d(TAG, logOut);
                return;
            }

            if (PassportSpUtils.isNeedNickname()) {
                LiteSingleNicknameUI.show(liteAccountActivity);
                logOut = "enter LiteSingleNicknameUI for paopao";
                PassportLog.d(TAG, logOut);
                return;
            }
        }

        // Reached when the switch is off or no nickname or avatar is needed.
        finishAndCallback(liteAccountActivity);
    }

    /**
     * The listener is told success with a null argument before the activity finishes; with no
     * listener registered, the activity only finishes.
     */
    public static void finishAndCallback(LiteAccountActivity liteAccountActivity) {
        IOnSelfInfoGuideListener listener = LoginFlow.get().getOnSelfInfoGuideListener();
        if (listener != null) {
            listener.onSuccess(null);
        }
        liteAccountActivity.finish();
        PassportLog.d(TAG, "enter showSelfIntroDialogForPaopao default, so finish");
    }
}
