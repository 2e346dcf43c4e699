/*
 * Runs a two-step points exchange for a video. requestTwiceConfirm fetches confirmation data from
 * the confirm endpoint, and handleResult then either ends the flow or shows a non-cancelable
 * verification dialog that lists the exchange items. Pressing that dialog's positive button calls
 * requestExpend, which posts to the expend endpoint behind a loading dialog and feeds its parsed
 * reply back into the same handleResult. Both URLs share the query part built by
 * appendCommonParams. The loadingDialog field is the shared piece of UI state, and the callback
 * from setCallback is told when a flow ends.
 */
package vip.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.DrawableUtils;

import app.vip.interact.VipBatchAuthRequest;
import popup.PopDialog;
import io.DensityUtils;
import org.velreren.video.page.parser.JSONObjectParser;
import org.velreren.basecore.widget.tips.LoadingDialog;
import passport.module.PassportModuleHelper;
import vip.data.VipPointConvertData;
import res.ResIds;
import res.ResLayouts;
import res.ResStrings;
import callback.ResultCallback;

public class PointConvertDialog {

    private Activity activity;
    private LoadingDialog loadingDialog;
    /**
     * Video id sent as tvid in both the confirm and expend URLs, and passed to the authorization
     * check after a direct success.
     */
    private String tvid;
    /**
     * Sent as the type query parameter; a value of 1 also makes the positive button record rseat
     * as unlockall, and any other value records unlockone.
     */
    private int convertType;
    /**
     * fv and fc are read from the constructor's party map and are appended only to the expend URL.
     */
    private String fv;
    private String fc;
    /**
     * Built only when a party map is given, holding rpage from that map and a fixed block value;
     * the positive button later adds rseat to it.
     */
    private Map<String, String> params;
    /**
     * Told when a flow ends: after a subscribed auth result, after the delayed network-error
     * toast, or after a failure whose code is Q00507 or Q00510; it may be null, and every call
     * site checks.
     */
    private Callback2 callback;

    /**
     * Creating the object sends nothing; the activity is kept for the loading and verification
     * dialogs, and the flow starts with requestTwiceConfirm.
     */
    public PointConvertDialog(Activity activity, int type, String tvid, Map<String, String> party) {
        this.activity = activity;
        this.convertType = type;
        this.tvid = tvid;
        if(party != null) {
            this.fv = StringUtils.valueOf(party.get("fv"));
            this.fc = StringUtils.valueOf(party.get("fc"));

            params = new HashMap<>();
            params.put("rpage", StringUtils.valueOf(party.get("rpage")));
            params.put("block", "unlockcover");
        }

        DebugLog.i("VipPlayerConvertDialogUtil", "create", ", type=", type, ", tvid=", tvid);
    }

