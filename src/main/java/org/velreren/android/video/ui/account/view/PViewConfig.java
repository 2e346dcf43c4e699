package org.velreren.android.video.ui.account.view;

public class PViewConfig {
}
