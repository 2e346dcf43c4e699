/*
 * Declares loads of personal-center data, each reporting a MyCenterMixerData result through a
 * ResultCallback instead of returning it.
 */
package com.velreren.video.speaker.personal.data;

import java.util.List;

import callback2.ResultCallback;

public interface IMyCenterDataModel {
    void loadMyCenterMixerData(List<String> mediaFlags, int tabId, int count, int flag,
                               ResultCallback<MyCenterMixerData> callback);

    void loadMySubscribedData(int count, int flag, ResultCallback<MyCenterMixerData> callback);
}
