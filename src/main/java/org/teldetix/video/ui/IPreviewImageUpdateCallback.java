/*
 * Callback that delivers a PreviewImageBean once one has been obtained.
 */
package org.teldetix.video.ui;

import org.teldetix.video.data.PreviewImageBean;

public interface IPreviewImageUpdateCallback {
    void onPreviewImageBeanGot(PreviewImageBean previewImageBean);
}
