/*
 * Holds nine resource ids as static int fields. They are not final, so code can reassign them at
 * run time, and readers then see the latest value.
 */
package res.ids.core;

/**
 * 资源ID
 */
public final class StringIds {

    public static int titleId = 2131296548;

    public static int subtitleId = 2131296749;

    public static int messageId = 2131297622;

    public static int buttonId = 2131297787;

    public static int labelId = 2131297882;

    public static int tipId = 2131297884;

    public static int toastId = 2131297885;

    public static int dialogId = 2131297886;

    public static int iconId = 2131297887;

}
