/*
 * Builds an ApiResponse from the quota JSON. The top-level code and message fields are read first,
 * and a failed response returns at once without a meta object. On success, the data object fills
 * meta: counts, an optional exchange right, a micro-series banner and a start-unlock video. total
 * then records which panel applies: 3 for auto-exchange, 2 for an exchange pop-up, or 1 for a
 * non-empty suite list. The first two return early, so suites, pay channels and marketing data are
 * read only when no exchange right result was taken. Each helper returns null for a missing
 * object, so absent sections leave their fields null.
 */
package app.pay.parser;

import java.util.ArrayList;
import java.util.List;

import app.vipinfo.ApiResponse;
import app.vipinfo.ApiResponse.Banner;
import app.vipinfo.ApiResponse.Data;
import app.vipinfo.ApiResponse.Detail;
import app.vipinfo.ApiResponse.Flag;
import app.vipinfo.ApiResponse.Label;
import app.vipinfo.ApiResponse.Option;
import app.vipinfo.ApiResponse.PageInfo;
import app.vipinfo.ApiResponse.Pair2;
import app.vipinfo.ApiResponse.Range;
import app.vipinfo.ApiResponse.Section;
import app.vipinfo.ApiResponse.Stats;
import app.vipinfo.ApiResponse.Tag;
import app.vipinfo.ApiResponse.Timing;
import app.vipinfo.ApiResponse.Wrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.baselib.utils.calc.ColorUtil;

public class QuotaInfoParser extends BaseParser<ApiResponse> {

    /**
     * Missing keys give false and an empty message, because optBoolean and optString fall back to
     * those values.
     */
    private static Flag parseAutoExchangeInfo(JSONObject json) {
        if (json != null) {
            Flag auto = new Flag();
            auto.autoExchangeSuccess = json.optBoolean("autoExchangeSuccess");
            auto.errorMsg = json.optString("errorMsg");
            return auto;
        }
        return null;
    }

    /**
     * Returns null only for a null root object. Every other path returns an ApiResponse, possibly
     * with meta left null.
     */
    private ApiResponse parseQuotaInfo(JSONObject json) {
        if (json == null) return null;

        final ApiResponse info = new ApiResponse();
        // The JSON "httpStatus" value goes to code and "code" goes to status. Either one is -1
        // when its key is absent.
        info.code = json.optInt("httpStatus", -1);
        info.status = json.optInt("code",-1);
        info.message = json.optString("msg");
        // A failed response keeps only code, status and message. The message becomes a fixed text
        // unless status is -20005, in which case the server's msg is kept.
        if (!info.isSuccess()) {
            // status -20005 keeps the server's message
            if (info.status != -20005) {
                info.message = "数据请求失败，请继续尝试";
            }
            return info;
        }
        JSONObject dataObject = json.optJSONObject("data");
        // A success with no "data" object returns with meta null and total not set here.
        if (dataObject == null) return info;

        info.meta = new Data();
        info.meta.maxQuota = dataObject.optInt("maxQuota");
        info.meta.remainQuota = dataObject.optInt("remainQuota");
        info.meta.unitPrice = dataObject.optInt("unitPrice");
        info.meta.useSinglePanel = dataObject.optBoolean("useSinglePanel");

        JSONObject singleExchangeJson = dataObject.optJSONObject("exchangeRightInfo");
        info.meta.exchangeRight = parseExchangeRight(singleExchangeJson);

        JSONObject singleMicroJson = dataObject.optJSONObject("microSeriesInfo");
        info.meta.microSeries = parseMicroSeriesInfo(singleMicroJson);

        JSONObject startUnlockVideoJson = dataObject.optJSONObject("startUnlockVideoInfo");
        info.meta.startUnlockVideo = parseStartUnlockVideo(startUnlockVideoJson);

        // The order of checks sets priority. If exchangeRightInfo holds both autoExchangeInfo and
        // exchangePopUpInfo, total becomes 3 and the pop-up is never checked.
        Wrapper singleRight = info.meta.exchangeRight;
        if (singleRight != null) {
            if (singleRight.autoExchange != null) {
                info.total = 3;
                return info;
            }

            if (singleRight.exchangePopUp != null) {
                info.total = 2;
                return info;
            }
        }

        // total becomes 1 only when at least one suite object was parsed. An array made only of
        // non-objects gives an empty list, and total stays unset.
        JSONArray multipleJson = dataObject.optJSONArray("suiteInfos");
        info.meta.suiteInfos = parseSuiteInfos(multipleJson);
        if (info.meta.suiteInfos != null && info.meta.suiteInfos.size() > 0) {
            info.total = 1;
        }

        // The pay channel list is fixed locally, not read from the response.
        info.meta.payChannels = buildPayChannels();

        JSONObject marketingJson = dataObject.optJSONObject("marketingInfo");
        info.meta.marketingInfo = parseMarketingInfo(marketingJson);
        return info;
    }

