package org.velreren.basecore.widget.ui;

/**
 * Used both by registered listeners and by the one-shot multi-permission callback.
 */
public interface PermissionsResultCallback {
    /**
     * @param permissions  权限
     * @param grantResults 结果
     * @param requestCode  请求码
     */
    void onPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
