package passport.settings;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;

/** E-mail checks and the masked form of an address that the pages show. */
public class EmailMasker {

    public static boolean isEmail(String text) {
        return PsdkUtils.isEmail(text);
    }

    public static boolean isValidEmail(String text) {
        return PsdkUtils.isEmail(text);
    }

    /** An account to log in with: an e-mail address or a phone number. */
    public static boolean isValidAccount(String text) {
        return isEmail(text) || (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text));
    }

    /** The address with the middle of its name starred (FormatStringUtils.getFormatEmail). */
    public static String mask(String email) {
        return FormatStringUtils.getFormatEmail(email);
    }
}
