package org.velreren.android.video.ui.account.lite.info.page.dialog;

public class LiteSingeAvatarUI {
}
