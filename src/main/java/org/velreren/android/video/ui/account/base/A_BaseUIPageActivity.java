package org.velreren.android.video.ui.account.base;

public class A_BaseUIPageActivity {
}
