/*
 * Creates the passport initializer by reflection from INIT_ENTRY on first use and runs it.
 * lazyInit stores the new instance in PassportInitializerHolder and then calls init, which runs
 * the initializer only while isInit is false.
 */
package com.iqiyi.passportsdk;

public final class PassportLazyInitializer {

    public static final String INIT_ENTRY = "com.iqiyi.passportsdk.PassportInit";

    public static volatile boolean isInit;

    private static void checkBlock() {
    }

    public static synchronized void init(boolean forceInit) {
        if (!isInit) {
            if (forceInit) {
                checkBlock();
            }
            // Needs PassportInitializerHolder.initializer to be set first; nothing here sets
            // isInit.
            PassportInitializerHolder.initializer.init();
        }
    }

    public static void lazyInit() {
        boolean forceInit = false;
        if (PassportInitializerHolder.initializer == null) {
            PassportInitializer mInitializer = null;
            try {
                // Any reflection or cast failure is swallowed here and reported below as one
                // RuntimeException naming the current thread.
                mInitializer = (PassportInitializer) Class.forName(INIT_ENTRY).newInstance();
            } catch (Exception ignore) {
            }

            if (mInitializer == null) {
                throw new RuntimeException(
                        "can't find " + INIT_ENTRY + " [Thread is] " + Thread.currentThread());
            }
            //把实例设置进去
            PassportInitializerHolder.initializer = mInitializer;
            forceInit = false;
        }else{
            forceInit = true;
        }
        init(forceInit);
    }
}
