package vipdata;

/**
 * The answer of the VIP business proxy: its code, message and yes/no data.
 */
public class VipBizProxyResult {
    public String code;
    public String message;
    public boolean data;
}
