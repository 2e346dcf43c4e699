package org.velreren.android.video.ui.account.lite.info.page.helper;

public class EditNicknameViewHolder {
}
