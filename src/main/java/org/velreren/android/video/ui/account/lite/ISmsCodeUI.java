package org.velreren.android.video.ui.account.lite;

public interface ISmsCodeUI {
}
