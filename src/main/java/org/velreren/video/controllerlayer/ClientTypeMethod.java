/*
 * Keeps the app's phone or pad mode in static fields and applies it to AppConstants. clientType
 * takes a code: 1 forces phone, 2 forces pad, 3 measures the screen diagonal to choose, and 4
 * restores the choice saved under the "CLIENT_TYPE" preference. Each path calls setScreenSize
 * before deciding, because clientTypeIsPhone reads the screenSize it leaves behind. setClientType
 * then sets the client and platform types together and persists the code.
 */
package org.velreren.video.controllerlayer;

import android.content.Context;
import android.util.DisplayMetrics;

import com.velreren.baselib.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.constants.AppConstants;

public class ClientTypeMethod {

    public static AppConstants.CLIENT_TYPE client_type = AppConstants.CLIENT_TYPE.BASE_LINE_PHONE;
    public static final int CLIENT_TYPE_PHONE = 1;
    public static final int CLIENT_TYPE_PAD = 2;
    public static final int CLIENT_TYPE_PAD_PHONE = 3;
    public static final int CLIENT_TYPE_ERROR =4;
    /**
     * These are inch bounds compared against screenSize. They are meaningful only after a measured
     * diagonal, since the fixed phone and pad values are 1.0 and 2.0.
     */
    public static final float pad_7_inch_range_min = (float) 6.7;
    public static final float pad_7_inch_range_max = (float) 7.3;
    public static float screenSize;

    public static void setScreenSize(Context context, int clientType) {
        // Phone and pad store 1.0 and 2.0 as markers, not physical sizes. Only the pad-phone code
        // measures the display.
        float clientTypeFloat = 1.0f;
        switch (clientType) {
            case ClientTypeMethod.CLIENT_TYPE_PHONE:
                clientTypeFloat = 1.0f;
                screenSize = clientTypeFloat;
                break;
            case ClientTypeMethod.CLIENT_TYPE_PAD:
                clientTypeFloat = 2.0f;
                screenSize = clientTypeFloat;
                break;
            case ClientTypeMethod.CLIENT_TYPE_PAD_PHONE:
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    dm = context.getResources().getDisplayMetrics();
                    // a fixed locale keeps '.' as the separator so the text parses back
                    DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                    //屏幕宽度
                    int screenWidth = dm.widthPixels;
                    //屏幕高度
                    int screenHeight = dm.heightPixels;
                    int densityDpi = dm.densityDpi;
                    // The diagonal in pixels is divided by densityDpi to get inches. Example:
                    // 1080x1920 at 480 dpi gives sqrt(1166400+3686400) ≈ 2202.9 px, or about 4.589
                    // in, which formats to "4.59" and is stored as 4.59f.
                    double x = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
                    double screenInches = x / densityDpi;
                    // If anything above throws, the exception is swallowed and screenSize keeps
                    // its previous value.
                    screenSize = Float.valueOf(decimalFormat.format(screenInches));
                } catch (Exception e) {
                }

                break;

            default:
                break;
        }
    }


    public static void clientType(Context context, int clientType) {
        DebugLog.log("padPhoneChange","查看ClientTypeMethod  clientType() clientStyle= ",clientType);
        switch (clientType) {
            case 1:
                setScreenSize(context, ClientTypeMethod.CLIENT_TYPE_PHONE);
                setClientType(context, ClientTypeMethod.CLIENT_TYPE_PHONE, AppConstants.CLIENT_TYPE.BASE_LINE_PHONE);
                client_type = AppConstants.CLIENT_TYPE.BASE_LINE_PHONE;
                break;
            case 2:
                setScreenSize(context, ClientTypeMethod.CLIENT_TYPE_PAD);
                setClientType(context, ClientTypeMethod.CLIENT_TYPE_PAD, AppConstants.CLIENT_TYPE.BASE_LINE_PAD);
                client_type = AppConstants.CLIENT_TYPE.BASE_LINE_PAD;
                break;
            case 3:
                setScreenSize(context, ClientTypeMethod.CLIENT_TYPE_PAD_PHONE);
                // This relies on the setScreenSize call just above having refreshed screenSize.
                // The preference it reads is the one saved before this call.
                if (clientTypeIsPhone(context)) {
                    setClientType(context, ClientTypeMethod.CLIENT_TYPE_PHONE, AppConstants.CLIENT_TYPE.BASE_LINE_PHONE);
                    client_type = AppConstants.CLIENT_TYPE.BASE_LINE_PHONE;
                } else {
                    setClientType(context, ClientTypeMethod.CLIENT_TYPE_PAD, AppConstants.CLIENT_TYPE.BASE_LINE_PAD);
                    client_type = AppConstants.CLIENT_TYPE.BASE_LINE_PAD;
                }
                break;
            case 4:
                // A missing preference defaults to "1". An unparsable value becomes 0, which maps
                // to pad.
                String clientTypeString = SharedPreferencesFactory.get(context, "CLIENT_TYPE", "1");
                int ValueStatus = StringUtils.toInt(clientTypeString, 0);
                AppConstants.CLIENT_TYPE storedType = (ValueStatus == 1 ? AppConstants.CLIENT_TYPE.BASE_LINE_PHONE
                        : AppConstants.CLIENT_TYPE.BASE_LINE_PAD);
                // Restoring always sets screenSize to the pad marker 2.0, even when the stored
                // type is phone.
                setScreenSize(context, ClientTypeMethod.CLIENT_TYPE_PAD);
                // The restored code is written back unchanged. Any value other than 1 selects pad
                // and GPAD.
                setClientType(context, ValueStatus, storedType);

                break;

            default:
                break;
        }
    }

    private static void setClientType(Context context, int ValueStatus, AppConstants.CLIENT_TYPE type) {
        AppConstants.setClientType(type);
        setVVClentType(ValueStatus);
        // The code is saved as a decimal string, which case 4 and clientTypeIsPhone parse back
        // with StringUtils.toInt.
        SharedPreferencesFactory.set(context, "CLIENT_TYPE", ValueStatus + "");
    }

    private static void setVVClentType(int ValueStatus) {
        AppConstants.PLATFORM_TYPE vvType = (ValueStatus == 1 ? AppConstants.PLATFORM_TYPE.GPHONE
                : AppConstants.PLATFORM_TYPE.GPAD);
        AppConstants.setPlatformType(vvType);
    }

    public static boolean clientTypeIsPad(Context context){
        // Only the last computed screenSize is compared; the context is not used. Example: 4.59 is
        // not greater than 6.7, so this gives false.
        return getScreenSize() > pad_7_inch_range_min;
    }

    public  static boolean clientTypeIsPhone(Context context){
        // Phone needs both a size below 7.3 and a stored code of 1. Example: 4.59 with stored "1"
        // gives true, while 4.59 with stored "2" gives false and case 3 then selects pad.
        if (getScreenSize() < pad_7_inch_range_max) {
            String clientTypeString = SharedPreferencesFactory.get(context, "CLIENT_TYPE", "1");
            int ValueStatus = StringUtils.toInt(clientTypeString, 0);
            if (ValueStatus == 1) {
                return true;
            }
        }
        return false;
    }

    public static float getScreenSize() {
        return screenSize;
    }


}
