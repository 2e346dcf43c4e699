package sharemsg;

/** Told which share channel ("save", "share_more", a platform name, ...) was clicked. */
public interface ShareChannelListener {
    void onChannelClick(int position, String platformName);
}
