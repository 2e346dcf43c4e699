/*
 * Serializable holder of extra device values: Android ID, an emulator flag, API level, mobile
 * operator name and operator code, each defaulting to empty or zero.
 */
package app.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and changing
 * fields stops older serialized instances from loading.
 */
public class DeviceInfoCus implements Serializable{

    public String androidId = "";
    public int isSimulator = 0; //0:非模拟器    1：模拟器
    public int apiLevel = 0;
    public String mobileOperator = "";
    public String networkOperatorCode = "";

    @Override
    public String toString() {
        return "DeviceInfoCus [androidId=" + androidId + ", isSimulator=" + isSimulator + ", apiLevel=" + apiLevel
                + ", mobileOperator=" + mobileOperator + ", NetworkOperatorCode=" + networkOperatorCode + "]";
    }
}