    /**
     * The wrapper is created whenever the object exists, even when both inner parts are null. In
     * that case neither early return in parseQuotaInfo fires.
     */
    private static Wrapper parseExchangeRight(JSONObject json) {
        if (json != null) {
            Wrapper wrapper = new Wrapper();
            wrapper.autoExchange = parseAutoExchangeInfo(json.optJSONObject("autoExchangeInfo"));
            wrapper.exchangePopUp = parseExchangePopUp(json.optJSONObject("exchangePopUpInfo"));
            return wrapper;
        }
        return null;
    }


    private static Section parseExchangePopUp(JSONObject json) {
        if (json != null) {
            Section section = new Section();
            section.title = json.optString("title");
            section.remainQuota = json.optString("remainQuota");
            section.subtitle = json.optString("subtitle");
            // json is reassigned only after the fields above have been read from the pop-up
            // object. The range is then parsed from the nested object.
            json = json.optJSONObject("titleRichTextRange");
            section.titleRange = parseTextRange(json);
            return section;
        }
        return null;
    }

    /**
     * endTime and systemTime default to 0 when missing. The activity strings stay null when
     * participateActivityInfo is absent.
     */
    private static Timing parseMarketingInfo(JSONObject json) {
        if (json != null) {
            Timing timing = new Timing();
            timing.endTime = json.optLong("endTime");
            timing.systemTime = json.optLong("systemTime");
            JSONArray list = json.optJSONArray("participateActivityInfo");
            if (list != null) {
                StringBuilder activityId = new StringBuilder();
                StringBuilder activityType = new StringBuilder();
                JSONObject info = null;
                // Each array entry adds its id and its type to two comma-joined strings. For
                // [{activityId:"7",activityType:"a"},{activityId:"9",activityType:"b"}],
                // activityIds is "7,9" and activityTypes is "a,b". A missing key adds an empty
                // item, so the commas stay aligned.
                for (int i = 0; i < list.length(); i++) {
                    info = list.optJSONObject(i);
                    if (info != null) {
                        activityId.append(info.optString("activityId", ""));
                        activityType.append(info.optString("activityType", ""));
                        // The comma is added after every entry except the last index. A non-object
                        // entry adds neither text nor comma.
                        if (i < list.length() - 1) {
                            activityId.append(",");
                            activityType.append(",");
                        }
                    }
                }

                timing.activityIds = activityId.toString();
                timing.activityTypes = activityType.toString();
            }
            return timing;
        }
        return null;
    }

    private static Banner parseMicroSeriesInfo(JSONObject json) {
        if (json != null) {
            Banner banner = new Banner();
            banner.albumQipuId = json.optString("albumQipuId");
            banner.copyrightExpireTime = json.optLong("copyrightExpireTime");
            banner.title = json.optString("title");
            banner.totalVideoCnt = json.optInt("totalVideoCnt");
            return banner;
        }
        return null;
    }


    /**
     * Returns a new list with one channel of channelType 2, and marks the first entry as selected.
     */
    private static List<Option> buildPayChannels() {
        List<Option> payChannels = new ArrayList<>();
        Option wechat = new Option();
        wechat.name = "支付宝";
        wechat.channelType = 2;
        payChannels.add(wechat);
        if (payChannels.size() > 0) {
            payChannels.get(0).selected = true;
        }
        return payChannels;
    }

    private static Tag parseStartUnlockVideo(JSONObject json) {
        if (json != null) {
            Tag video = new Tag();
            video.order = json.optInt("order");
            video.videoQipuId = json.optString("videoQipuId");
            return video;
        }
        return null;
    }

