/*
 * Checks and scores passwords by character class: ASCII letters, ASCII digits and a fixed set of
 * symbols. Each class is tested by looking the character up in a literal string.
 * hasMultipleCharTypes, isLengthValid and isValidCharset give yes/no answers. getPasswordStrength
 * adds up per-class scores and maps the total to a level from 0 to 3. Most helpers write debug
 * logs as they go.
 */
package passport4;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.PassportLog;

public class PasswordUtils {

    /**
     * Returns true when at least two of the three classes appear. Each loop stops at its first
     * hit, so which counts classes rather than characters. "abc123" gives 2 (true), "abc!" gives 1
     * and then a symbol (true), "abcdef" gives false, and null or empty gives false.
     */
    public static boolean hasMultipleCharTypes(String password) {
        boolean isLength = false;
        if (!TextUtils.isEmpty(password)) {
            int which = 0;
            char[] passwordArray = password.toCharArray();
            for (int i = 0; i < passwordArray.length; i++) {
                if (isAlpha(passwordArray[i])) {
                    which++;
                    break;
                }
            }
            for (int i = 0; i < passwordArray.length; i++) {
                if (isDigit(passwordArray[i])) {
                    which++;
                    break;
                }
            }
            // The symbol scan runs only when letters and digits have not already reached two.
            if (which > 1) {
                isLength = true;
            } else {
                for (int i = 0; i < passwordArray.length; i++) {
                    if (isSpecialChar(passwordArray[i])) {
                        which++;
                        break;
                    }
                }
                if (which > 1) {
                    isLength = true;
                }
            }
        }
        return isLength;
    }

    /**
     * Both bounds are inclusive. Null or empty is false even when min is 0. "abcdef" with 6 and 20
     * passes.
     */
    public static boolean isLengthValid(int min, int max, String password) {
        boolean result = false;
        if (!TextUtils.isEmpty(password) && password.length() >= min && password.length() <= max) {
            result = true;
        }
        if (result) {
            PassportLog.debug("RegisterHelper", "密码长度正确");
        } else {
            PassportLog.debug("RegisterHelper", "密码必须是6-20位");
        }
        return result;
    }

    public static boolean isValidCharset(String password) {
        // Brackets are stripped before matching, so they are accepted anywhere; password must be
        // non-null. "[]" becomes empty, and the trailing + needs at least one character, so it
        // fails.
        if (password.contains("[")) {
            password = password.replace("[", "");
            PassportLog.debug("RegisterHelper", "source length = " + password.length());
        }
        if (password.contains("]")) {
            password = password.replace("]", "");
            PassportLog.debug("RegisterHelper", "source length = " + password.length());
        }
        String reg = "[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;-?\"']+";
        // matches must cover the whole string, so one character outside the set fails the check.
        boolean result = password.matches(reg);
        PassportLog.debug("RegisterHelper", "是否是有效字符：" + result);
        return result;
    }

