/*
 * Two-button dialog prompting the user to log in or buy VIP. Call refreshText only after onCreate
 * has built the views. It reads the current show type from RouterUtils, and the left button acts
 * on that type. The right button passes the click to a listener supplied by the caller. Both
 * buttons dismiss the dialog.
 */
package org.velreren.speaker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportclient.utils.RouterUtils;
import com.iqiyi.passportsdk.config.PsdkUIBean;
import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.passportsdk.utils.PsdkUtils;

public class VIPDialog extends Dialog {

    /**
     * Set by refreshText from RouterUtils. The left button uses 1 for login and 2 for buying VIP;
     * any other value only dismisses.
     */
    int showType;

    private TextView tv_left;
    private TextView tv_right;
    /**
     * Becomes true once onCreate has built the views. refreshText dereferences tv_left, so calling
     * it before then throws.
     */
    public boolean isInit = false;
    private TextView title;

    public VIPDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        setContentView(R.layout.psdk_logout);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        title = (TextView) findViewById(R.id.tv_text);

        // Button text colors come from the shared passport UI configuration.
        PsdkUIBean uiBean = PsdkUIController.getInstance().getUIBean();

        tv_left.setTextColor(PsdkUtils.parseColor(uiBean.dialogLeftBtnColor));
        tv_right.setTextColor(PsdkUtils.parseColor(uiBean.dialogRightBtnColor));

        title.setText(R.string.player_vip_tips);
        tv_right.setText(R.string.player_vip_tips_negative);
        refreshText();

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1: 去登录，2: 去购买VIP
                if (showType == 1) {
                    RouterUtils.onClickLogin();
                } else if (showType == 2) {
                    RouterUtils.onClickBuyVip();
                }
                dismiss();

            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registered listener, if any, receives a null view, and the dialog closes
                // either way.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(null);
                }
                dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        initView();
        isInit = true;
    }

    public void refreshText() {
        showType = RouterUtils.getShowType();
        Resources resources = getContext().getResources();
        String text;
        // Type 1 shows the scan variant of the positive text; every other type shows the regular
        // text.
        if (showType == 1) {
            text = resources.getString(R.string.player_vip_tips_positive_scan);
        } else {
            text = resources.getString(R.string.player_vip_tips_positive);
        }
        tv_left.setText(text);
    }

    private View.OnClickListener mOnClickListener;

    public void setOnLogoutbtnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
