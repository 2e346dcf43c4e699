/*
 * Shows a tips popup that has a title and a content line. It is anchored at the top of the anchor
 * view's window, spans the screen width minus 40dp, and wraps its content in height. The popup is
 * stored as a tag on the anchor under Ids.tips_popup, so other code holding the view can reach it.
 * The method returns null when the anchor is missing, when either text is empty, or when inflating
 * or showing throws.
 */
package ui.popup;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.DensityUtils;
import io.ScreenUtils2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import res.Ids;
import res.Layouts;

public class PopupHelper {

    public static PopupWindow showPopup(View anchorView, String title, String content) {
        PopupWindow popupWindow = null;
        if (anchorView != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            try {
                View popupView = DensityUtils.inflate(anchorView.getContext(), Layouts.popup_tips, null);
                TextView titleText = (TextView) popupView.findViewById(Ids.tips_title);
                TextView contentText = (TextView) popupView.findViewById(Ids.tips_content);
                titleText.setText(title);
                contentText.setText(content);
                // A height of -2 is wrap-content. On a 1080px-wide screen at density 3, 40dp is
                // 120px, so the width is 960px.
                popupWindow = new PopupWindow(popupView, ScreenUtils2.getScreenWidth(QyContext.getAppContext()) - DensityUtils.dip2px(anchorView.getContext(), 40.0f), -2);
                popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
                popupWindow.setOutsideTouchable(true);
                anchorView.setTag(Ids.tips_popup, popupWindow);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                // Resetting to null means a popup built before the failure is never returned.
                popupWindow = null;
            }
        }
        return popupWindow;
    }
}
