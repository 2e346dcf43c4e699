package org.velreren.android.video.ui.account.extraapi;

public interface IPassportExtraApi {
}
