/*
 * Supplies the phone number used to prefill input and shakes a view as a hint. getDisplayPhone
 * formats the static phoneNumber when it is non-empty. Otherwise it reads the encoded number saved
 * for the latest logged-in user, decodes it, passes it to LoginSession and formats it. The
 * isShaking flag allows only one shake at a time.
 */
package app.protocol;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.db.PsdkSpHelper;
import com.velreren.baselib.utils.StringUtils2;

import login.LoginSession;
import codec.Digest;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

import ui.helper.PBUIHelper;

/**
 * 手机号默认填充：优先取 phoneNumber，其次取上次成功登录保存的手机号；含抖动提示。
 */
public class PhoneNumberHelper {

    /**
     * Public mutable shared field; any non-empty value set here takes priority over the saved
     * number.
     */
    public static String phoneNumber = "";

    private static boolean isShaking = false;

    public static void shakeView(@Nullable View view) {
        // isShaking is static and cleared only in onAnimationEnd, so while any view is shaking,
        // calls for every view are ignored.
        if (isShaking || view == null) {
            return;
        }
        isShaking = true;

        TranslateAnimation animation = new TranslateAnimation(
                -PassportUtils.dpToPx(6.0F), PassportUtils.dpToPx(4.0F), 0, 0);
        animation.setDuration(50);
        // Five repeats in REVERSE mode give six 50 ms passes, about 300 ms in all.
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShaking = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }


    private static String getFormattedSavedPhone() {
        String phone = getSavedLoginPhone();
        if (!StringUtils2.isEmpty(phone)) {
            return PBUIHelper.getFormatNumber("", phone);
        }
        return "";
    }

    private static String getSavedLoginPhone() {
        String s = PsdkSpHelper.getString("SUCCESS_LOGIN_USER_PHONE",
                "",
                PassportPrefs.getSpNameForUser(PassportPrefs.getLatestLoginUserId()));
        if (!StringUtils2.isEmpty(s)) {
            String phoneNumber = Digest.decode(s);
            LoginSession.getInstance().setRegion(phoneNumber);
            return phoneNumber;
        }
        return "";
    }

    public static String getDisplayPhone() {
        String phoneNum;
        if (StringUtils2.isEmpty(phoneNumber)) {
            phoneNum = getFormattedSavedPhone();
        } else {
            phoneNum = PBUIHelper.getFormatNumber("", phoneNumber);
        }
        return phoneNum;
    }

}
