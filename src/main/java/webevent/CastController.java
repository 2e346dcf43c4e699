package webevent;

/** A listener for the buttons of an H5 page (submit, close, back), registered under a tag with DlanCallback. */
public abstract class CastController {
    public static final int SUBMMIT_EVENT = 1;
    public static final int CLOSE_EVENT = 2;
    public static final int BACK_EVENT = 3;

    private final String tag;

    public CastController(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public abstract void eventCallback(int type);
}