    /**
     * Builds one row per non-null item: a 16dp icon on the left, the item's info text to its right
     * and its moreInfo text below the info. Returns without change if any argument is null, and
     * hides the ScrollView for an empty list.
     */
    private void fillPointList(Context context, ScrollView scrollView, List<VipPointConvertData.ConvertItem> pointList) {
        if (context == null || scrollView == null || pointList == null) {
            return;
        }
        if (pointList.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // More than six items caps the list at 286dp and lets it scroll; for example seven
            // items give a 286dp box, while three items simply wrap their content.
            if (pointList.size() > 6) {
                scrollViewParams.height = DensityUtils.dpToPx(context, 286);
            } else {
                scrollViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            scrollView.setLayoutParams(scrollViewParams);

            // A ScrollView holds a single direct child, so all rows go into this one vertical
            // LinearLayout.
            LinearLayout ll_content = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_content.setOrientation(LinearLayout.VERTICAL);
            ll_content.setLayoutParams(llParams);
            scrollView.addView(ll_content);

            for (int i = 0; i < pointList.size(); i++) {
                VipPointConvertData.ConvertItem oriItem = pointList.get(i);
                if (oriItem == null) {
                    continue;
                }

                // 外
                RelativeLayout rl = new RelativeLayout(context);
                // Each row is its own RelativeLayout, so the fixed ids below can repeat from row
                // to row; the RIGHT_OF and BELOW rules only look up siblings in the same row.
                ll_content.addView(rl, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 中
                ImageView ivLogo = new ImageView(context);
                ivLogo.setId(0x00FFFF00); // 固定 id，供右侧文字定位
                RelativeLayout.LayoutParams ivLogoParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ivLogoParams.width = DensityUtils.dpToPx(context, 16);
                ivLogoParams.height = DensityUtils.dpToPx(context, 16);
                ivLogoParams.leftMargin = DensityUtils.dpToPx(context, 10);
                // The first row gets 2dp more top space than the rest (14dp against 12dp for the
                // icon, 10dp against 8dp for the info text), keeping icon and text 4dp apart
                // vertically in every row.
                if (i == 0) {
                    ivLogoParams.topMargin = DensityUtils.dpToPx(context, 14);
                } else {
                    ivLogoParams.topMargin = DensityUtils.dpToPx(context, 12);
                }
                ivLogo.setLayoutParams(ivLogoParams);
                // 每个item前面的icon是固定图片
                ivLogo.setTag("http://pic3.images.example/lequ/20230324/838efd19-40fb-4396-9a61-4b92b5e54c88.png");
                ImageLoader.loadImage(ivLogo);
                rl.addView(ivLogo);
                // 中
                TextView tvRight = new TextView(context);
                tvRight.setId(0x00FFFF10); // 固定 id，供下方描述定位
                RelativeLayout.LayoutParams tvInfoParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvInfoParams.leftMargin = DensityUtils.dpToPx(context, 4);
                tvInfoParams.rightMargin = DensityUtils.dpToPx(context, 10);
                if (i == 0) {
                    tvInfoParams.topMargin = DensityUtils.dpToPx(context, 10);
                } else {
                    tvInfoParams.topMargin = DensityUtils.dpToPx(context, 8);
                }
                tvInfoParams.addRule(RelativeLayout.RIGHT_OF, 0x00FFFF00);
                tvRight.setLayoutParams(tvInfoParams);
                tvRight.setText(oriItem.info);
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tvRight.setTextColor(0xE6000000);
                tvRight.setLines(1);
                tvRight.setEllipsize(TextUtils.TruncateAt.END);
                // Empty or null info hides the text with GONE, so it takes no space in the row.
                if (!TextUtils.isEmpty(oriItem.info)) {
                    tvRight.setVisibility(View.VISIBLE);
                } else {
                    tvRight.setVisibility(View.GONE);
                }
                rl.addView(tvRight);


                // 下
                TextView moreInfoTv = new TextView(context);
                RelativeLayout.LayoutParams tvDescParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvDescParams.topMargin = DensityUtils.dpToPx(context, 4);
                tvDescParams.leftMargin = DensityUtils.dpToPx(context, 10);
                tvDescParams.rightMargin = DensityUtils.dpToPx(context, 10);
                // Only the last row gets a 10dp bottom margin, leaving space under the list's
                // final line.
                if (i == pointList.size() - 1) {
                    tvDescParams.bottomMargin = DensityUtils.dpToPx(context, 10);
                }
                tvDescParams.addRule(RelativeLayout.BELOW, 0x00FFFF10);
                moreInfoTv.setLayoutParams(tvDescParams);
                moreInfoTv.setText(oriItem.moreInfo);
                moreInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                moreInfoTv.setTextColor(0x80000000);
                moreInfoTv.setLines(1);
                moreInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(oriItem.moreInfo)) {
                    moreInfoTv.setVisibility(View.VISIBLE);
                } else {
                    moreInfoTv.setVisibility(View.GONE);
                }
                rl.addView(moreInfoTv);
            }

        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    // 添加公参
    private static void appendCommonParams(StringBuilder urlBuilder) {
        // Adds the query part shared by both endpoints: P00001 with the user id or an empty value,
        // then platform, version 2.0, a fixed source and a messageId. The messageId is the pid
        // plus a fresh random UUID, so each built URL carries a different one.
        String pid = "";
        String userId = PassportModuleHelper.getUserId();
        String version = "2.0";
        String mId = "";
        // pid is mainapp when isQiyiPackage reports true for the app context and subapp otherwise,
        // so a messageId reads like subapp_ followed by a UUID.
        if(ApkInfoUtil.isQiyiPackage(QyContext.getAppContext())) {
            pid = "mainapp";
            mId = pid + "_" + UUID.randomUUID().toString();
        } else {
            pid = "subapp";
            mId = pid + "_" + UUID.randomUUID().toString();
        }
        // Both builders pass a path ending in .action, so they take the else branch that inserts
        // the question mark; a URL already ending in ? gets only the P00001 pair.
        if (urlBuilder.toString().endsWith("?")) {
            urlBuilder.append("P00001=");
            String uid = "";
            urlBuilder.append(TextUtils.isEmpty(userId) ? uid : userId);
        } else {
            urlBuilder.append("?");  // 末尾不是 "?" 时先补上
            urlBuilder.append("P00001=");
            String uid = "";
            urlBuilder.append(TextUtils.isEmpty(userId) ? uid : userId);
        }
        urlBuilder.append("&");
        urlBuilder.append("platform=");
        String platform = QyContextUtils.getPlatform(QyContext.getAppContext());
        urlBuilder.append(platform);
        urlBuilder.append("&");
        urlBuilder.append("version=");
        urlBuilder.append(version);
        urlBuilder.append("&");
        urlBuilder.append("source=");
        urlBuilder.append("android-vip-pointconfirm");
        urlBuilder.append("&");
        urlBuilder.append("messageId=");
        urlBuilder.append(mId);
    }

    /**
     * Expend URL layout: base path plus expend.action, the common parameters, then tvid, type, fv
     * and fc in that order.
     */
    private static String buildExpendUrl(int type, String tvid, String fv, String fc) {
        StringBuilder urlBuilder = new StringBuilder("https://serv.points.example/services/point_advance/");
        urlBuilder.append("expend.action");
        appendCommonParams(urlBuilder);
        urlBuilder.append("&");
        urlBuilder.append("tvid=");
        urlBuilder.append(tvid);
        urlBuilder.append("&");
        urlBuilder.append("type=");
        urlBuilder.append(type + "");
        urlBuilder.append("&");
        urlBuilder.append("fv=");
        urlBuilder.append(fv);
        urlBuilder.append("&");
        urlBuilder.append("fc=");
        urlBuilder.append(fc);
        return urlBuilder.toString();
    }

    /**
     * Same layout as buildExpendUrl but with confirm.action, and only tvid and type after the
     * common parameters.
     */
    private static String buildConfirmUrl(int type, String tvid) {
        StringBuilder urlBuilder = new StringBuilder("https://serv.points.example/services/point_advance/");
        urlBuilder.append("confirm.action");
        appendCommonParams(urlBuilder);
        urlBuilder.append("&");
        urlBuilder.append("tvid=");
        urlBuilder.append(tvid);
        urlBuilder.append("&");
        urlBuilder.append("type=");
        urlBuilder.append(type + "");
        return urlBuilder.toString();
    }

    /**
     * 用户确认后发起积分兑换请求
     */
    private void requestExpend() {
        DebugLog.i("VipPlayerConvertDialogUtil", "getPointExpendMsg");
        // The loading dialog appears before the request is sent; handleResult dismisses it on the
        // failure and authorization-check paths.
        String url = buildExpendUrl(convertType, tvid, fv, fc);
        showLoading("兑换中，请稍后...");
        new Request.Builder<JSONObject>()
                .url(url)
                .parser(new JSONObjectParser())
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.i("VipPlayerConvertDialogUtil", "getPointExpendMsg success");
                        // Expend replies are parsed with parseSurplus, while the confirm step uses
                        // parseExchange; both lead into handleResult.
                        VipPointConvertData vipPointExpendData = VipPointConvertData.parseSurplus(response);
                        handleResult(vipPointExpendData);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.e("VipPlayerConvertDialogUtil", "getPointExpendMsg error");
                        // A failed request is still passed through parseSurplus with a null body,
                        // so handleResult decides what the user sees for errors too.
                        VipPointConvertData vipPointExpendData = VipPointConvertData.parseSurplus(null);
                        handleResult(vipPointExpendData);
                    }
                });
    }

