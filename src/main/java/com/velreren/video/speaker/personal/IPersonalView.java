/*
 * Lets a personal view supply multi-member data, show its dialog and set a member icon.
 */
package com.velreren.video.speaker.personal;

import android.widget.ImageView;

import app.vipinfo.MultiMemberData;

public interface IPersonalView {

    public MultiMemberData getMultiMemberData();

    public void showMultiMemberDialog();

    public void showMemberInfoIcon(ImageView icon);
}
