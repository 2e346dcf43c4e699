/*
 * Helpers for the LanneDor avatar row: getStarInfoMap reads the star map off a PlayerInfo and
 * returns null when it or its video info is absent, and buildStarAvatarLayout turns a
 * comma-separated list of star ids into a row of overlapping avatar views inside a RelativeLayout
 * parent. A caller-supplied factory creates each view and its layout params.
 */
package com.iqiyi.videoview.module.lannedor;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

public class LanneDorUtils {
    private LanneDorUtils() {
        // Throws so that even reflective construction fails; the class only offers static methods.
        throw new UnsupportedOperationException("LanneDorUtils can't be initialized");
    }

    public static StarInfoMap getStarInfoMap(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            return playerInfo.getVideoInfo().getStarInfoMap();
        } else {
            return null;
        }
    }

    /**
     * 动态构建演员头像布局
     *
     * @param context      上下文
     * @param parentLayout 父布局
     * @param starStr      演员列表
     * @param starInfoMap  演员信息
     * @param factory      构建演员头像View的工厂
     */
    public static void buildStarAvatarLayout(@NonNull final Context context,
                                             @NonNull final ViewGroup parentLayout,
                                             final String starStr,
                                             final StarInfoMap starInfoMap,
                                             final StarAvatarViewFactory factory) {
        if (TextUtils.isEmpty(starStr)
                || starInfoMap == null || starInfoMap.getMap().isEmpty()
                || factory == null) {
            return;
        }

        // With "a,b,c" three avatars are built: a is LEFT_OF b, b is LEFT_OF c, and c is aligned
        // to the parent's right edge, so the row grows leftwards from the right.
        String[] starIds = starStr.split(",");
        QiyiDraweeView[] avatarList = new QiyiDraweeView[starIds.length];
        for (int i = 0; i < starIds.length; i++) {
            String starId = starIds[i];
            StarInfo starInfo = starInfoMap.getMap().get(starId);
            // The first id without a StarInfo or avatar URL ends the whole build; avatars already
            // added for earlier ids stay in the parent.
            if (starInfo == null || TextUtils.isEmpty(starInfo.getAvatarUrl())) {
                return;
            }

            QiyiDraweeView avatar = factory.generateAvatarView(context);
            // The factory must return a RelativeLayout.LayoutParams, else this cast throws
            // ClassCastException, and a new instance on each call, since the rules added here are
            // kept per avatar.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) factory.generateAvatarViewParams();

            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (i != 0) {
                QiyiDraweeView my = avatarList[i - 1];
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) my.getLayoutParams();
                // Anchoring the previous avatar to this one relies on the factory giving each view
                // a distinct id.
                params.addRule(RelativeLayout.LEFT_OF, avatar.getId());
                my.setLayoutParams(params);
            }

            if (i != starIds.length - 1) {
                // A -5dp right margin on every avatar but the last makes neighbours overlap.
                lp.rightMargin = UIUtils.dip2px(context, -5f);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }

            // Inserting at index 0 makes each new avatar draw beneath the ones added before it.
            parentLayout.addView(avatar, 0, lp);

            // The avatar URL is stored as the view tag just before ImageLoader.loadImage is called
            // on the view.
            avatar.setTag(starInfo.getAvatarUrl());
            ImageLoader.loadImage(avatar, null);

            avatarList[i] = avatar;
        }
    }

    public interface StarAvatarViewFactory {
        QiyiDraweeView generateAvatarView(Context context);

        ViewGroup.LayoutParams generateAvatarViewParams();
    }
}
