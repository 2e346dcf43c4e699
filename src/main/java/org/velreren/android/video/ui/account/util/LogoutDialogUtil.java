package org.velreren.android.video.ui.account.util;

public class LogoutDialogUtil {
}
