// The local server replacement's billing stand-in routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain stand-in of the pay server: products and orders that are never paid. The cashier's
 * product list comes from the catalogue's packages; each QR code's pay url registers its order
 * here, and the order poll answers it unpaid until a test's own call to {@link #markPaid} says
 * otherwise. The user has no VIP identities, coupons or tickets.
 */
public final class PayHandlers {

    /** One order: what the pay url of a QR code asked for. */
    public static final class Order {
        public final String orderSeq;
        public final String pid;
        public final String amount;
        public final String user;
        public final String payUrl;
        volatile boolean paid;
        public boolean isPaid() {
            return paid;
        }

        /** How often the app asked for the order's state. */
        public final AtomicInteger polls = new AtomicInteger();

        Order(String orderSeq, String pid, String amount, String user, String payUrl) {
            this.orderSeq = orderSeq;
            this.pid = pid;
            this.amount = amount;
            this.user = user;
            this.payUrl = payUrl;
        }
    }

    /** The orders by their sequence, in the order the QR codes asked for them. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** The pay urls behind the short urls, by short code. */
    private static final Map<String, String> SHORT_URLS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_SHORT = new AtomicInteger(1);

    private PayHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/client/store/android/vipStore.action", PayHandlers::vipStore);
        server.route("/pay/result/multi-identity.action", call -> identities());
        server.route("/client/store/qrcode/getTinyUrl", PayHandlers::tinyUrl);
        server.route("/pay/qr", call -> SHORT_URLS.get(String.valueOf(call.param("c"))));
        server.route("/order/queryOrderStat.action", PayHandlers::orderState);
        server.route("/client/store/coupon/searchUserCoupons.action", call -> none());
        server.route("/ticketcloud/v1/trade/ticket/wallet/movie/list", call -> none());
        server.route("/ticketcloud/v1/trade/ticket/wallet/movie/count", PayHandlers::ticketCounts);
        server.route("/ticketcloud/v1/trade/tv/payStatusQuery", PayHandlers::ticketPayState);
        server.route("/ticketcloud/v1/trade/tv/orderDetail", call -> failure("order not found"));
        server.route("/ticketcloud/v1/trade/tv/consumeTicket", call -> failure("no ticket"));
    }

    /** Marks an order paid; only a test calls this. False when no QR code asked for the order. */
    public static boolean markPaid(String orderSeq) {
        Order order = orderSeq == null ? null : ORDERS.get(orderSeq);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /** The order of a sequence, or null. */
    public static Order order(String orderSeq) {
        return orderSeq == null ? null : ORDERS.get(orderSeq);
    }

    /**
     * The cashier's store: one tab for the product that was asked for, and a package per
     * catalogue package (id, name, months as the amount, price in fen); the first is recommended.
     * The user is no VIP.
     */
    static JsonObject vipStore(LocalServer.Call call) {
        String pid = call.param("pid") == null ? "" : call.param("pid");
        String vipType = call.param("vipType") == null ? "" : call.param("vipType");
        JsonObject data = new JsonObject();
        data.addProperty("storeCode", pid);
        JsonObject basic = new JsonObject();
        basic.addProperty("isValidVip", false);
        basic.addProperty("platform", call.param("platform"));
        basic.addProperty("vipType", vipType);
        basic.addProperty("vipTypeName", "VIP");
        data.add("basicData", basic);

        JsonObject sub = new JsonObject();
        sub.addProperty("pid", pid);
        sub.addProperty("vipType", "0");
        sub.addProperty("vipTypeName", "VIP");
        sub.addProperty("storeCode", pid);
        sub.addProperty("selected", true);
        JsonArray subs = new JsonArray();
        subs.add(sub);
        JsonObject tab = new JsonObject();
        tab.addProperty("pid", pid);
        tab.addProperty("vipType", "0");
        tab.addProperty("vipTypeName", "VIP");
        tab.addProperty("selected", true);
        tab.add("subTab", subs);
        JsonArray tabs = new JsonArray();
        tabs.add(tab);
        data.add("tabInfo", tabs);

        JsonObject user = new JsonObject();
        user.addProperty("isVipUser", "0");
        data.add("userInfo", user);

        JsonArray list = new JsonArray();
        List<JsonObject> packages = call.server.catalogue().list("packages");
        for (JsonObject p : packages) {
            int price = p.get("price").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsString());
            item.addProperty("pid", pid);
            item.addProperty("name", p.get("name").getAsString());
            item.addProperty("amount", p.get("months").getAsInt());
            item.addProperty("price", price);
            item.addProperty("originalPrice", price);
            item.addProperty("needPayFee", price);
            item.addProperty("payAutoRenew", "0");
            item.addProperty("type", 1);
            item.addProperty("sort", list.size());
            item.addProperty("recommend", list.size() == 0 ? "1" : "0");
            list.add(item);
        }
        data.add("packageList", list);

        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    /** The user's VIP identities: none. */
    static JsonObject identities() {
        JsonObject data = new JsonObject();
        data.add("vipTypeGroups", new JsonArray());
        data.add("autoRenews", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    /** An empty list answer (coupons): nothing was ever paid, so nothing was given. */
    static JsonObject none() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("msg", "");
        answer.add("data", new JsonArray());
        return answer;
    }

    /** A refusal: the user holds nothing that the request asks about. */
    static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "Q00302");
        answer.addProperty("msg", message);
        return answer;
    }

    /** The user's cloud tickets for each film asked about: none. */
    static JsonObject ticketCounts(LocalServer.Call call) {
        JsonArray data = new JsonArray();
        String ids = call.param("qipuIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject count = new JsonObject();
            count.addProperty("qipuId", id);
            count.addProperty("count", 0);
            data.add(count);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        return answer;
    }

    /** A ticket order's state: 5 (paid) only once a test marked it paid, else 1 (waiting). */
    static JsonObject ticketPayState(LocalServer.Call call) {
        Order order = order(call.param("orderSeq"));
        if (order != null) {
            order.polls.incrementAndGet();
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", order != null && order.paid ? 5 : 1);
        data.addProperty("orderId", -1);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        return answer;
    }

    /**
     * The short url of a QR code's pay url; the order that the pay url names is kept (unpaid).
     * A request without a url fails.
     */
    static JsonObject tinyUrl(LocalServer.Call call) throws UnsupportedEncodingException {
        String payUrl = call.param("url");
        JsonObject answer = new JsonObject();
        if (payUrl == null || payUrl.isEmpty()) {
            answer.addProperty("code", "Q00301");
            answer.addProperty("msg", "no url");
            return answer;
        }
        // the app encodes the pay url itself before the request encodes its parameters
        if (payUrl.indexOf('?') < 0 && payUrl.contains("%3F")) {
            payUrl = URLDecoder.decode(payUrl, "UTF-8");
        }
        Map<String, String> params = new LinkedHashMap<>();
        int query = payUrl.indexOf('?');
        LocalServer.parseQuery(query < 0 ? "" : payUrl.substring(query + 1), params);
        String orderSeq = params.get("orderSeq");
        if (orderSeq != null && !orderSeq.isEmpty()) {
            ORDERS.putIfAbsent(orderSeq, new Order(orderSeq, params.get("pid"), params.get("amount"),
                    params.get("P00001"), payUrl));
        }
        String code = String.valueOf(NEXT_SHORT.getAndIncrement());
        SHORT_URLS.put(code, payUrl);
        answer.addProperty("code", "A00000");
        answer.addProperty("data", call.server.baseUrl() + "/pay/qr?c=" + code);
        return answer;
    }

    /**
     * An order's state: status "0" (waiting) while unpaid; "1" with the package's name and months
     * once a test marked it paid. An order no QR code asked for is unknown.
     */
    static JsonObject orderState(LocalServer.Call call) {
        Order order = order(call.param("orderSeq"));
        JsonObject answer = new JsonObject();
        if (order == null) {
            answer.addProperty("code", "Q00302");
            answer.addProperty("msg", "order not found");
            return answer;
        }
        order.polls.incrementAndGet();
        JsonObject data = new JsonObject();
        data.addProperty("orderSeq", order.orderSeq);
        data.addProperty("status", order.paid ? "1" : "0");
        if (order.paid) {
            data.addProperty("orderCode", order.orderSeq);
            data.addProperty("amount", order.amount);
            for (JsonObject p : call.server.catalogue().list("packages")) {
                if (String.valueOf(p.get("months").getAsInt()).equals(order.amount)) {
                    data.addProperty("name", p.get("name").getAsString());
                }
            }
        }
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        return answer;
    }
}
