package downloadnotify;

/**
 * What a file download's notification shows: its layout and view ids, its icon, the texts of each
 * state, and the page or service a tap on it opens.
 */
public class DownloadTaskInfo {

    private final int contentView;
    private final String progressTitle;
    private final int smallIcon;
    private final int iconId;
    private final int textId;
    private final int progressId;
    private final int progressDrawable;
    private final int cancelViewId;
    private final int completeProgressDrawable;
    private final String abortTitle;
    private final String completeTitle;
    private final String completeText;
    private final String errorTitle;
    private final Class<?> targetClass;

    /**
     * @param progressTitle the text while downloading
     * @param abortTitle the text once the download is paused
     * @param completeTitle the title once the download is complete, completeText below it
     * @param errorTitle the text once the download failed
     */
    public DownloadTaskInfo(int contentView, String progressTitle, int smallIcon, int iconId, int textId,
                            int progressId, int progressDrawable, int cancelViewId, int completeProgressDrawable,
                            String abortTitle, String completeTitle, String completeText, String errorTitle,
                            Class<?> targetClass) {
        this.contentView = contentView;
        this.progressTitle = progressTitle;
        this.smallIcon = smallIcon;
        this.iconId = iconId;
        this.textId = textId;
        this.progressId = progressId;
        this.progressDrawable = progressDrawable;
        this.cancelViewId = cancelViewId;
        this.completeProgressDrawable = completeProgressDrawable;
        this.abortTitle = abortTitle;
        this.completeTitle = completeTitle;
        this.completeText = completeText;
        this.errorTitle = errorTitle;
        this.targetClass = targetClass;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public String getAbortTitle() {
        return abortTitle;
    }

    public String getCompleteTitle() {
        return completeTitle;
    }

    public String getCompleteText() {
        return completeText;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
