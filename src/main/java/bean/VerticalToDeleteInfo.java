package bean;

/** A vertical (short) video the user removed from the collection, to delete on the server later. */
public class VerticalToDeleteInfo {
    public String verticalId;
    /** When it was removed, in ms. */
    public long addTime;
    public int type;
}
