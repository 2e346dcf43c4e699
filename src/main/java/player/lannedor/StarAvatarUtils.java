/*
 * Static helpers for star avatars and names. They read the star map from player info, lay out a
 * row of overlapping avatars in a RelativeLayout, and join star names with & for tips and titles.
 * The factory lets callers choose the avatar view, its layout params and its image loading config.
 */
package player.lannedor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.StringResIds;
import com.velreren.baselib.utils.CollectionUtils;

import io.DensityUtils;

import java.util.Collections;
import java.util.Map;

import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.mode.StarInfo;
import org.velreren.context.QyContext;

import image.ImageCallback;

public class StarAvatarUtils {
    /**
     * generateAvatarViewParams must return a new RelativeLayout.LayoutParams on each call, since
     * the result is cast and given its own rules. Each avatar view also needs a distinct id for
     * the LEFT_OF chain.
     */
    public interface AvatarViewFactory {

        PlayerDraweView generateAvatarView(Context context);

        ViewGroup.LayoutParams generateAvatarViewParams();

        ImageCallback generateImageConfig(Context context);
    }

    /**
     * For ids "a,b,c", c is aligned to the right edge, b sits left of c and a left of b. Each
     * avatar but the last is pulled over its neighbor by a -15dp right margin. Each view is
     * inserted at index 0, so a is drawn last and appears on top. An id without a StarInfo or an
     * avatar URL still gets an empty avatar view.
     */
    public static void showStarAvatars(Context context, ViewGroup container, String starIds,
                                       Map<String, StarInfo> starInfos, AvatarViewFactory avatarViewFactory) {
        if (TextUtils.isEmpty(starIds) || CollectionUtils.isEmptyMap(starInfos) || avatarViewFactory == null) {
            return;
        }
        String[] starIdArray = starIds.split(",");
        PlayerDraweView[] avatarViews = new PlayerDraweView[starIdArray.length];
        container.removeAllViews();
        for (int i = 0; i < starIdArray.length; i++) {
            StarInfo starInfo = starInfos.get(starIdArray[i]);
            PlayerDraweView avatarView = avatarViewFactory.generateAvatarView(context);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) avatarViewFactory.generateAvatarViewParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (i != 0) {
                View previousAvatar = avatarViews[i - 1];
                RelativeLayout.LayoutParams prevLp = (RelativeLayout.LayoutParams) previousAvatar.getLayoutParams();
                prevLp.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
                previousAvatar.setLayoutParams(prevLp);
            }
            // 最右侧一个头像的位置特殊处理，需要设置为右对齐
            if (i != starIdArray.length - 1) {
                lp.rightMargin = DensityUtils.dpToPx(context, -15.0F);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            container.addView(avatarView, 0, lp);
            if (starInfo != null && !TextUtils.isEmpty(starInfo.getAvatarUrl())) {
                avatarView.setImageUriWithCallback(starInfo.getAvatarUrl(),
                        avatarViewFactory.generateImageConfig(context));
            }
            avatarViews[i] = avatarView;
        }
    }

    /**
     * Without player or video info it returns an empty immutable map; otherwise it returns the
     * video info's own map as is.
     */
    public static Map<String, StarInfo> getStarInfos(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return Collections.emptyMap();
        }

        return playerInfo.getVideoInfo().getStarInfoMap();
    }

    /**
     * Ids missing from the map are skipped; for "a,b" with both known, the result is NameA&NameB.
     * Empty input or an empty map yields an empty string.
     */
    public static String buildStarNames(PlayerInfo playerInfo, String starIds) {
        Map<String, StarInfo> starInfos = getStarInfos(playerInfo);
        if (CollectionUtils.isEmptyMap(starInfos) || TextUtils.isEmpty(starIds)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        if (!TextUtils.isEmpty(starIds)) {
            String[] starIdArray = starIds.split(",");
            for (int i = 0; i < starIdArray.length; i++) {
                StarInfo starInfo = starInfos.get(starIdArray[i]);
                if (starInfo != null) {
                    if (i == 0) {
                        names.append(starInfo.getName());
                    } else {
                        names.append("&");
                        names.append(starInfo.getName());
                    }
                }
            }
        }
        return names.toString();
    }

    /**
     * Both arguments must be non-null. An empty id array only arises when starIds consists solely
     * of commas, such as ",". The joined names are formatted into the title resource through the
     * application context.
     */
    public static String buildStarTitle(Map<String, StarInfo> starInfos, String starIds) {
        String[] starIdArray = starIds.split(",");
        if (starIdArray.length == 0) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < starIdArray.length; i++) {
            StarInfo starInfo = starInfos.get(starIdArray[i]);
            if (starInfo != null) {
                if (i != 0) {
                    names.append("&");
                }
                names.append(starInfo.getName());
            }
        }
        return QyContext.getAppContext().getResources().getString(StringResIds.only_you_star_title, names.toString());
    }

}
