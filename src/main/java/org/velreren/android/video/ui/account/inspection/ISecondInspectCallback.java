package org.velreren.android.video.ui.account.inspection;

public interface ISecondInspectCallback {
}
