package e20;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

/**
 * The app's platform id (ptid), as the feedback form sends it; read once the class is used.
 */
public class PtidConfig {
    public static String ptid = QyContext.getAppContext() == null ? "" : QyContextUtils.getPtid(QyContext.getAppContext());
}
