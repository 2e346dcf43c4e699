/*
 * Builds and shows a cancelable ConfirmDialog on the given Activity that asks the user to confirm
 * deleting an order. It has no title, a width ratio of 0.8, and green text on both buttons. Each
 * call creates a new dialog, and no state is kept between calls.
 */
package com.velreren.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;

import org.velreren.basecore.widget.ConfirmDialog;

public class OrderDeleteDialog {

    public void showDialog(Activity context) {

        new ConfirmDialog.Builder(context)
                .setCancelable(true)
                .setWidthRatio(0.8f)
                .setTitleVisible(false)
                .setMessage("确定删除订单？")
                .setNegativeButtonTextColor(Color.GREEN)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButtonTextColor(Color.GREEN)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

}
