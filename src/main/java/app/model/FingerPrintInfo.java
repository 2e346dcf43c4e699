/*
 * Serializable set of device fingerprint strings: dfp, an Xposed detection result, CPU model,
 * network interface MAC list, system property values, anti-fraud data and screen orientation. Each
 * field is null until assigned.
 */
package app.model;

import java.io.Serializable;

public class FingerPrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dfp;
    /**
     * Xposed检测结果
     */
    public String xposed;
    /**
     * CPU型号
     */
    public String cpuModel;

    /**
     * 网卡的MAC列表集合
     */
    public String netList;

    /**
     * 重要的系统特征文件属性值集合
     */
    public String sysProps;

    /**
     * 反欺诈信息
     */
   public String antiFraud;

    /**识别手机横竖屏*/
   public String orientation;

    /**
     * Fields are concatenated directly, so unset values print as null.
     */
    @Override
    public String toString() {
        return "FingerPrintInfo: [ dfp=" + dfp + ", xposed=" + xposed
                + ", cpuModel=" + cpuModel + ". netList=" + netList
                + ", sysProps=" + sysProps + ", antiFraud=" + antiFraud
                + ", orientation=" + orientation;
    }
}
