/*
 * Receives a parsed account list, and separately a result made of three strings.
 */
package passport3;

/**
 * <p>
 * 验证码登录返回, 多账号监听器
 */
public interface MultiAccountCallback {

    void onSatisfyMultiAccount(AccountInfo list);

    void onAccountResult(String result, String resultCode, String message);
}
