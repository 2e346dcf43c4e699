/*
 * Fills avatar and name views from the signed-in user, which it fetches from the passport module
 * with request 101. When nobody is signed in, it shows the default avatar and a log-in label
 * instead. Each method rethrows exceptions in debug builds and only prints them otherwise.
 */
package passport.module;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import app.datetime.BitmapUtils;
import app.imagefx.ImageUtils;
import app.protocol.ImageLoaderHelper;
import app.resourceids.DrawableIds;

import passport.api.PassportSdk;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class AvatarViewBinder {
    /**
     * When signed in with an icon, it loads the bitmap asynchronously and sets it rounded, or sets
     * the default avatar on error. When signed in but with no login response or icon, the view is
     * left unchanged.
     */
    public static void loadUserAvatar(final SimpleDraweeView avatarView, final boolean grayscale) {
        try {
            final UserInfo userInfo;
            if (PassportSdk.isLoggedIn()) {
                userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                if (userInfo != null && userInfo.getLoginResponse() != null
                        && !TextUtils.isEmpty(userInfo.getLoginResponse().icon) && avatarView != null) {
                    ImageLoader.loadImage(QyContext.getAppContext(), userInfo.getLoginResponse().icon, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap response, String arg1) {
                            // Grayscale is applied to the loaded bitmap before it is rounded.
                            if (grayscale) {
                                ImageUtils.grayscaleBitmap(response);
                            }
                            avatarView.setImageBitmap(BitmapUtils.toRound(response));
                        }

                        @Override
                        public void onErrorResponse(int arg0) {
                            avatarView.setImageResource(DrawableIds.defaultAvatar);
                        }
                    });
                }
            } else if (avatarView != null) {
                avatarView.setImageResource(DrawableIds.defaultAvatar);
            }
        } catch (Exception e) {
            // Rethrowing is legal without a throws clause because only unchecked exceptions can
            // reach here.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * newStyle chooses ImageLoaderHelper with the default avatar as placeholder; otherwise the
     * icon URI is set on the view directly.
     */
    public static void bindUserInfo(SimpleDraweeView avatarView, TextView textView, boolean newStyle) {
        try {
            if (PassportSdk.isLoggedIn()) {
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                // Without user data or a login response, neither view is touched.
                if (userInfo == null || userInfo.getLoginResponse() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(userInfo.getLoginResponse().icon) && avatarView != null) {
                    if (newStyle) {
                        ImageLoaderHelper.INSTANCE.loadImage(avatarView, userInfo.getLoginResponse().icon, DrawableIds.defaultAvatar);
                    } else {
                        avatarView.setImageURI(Uri.parse(userInfo.getLoginResponse().icon));
                    }
                }
                // The name is written only when non-empty, so a blank name keeps the view's
                // current text.
                if (!TextUtils.isEmpty(userInfo.getLoginResponse().uname) && textView != null) {
                    textView.setText(userInfo.getLoginResponse().uname);
                }
            } else {
                if (avatarView != null) {
                    avatarView.setImageResource(DrawableIds.defaultAvatar);
                }
                if (textView != null) {
                    // Label shown while signed out: the log-in prompt.
                    textView.setText("登录");
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
