package org.velreren.context.mode;

/**
 * Short-named mode check used by response converters: l() is the list mode of LanguageMode.
 */
public class a_2 {

    private a_2() {
    }

    public static boolean l() {
        return LanguageMode.isListMode(null);
    }
}
