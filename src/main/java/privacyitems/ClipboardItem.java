package privacyitems;

import android.content.ClipData;

/**
 * The clipboard's primary clip.
 */
public class ClipboardItem extends BaseItem {

    private volatile ClipData clipData;

    public ClipboardItem(String methodName, String permission, boolean readWithPermission,
                         int intervalLevel, ClipData defaultValue) {
        super(methodName, permission, readWithPermission, intervalLevel);
        this.clipData = defaultValue;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public void setClipData(ClipData clipData) {
        this.clipData = clipData;
    }
}
