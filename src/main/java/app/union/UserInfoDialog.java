/*
 * Shows a centered dialog with a title, an optional subtitle and hint, a footer, an optional text
 * with colored ranges, and the signed-in user's avatar. Callers pass the text through setContent
 * before show(). The setters only store fields, and show() copies them into the views, so content
 * changed while the dialog is showing appears only on the next show(). On the first show the
 * Dialog runs onCreate, which inflates the layout and finds each view that show() then fills.
 * Tapping the close view or the mask dismisses the dialog, and every dismiss() informs the
 * OnCloseListener.
 */
package app.union;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;

import app.resourceids.StyleIds;
import app.resourceids.DrawableIds;
import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;
import app.dialog2.IntPair;
import app.protocol.ImageLoaderHelper;
import passport.module.PassportModuleHelper;

import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.StringUtils2;

public class UserInfoDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private View maskView;
    private QiyiDraweeView avatar;
    private TextView titleView;
    private TextView hintView;
    private TextView subtitleView;
    private TextView footerView;
    private View highlightContainer;
    private TextView highlightView;
    private View closeView;
    private OnCloseListener listener;

    private String title;
    private String subtitle;
    private String footer;
    private String highlightText;
    /**
     * Ranges into highlightText, with getFirst() as the start and getSecond() as the end; show()
     * colors each one.
     */
    private List<IntPair> highlights;

    public UserInfoDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        this.context = context;
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        setContentView(LayoutIds.userInfoDialog);
        maskView = findViewById(ViewIds.userInfoMask);
        avatar = (QiyiDraweeView) findViewById(ViewIds.userInfoAvatar);
        titleView = (TextView) findViewById(ViewIds.userInfoTitle);
        hintView = (TextView) findViewById(ViewIds.userInfoHint);
        subtitleView = (TextView) findViewById(ViewIds.userInfoSubtitle);
        footerView = (TextView) findViewById(ViewIds.userInfoFooter);
        highlightContainer = findViewById(ViewIds.userInfoHighlightContainer);
        highlightView = (TextView) findViewById(ViewIds.userInfoHighlight);
        closeView = findViewById(ViewIds.userInfoClose);
    }

    /**
     * 设置显示内容
     *
     * @param highlightText 需要设置高亮的文案
     * @param highlights    高亮区间列表
     */
    public void setContent(String title, String subtitle, String footer,
                           String highlightText, List<IntPair> highlights) {
        // Only stores values and touches no view, so it may be called before the dialog has been
        // created.
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.highlightText = highlightText;
        this.highlights = highlights;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is dismissed and fires once for each dismiss() call,
        // including the one from onClick.
        super.dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onClick(View view) {
        // The close view and the mask share this path; show() registers this dialog as the click
        // listener for both.
        if (view.getId() == ViewIds.userInfoClose || view.getId() == ViewIds.userInfoMask) {
            //关闭弹窗
            if (isShowing()) {
                // The isShowing check keeps a second tap from dismissing the dialog and notifying
                // the listener again.
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not cancel the dialog, so closing goes through the mask and the close
        // view instead.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        // super.show() must come first. On the first show it runs onCreate, which sets the content
        // view and finds the views used below; until then those fields are null.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The window is half the screen width and 90% of its height, with 5% padding top and
        // bottom. On a 1080x1920 screen that gives 540 by 1728, with 96 pixels of padding on each
        // of the two edges.
        params.width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.5);
        params.height = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.9);
        getWindow().getDecorView().setPadding(
                0,
                (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.05),
                0,
                (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.05));
        getWindow().setAttributes(params);

        titleView.setText(title);
        footerView.setText(footer);
        // An empty subtitle hides the hint along with it, so the hint never shows without a
        // subtitle.
        if (StringUtils2.isEmptyString(subtitle)) {
            hintView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        // Null or empty highlight text hides the whole container, and any ranges are then ignored.
        if (TextUtils.isEmpty(highlightText)) {
            highlightContainer.setVisibility(View.GONE);
        } else {
            highlightContainer.setVisibility(View.VISIBLE);
            // With no ranges, highlightView shows the plain text. Each range needs 0 <= start <=
            // end <= text length, or setSpan throws.
            if (highlights != null && highlights.size() > 0) {
                SpannableString styledText = new SpannableString(highlightText);
                for (IntPair pair : highlights) {
                    // Each range gets the same fixed color. For example, text "Get 7 days" with
                    // the pair (4, 5) colors only "7". SPAN_EXCLUSIVE_EXCLUSIVE leaves text later
                    // inserted at a range edge uncolored.
                    styledText.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#E1B96D")),
                            pair.getFirst(),
                            pair.getSecond(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                highlightView.setText(styledText);
            } else {
                highlightView.setText(highlightText);
            }
        }
        // The avatar is requested only when a user is present and has a non-empty last icon;
        // otherwise no image load is started.
        UserInfo userInfo = PassportModuleHelper.getUserInfo();
        if (userInfo != null && !StringUtils2.isEmptyString(userInfo.getLastIcon())) {
            ImageLoaderHelper.INSTANCE.loadImage(
                    avatar, userInfo.getLastIcon(), DrawableIds.defaultAvatar);
        }

        //设置监听
        maskView.setOnClickListener(this);
        // Listeners are set again on each show(), which replaces them with this same dialog.
        closeView.setOnClickListener(this);
    }
}
