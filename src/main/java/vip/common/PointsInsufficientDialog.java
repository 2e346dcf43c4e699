/*
 * Shows a points-insufficient dialog whose texts and main image come either from an interaction
 * config item or from built-in defaults. show stores the report and video values in fields,
 * optionally fetches the config, and calls showContent, which builds the view, wires the buttons
 * and loads the main image. The dialog is shown only once that image has loaded and had its top
 * corners squared off. A failed image load, the back key, the close icon and the action button
 * each finish the host activity.
 */
package vip.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.activity.WebViewLauncher;

import app.vip.interact.InteractShowRequest;
import app.vip.interact.ShowResult;
import popup.PopDialog;
import io.DensityUtils;
import vip.data.JsonWrapper;
import res.ResIds;
import res.ResLayouts;

public class PointsInsufficientDialog {

    private PopDialog dialog;
    private Activity activity;

    /**
     * Stored by show and read later by the action button, either for the pingback or for the web
     * page link.
     */
    private String reportS2;
    private String reportS3;
    private String reportS4;
    private String tvid;
    private String sceneCode;

    /**
     * Fills a square of side cornorRadius in the top-left corner with the same shader paint, which
     * turns that rounded corner back into a square one.
     */
    private static void drawLeftCorner(Canvas canvas, Paint paint, int cornorRadius, int width, int height) {
        canvas.drawRect(new Rect(0, 0, cornorRadius, cornorRadius), paint);
    }

    /**
     * Same as drawLeftCorner but at the top-right: for width 300 and radius 36 it fills x from 264
     * to 300 and y from 0 to 36.
     */
    private static void drawRightCorner(Canvas canvas, Paint paint, int cornorRadius, int width, int height) {
        canvas.drawRect(new Rect(width - cornorRadius, 0, width, cornorRadius), paint);
    }

