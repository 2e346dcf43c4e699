/*
 * SDK settings held as public, mutable instance fields with defaults. They cover credentials, four
 * boolean flags, signing parameters, three mode-selected values and version strings. Callers read
 * or overwrite the fields directly.
 */
package app.theme;

public class SdkConfig {

	/** SDK 配置 */
	public String appId = "YOUR_APP_ID";
	public String appSecret = "YOUR_APP_SECRET";
	public String accountId = "YOUR_ACCOUNT_ID";
	public String accountKey = "YOUR_ACCOUNT_KEY";
	public String deviceSeed = "YOUR_DEVICE_SEED";
	public String deviceKey = "YOUR_DEVICE_KEY";
	public String channelId = "YOUR_CHANNEL_ID";
	public String privateToken = "YOUR_PRIVATE_TOKEN";
	public String clientId = "YOUR_CLIENT_ID";
	public String clientSecret = "YOUR_CLIENT_SECRET";

	public boolean flagA = false;
	public boolean flagB = true;
	public boolean flagC = true;
	public boolean flagD = false;

	/** 签名参数 */
	public String signKey = "YOUR_SIGN_KEY";
	public String signSeed = "YOUR_SIGN_SEED";
	public String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8ejHPkQWuYVtwcRw/JZb9DllFrC63YWKkpYIWzxDNGM/Z1E4z5mXB3qKwJPiuJ17s7rlwP/d2HrT6RddkJWMZRWFTLRyNzFyQByoc8Yhm1tYyQNB9hk+ZUel5oW0bgMoHI7ZLGWJMmvd7pbHWaKBBp7Bk6fb55oYEMpC07yChIQIDAQAB";

	/**
	 * The values picked by display mode (PassportUtils.getValueForDisplayMode): mode 1, mode 2, and
	 * any other mode.
	 */
	public String firstModeValue = "";
	public String secondModeValue = "";
	public String defaultValue = "";

	/** 版本配置 */
	public String versionCode = "00000095";
	public String platformCode = "0001";
	public String sdkVersion = "7.0";

}
