/*
 * Turns a store page JSON response into a PageData. parseJsonObject reads the top-level code and
 * msg, then the data object, and fills in the header, tab sections, user info and package cards.
 * Each package card gets its own red packet, add-on bundles, coupon, and a filtered, ranked list
 * of pay types with exactly one default. The PageData under construction is the shared state:
 * header values are copied into every card, and the package loop leaves nextUrl holding the last
 * card's pid, which then keys the extra stats and location maps. For this reason basic data must
 * be parsed before packages, and packages before the extra sections.
 */
package app.pay.parser;

import app.vipinfo.BaseModel;
import app.vipinfo.CardItem;
import app.vipinfo.Counter;
import app.vipinfo.CouponInfo;
import app.vipinfo.GoodsItem;
import app.vipinfo.Link;
import app.vipinfo.MediaMeta;
import app.vipinfo.PageData;
import app.vipinfo.PayType;
import app.vipinfo.PlayerConfig;
import app.vipinfo.SectionData;
import app.vipinfo.Setting;
import app.vipinfo.SubItem;

import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import payment.PayCodes;
import vip2.LocationParser;
import vip2.PayTypeChecker;
import vip2.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own, so every parse step reads from and writes into the PageData passed
 * along.
 */
public class StoreDataParser<T> extends BaseParser<PageData> {

    /**
     * Returns null for a missing object. Its value and label are later copied into every package
     * card, so parseJsonObject must call it before parsePackageList.
     */
    private Setting parseBasicData(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Setting item = new Setting();
        item.enabled = MapUtils.d(obj, "isValidVip", false);
        item.key = MapUtils.l(obj, "platform", "");
        item.level = MapUtils.g(obj, "userAutoRenew", 0);
        item.value = MapUtils.l(obj, "vipType", "0");
        item.label = MapUtils.l(obj, "vipTypeName", "");
        return item;
    }

    private void parseExtraData(JSONObject obj, PageData store) {
        // The sub-object is looked up by the current nextUrl, which parsePackageList has just set
        // to the last parsed package's pid.
        JSONObject extra = obj.optJSONObject(store.nextUrl);
        if (extra != null) {
            Counter stats = new Counter();
            stats.x = MapUtils.g(extra, "loginResultType", 0);
            stats.y = MapUtils.g(extra, "needSendRedPacket", 0);
            stats.count = MapUtils.g(extra, "showCoupon", 0);
            // Map entries are keyed by that same pid. If parseExtraInfo runs afterwards, its put
            // replaces this entry.
            store.statsById.put(store.nextUrl, stats);

            JSONObject locations = extra.optJSONObject("storeNodelocations");
            parseStoreLocations(store, store.nextUrl, locations);
        }
    }

    private void parseExtraInfo(JSONObject obj, PageData store) {
        // Reads a fixed key instead of the pid key, but stores under store.nextUrl just as
        // parseExtraData does. When both sections are present, this one runs second and its
        // entries win.
        JSONObject extra = obj.optJSONObject("storeCodeExtraInfo");
        if (extra != null) {
            Counter stats = new Counter();
            stats.x = MapUtils.g(extra, "loginResultType", 0);
            stats.y = MapUtils.g(extra, "needSendRedPacket", 0);
            stats.count = MapUtils.g(extra, "showCoupon", 0);
            store.statsById.put(store.nextUrl, stats);

            JSONObject locations = extra.optJSONObject("storeNodelocations");
            parseStoreLocations(store, store.nextUrl, locations);
        }
    }

    /**
     * Each location result is stored under key exactly as LocationParser returns it, with no null
     * check. A later call with the same key overwrites all six maps at once.
     */
    private void parseStoreLocations(PageData store, String key, JSONObject locations) {
        if (locations != null) {
            MediaMeta item;
            MediaMeta firstItem;
            MediaMeta secondItem;
            List<MediaMeta> list;
            item = LocationParser.parseLocation(locations.optJSONObject("autoRenewServiceLocation"));
            store.flagsById.put(key, item);

            item = LocationParser.parseLocation(locations.optJSONObject("vipBasicRightTitleLocation"));
            store.timingsById.put(key, item);

            firstItem = LocationParser.parseLocation(locations.optJSONObject("vipTypeLocation"));

            secondItem = LocationParser.parseLocation(locations.optJSONObject("userRightsIntroLocation"));
            // The intro location's icon replaces the type location's icon only when both parsed
            // and StringUtils2.t returns false for the type location's subtitle. Otherwise the
            // type location keeps its own icon.
            if (secondItem != null && firstItem != null && !StringUtils2.t(firstItem.subtitle)) {
                firstItem.icon = secondItem.icon;
            }

            store.tilesById.put(key, firstItem);

            list = LocationParser.parseLocations(locations.optJSONArray("agreementGroupLocation"));
            store.detailsById.put(key, list);

            list = LocationParser.parseLocations(locations.optJSONArray("privilegeGroupLocation"));
            store.rowsById.put(key, list);

            firstItem = LocationParser.parseLocation(locations.optJSONObject("autoRenewServiceDeclarationLocation"));
            store.blocksById.put(key, firstItem);
        }
    }

