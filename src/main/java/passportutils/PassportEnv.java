package passportutils;

import com.iqiyi.passportsdk.PassportLazyInitializer;

/** Makes sure the passport is initialized before a passport page works with it. */
public class PassportEnv {

    public static void prepare() {
        PassportLazyInitializer.lazyInit();
    }
}
