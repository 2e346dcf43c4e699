package org.velreren.android.video.ui.account.base;

public class AccountBaseUIPage {
}
