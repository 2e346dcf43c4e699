/*
 * Builds the POST request that loads the VIP store page for one purchase. It combines device
 * context (platform, device id, phone model, the SecureStrings values, a fingerprint) with the
 * purchase fields copied from PayRequest, plus fixed feature-version flags. Two settings depend on
 * outside state. The build channel chooses the tab and product-package versions, and
 * payRequest.targetVipType is reduced to "1" or "0". StoreDataParser reads the reply into
 * PageData. Each timeout is set to 10000, and the request gets IMMEDIATE priority.
 */
package app.evdedor;

import android.os.Build;

import java.net.URLEncoder;

import netapi.HttpRequest;
import netapi.RequestPriority;
import app.vipinfo.PageData;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import app.pay.parser.StoreDataParser;
import security2.SecureStrings;
import org.velreren.speaker.util.BuildConfigUtils;
import app.speaker.playback.ApiUrls;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class ProductListRequest {
    public static HttpRequest<PageData> buildProductListRequest(PayRequest payRequest) {
        // Asks the fingerprint module for the device fingerprint, which is sent below as dfp. The
        // cast assumes that the module returns a String for this bean.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = QyContext.getAppContext();
        String fingerPrint = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);

        HttpRequest.RequestBuilder<PageData> requestBuilder = new HttpRequest.RequestBuilder<>();

        // Every field taken from payRequest is passed through as it is. Nothing here checks
        // whether one of them is empty or null.
        requestBuilder.url(ApiUrls.vipStoreUrl)
                .addParam("platform", QyContextUtils.getPlatformCode(QyContext.getAppContext()))
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("cellphoneModel", URLEncoder.encode(Build.MODEL))
                .addParam("qylct", SecureStrings.getLegacyValueAlt(QyContext.getAppContext()))
                .addParam("qybdlct", SecureStrings.getLegacyValue(QyContext.getAppContext()))
                .addParam("qyctxv", String.valueOf(SecureStrings.getVersion()))
                .addParam("clientVersion", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("P00001", payRequest.userId)
                .addParam("vipType", payRequest.vipType)
                .addParam("pid", payRequest.pid)
                .addParam("payTypeVersion", "9.0")
                .addParam("fc", payRequest.fc)
                .addParam("fv", payRequest.fv)
                .addParam("couponCode", payRequest.couponCode)
                .addParam("useCoupon", payRequest.useCoupon)
                .addParam("device_id", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("amount", payRequest.amount)
                .addParam("payAutoRenew", payRequest.payAutoRenew)
                .addParam("selectedProductBundleCodes", payRequest.selectedProductBundleCodes)
                .addParam("targetVipType", "1")
                .addParam("storeCode", payRequest.storeCode)
                .addParam("switchVersion", "1.0")
                .addParam("nodeVersion", "1.0")
                .addParam("pointsActivityVersion", "5.0")
                .addParam("supportRedPacket", "2")
                .addParam("dfp", fingerPrint)
                .addParam("marketExtendContent", payRequest.marketExtendContent)
                .parser(new StoreDataParser<PageData>())
                .genericType(PageData.class)
                .connectTimeout(10000)
                .readTimeout(10000)
                .writeTimeout(10000)
                .priority(RequestPriority.IMMEDIATE)
                .method(HttpRequest.HttpMethod.POST)
                .addParam("supportSkuId", "true")
                .addParam("needSort", "1")
                .addParam("skuId", payRequest.skuId);

        // Channel two sends tabVersion 4.0 and productPackageVersion 7.0. Every other channel
        // sends 5.0 and 8.0.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            requestBuilder.addParam("tabVersion", "4.0")
                    .addParam("productPackageVersion", "7.0");
        } else {
            requestBuilder.addParam("tabVersion", "5.0")
                    .addParam("productPackageVersion", "8.0");
        }

        // Only the exact string "1" maps to "1". Null, "", "2" or anything else maps to "0".
        // Putting the constant first in "1".equals means a null field needs no separate check.
        if ("1".equals(payRequest.targetVipType)) {
            requestBuilder.addParam("targetVipType", "1");
        } else {
            requestBuilder.addParam("targetVipType", "0");
        }

        // 支付宝、微信客户端安装状态固定上报为未安装
        requestBuilder.addParam("alipayInstalled", "0");
        requestBuilder.addParam("wechatInstalled", "0");

        return requestBuilder.build();
    }
}
