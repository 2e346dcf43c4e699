/*
 * Turns the device's detected mobile operator into a one-character code: China Unicom gives "1",
 * China Mobile "2", China Telecom "3", and any other or unknown operator "0".
 */
package vip.common;

import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;

public class OperatorCodeHelper {
    public static String getOperatorCode() {
        String operatorCode = "0";
        OperatorUtil.OPERATOR type = OperatorUtil.getOperatorType(QyContext.getAppContext());
        if (type == OperatorUtil.OPERATOR.China_Unicom) {
            operatorCode = "1";
        } else if (type == OperatorUtil.OPERATOR.China_Mobile) {
            operatorCode = "2";
        } else if (type == OperatorUtil.OPERATOR.China_Telecom) {
            operatorCode = "3";
        }
        return operatorCode;
    }
}
