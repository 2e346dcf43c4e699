package org.velreren.context.mode;

/**
 * The app's content area and the system language, as one value that can be handed to other
 * processes (QyContextProvider "areamode").
 */
public class AreaMode implements java.io.Serializable {

    /** Content area: mainland China or Taiwan. */
    public enum Mode {
        ZH,
        TW
    }

    /** System language: simplified (CN) or traditional Chinese (TW, HK). */
    public enum Lang {
        CN,
        TW,
        HK
    }

    private final Mode mMode;
    private final Lang mSysLang;

    public AreaMode(Mode mode, Lang sysLang) {
        mMode = mode;
        mSysLang = sysLang;
    }

    public Mode getMode() {
        return mMode;
    }

    public Lang getSysLang() {
        return mSysLang;
    }

    public boolean isTaiwanMode() {
        return mMode == Mode.TW;
    }

    public boolean isTraditional() {
        return mSysLang == Lang.TW || mSysLang == Lang.HK;
    }
}