    /**
     * Returns with no dialog when the view fails to inflate or the activity is null or finishing;
     * otherwise the dialog is created here but waits for the main image before it is shown.
     */
    private void showContent(ShowResult result, JsonWrapper item) {
        final View popView = View.inflate(activity, ResLayouts.dialog_points_insufficient, null);
        if (popView == null || activity == null || activity.isFinishing()) {
            return;
        }

        dialog = PopDialog.create(activity, popView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key finishes the host activity and returns true, so the dialog never
                // handles the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 按返回键时关闭所在的 activity
                    if(activity != null) {
                        activity.finish();
                    }
                    return true;
                }
                return false;
            }
        });

        final ImageView bg_icon = (ImageView) popView.findViewById(ResIds.iv_bg_icon);
        bg_icon.setTag("http://static.assets.example/common/20230207/qiyue2.0/c2/87/1e1ce922ab8b4f519edbd8ae01166ea93119995286147148920.png");
        ImageLoader.loadImage(bg_icon);

        TextView tvTitle = (TextView) popView.findViewById(ResIds.tv_title);
        TextView tvDesc = (TextView) popView.findViewById(ResIds.tv_subtitle);
        TextView tvAction = (TextView) popView.findViewById(ResIds.tv_action);
        ImageView close = (ImageView) popView.findViewById(ResIds.iv_close);
        View divideImage = popView.findViewById(ResIds.divide_image);
        final ImageView image = (ImageView) popView.findViewById(ResIds.iv_image);
        // With a config item the image comes from its imgUrl1 value; without one a built-in image
        // is used.
        String url = item != null ? item.optString("imgUrl1") : "http://static.assets.example/common/20230207/qiyue2.0/38/a3/2013e99080e646f1908ca6c978819c102221190069498649023.png";
        ImageLoader.getBitmapRawData(activity, url, false, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int httpCode) {
                // An image that fails to load finishes the activity, so the dialog never appears.
                if(activity!=null) {
                    activity.finish();
                }
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if(bitmap != null && activity != null && !activity.isFinishing()) {
                    // The copy has the source's size and keeps alpha; painting through a clamped
                    // BitmapShader copies source pixels into the rounded shape, while the cleared
                    // area outside it stays transparent.
                    Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    roundBitmap.setHasAlpha(true);
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Paint bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setShader(bitmapShader);
                    RectF rekt = new RectF(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());
                    Canvas canvas = new Canvas(roundBitmap);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // Radius is 12dp in pixels. drawRoundRect rounds all four corners, and the two
                    // corner calls square the top ones again, so only the bottom corners stay
                    // rounded.
                    int cornorRadius = DensityUtils.dpToPx(activity, 12);

                    canvas.drawRoundRect(rekt, cornorRadius, cornorRadius, bitmapPaint);

                    drawLeftCorner(canvas, bitmapPaint, cornorRadius,
                            roundBitmap.getWidth(), roundBitmap.getHeight());
                    drawRightCorner(canvas, bitmapPaint, cornorRadius,
                            roundBitmap.getWidth(), roundBitmap.getHeight());

                    canvas.setBitmap(null);
                    image.setImageBitmap(roundBitmap);
                    bg_icon.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvDesc.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.VISIBLE);
                    close.setVisibility(View.VISIBLE);
                    divideImage.setVisibility(View.VISIBLE);
                    // The dialog is shown only here, after the views are made visible; a dialog
                    // whose image never loads successfully stays hidden.
                    dialog.show();
                    dialog.adjustWindow();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity!=null) {
                    activity.finish();
                }
            }
        });
        // Texts come from the item's text1, text2 and text3 keys, or from built-in defaults when
        // there is no item.
        tvTitle.setText(item != null ? item.optString("text1") : "积分不足 无法兑换");
        tvDesc.setText(item != null ? item.optString("text2") : "送你一份积分获取小攻略");

        Map pingbackParams = new HashMap();
        pingbackParams.put("s2", reportS2);
        pingbackParams.put("s3", reportS3);
        pingbackParams.put("s4", reportS4);
        tvAction.setText(item != null ? item.optString("text3") : "查看我的积分");
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a config result the click is reported through sendPingback with tvid and
                // scenecode added; without one it opens the points page in a half-screen web
                // container with tvid and sceneCode in the query. Either way the activity then
                // finishes.
                if (result != null) {
                    Map params = new HashMap();
                    params.put("tvid", tvid);
                    params.put("scenecode", sceneCode);
                    VipPingbackHelper.sendPingback(activity, "", reportS2, reportS3, reportS4, params, result, "linkType");
                } else {
                    WebViewLauncher.startHalfWebContainer(activity, "https://vip.portal.example/html5VIP/activity/points_center/index.html?tvid=" + tvid + "&scenecode=" + sceneCode, "", null);
                }
                if(activity!=null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Does nothing when no dialog was created or it is not showing.
     */
    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the values the buttons need before any view is built, because showContent reads them
     * from fields.
     */
    public void show(final Activity activity, String interactCode, String reportS2, String reportS3, String reportS4, String tvid, String sceneCode) {
        this.activity = activity;
        this.reportS2 = reportS2;
        this.reportS3 = reportS3;
        this.reportS4 = reportS4;
        this.tvid = tvid;
        this.sceneCode = sceneCode;

        // An empty interact code, an error response, a null result or a result without items all
        // fall back to the default content.
        if (TextUtils.isEmpty(interactCode)) {
            showContent(null, null);
        } else {
            InteractShowRequest.sendShowRequest(interactCode, null, new IHttpCallback<ShowResult>() {
                @Override
                public void onResponse(ShowResult result) {
                    if (result == null || !result.hasItem()) {
                        showContent(null, null);
                    } else {
                        showContent(result, result.getFirstItem());
                    }
                }

                @Override
                public void onErrorResponse(HttpException e) {
                    showContent(null, null);
                }
            });
        }

    }
}
