/*
 * Maps a string error code to the user-facing message shown for a failed download. Three codes
 * have their own message, "3007" has its own message further down, and every other code, including
 * null, gets the default retry message.
 */
package app.download.cube;

public class ErrorMessages {
    public ErrorMessages() {
    }

    public static String messageForCode(String errorCode) {
        // The default message is returned for null, for the four codes in the next else-if, and
        // for any code not matched below.
        String result = "抱歉,下载数据出错,请重试";
        if (errorCode == null) {
            return result;
        } else if ("0002".equals(errorCode)) {
            return "已暂停,文件读写异常,请重试";
        } else if ("0003".equals(errorCode)) {
            return "已暂停,存储空间已满,请清理";
        } else if ("0008".equals(errorCode)) {
            return "登录VIP继续下载";
        } else if (!"4015".equals(errorCode) && !"4016".equals(errorCode) && !"4025".equals(errorCode) && !"4026".equals(errorCode)) {
            if ("3007".equals(errorCode)) {
                result = "抱歉,该视频禁止下载";
            }

            return result;
        } else {
            return result;
        }
    }
}