    /**
     * Builds one SectionData per non-null tab object and returns null for a missing array. JSON
     * fields land on differently named members: hasChild goes to selected, pid to sectionType,
     * vipTypeName to sectionId, vipType to sectionTitle and selected to expanded. At least one tab
     * ends up expanded, and within each tab at least one sub row ends up selected.
     */
    private List<SectionData> parseTabInfo(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<SectionData> list = new ArrayList<SectionData>();
        JSONObject obj;
        SectionData data;
        // Becomes true if any tab came back with selected true. It is checked after the loop to
        // force a default expansion.
        boolean flag = false;
        boolean childFlag = false;
        for (int i = 0; i < arr.length(); i++) {
            obj = arr.optJSONObject(i);
            if (obj != null) {
                data = new SectionData();
                data.selected = obj.optBoolean("hasChild", false);
                data.sectionType = obj.optString("pid", "");
                data.sectionId = obj.optString("vipTypeName");
                data.sectionTitle = obj.optString("vipType");
                data.expanded = obj.optBoolean("selected");
                if (data.expanded) {
                    flag = true;
                }
                // A tab counts as visible only when its vipType string is exactly "0".
                if ("0".equals(data.sectionTitle)) {
                    data.visible = true;
                } else {
                    data.visible = false;
                }
                JSONArray subArr = obj.optJSONArray("subTab");
                if (subArr != null) {
                    // Reset for each tab, so the fallback selection below is decided per tab, not
                    // across the whole list.
                    childFlag = false;
                    data.rows = new ArrayList<SubItem>();
                    for (int j = 0; j < subArr.length(); j++) {
                        JSONObject object = subArr.optJSONObject(j);
                        if (object != null) {
                            SubItem row = new SubItem();
                            row.vipTypeName = object.optString("vipTypeName");
                            row.selectedTitle = object.optString("selectedTitle");
                            row.storeCode = object.optString("storeCode");
                            row.vipType = object.optString("vipType");
                            row.selected = object.optBoolean("selected");
                            row.pid = object.optString("pid");
                            row.promotion = object.optString("promotion");
                            row.hasChild = object.optBoolean("hasChild", false);
                            if (row.selected) {
                                childFlag = true;
                            }
                            if ("0".equals(row.vipType)) {
                                row.visible = true;
                            } else {
                                row.visible = false;
                            }
                            data.rows.add(row);
                        }
                    }
                    // If no sub row was marked selected, the first row is selected. Rows that were
                    // already selected stay selected, so several can remain selected.
                    if (!childFlag) {
                        if (data.rows.size() > 0) {
                            data.rows.get(0).selected = true;
                        }
                    }
                }
                list.add(data);
            }
        }
        // Same fallback at tab level. For example, with two tabs both sent with selected false,
        // tab 0 gets expanded true.
        if (!flag) {
            if (list.size() > 0) {
                list.get(0).expanded = true;
            }
        }
        return list;
    }

