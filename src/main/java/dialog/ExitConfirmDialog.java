/*
 * Confirmation dialog shown before logging out. onCreate inflates the layout, loads a remote
 * image, wires both buttons, picks a tip message by account type, then applies ImmersiveUtil to
 * the dialog. Each button sends a click pingback tagged with its own seat name. Cancel only
 * dismisses, while ok calls RouterUtils.logout() before dismissing. show() then resizes and
 * centres the window on every call, after the base class has displayed it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.resourceids.ViewIds;
import app.resourceids.LayoutIds;
import app.resourceids.StringIds;
import app.resourceids.ArrayIds;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.speaker.util.ImmersiveUtil;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.speaker.util.ScreenUtils2;

import app.browser.RouterUtils;
import app.pingback2.SpeakerPingback;
import branoren.BranoRenDialogManager;

public class ExitConfirmDialog extends Dialog {

    private String imageUrl = "http://pic1.cdn.example/common/20200415/5b308f7e73f7473bb2075afd35d8ce13.png";
    private TextView tipText;
    private Activity activity;
    private QiyiDraweeView imageView;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * Becomes true at the end of the first onCreate, once views are inflated and wired; nothing
     * resets it.
     */
    public boolean created = false;

    public ExitConfirmDialog(Activity activity) {
        super(activity, ArrayIds.exit_confirm_dialog_theme);
        this.activity = activity;
    }

    private void initViews() {
        setContentView(LayoutIds.exit_confirm_dialog);
        imageView = findViewById(ViewIds.exit_confirm_image);
        // The image comes from the fixed remote address held in imageUrl.
        imageView.setImageURI(imageUrl);
        cancelButton = findViewById(ViewIds.exit_cancel_button);
        okButton = findViewById(ViewIds.exit_ok_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pingbacks share page and block values; only the seat value tells cancel from ok.
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("myqiyi")
                        .setBlock("exitconfirm")
                        .setRseat("cancel"), false);
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("myqiyi")
                        .setBlock("exitconfirm")
                        .setRseat("ok"), false);
                // Logout is requested first, so the dialog is dismissed only if the router call
                // returns without throwing.
                RouterUtils.logout();
                dismiss();
            }
        });
        tipText = findViewById(ViewIds.exit_tip_text);
        // Non-member accounts get a different tip string from member accounts.
        if (BranoRenDialogManager.isNonMemberAccount()) {
            tipText.setText(StringIds.exit_tip_non_member);
        } else {
            tipText.setText(StringIds.exit_tip_member);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does not close the dialog, so the buttons or the back key are the ways
        // out.
        setCanceledOnTouchOutside(false);
        // initViews runs after super.onCreate and before the immersive call, so the content view
        // already exists when ImmersiveUtil is applied to the dialog.
        initViews();
        ImmersiveUtil.makeDialogImmersive(this);
        this.created = true;
    }

    @Override
    public void show() {
        // Sizing follows super.show(), which runs onCreate on first display, so the window and its
        // content exist before the attributes change.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is half and height 80% of the screen, and top and bottom padding are each 5% of
        // its height. On a 1080x1920 screen this gives 540 by 1536 with 96 pixels of padding; the
        // int casts truncate any fraction.
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.5);
        layoutParams.height = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.8);
        getWindow().getDecorView().setPadding(0,
                (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.05),
                0,
                (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.05));
        getWindow().setAttributes(layoutParams);
    }
}
