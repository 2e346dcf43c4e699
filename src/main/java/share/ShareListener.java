package share;

/** Asked to share what a page or an ad hands over; from names the entry (e.g. "titlebar"). */
public interface ShareListener {
    void onShare(ShareParams shareParams, String from);
}
