package privacyitems;

import android.content.ClipDescription;

/**
 * The description of the clipboard's primary clip.
 */
public class ClipDescriptionItem extends BaseItem {

    private volatile ClipDescription clipDescription;

    public ClipDescriptionItem(String methodName, String permission, boolean readWithPermission,
                               int intervalLevel, ClipDescription defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.clipDescription = defaultValue;
    }

    public ClipDescription getClipDescription() {
        return clipDescription;
    }

    public void setClipDescription(ClipDescription clipDescription) {
        this.clipDescription = clipDescription;
    }
}
