/*
 * Holds five dimension resource ids as non-final static int fields.
 */
package res.ids.ui;

/**
 * 资源ID
 */
public final class DimenIds {

    public static int smallDimenId = 2131099839;

    public static int mediumDimenId = 2131100096;

    public static int largeDimenId = 2131100097;

    public static int paddingId = 2131101717;

    public static int marginId = 2131101718;

}
