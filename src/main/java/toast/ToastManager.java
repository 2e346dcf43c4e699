package toast;

import android.content.Context;

import org.velreren.basecore.widget.ToastUtils;

/** Tells the user, once the screen is back on, that videos were downloaded automatically meanwhile. */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context) {
        ToastUtils.defaultToast(context, "自动下载的视频已下载完成");
    }
}
