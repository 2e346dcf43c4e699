/*
 * Holder for the login tip. findViews fills in the fixed hint text once, when the holder is
 * created; bindCallback wires the close icon to onClose; and bind wires the login button to open
 * the login page through RouterUtils with the application context.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;

import app.browser.RouterUtils;

import org.velreren.context.QyContext;

import player.info.PlaceholderInfo;

public class LoginTipHolder extends BaseHolder<PlaceholderInfo> {
    private TextView loginText;
    private TextView hintText;
    private ImageView closeIcon;
    
    public LoginTipHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews(View view) {
        loginText = view.findViewById(IdResIds.loginTipButton);
        hintText = view.findViewById(IdResIds.tipMessage);
        // Set here rather than in bind, so the hint is the same for every item bound to this
        // holder.
        String loginTip = "登录享受更高清晰度";
        hintText.setText(loginTip);
        closeIcon = view.findViewById(IdResIds.loginTipClose);
    }

    @Override
    public void bindCallback(Callback2 callback) {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void bind(PlaceholderInfo info) {
        // The listener does not use the PlaceholderInfo, so every bound item opens the same login
        // route; rebinding only replaces the listener.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterUtils.openNoValidateLogin(QyContext.getAppContext());
            }
        });
    }

    @Override
    public void unbind(PlaceholderInfo info) {

    }
}
