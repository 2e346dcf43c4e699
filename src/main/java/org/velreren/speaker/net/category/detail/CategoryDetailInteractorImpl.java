/*
 * Builds GET URLs for a channel's video list, queues them on the shared Volley queue and parses
 * replies into CategoryDetail with Gson. Every public method starts from the same base URL and
 * common parameters, then adds its own page and mode parameters. requestPage also reads the shared
 * CategoryFilterInstance selections. The three VIP methods go through requestVIPDetail, which
 * fixes the channel and the purchase filter. Every path ends in requestDetail, which stores the
 * callback, appends the detail parameters and sends the request.
 */
package org.velreren.speaker.net.category.detail;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.NetCommonValue;
import org.velreren.speaker.net.SpeakerStringRequest;
import org.velreren.speaker.net.VollyRequestIns;
import org.velreren.speaker.net.category.CategoryFilterInstance;
import org.velreren.speaker.net.category.detail.bean.CategoryDetail;

public class CategoryDetailInteractorImpl implements ICategoryDetailInteractor {
    private final String TAG = "CategoryDetail";
    /**
     * Shared by every request from this instance; requestDetail replaces it, and the first reply
     * to arrive clears it. Overlapping requests therefore deliver only one result, to the latest
     * caller.
     */
    ICallback<CategoryDetail> detailCallback;
    /**
     * Page size appended to every detail request.
     */
    private final int PAGE_SIZE = 48;

    /**
     * Returns null instead of throwing when Gson cannot map the body. The callback still receives
     * that null, and CategoryDetailPresenterImpl then reports a server error.
     */
    private CategoryDetail parse(String result) {
        LogUtils.d(TAG, result);
        CategoryDetail page = new CategoryDetail();
        Gson gson = new Gson();
        try {
            return gson.fromJson(result, CategoryDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects url to already hold a query string, because it appends only "&"-prefixed parameters.
     * For example, requestVipHot ends with
     * page_num=N&mode=11&channel_name=<encoded>&is_purchase=2&type=detail&page_size=48&on_demand=0.
     */
    private void requestDetail(ICallback<CategoryDetail> callback, StringBuffer url) {
        detailCallback = callback;
        String type = "type";
        String equal = "=";
        String and = "&";
        String detail = "detail";
        String page_size = "page_size";
        String on_demand = "on_demand";
        url.append(and);
        url.append(type);
        url.append(equal);
        url.append(detail);

        url.append(and);
        url.append(page_size);
        url.append(equal);
        url.append(PAGE_SIZE);

        url.append(and);
        url.append(on_demand);
        url.append(equal);
        url.append(0);
        String baseUrl = url.toString();
        LogUtils.i(TAG, "category detail request url :" + baseUrl);
        SpeakerStringRequest stringRequest = new SpeakerStringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "Category Detail Interactor Impl request ok result:" + response);
                CategoryDetail page = parse(response);
                if (detailCallback != null) {
                    detailCallback.onDataCallback(page);
                    detailCallback = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The stack trace is printed only when a callback is still waiting; the caller
                // receives just the error text.
                if (detailCallback != null) {
                    error.printStackTrace();
                    detailCallback.onDataCallbackError(error.toString());
                    detailCallback = null;
                }
            }
        });
        VollyRequestIns.instance.add2Queue(stringRequest);
    }

    //会员列表固定取电影频道的付费内容
    private void requestVIPDetail(ICallback<CategoryDetail> callback, StringBuffer url) {
        try {
            url.append("&");
            url.append("channel_name");
            url.append("=");
            url.append(URLEncoder.encode("电影", "utf-8"));

            url.append("&");
            url.append("is_purchase");
            url.append("=");
            url.append("2");
            requestDetail(callback, url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * categoryName is URL-encoded in place; if encoding threw, the unencoded name would be
     * appended.
     */
    @Override
    public void requestPage(ICallback<CategoryDetail> callback, String categoryName, String channelId, int pageNum) {
        try {
            categoryName = URLEncoder.encode(categoryName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Read when each request is built, so filter changes take effect on the next page request.
        // A null result, meaning nothing is selected, is sent as an empty three_category_id.
        String categoryTag = CategoryFilterInstance.instance.getFilter();
        StringBuffer url = new StringBuffer("http://openapi.example/openapi/realtime/");
        String type = "channel";
        String equal = "=";
        String and = "&";
        String channels = "channel_name";
        String page_num = "page_num";
        String mode = "mode";
        // Sent as mode; it is the same value that requestVipHot sends.
        String allInitNum = "11";
        String three_category_id = "three_category_id";
        url.append(type);
        url.append("?");
        NetCommonValue.appendCommonParams(url);
        url.append(and);
        url.append(channels);
        url.append(equal);
        url.append(categoryName);

        url.append(and);
        url.append(page_num);
        url.append(equal);
        url.append(pageNum);

        url.append(and);
        url.append(mode);
        url.append(equal);
        url.append(allInitNum);

        url.append(and);
        url.append(three_category_id);
        url.append(equal);
        // When StringUtils.isEmpty reports the tag as empty, the key is still sent, as
        // three_category_id=.
        url.append(StringUtils.isEmpty(categoryTag) ? "" : categoryTag);
        requestDetail(callback, url);
    }

    /**
     * The three VIP methods build the same URL and differ only in the mode value they send before
     * requestVIPDetail.
     */
    @Override
    public void requestVipGood(ICallback<CategoryDetail> callback, int pageNum) {
        StringBuffer url = new StringBuffer("http://openapi.example/openapi/realtime/");
        String type = "channel";
        String equal = "=";
        String and = "&";
        String page_num = "page_num";
        String mode = "mode";
        url.append(type);
        url.append("?");
        NetCommonValue.appendCommonParams(url);

        url.append(and);
        url.append(page_num);
        url.append(equal);
        url.append(pageNum);

        url.append(and);
        url.append(mode);
        url.append(equal);
        //精品 8
        url.append(8);
        requestVIPDetail(callback, url);
    }

    /**
     * Same as requestVipGood except that it sends mode=2.
     */
    @Override
    public void requestVipNew(ICallback<CategoryDetail> callback, int pageNum) {
        StringBuffer url = new StringBuffer("http://openapi.example/openapi/realtime/");
        String type = "channel";
        String equal = "=";
        String and = "&";
        String page_num = "page_num";
        String mode = "mode";
        url.append(type);
        url.append("?");
        NetCommonValue.appendCommonParams(url);

        url.append(and);
        url.append(page_num);
        url.append(equal);
        url.append(pageNum);

        url.append(and);
        url.append(mode);
        url.append(equal);
        url.append(2);
        requestVIPDetail(callback, url);
    }

    /**
     * Same as requestVipGood except that it sends mode=11.
     */
    @Override
    public void requestVipHot(ICallback<CategoryDetail> callback, int pageNum) {
        StringBuffer url = new StringBuffer("http://openapi.example/openapi/realtime/");
        String type = "channel";
        String equal = "=";
        String and = "&";
        String page_num = "page_num";
        String mode = "mode";
        url.append(type);
        url.append("?");
        NetCommonValue.appendCommonParams(url);

        url.append(and);
        url.append(page_num);
        url.append(equal);
        url.append(pageNum);

        url.append(and);
        url.append(mode);
        url.append(equal);
        //最热  11   精品8
        url.append(11);
        requestVIPDetail(callback, url);
    }
}
