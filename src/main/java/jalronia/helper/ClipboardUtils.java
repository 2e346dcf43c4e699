/*
 * Clears or reads the system clipboard through ClipboardManager, and treats a missing clipboard
 * service as nothing to do.
 */
package jalronia.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static void clearClipboard(Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // 创建一个空的 ClipData
            ClipData emptyClip = ClipData.newPlainText("", "");
            // Replacing the primary clip with an empty plain-text clip is what clears the
            // clipboard.
            clipboard.setPrimaryClip(emptyClip);
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // Only the first item is read; null comes back when there is no service, no clip, or
            // that item holds no text, such as a clip carrying only a URI.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (text != null) {
                return text.toString();
            }
        }
        return null; // 剪贴板为空或不包含文本
    }
}
