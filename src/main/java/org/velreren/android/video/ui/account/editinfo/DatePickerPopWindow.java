package org.velreren.android.video.ui.account.editinfo;

public class DatePickerPopWindow {
}