    /**
     * ASCII only; accented or other non-Latin letters return false.
     */
    public static boolean isAlpha(char c) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(String.valueOf(c)) != -1;
    }

    public static boolean isDigit(char c) {
        boolean result = "0123456789".indexOf(String.valueOf(c)) != -1;
        if (result) {
            PassportLog.debug("RegisterHelper", "数字");
        }
        return result;
    }

    public static boolean isLowerCase(char c) {
        boolean result = "abcdefghijklmnopqrstuvwxyz".indexOf(String.valueOf(c)) != -1;
        if (result) {
            PassportLog.debug("RegisterHelper", "小写字母");
        }
        return result;
    }

    public static boolean isSpecialChar(char c) {
        // The lookup string contains spaces, so a space counts as a symbol.
        boolean result = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"'".indexOf(String.valueOf(c)) != -1;
        if (result) {
            PassportLog.debug("RegisterHelper", "特殊字符");
        }
        return result;
    }

    public static boolean isUpperCase(char c) {
        boolean result = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(String.valueOf(c)) != -1;
        if (result) {
            PassportLog.debug("RegisterHelper", "大写字母");
        }
        return result;
    }

    
    /**
     * Returns 0 for null or empty input and 1 to 3 otherwise.
     */
    public static int getPasswordStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        int totalScore;
        int passwdLength = password.length(); //密码长度
        int passwdScore = 0; //密码长度得分

        // Lengths 1 to 5 score 0.
        if (passwdLength >= 6 && passwdLength <= 10) {

            passwdScore = 5;

        } else if (passwdLength >= 11 && passwdLength <= 15) {

            passwdScore = 10;

        } else if (passwdLength > 15) {

            passwdScore = 25;
        }
        PassportLog.debug("RegisterHelper", "passwdLength = " + passwdLength + ">>passwdScore = " + passwdScore);

        boolean isContainLowerCase = false; //是否包含小写字母
        boolean isContainUpperCase = false; //是否包含大写字母
        boolean isContainDigit = false; //是否包含数字
        boolean isContainSpecialChar = false; //是否包含特殊字符

        int digitCount = 0; //密码中的数字数量
        int specialCharCount = 0; //密码中的特殊字符数量

        char[] charArray = password.toCharArray();
        // Each character is tested against all four classes independently.
        for (char c : charArray) {

            if (isLowerCase(c)) {
                isContainLowerCase = true;
            }
            if (isUpperCase(c)) {
                isContainUpperCase = true;
            }
            if (isDigit(c)) {
                isContainDigit = true;
                digitCount++;
            }
            if (isSpecialChar(c)) {
                isContainSpecialChar = true;
                specialCharCount++;
            }
        }
        int alphasScore = 0; //字母得分

        if (isContainLowerCase && isContainUpperCase) {
            alphasScore = 20;
        } else if (isContainLowerCase || isContainUpperCase) {
            alphasScore = 10;
        }
        PassportLog.debug("RegisterHelper", "alphaScore = " + alphasScore);

        int digitScore = 0; //数字得分
        // One or two digits score 10, and three or more score 20.
        if (digitCount == 1 || digitCount == 2) {
            digitScore = 10;
        } else if (digitCount >= 3) {
            digitScore = 20;
        }
        PassportLog.debug("RegisterHelper", "digitCount = " + digitCount + ">>digitScore = " + digitScore);

        int specialCharScore = 0; //特殊字符得分
        if (specialCharCount == 1) {
            specialCharScore = 10;
        } else if (specialCharCount > 1) {
            specialCharScore = 25;
        }
        PassportLog.debug("RegisterHelper", "specialCount = " + specialCharCount + ">>specialScore = " + specialCharScore);

        int complementScore = 0; //奖励得分
        // The bonus needs a digit. A digit with both letter cases but no symbol earns 0, while a
        // digit with one case earns 2, or 3 with a symbol.
        if (isContainDigit) {
            if (isContainLowerCase && isContainUpperCase) {
                if (isContainSpecialChar) {
                    complementScore = 5;
                    PassportLog.debug("RegisterHelper", "大小写字母、数字和符号 ");
                }
            } else if (isContainLowerCase || isContainUpperCase) {
                if (isContainSpecialChar) {
                    complementScore = 3;
                    PassportLog.debug("RegisterHelper", "字母、数字和符号 ");
                } else {
                    complementScore = 2;
                    PassportLog.debug("RegisterHelper", "字母和数字");
                }
            }
        }
        PassportLog.debug("RegisterHelper", "complementScore = " + complementScore);

        totalScore = passwdScore + alphasScore + digitScore + specialCharScore + complementScore;

        PassportLog.debug("RegisterHelper", "totalScore = " + totalScore);

        int strength = 1;

        // "Abcdef12!" scores 5 + 20 + 10 + 10 + 5 = 50, which is above 40, so the strength is 2.
        // The highest possible total is 95.
        if (totalScore >= 70) {
            strength = 3;
        } else if (totalScore > 40) {
            strength = 2;
        }
        PassportLog.debug("RegisterHelper", "strength = " + strength);

        return strength;
    }
}
