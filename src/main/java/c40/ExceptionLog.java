package c40;

import org.velreren.basecore.utils.ExceptionUtils;

/** Reports a caught exception to the app's exception log. */
public class ExceptionLog {

    public static void report(Throwable e) {
        ExceptionUtils.printStackTrace("ExceptionLog", e);
    }
}
