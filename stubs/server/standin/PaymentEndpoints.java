/*
 * Orders sit in one static map for the whole JVM until reset clears it. Only create adds orders,
 * and only markPaid turns one paid; query and the cashier page just read them. So a minor's
 * monthly total counts only orders a test has marked paid.
 */
package standin;

import java.io.File;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the payment backend (a billing stand-in: every order stays unpaid, and only a
 * test's own markPaid pays one). /pay/channel/list offers WeChat app pay, Alipay and the web
 * cashier; /pay/order/create/{channel} checks the minor limits against the age real name gave
 * the user (AccountEndpoints' users), records the order and answers what that channel's payer needs (WeChat's pay request,
 * Alipay's order string, or the cashier page's URL); /pay/order/query and /order/query tell an
 * order's state; /pay/cashier/{order id} is the web cashier's page.
 */
public final class PaymentEndpoints {
    private static final String[][] CHANNELS = {
            {"wxpay_app", "微信支付", "icon-wpay"},
            {"alipay_app", "支付宝", "icon-alipay"},
            {"h5_cashier", "网页收银台", "icon-h5"},
    };

    private static final class Order {
        String orderId;
        String userId;
        int money;
        long created;
        volatile boolean paid;
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private PaymentEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("/pay/channel/list", PaymentEndpoints::channelList);
        server.route("/pay/order/create/", request -> create(server, request));
        server.route("/pay/order/query", PaymentEndpoints::query);
        server.route("/order/query", PaymentEndpoints::query);
        server.route("/pay/cashier/", PaymentEndpoints::cashier);
    }

    /** A test's own call: the order is paid. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paid = true;
    }

    /** The ids of the orders recorded. */
    public static List<String> orderIds() {
        return new ArrayList<>(ORDERS.keySet());
    }

    public static void reset() {
        ORDERS.clear();
    }

    private static String channelList(StandInServer.Request request) throws Exception {
        if (request.param("app_id").isEmpty()) {
            return StandInServer.fail(1001, "缺少app_id");
        }
        JSONArray list = new JSONArray();
        for (String[] channel : CHANNELS) {
            list.put(new JSONObject().put("name", channel[0]).put("title", channel[1]).put("icon", channel[2]));
        }
        return StandInServer.ok(new JSONObject().put("list", list));
    }

    private static String create(StandInServer server, StandInServer.Request request) throws Exception {
        String channel = request.path.substring("/pay/order/create/".length());
        int money = request.param("money").matches("\\d+") ? Integer.parseInt(request.param("money")) : 0;
        String userId = request.param("user_id");
        if (!isChannel(channel) || !channel.equals(request.param("pay_channel"))) {
            return StandInServer.fail(1002, "不支持的支付方式");
        }
        if (userId.isEmpty() || money <= 0 || request.param("cp_order_id").isEmpty()) {
            return StandInServer.fail(1001, "参数错误");
        }
        Integer age = AccountEndpoints.ageOf(userId);
        if (age == null) {
            return StandInServer.fail(1004, "用户不存在");
        }
        if (age >= 0 && age < 18) {
            boolean under16 = age < 16;
            if (money > (under16 ? 5000 : 10000)) {
                return StandInServer.fail(under16 ? 107 : 109, "未成年人单次充值超出限额");
            }
            if (paidThisMonth(userId) + money > (under16 ? 20000 : 40000)) {
                return StandInServer.fail(under16 ? 108 : 110, "未成年人本月充值超出限额");
            }
        }
        Order order = new Order();
        order.orderId = "SO" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
        order.userId = userId;
        order.money = money;
        order.created = System.currentTimeMillis();
        ORDERS.put(order.orderId, order);

        String rsp;
        if ("wxpay_app".equals(channel)) {
            rsp = wxPayRequest(request, order);
        } else if ("alipay_app".equals(channel)) {
            rsp = aliPayOrder(request, order);
        } else {
            rsp = server.baseUrl() + "/pay/cashier/" + order.orderId;
        }
        return StandInServer.ok(new JSONObject().put("order_id", order.orderId).put("rsp", rsp));
    }

    private static boolean isChannel(String name) {
        for (String[] channel : CHANNELS) {
            if (channel[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static int paidThisMonth(String userId) {
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        int sum = 0;
        for (Order order : ORDERS.values()) {
            if (order.paid && order.userId.equals(userId) && order.created >= monthStart.getTimeInMillis()) {
                sum += order.money;
            }
        }
        return sum;
    }

    /** WeChat's app pay request: the fields PayReq takes, signed over the sorted fields. */
    private static String wxPayRequest(StandInServer.Request request, Order order) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", wxAppId());
        fields.put("partnerid", "standin" + request.param("app_id"));
        fields.put("prepayid", "wx" + order.orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(order.created / 1000));
        JSONObject json = new JSONObject(fields);
        // WeChat Pay signs this request with MD5 over the sorted fields followed by "&key=" and
        // the merchant key, in upper-case hex. This stub hashes the fields alone and gives
        // lower-case hex.
        return json.put("sign", md5(join(fields))).toString();
    }

    /** Alipay's app pay order string: sorted, URL-encoded fields and their signature. */
    private static String aliPayOrder(StandInServer.Request request, Order order) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("app_id", request.param("app_id"));
        fields.put("method", "alipay.trade.app.pay");
        fields.put("charset", "utf-8");
        fields.put("timestamp", String.valueOf(order.created / 1000));
        fields.put("biz_content", new JSONObject()
                .put("out_trade_no", order.orderId)
                .put("total_amount", String.format("%d.%02d", order.money / 100, order.money % 100))
                .put("subject", request.param("item").isEmpty() ? request.param("cp_order_id") : request.param("item"))
                .toString());
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            encoded.append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
        }
        // Alipay signs app pay order strings with RSA or RSA2 and carries a sign_type field. This
        // stub signs with MD5 over the unencoded fields and sends no sign_type.
        return encoded.append("sign=").append(md5(join(fields))).toString();
    }

    /** The game's WeChat app id, as the settings file names it. */
    private static String wxAppId() throws Exception {
        String json = new String(Files.readAllBytes(new File("src/main/assets/sdk_config.json").toPath()), StandardCharsets.UTF_8);
        return new JSONObject(json).getString("wx_app_id");
    }

    private static String join(TreeMap<String, String> fields) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return joined.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String query(StandInServer.Request request) throws Exception {
        Order order = ORDERS.get(request.param("order_id"));
        if (order == null) {
            return StandInServer.fail(1003, "订单不存在");
        }
        int paid = order.paid ? 1 : 0;
        return StandInServer.ok(new JSONObject().put("order_id", order.orderId).put("is_pay", paid).put("status", paid));
    }

    /** The cashier page: its script asks for the order's state and hands it to the app's bridge. */
    private static String cashier(StandInServer.Request request) {
        Order order = ORDERS.get(request.path.substring("/pay/cashier/".length()));
        if (order == null) {
            return "<html><body>订单不存在</body></html>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<p>订单 " + order.orderId + "，应付 " + String.format("%d.%02d", order.money / 100, order.money % 100) + " 元</p>"
                + "<button onclick=\"intervalStart()\">我已支付</button>"
                + "<button onclick=\"InjectedObject.close()\">关闭</button>"
                + "<script>function intervalStart(){var x=new XMLHttpRequest();"
                + "x.open('POST','/pay/order/query');"
                + "x.setRequestHeader('Content-type','application/x-www-form-urlencoded');"
                + "x.onload=function(){InjectedObject.pay_callback(JSON.stringify(JSON.parse(x.responseText).data));};"
                + "x.send('order_id=" + order.orderId + "');}</script></body></html>";
    }
}
