package org.velreren.android.video.ui.account.verify;

public class ReceiveSmsHandler {
}
