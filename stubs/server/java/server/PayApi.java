/*
 * Stands in for the backend's payment endpoints (WeChat/Alipay orders, pay QR codes, pay queries, pay
 * records and order lists). Each request for a pay code makes an order of the user; its QR code holds
 * the order's pay page on this server, which only shows the order. Nothing here ever pays: an order
 * is paid only by test code (server.Payments, in the test tree), so every query answers unpaid otherwise.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class PayApi {
    /** PayChannel types: 0 WeChat, 1 Alipay, 2 WeChat QR, 3 Alipay QR, 99 made by hand. */
    static final class Order {
        final int id;
        final int userId;
        final int bookId;
        final String tradeNo;
        final String price;
        final int type;
        volatile long paidAt;

        Order(int userId, int bookId, String price, int type) {
            this.id = SEQUENCE.incrementAndGet();
            this.userId = userId;
            this.bookId = bookId;
            this.price = price;
            this.type = type;
            // the app reuses its codes while both trade numbers hold "U<user>B<book>A"
            this.tradeNo = "U" + userId + "B" + bookId + "A" + System.currentTimeMillis() / 1000 + "N" + id;
        }
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final Map<String, Order> BY_TRADE_NO = new ConcurrentHashMap<>();
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    private PayApi() {
    }

    static void register() {
        Backend.signed("v3/WXpay/wxreqpay", p -> newOrder(p, 0));
        Backend.signed("v3/ALIpay/alireqpay", p -> newOrder(p, 1));
        Backend.signed("v3/WXpay/getpaycode", p -> newOrder(p, 2));
        Backend.signed("v3/ALIpay/getpaycode", p -> newOrder(p, 3));
        Backend.signed("v3/WXpay/querypay", p -> query(p, "SUCCESS", "NOTPAY"));
        Backend.signed("v3/ALIpay/querypay", p -> query(p, "TRADE_SUCCESS", "WAIT_BUYER_PAY"));
        // the pay code of the user's last open WeChat order (wxreqpay or getpaycode)
        Backend.signed("v3/WXpay/qrcode", p -> {
            Order last = null;
            for (Order order : orders(Store.of(p))) {
                if ((order.type == 0 || order.type == 2) && order.paidAt == 0) {
                    last = order;
                }
            }
            if (last == null) {
                throw new Backend.Refused(1, "没有待支付的订单");
            }
            return Arrays.asList(0, "success", last.tradeNo, payUrl(last));
        });
        // [the signed-in account's id, its paid records]. WeChat's one-time code is taken for the
        // openid of the device's WeChat user; the Alipay sign-in brings the Alipay user id along.
        Backend.signed("v3/WXpay/findpay", p -> {
            required(p, "code");
            return Arrays.asList("o" + Integer.toHexString(p.getOrDefault("deviceid", "").hashCode()), records(p));
        });
        Backend.signed("v3/ALIpay/findpay", p -> {
            required(p, "authcode");
            return Arrays.asList(required(p, "aliuserid"), records(p));
        });
        Backend.signed("v3/ALIpay/findaliauth", p -> List.of("auth_type=AUTHACCOUNT&target_id=U" + Store.of(p).id + "T" + System.currentTimeMillis()));
        // rows [book name, grade, book id, order no, paid on, valid until, price, state, pay type]
        Backend.signed("v3/userdata/getpays", p -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Order order : paidOrders(Store.of(p))) {
                JSONObject book = book(order);
                rows.add(Arrays.asList(book.getString("name"), grade(book), order.bookId, order.tradeNo,
                        time(order.paidAt), time(order.paidAt + YEAR), order.price, "已支付", order.type));
            }
            return rows;
        });
        Backend.form("index.php/api/myorder", PayApi::myOrders);
        Backend.form("index.php/api//myorder", PayApi::myOrders);
        Backend.form("v3/pay/order", p -> {
            Order order = BY_TRADE_NO.get(p.getOrDefault("tradeno", ""));
            if (order == null) {
                return "<html><body><p>订单不存在。</p></body></html>";
            }
            return "<html><body><h3>订单 " + order.tradeNo + "</h3><p>金额：" + order.price + " 元</p><p>状态："
                    + (order.paidAt > 0 ? "已支付" : "未支付") + "</p></body></html>";
        });
    }

    static boolean paid(Store.User user) {
        return !paidOrders(user).isEmpty();
    }

    /** [errorcode, message, trade no, pay URL] */
    private static List<?> newOrder(Map<String, String> p, int type) throws IOException {
        Store.User user = Store.of(p);
        JSONObject book = BookApi.find(p.get("bookid"));
        if (book == null) {
            throw new Backend.Refused(1, "课本不存在");
        }
        String price = p.getOrDefault("saleprice", "");
        Order order = new Order(user.id, book.getIntValue("id"), price.isEmpty() ? book.getString("sale_price") : price, type);
        add(user, order);
        return Arrays.asList(0, "success", order.tradeNo, payUrl(order));
    }

    /** [state, show dialog, title, content]; by trade no, or without one whether the book is paid. */
    private static List<?> query(Map<String, String> p, String paid, String open) {
        Store.User user = Store.of(p);
        String tradeNo = p.getOrDefault("tradeno", "");
        boolean isPaid = false;
        if (!tradeNo.isEmpty()) {
            Order order = BY_TRADE_NO.get(tradeNo);
            if (order == null || order.userId != user.id) {
                return Arrays.asList("ORDERNOTEXIST", 0, "", "");
            }
            isPaid = order.paidAt > 0;
        } else {
            int bookId = Backend.toInt(p.get("bookid"));
            for (Order order : paidOrders(user)) {
                isPaid |= order.bookId == bookId;
            }
        }
        return Arrays.asList(isPaid ? paid : open, 0, "", "");
    }

    /** The user's paid records, rows [id, userId, bookId, bookName, grade, valid until, device, device count]. */
    private static List<?> records(Map<String, String> p) throws IOException {
        Store.User user = Store.of(p);
        List<List<Object>> rows = new ArrayList<>();
        for (Order order : paidOrders(user)) {
            JSONObject book = book(order);
            rows.add(Arrays.asList(order.id, user.id, order.bookId, book.getString("name"), grade(book),
                    time(order.paidAt + YEAR), user.deviceId, 1));
        }
        return rows;
    }

    /** List of PayChannel objects: url = book, account = order no, code = paid on, remark = valid until. */
    private static String myOrders(Map<String, String> p) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : paidOrders(Store.of(p))) {
            JSONObject book = book(order);
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("code", time(order.paidAt));
            channel.put("account", order.tradeNo);
            channel.put("url", book.getString("name") + " " + grade(book));
            channel.put("type", order.type);
            channel.put("remark", time(order.paidAt + YEAR));
            list.add(channel);
        }
        return JSON.toJSONString(list);
    }

    /** The parameter's value; a sign-in without it is refused. */
    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty() || value.equals("null")) {
            throw new Backend.Refused(1, "登录信息无效");
        }
        return value;
    }

    static List<Order> orders(Store.User user) {
        return user.get("orders", CopyOnWriteArrayList::new);
    }

    private static List<Order> paidOrders(Store.User user) {
        List<Order> paid = new ArrayList<>();
        for (Order order : orders(user)) {
            if (order.paidAt > 0) {
                paid.add(order);
            }
        }
        return paid;
    }

    static void add(Store.User user, Order order) {
        orders(user).add(order);
        BY_TRADE_NO.put(order.tradeNo, order);
    }

    private static String payUrl(Order order) {
        return "https://app.vocab.example/v3/pay/order?tradeno=" + order.tradeNo;
    }

    private static JSONObject book(Order order) throws IOException {
        JSONObject book = BookApi.find(String.valueOf(order.bookId));
        return book != null ? book : new JSONObject(Map.<String, Object>of("name", "", "grade", "", "semester", ""));
    }

    private static String grade(JSONObject book) {
        return book.getString("grade") + book.getString("semester");
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