    /**
     * Returns null for a missing array and skips objects that parse to null. Each kept card
     * overwrites store.nextUrl with its pid, so for pids "a" then "b" nextUrl ends as "b".
     */
    private List<CardItem> parsePackageList(JSONArray arr, PageData store) {
        if (arr == null) {
            return null;
        }
        CardItem item;
        List<CardItem> list = new ArrayList<CardItem>();
        for (int i = 0; i < arr.length(); i++) {
            item = parsePackage(arr.optJSONObject(i), store);
            if (item != null) {
                store.nextUrl = item.pid;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns null for a missing object. The other two fields are copied with an empty-string
     * default.
     */
    private Link parseUserInfo(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Link item = new Link();

        item.id = obj.optString("isVipUser", "");
        item.name = obj.optString("vipSuperscript", "");

        item.url = obj.optString("vipDeadline", "");
        // Keeps only the text before the first space. For example, "X Y" becomes "X", and a value
        // with no space is kept whole.
        if (item.url.contains(" ")) {
            int pos = item.url.indexOf(" ");
            item.url = item.url.substring(0, pos);
        }

        return item;
    }

    /**
     * Builds add-on bundle items and stamps each one with the package's money unit. Returns null
     * both for a missing array and when no item passes the filter, never an empty list. Kept items
     * come back ordered by BaseModel.sortByRank.
     */
    private List<GoodsItem> parseProductBundles(JSONArray jsonArr, String unit) {
        if (jsonArr == null) {
            return null;
        }
        List<GoodsItem> productBundles = new ArrayList<GoodsItem>();
        GoodsItem item;
        for (int i = 0; i < jsonArr.length(); i++) {
            if (jsonArr.optJSONObject(i) != null) {
                item = new GoodsItem();

                item.skuId = jsonArr.optJSONObject(i).optString("skuId");

                item.additionalProductAmount = jsonArr.optJSONObject(i).optInt("additionalProductAmount");

                item.additionalProductAutoRenew = jsonArr.optJSONObject(i).optInt("additionalProductAutoRenew");

                item.additionalProductCode = jsonArr.optJSONObject(i).optString("additionalProductCode");

                item.showName = jsonArr.optJSONObject(i).optString("showName");

                item.promotionText = jsonArr.optJSONObject(i).optString("promotionText");

                item.iconText = jsonArr.optJSONObject(i).optString("iconText");

                item.originalPrice = jsonArr.optJSONObject(i).optInt("originalPrice"); // 市场价格

                item.salesPrice = jsonArr.optJSONObject(i).optInt("salesPrice");    // 销售价格

                item.selected = jsonArr.optJSONObject(i).optInt("selected");

                item.sort = jsonArr.optJSONObject(i).optInt("sort");

                item.code = jsonArr.optJSONObject(i).optString("code");

                item.isShow = jsonArr.optJSONObject(i).optString("isShow");

                item.priceShowText = jsonArr.optJSONObject(i).optString("priceShowText");

                item.priceShowType = jsonArr.optJSONObject(i).optString("priceShowType");

                item.skuIcon = jsonArr.optJSONObject(i).optString("skuIcon");

                item.moneyUnit = unit;

                // An item is kept only when StringUtils2.t is false for both the product code and
                // the show name, and the object actually has a salesPrice key. A zero price that
                // is present still passes.
                if (!StringUtils2.t(item.additionalProductCode) &&
                        !StringUtils2.t(item.showName) &&
                        jsonArr.optJSONObject(i).has("salesPrice")) {
                    productBundles.add(item);
                }
            }
        }
        if (productBundles.size() >= 1) {
            return BaseModel.sortByRank(productBundles);
        }
        return null;
    }

    /**
     * 解析支付方式
     */
    private PayType parsePayType(JSONObject jsonObj) {
        // A null object gives null. Fields without a source default to 0 or an empty string.
        if (jsonObj != null) {
            PayType payType = new PayType();
            payType.sort = jsonObj.optInt("sort", 0);
            payType.promotion = jsonObj.optString("promotion", "");
            payType.name = jsonObj.optString("name", "");
            payType.payType = jsonObj.optString("payType", "");
            // 后端通过recommend字段，默认勾选支付方式
            payType.recommend = jsonObj.optString("recommend", "");
            payType.balance = jsonObj.optString("balance");

            payType.minusFee = jsonObj.optInt("minusFee", 0);//金额
            return payType;
        }
        return null;
    }

    /**
     * 解析单个VIP套餐
     */
    private CardItem parsePackage(JSONObject data, PageData store) {
        if (data == null) {
            return null;
        }
        CardItem item = new CardItem();

        // Header data is copied only when parseBasicData produced a header. Otherwise vipType,
        // vipTypeName and storeStyleType stay at their defaults.
        if (store != null && store.header != null) {
            item.vipType = store.header.value;
            item.vipTypeName = store.header.label;
            item.storeStyleType = store.pageTitle;
        }

        item.integral = data.optInt("addedPoints", 0);

        item.id = data.optString("id");
        item.skuId = data.optString("skuId");

        int skuAmount = data.optInt("skuAmount");
        // A missing, zero or negative amount becomes an empty string. For example, 3 becomes "3".
        if (skuAmount <= 0) {
            item.skuAmount = "";
        } else {
            item.skuAmount = skuAmount + "";
        }

        item.pid = data.optString("pid", "");

        item.unit = data.optString("unit");

        item.upgradeFlag = 0;
        // Only the exact value 1 marks an upgrade; 2 or any other value leaves the flag at 0.
        if (data.optInt("isUpgrade", 0) == 1) {
            item.upgradeFlag = 1;
        }

        // Missing prices default to -1. In upgrade mode the replacement keys instead default to 0,
        // so an upgrade card without upgradePrice shows price 0.
        item.amount = data.optInt("amount", -1);
        item.price = data.optInt("price", -1);
        item.originalPrice = data.optInt("originalPrice", -1);
        // 升级价格和原始价格替换
        if (item.upgradeFlag > 0) {
            item.price = data.optInt("upgradePrice", 0);
            item.originalPrice = data.optInt("upgradeOriginPrice", 0);
        }

        item.promotion = data.optString("promotion", "");

        item.marketingPositionWords = data.optString("marketingPositionWords");
        item.marketingPositionUrl = data.optString("marketingPositionUrl");
        item.marketingPositionIcon = data.optString("marketingPositionIcon");

        item.giftMonths = data.optInt("giftMonths");

        item.moneyUnit = data.optString("moneyUnit", "");

        item.payAutoRenew = data.optString("payAutoRenew", "");

        // 是否推荐
        if ("1".equals(data.optString("recommend", ""))) {
            item.selected = true;
        } else {
            item.selected = false;
        }

        item.autoRenewTip = data.optString("autoRenewTip", "");
        item.type = data.optInt("type", 1);

        item.name = data.optString("name", "");

        item.rankValue = data.optInt("sort", -1);
        item.privilege = data.optInt("privilege", 0);

        item.needPayFee = data.optInt("needPayFee", -1);
        // Formats needPayFee, which defaults to -1 when the key is missing. That value is passed
        // to PriceFormatter unchanged.
        item.priceText = "¥" + PriceFormatter.format(item.needPayFee);

        item.redEnvelope = parseRedPacket(data.optJSONObject("redPacket"), item.selected);
        item.orderExt = data.optString("orderExt", "");
        item.pingbackExt = data.optString("pingbackExt", "");

        item.text3 = data.optString("text3", "");

        // Case-insensitive comparison, so "TRUE" and "True" also set the flag. Any other text or a
        // missing key gives false.
        if ("true".equalsIgnoreCase(data.optString("upgradeAll"))) {
            item.upgradeAll = true;
        } else {
            item.upgradeAll = false;
        }
        // 解析优惠券对象
        JSONObject couponObject = optJsonObject(data, "couponInfo");
        if (couponObject != null) {
            item.coupon = new CouponInfo(couponObject);
        }
        // 解析加量包列表
        item.goods = parseProductBundles(data.optJSONArray("productBundles"), item.moneyUnit);

        JSONArray payTypeJsonArr = data.optJSONArray("payTypeOptions");
        // When payTypeOptions is absent, payTypes and defaultPayType are left untouched. Otherwise
        // the card gets a possibly empty list.
        if (payTypeJsonArr != null) {
            List<PayType> payTypes = new ArrayList<PayType>();
            PayType payType;
            JSONObject jsonObj;
            for (int i = 0; i < payTypeJsonArr.length(); i++) {
                jsonObj = payTypeJsonArr.optJSONObject(i);
                if (jsonObj != null) {
                    payType = null;
                    // 只保留通过校验的支付方式
                    if (PayTypeChecker.isAllowed(jsonObj.optString("payType", ""), PayCodes.blockedCodes)) {
                        payType = parsePayType(jsonObj);
                    }
                    if (payType != null) {
                        payTypes.add(payType);
                    }
                }
            }
            // Sorting must come before choosing the default, because the fallback in
            // selectDefaultPayType takes index 0 of the sorted list.
            item.payTypes = BaseModel.sortByRank(payTypes);
            item.defaultPayType = selectDefaultPayType(item);
        }
        return item;
    }

    /**
     * 解析红包信息
     */
    private PlayerConfig parseRedPacket(JSONObject data, boolean isRecommend) {
        // Returns null when there is no redPacket object. The other flags treat only the integer 1
        // as true.
        if (data == null) {
            return null;
        }
        PlayerConfig item = new PlayerConfig();
        // 红包面额
        item.type = data.optInt("price");
        // 是否展示红包
        item.enabled = (1 == data.optInt("isShow"));

        // 是否展示悬浮红包
        item.visible = (1 == data.optInt("showFloat"));
        // 悬浮红包title
        item.url = data.optString("floatTitle");
        // 悬浮红包buttonText
        item.title = data.optString("floatButtonText");
        // 悬浮红包packageText
        item.album = data.optString("floatPackageText");
        // 悬浮未到展示时间时的文案
        item.channel = data.optString("noValidTimeText");

        // 是否展示有效时间
        item.autoPlay = (1 == data.optInt("showValidTime"));
        // 有效时间
        item.duration = data.optLong("validTime");
        // 发码结果
        item.quality = data.optString("code");
        // 批次号
        item.language = data.optString("batchCode");
        // 支付按钮文案
        item.tag = data.optString("payButtonText");
        // These three values are copied as raw strings with no default, so a missing key yields an
        // empty string.
        item.subtitleUrl = data.optString("e");
        item.audioUrl = data.optString("bkt");
        item.coverUrl = data.optString("r_area");
        // 货币标识符号
        item.extra = data.optString("moneySymbol");
        // loop is true in exactly one case: the red packet is shown and the floating variant is
        // not. Every other combination gives false.
        if (item.enabled) {
            if (item.visible) {
                item.loop = false;
            } else {
                item.loop = true;
            }
        } else {
            item.loop = false;
        }
        // 无发码结果为0，否则按是否推荐取2或1
        if (StringUtils2.t(item.quality)) {
            item.retryCount = 0;
        } else {
            if (isRecommend) {
                item.retryCount = 2;
            } else {
                item.retryCount = 1;
            }
        }
        return item;
    }

    /**
     * 选择默认支付方式
     * 若"支付方式"组件未给出默认支付方式，则选择可用的第一个支付方式
     */
    private String selectDefaultPayType(CardItem item) {
        // Mutates item.payTypes in place so that exactly one entry ends with recommend "1", and
        // returns that entry's payType. An absent or empty list returns "".
        String payType = "";
        if (item.payTypes != null && item.payTypes.size() > 0) {
            PayType temp;
            boolean exists = false;
            for (int i = 0; i < item.payTypes.size(); i++) {
                temp = item.payTypes.get(i);
                // The first entry with recommend "1" wins, and any later ones are reset to "0".
                // For example, with recommends "0","1","1", the second entry's payType is returned
                // and the third becomes "0".
                if ("1".equals(temp.recommend)) {
                    if (!exists) {
                        payType = temp.payType;
                        exists = true;
                    } else {
                        item.payTypes.get(i).recommend = "0";
                    }
                }
            }
            // If no entry was recommended, the first entry by rank is marked and returned.
            if (!exists) {
                item.payTypes.get(0).recommend = "1";
                payType = item.payTypes.get(0).payType;
            }
        }
        return payType;
    }

    @Override
    public PageData parseJsonObject(JSONObject target) {
        PageData store = new PageData();

        store.pageId = target.optString("code", "");
        store.pageName = target.optString("msg", "");

        JSONObject data = target.optJSONObject("data");
        if (data != null) {
            store.pageUrl = data.optString("abTest");
            store.pageType = data.optString("storeCode");
            store.pageTitle = data.optString("storeStyleType");
            store.pageKey = data.optString("showAutoRenew");

            // Order matters here: the header feeds each package card, and the package list sets
            // nextUrl, which the extra sections use as their key.
            store.header = parseBasicData(data.optJSONObject("basicData"));
            store.sections = parseTabInfo(data.optJSONArray("tabInfo"));
            store.footer = parseUserInfo(data.optJSONObject("userInfo"));
            store.items = parsePackageList(data.optJSONArray("packageList"), store);

            // Both extra sections write to the same nextUrl key, so when both exist the extraInfo
            // values replace those from extraData.
            if (data.optJSONObject("extraData") != null) {
                parseExtraData(data.optJSONObject("extraData"), store);
            }
            if (data.optJSONObject("extraInfo") != null) {
                parseExtraInfo(data.optJSONObject("extraInfo"), store);
            }
        }
        return store;
    }
}