    /**
     * Clearing the field after dismissing lets later calls do nothing, and lets showLoading build
     * a fresh dialog.
     */
    private void dismissLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog =  null;
        }
    }

    /**
     * Routes a parsed reply. Null returns at once; a failed reply dismisses loading and shows
     * errorMsg as a toast; a success with dataType 1 checks authorization for tvid; any other
     * success shows the verification dialog.
     */
    private void handleResult(VipPointConvertData data) {
        DebugLog.i("VipPlayerConvertDialogUtil", "managerResult");
        if (data == null) {
            return;
        }
        DebugLog.i("VipPlayerConvertDialogUtil", "managerResult, data=", data.toString());
        if (!data.isSuccess) {
            if(loadingDialog != null) {
                dismissLoading();
            }
            ToastUtils.defaultToast(QyContext.getAppContext(), data.errorMsg);
            // Only these two failure codes also fire the callback; other failures end after the
            // toast and leave the callback untouched.
            if ("Q00507".equals(data.code) || "Q00510".equals(data.code)) {
                DebugLog.e("VipPlayerConvertDialogUtil", "managerResult, code=", data.code);
                if (callback != null) {
                    callback.onComplete();
                }
            }
            return;
        }
        if (data.dataType == 1) {
            DebugLog.i("VipPlayerConvertDialogUtil", "managerResult, dataType=1");
            // checkAuthWithRetry is called with tvid and 4. A result whose subscribed flag is true
            // ends the flow at once, while a null or unsubscribed result is sent through onError.
            VipBatchAuthRequest.checkAuthWithRetry(tvid, 4, new ResultCallback<VipBatchAuthRequest.BatchAuthResult>() {
                @Override
                public void onSuccess(VipBatchAuthRequest.BatchAuthResult data) {
                    if (data != null && data.subscribed) {
                        DebugLog.i("VipPlayerConvertDialogUtil", "managerResult success replay");
                        dismissLoading();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        onError(null);
                    }
                }

                @Override
                public void onError(String error) {
                    // Failures wait 2000 ms on the main looper before dismissing loading, showing
                    // the network-error toast and calling the callback, so that UI work runs on
                    // the main thread whichever thread reported the error.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.i("VipPlayerConvertDialogUtil", "managerResult error replay");
                            dismissLoading();
                            ToastUtils.defaultToast(QyContext.getAppContext(), "网络错误，请重试");
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }, 2000);
                }
            });
        } else { // 需要进行二次确认
            // Any dataType other than 1 needs the user's confirmation before points are spent.
            DebugLog.i("VipPlayerConvertDialogUtil", "managerResult, dataType=0 to show twiceVerifyDialog");
            showTwiceVerifyDialog(data);
        }
    }

    /**
     * Closes any current loading dialog first, so only one is held; an empty message or a null
     * activity leaves no loading dialog showing.
     */
    private void showLoading(String toast) {
        dismissLoading();
        if(!TextUtils.isEmpty(toast) && activity != null) {
            loadingDialog = new LoadingDialog(activity, toast);
            loadingDialog.show();
        }
    }

    private void showTwiceVerifyDialog(VipPointConvertData data) {
        DebugLog.i("VipPlayerConvertDialogUtil", "showTwiceVerifyDialog");
        // A reply without a subtitle ends the flow here, with no dialog and no callback.
        if (activity == null || data == null || TextUtils.isEmpty(data.subTitle)) {
            return;
        }

        View popView = View.inflate(activity, ResLayouts.dialog_point_twice_verify, null);

        // Not cancelable, so the dialog closes only through its two buttons.
        final PopDialog dialog = PopDialog.create(activity, popView);
        dialog.setCancelable(false);
        dialog.show();

        ImageView iv_top_content = (ImageView) popView.findViewById(ResIds.iv_top_content);
        // 顶部的固定图片
        iv_top_content.setTag("http://pic2.images.example/lequ/20230324/476a4538-28ed-403f-8dc3-54c1e9503807.png");
        ImageLoader.loadImage(iv_top_content);
        TextView tv_title = (TextView) popView.findViewById(ResIds.tv_title);
        tv_title.setText(data.title);
        TextView tv_subtitle = (TextView) popView.findViewById(ResIds.tv_subtitle);
        tv_subtitle.setText(data.subTitle);

        TextView tv_confirm = (TextView) popView.findViewById(ResIds.tv_negative);
        tv_confirm.setText(activity.getString(ResStrings.point_convert_negative));
        // This button only closes the dialog; no request is sent and the callback is not called.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        TextView tv_cancel = (TextView) popView.findViewById(ResIds.tv_positive);
        tv_cancel.setText(activity.getString(ResStrings.point_convert_positive));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                // The expend request's reply comes back into handleResult, which may end the flow
                // or show this dialog again.
                requestExpend();

                // params is null when the constructor had no party map, so rseat is recorded only
                // when the map exists.
                if (params != null) {
                    params.put("rseat", convertType == 1 ? "unlockall" : "unlockone");
                }

            }
        });


        DrawableUtils.setStrokeBackground(tv_confirm,
                1, 0xFFE2B987, 3, 3,
                3, 3);
        DrawableUtils.setCornerGradientBackgroundDp(tv_cancel, 0xFFF7E1C1, 0xFFF2CF9D,
                3, 3,
                3, 3);


        ScrollView scrollView = (ScrollView) popView.findViewById(ResIds.sv_point_list);
        LinearLayout ll_content = (LinearLayout) popView.findViewById(ResIds.ll_content);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        List<VipPointConvertData.ConvertItem> pointList = data.items;
        // With items the content block is pulled up by 54dp, and without them it sits 18dp down;
        // the list is filled after the margin is set.
        if (pointList != null && pointList.size() > 0) {
            contentParams.topMargin = -DensityUtils.dpToPx(activity.getApplicationContext(), 54);
        } else {
            contentParams.topMargin = DensityUtils.dpToPx(activity.getApplicationContext(), 18);
        }
        ll_content.setLayoutParams(contentParams);
        // Rows are built with the application context; a null items list leaves the ScrollView as
        // inflated, since fillPointList returns early.
        fillPointList(activity.getApplicationContext(), scrollView, data.items);
    }

    /**
     * 请求兑换确认信息，结果交给 handleResult 处理
     */
    public void requestTwiceConfirm() {
        DebugLog.i("VipPlayerConvertDialogUtil", "getTwiceConfirmMsg");
        // Starts the flow with no loading dialog; the reply, or null on error, goes through
        // parseExchange into handleResult.
        String url = buildConfirmUrl(convertType, tvid);

        new Request.Builder<JSONObject>()
                .url(url)
                .parser(new JSONObjectParser())
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLog.i("VipPlayerConvertDialogUtil", "getTwiceConfirmMsg success");
                        VipPointConvertData data = VipPointConvertData.parseExchange(response);
                        handleResult(data);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.e("VipPlayerConvertDialogUtil", "getTwiceConfirmMsg error");
                        VipPointConvertData data = VipPointConvertData.parseExchange(null);
                        handleResult(data);
                    }
                });
    }

    /**
     * Replaces any earlier callback; handleResult reads this field when a reply arrives, so set it
     * before requestTwiceConfirm.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
        void onComplete();
    }


}