    /**
     * Returns null for a null or empty array. Entries that are not objects are skipped, so the
     * list can be empty or shorter than the array.
     */
    private static List<Detail> parseSuiteInfos(JSONArray data) {
        if (data != null && data.length() > 0) {
            List<Detail> list = new ArrayList<>();
            Detail suite = null;
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object != null) {
                    suite = new Detail();
                    // optString already returns an empty string for a missing key. This branch
                    // also makes cornerText empty for any other value StringUtils2 treats as
                    // empty.
                    if (StringUtils2.isEmpty(object.optString("cornerText"))){
                        suite.cornerText = "";
                    }else {
                        suite.cornerText = object.optString("cornerText");
                    }
                    // defaultSelected and selected both read "selected" and both default to false.
                    suite.defaultSelected = object.optBoolean("selected",false);
                    suite.price = object.optInt("price");
                    suite.quota = object.optInt("quota");
                    suite.crossedPrice = object.optInt("crossedPrice");
                    suite.deductionPrice = object.optInt("deductionPrice");
                    suite.discount = object.optInt("discount");
                    suite.selected = object.optBoolean("selected");
                    suite.suiteType = object.optString("suiteType");
                    suite.suiteText = object.optString("suiteText");
                    suite.title = object.optString("title");
                    suite.unlockVideoCnt = object.optInt("unlockVideoCnt");
                    suite.unlockVideoText = object.optString("unlockVideoText");
                    suite.remainQuota = object.optString("remainQuota");
                    JSONObject obj = object.optJSONObject("unlockVideoRightTextRange");
                    suite.unlockVideoRightRange = parseTextRange(obj);

                    JSONArray unlockVideoInfos = object.optJSONArray("unlockVideoInfos");
                    // unlockVideos stays unset when the array is missing or empty. Non-object
                    // entries are dropped, since parseStartUnlockVideo returns null for them.
                    if (unlockVideoInfos != null && unlockVideoInfos.length() > 0) {
                        List<Tag> videos = new ArrayList<>();
                        Tag tmpVideo = null;
                        for (int j = 0; j < unlockVideoInfos.length(); j++) {
                            tmpVideo = parseStartUnlockVideo(unlockVideoInfos.optJSONObject(j));
                            if (tmpVideo != null)
                                videos.add(tmpVideo);
                        }
                        suite.unlockVideos = videos;
                    }

                    JSONArray unlockVideoOrderRanges = object.optJSONArray("unlockVideoOrderRanges");
                    // The begin/end pairs become PageInfo entries. The list stays unset when the
                    // array is missing or empty.
                    if (unlockVideoOrderRanges != null && unlockVideoOrderRanges.length() > 0) {
                        List<PageInfo> ranges = new ArrayList<>();
                        PageInfo range = null;
                        for (int k = 0; k < unlockVideoOrderRanges.length(); k++) {
                            range = parseOrderRange(unlockVideoOrderRanges.optJSONObject(k));
                            if(range != null)
                                ranges.add(range);
                        }
                        suite.unlockVideoOrderRanges = ranges;
                    }

                    suite.payCornerText = object.optString("payCornerText");
                    suite.bottomBannerText = object.optString("bottomBannerText");
                    // These three texts are set to an empty string whenever StringUtils2 treats
                    // them as empty.
                    if (StringUtils2.isEmpty(suite.bottomBannerText))
                        suite.bottomBannerText = "";
                    suite.payCornerCountDownSecondPrefix = object.optString("payCornerCountDownSecondPrefix");
                    if (StringUtils2.isEmpty(suite.payCornerCountDownSecondPrefix))
                        suite.payCornerCountDownSecondPrefix = "";
                    suite.payCornerCountDownSecondSuffix = object.optString("payCornerCountDownSecondSuffix");
                    if (StringUtils2.isEmpty(suite.payCornerCountDownSecondSuffix))
                        suite.payCornerCountDownSecondSuffix = "";


                    JSONObject headResource = object.optJSONObject("headResource");
                    if (headResource != null) {
                        suite.headResource = new Pair2();
                        suite.headResource.image = headResource.optString("image");
                        suite.headResource.title = headResource.optString("title");
                    }

                    JSONObject component = object.optJSONObject("activityInfo");
                    if (component != null) {
                        suite.activityInfo = new Label();
                        suite.activityInfo.activityId = component.optString("activityId");
                        suite.activityInfo.activityType = component.optString("activityType");
                    }

                    JSONObject styles = object.optJSONObject("suiteStyle");
                    // default colors, replaced by any values given in suiteStyle
                    suite.style = new Stats();
                    // These ARGB defaults hold when suiteStyle is absent. A present style object
                    // replaces them section by section.
                    suite.style.notSelectedBgColor = 0xFFFFFFFF;
                    suite.style.notSelectedBoldBannerBgColor = 0x1AFF6633;
                    suite.style.notSelectedBorderColor = 0x40FF6633;
                    suite.style.selectedBgColor = 0xFFFFEFEA;
                    suite.style.selectedBoldBannerBgColor = 0x1AFF6633;
                    suite.style.selectedBorderColor = 0xFFFF6633;
                    suite.style.payButtonStartColor = 0xFFFF8959;
                    suite.style.payButtonEndColor = 0xFFF4406D;
                    suite.style.payButtonFontColor = 0xFFFFFFFF;
                    if (styles != null) {
                        JSONObject notSelectedStyle = styles.optJSONObject("notSelectedStyle");
                        if (notSelectedStyle != null) {
                            // The fallback strings used when a key is missing match the hard-coded
                            // defaults above, so a missing key keeps the same color.
                            suite.style.notSelectedBgColor = ColorUtil.parseColor(notSelectedStyle.optString("bgColor", "#FFFFFF"));
                            suite.style.notSelectedBoldBannerBgColor = ColorUtil.parseColor(notSelectedStyle.optString("boldBannerBgColor", "#1AFF6633"));
                            suite.style.notSelectedBorderColor = ColorUtil.parseColor(notSelectedStyle.optString("borderColor", "#40FF6633"));
                        }
                        JSONObject selectedStyle = styles.optJSONObject("selectedStyle");
                        if (selectedStyle != null) {
                            suite.style.selectedBgColor = ColorUtil.parseColor(selectedStyle.optString("bgColor", "#FFEFEA"));
                            suite.style.selectedBoldBannerBgColor = ColorUtil.parseColor(selectedStyle.optString("boldBannerBgColor", "#1AFF6633"));
                            suite.style.selectedBorderColor = ColorUtil.parseColor(selectedStyle.optString("borderColor", "#FF6633"));
                        }

                        JSONArray payBtnColors = styles.optJSONArray("payButtonColors");
                        // The gradient is replaced only when exactly two colors are given. Any
                        // other count keeps both defaults. Each entry falls back to its own
                        // default through parseColorOrDefault.
                        if (payBtnColors != null && payBtnColors.length() == 2) {
                            suite.style.payButtonStartColor = ColorUtil.parseColorOrDefault(payBtnColors.optString(0), 0xFFFF8959);
                            suite.style.payButtonEndColor = ColorUtil.parseColorOrDefault(payBtnColors.optString(1), 0xFFF4406D);
                        }

                        // When suiteStyle exists, the font color is always reassigned, using
                        // "#FFFFFF" if the key is missing.
                        suite.style.payButtonFontColor = ColorUtil.parseColor(styles.optString("payButtonFontColor", "#FFFFFF"));
                    }
                    list.add(suite);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns a range only when location is at least 0 and length is positive.
     * {location:2,length:5} is kept, while {location:2} gives length 0 and therefore null.
     */
    private static Range parseTextRange(JSONObject json) {
        if (json != null) {
            Range range = new Range();
            range.location = json.optInt("location");
            range.length = json.optInt("length");
            if (range.location >= 0 && range.length > 0) {
                return range;
            }
        }
        return null;
    }

    /**
     * "begin" is stored in page and "end" in size. Both are 0 when missing.
     */
    private static PageInfo parseOrderRange(JSONObject json) {
        if (json != null) {
            PageInfo order = new PageInfo();
            order.page = json.optInt("begin");
            order.size = json.optInt("end");
            return order;
        }
        return null;
    }

    /**
     * BaseParser calls this with a non-null object. The null check in parseQuotaInfo covers direct
     * callers.
     */
    @Override
    public ApiResponse parseJsonObject(JSONObject json) {
        return parseQuotaInfo(json);
    }
}
