package font;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The typeface mode chosen in the font settings: 0 is the system typeface.
 */
public class TypefaceProvider {

    public static TypefaceProvider create() {
        return new TypefaceProvider();
    }

    public int getMode() {
        if (QyContext.getAppContext() == null) {
            return 0;
        }
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "typeface_mode", 0, "font");
    }
}
