/*
 * Callback that delivers a list of VerticalStatusInfo entries on success, or a failure signal with
 * no details.
 */
package org.velreren.video.playrecord.callback;

import java.util.List;

import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;

public interface IGetVerticalStatusCallback {
    public void getStatusSuccess(List<VerticalStatusInfo> list);
    public void getStatusFailed();
}
