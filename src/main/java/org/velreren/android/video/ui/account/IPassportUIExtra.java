package org.velreren.android.video.ui.account;

public interface IPassportUIExtra {
}
