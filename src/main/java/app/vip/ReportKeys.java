/*
 * Public static field-name constants. Each value is the key string itself, e.g. opType holds
 * "op_type".
 */
package app.vip;

public class ReportKeys {
	/** 行为类型 */
	public static String opType = "op_type";

	/** 位置标识 */
	public static String position = "position";

	/** 视频专辑id */
	public static String vPid = "v_pid";

	/** 视频平台code */
	public static String vPlf = "v_plf";

	/** 策略家族id */
	public static String rTaid = "r_taid";

	/** 策略id */
	public static String rTcid = "r_tcid";

}
