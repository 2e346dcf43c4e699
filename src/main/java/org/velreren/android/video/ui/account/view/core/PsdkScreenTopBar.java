package org.velreren.android.video.ui.account.view.core;

public class PsdkScreenTopBar {
}
