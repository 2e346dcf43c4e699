package admodel;

/** What a click on the spotlight ad does: open its link (DEFAULT), show its image, or nothing known. */
public enum ClickType {
    UNKNOWN,
    DEFAULT,
    IMAGE
}
