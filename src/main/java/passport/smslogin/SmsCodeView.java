package passport.smslogin;

public interface SmsCodeView {

    /**
     * 当登录成功时调用（短信验证码登录）
     */
    void onSmsLoginSuccess();

    /**
     * 当前界面是否可用
     */
    boolean isViewActive();

    /**
     * 显示错误信息
     * @param message 错误信息
     * @param errorCode 错误码
     */
    void showError(String message, String errorCode);

    /**
     * 获取手机号
     */
    String getPhone();
}
