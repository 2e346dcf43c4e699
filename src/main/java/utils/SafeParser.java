package utils;

import com.velreren.baselib.utils.StringUtils2;

/**
 * 提供基础的类型转换工具方法
 */
public class SafeParser {
    /**
     * 将字符串安全转换为 int 值，空字符串或非法字符串返回 0
     *
     * @param str 待转换的字符串，可为空或非法
     * @return 转换成功的 int 值，若 str 为空或非法则返回 0
     */
    public static int parseIntOrZero(String str) {
        // Null, empty, malformed and "0" all give 0, so a failure cannot be told apart from zero.
        if(StringUtils2.isEmpty(str)){
            return 0;
        }
        try {
            return Integer.parseInt(str);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    /**
     * 将字符串安全转换为 long 基础类型，空字符串或非法字符串返回指定的默认值
     *
     * @param str         待转换的字符串，可为空或非法
     * @param defaultVal  转换失败时返回的默认值
     * @return 转换成功的 long  值，若 str 为空或转换失败则返回 defaultVal
     */
    public static long parseLongOrDefault(String str, long defaultVal) {
        // Out-of-range numbers also fall back to defaultVal.
        if(!StringUtils2.isEmpty(str)) {
            try {
                return  Long.parseLong(str);
            }catch (NumberFormatException e){
                return defaultVal;
            }
        }
        return   defaultVal;
    }
}
