/*
 * Shows a centered dialog with a VIP button and a close button. It reports one show event each
 * time show() runs and one click event per button tap, all tagged with the same page and block.
 * The VIP button dismisses the dialog, while the close button calls the OnCloseListener but does
 * not dismiss the dialog itself. onCreate wires both buttons, and show() sizes the window
 * according to orientation.
 */
package app.union;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.resourceids.StyleIds;
import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;
import app.pingback2.SpeakerPingback;

import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

/**
 * VIP挽留弹窗
 */

public class VipDetainDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnCloseListener listener;
    /**
     * The page and block values are shared by the show pingback and both click pingbacks; only the
     * seat tells the two buttons apart.
     */
    private String casher = "Mobile_Casher";
    private String block = "vip_detain";

    public VipDetainDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        this.context = context;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(LayoutIds.vipDetainDialog);
        // The handlers are attached once, when the Dialog creates its content on the first show.
        findViewById(ViewIds.vipDetainClose).setOnClickListener(this);
        findViewById(ViewIds.vipDetainVip).setOnClickListener(this);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the click is reported, and only if it is still showing;
        // the listener is not called on this path.
        if (v.getId() == ViewIds.vipDetainVip) {
            if (isShowing()) {
                dismiss();
            }
            SpeakerPingback.sendClickPingback(
                    new SpeakerPB2Statics()
                            .setPage(casher)
                            .setBlock(block)
                            .setSeat("vip"), false);
        } else if (v.getId() == ViewIds.vipDetainClose) {
            // Calling the listener is the only reaction on this path, which does not dismiss the
            // dialog.
            if (listener != null) {
                listener.onClose();
            }
            SpeakerPingback.sendClickPingback(
                    new SpeakerPB2Statics()
                            .setPage(casher)
                            .setBlock(block)
                            .setSeat("close"), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // The show event is sent on every show() call, after the window has been displayed.
        SpeakerPingback.sendShowPingback(
                new SpeakerPB2Statics()
                        .setPage(casher)
                        .setBlock(block));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is 60% of the screen in portrait and 50% otherwise, so a 1080-pixel-wide
        // screen gives 648 or 540. The height keeps the window's existing value.
        if (BuildConfigUtils.isPortrait()) {
            params.width = (int) (ScreenUtils2.getScreenWidth(context) * 0.6);
        } else {
            params.width = (int) (ScreenUtils2.getScreenWidth(context) * 0.5);
        }
        getWindow().setAttributes(params);
    }
}
