package player.downloadtip;

/** The app download tip presenter, as its layer view sees it. */
public interface AppDownloadTipPresenterApi {
}
