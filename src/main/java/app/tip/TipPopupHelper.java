/*
 * Shows a tip bubble with a title and a subtitle over a view's window and returns the popup, or
 * null when it cannot. The content is inflated from a tip layout and filled with both texts. The
 * popup is as wide as the screen less the width that DensityUtils gives for 80, and its height
 * wraps the content.
 */
package app.tip;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.DensityUtils;
import io.ScreenUtils2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.base.ViewIds;

/**
 * 气泡提示的帮助类
 */

public class TipPopupHelper {
    public static PopupWindow showTipPopup(View txtTip, String title, String subTitle) {
        // A null anchor, or an empty title or subtitle, returns null before anything is inflated.
        if (txtTip == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
            return null;
        }
        PopupWindow popupWindow = null;
        try {
            View mContentView = DensityUtils.inflateView(txtTip.getContext(), LayoutIds.tipSpeakerLayout, null);
            TextView txtTitle = mContentView.findViewById(ViewIds.tipTitleId);
            TextView txtSubTitle = mContentView.findViewById(ViewIds.tipSubTitleId);
            //设置气泡标题
            txtTitle.setText(title);
            //设置气泡内容
            txtSubTitle.setText(subTitle);

            popupWindow = new PopupWindow(mContentView,
                    ScreenUtils2.getScreenWidth(QyContext.getAppContext())
                            - DensityUtils.dpToPx(txtTip.getContext(), 80.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);

            // Gravity.TOP with zero offsets places the bubble at the top of the window that holds
            // txtTip, not beside txtTip itself.
            popupWindow.showAtLocation(txtTip, Gravity.TOP, 0, 0);

        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        return popupWindow;
    }
}
