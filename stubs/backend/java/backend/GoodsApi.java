// The goods-order part of the small working replacement for the shop backend: the
// ShoperProductOrder endpoints and Delivery/getLogistics that GoodsBiz posts to under
// https://api.example/. State lives in memory in the ShopBackend's data ("goods"), seeded from stubs/backend/goods.json.
// Orders are kept with their status text (待确认, 待发货, 待收货, 已完成, 已关闭, 已取消); the
// screens filter by the codes below. Callers are the logged-in staff (sessionKey), who see the
// orders of their organisation. Payment is a billing stand-in: a QR code is made from the order's
// amount and stays unpaid until a test calls markPaid(orderId) on the ShopBackend.
package backend;

import static backend.ShopBackend.empty;
import static backend.ShopBackend.now;
import static backend.ShopBackend.num;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

class GoodsApi {
    static final String SEED = "stubs/backend/goods.json";
    static final List<String> PENDING = Arrays.asList("待确认", "待发货", "待收货");
    static final List<String> HISTORY = Arrays.asList("已完成", "已关闭", "已取消");
    static final String[][] CODES = {{"BeforeConfirm", "待确认"}, {"BeforeDelivery", "待发货"}, {"BeforeReceipt", "待收货"},
            {"OrderFinished", "已完成"}, {"ClosedState", "已关闭"}, {"Canceled", "已取消"}};
    static final String PIC_HOST = "http://images.example";

    /** The reply for a goods path, or null when the path is not one of ours. */
    static JSONObject handle(ShopBackend b, String path, String body) {
        if (!path.startsWith("/ShoperProductOrder/") && !path.equals("/Delivery/getLogistics")) return null;
        JSONObject req = body == null || body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        JSONObject p = req.getJSONObject("productOrderParam");
        if (p == null) p = req.getJSONObject("productOrderOpParam");
        if (p == null) p = req.getJSONObject("deliveryParam");
        if (p == null) p = new JSONObject();
        JSONObject st = state(b);
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject u = b.sessionUser(p);
        // orderStatus (the billing query) carries only the order id; everything else needs a session
        if (u == null && !name.equals("orderStatus")) return ShopBackend.reply("0", "登录已失效，请重新登录", null);
        synchronized (st) {
            switch (name) {
                case "getPendingOrderList": return list(u, st, p, PENDING, null);
                case "getOrderHistoryList": return list(u, st, p, HISTORY, null);
                case "searchOrderList": return search(u, st, p, null);
                case "searchPendingOrderList": return search(u, st, p, PENDING);
                case "getPendingOrderCount": return count(u, st);
                case "getConfirmOrderDetails":
                case "getDeliveryOrderDetails":
                case "getShipOrderDetails": return detail(u, st, p);
                case "orderConfirm": return confirm(u, st, p);
                case "orderClosed": return close(u, st, p);
                case "orderExpress": return ship(u, st, p, "Express");
                case "orderDelivery": return ship(u, st, p, "Delivery");
                case "getLogistics": return ShopBackend.reply("1", "成功", st.getJSONArray("logistics"));
                case "orderQRCode": return qrCode(u, st, p);
                case "orderQRCodeResult":
                case "orderStatus": return payStatus(b, u, st, p);
                case "orderCash": return cash(u, st, p);
                case "orderFinished": return finish(u, st, p);
                default: return ShopBackend.reply("0", "未知接口", null);
            }
        }
    }

    /** The goods state, kept in the backend's data under "goods" and read from the seed on first use. */
    static JSONObject state(ShopBackend b) {
        synchronized (b.data) {
            if (b.data.getJSONObject("goods") == null) {
                try {
                    b.data.put("goods", JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read " + SEED, e);
                }
            }
            return b.data.getJSONObject("goods");
        }
    }

    // ---- lists, search, count

    static JSONObject list(JSONObject u, JSONObject st, JSONObject p, List<String> defaults, String keyWord) {
        String org = u.getString("orgId"), me = u.getString("userId");
        String code = p.getString("orderStatus");
        List<String> wanted = empty(code) ? defaults : Arrays.asList(status(code));
        boolean all = !"0".equals(p.getString("isAll"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : orders(st)) {
            if (!org.equals(o.getString("orgId")) || !wanted.contains(o.getString("orderStatus"))) continue;
            String h = o.getString("handlerId");
            if (!all && !empty(h) && !h.equals(me)) continue; // mine: handled by me or not taken yet
            if (keyWord != null && !matches(o, keyWord)) continue;
            hits.add(o);
        }
        boolean asc = "0".equals(p.getString("sortBy"));
        hits.sort((x, y) -> asc ? x.getString("orderTime").compareTo(y.getString("orderTime"))
                : y.getString("orderTime").compareTo(x.getString("orderTime")));
        int size = Math.max(1, num(p.getString("pageSize"), 20)), page = Math.max(1, num(p.getString("pageNo"), 1));
        JSONArray out = new JSONArray();
        for (JSONObject o : ShopBackend.page(hits, page, size)) out.add(row(o));
        return ShopBackend.reply("1", "成功", out);
    }

    static JSONObject search(JSONObject u, JSONObject st, JSONObject p, List<String> statuses) {
        String k = p.getString("keyWord");
        if (empty(k)) return ShopBackend.reply("0", "请输入搜索关键字", null);
        List<String> any = new ArrayList<>(PENDING);
        any.addAll(HISTORY);
        return list(u, st, p, statuses == null ? any : statuses, k.trim());
    }

    static boolean matches(JSONObject o, String k) {
        StringBuilder s = new StringBuilder();
        for (String f : new String[]{"orderNum", "consignee", "telPhone", "provinceName", "cityName", "districtName", "communityName", "address"})
            s.append(o.getString(f)).append('\n');
        for (JSONObject it : items(o)) s.append(it.getString("productName")).append('\n');
        return s.toString().toLowerCase().contains(k.toLowerCase());
    }

    static JSONObject count(JSONObject u, JSONObject st) {
        String org = u.getString("orgId");
        int n = 0;
        for (JSONObject o : orders(st))
            if (o.getString("orgId").equals(org) && PENDING.contains(o.getString("orderStatus"))) n++;
        return ShopBackend.reply("1", "成功", n);
    }

    /** A list row: the order's head with one picture (url, title) per item. */
    static JSONObject row(JSONObject o) {
        JSONObject r = head(o);
        JSONArray pics = new JSONArray();
        for (JSONObject it : items(o)) {
            JSONObject pic = new JSONObject();
            pic.put("imgUrl", empty(it.getString("picUrl")) ? PIC_HOST + picPath(it) : it.getString("picUrl"));
            pic.put("title", it.getString("productName"));
            pics.add(pic);
        }
        r.put("picList", pics);
        return r;
    }

    static JSONObject head(JSONObject o) {
        JSONObject r = new JSONObject();
        for (String f : new String[]{"orderId", "orderNum", "orderTime", "orderStatus", "consignee", "telPhone", "provinceName",
                "cityName", "districtName", "communityName", "address", "payMethod", "note", "orderFee", "closeReason"})
            r.put(f, o.get(f));
        r.put("orderFee", money(o));
        r.put("orderStatusCode", code(o.getString("orderStatus")));
        return r;
    }

    // ---- detail and actions

    static JSONObject detail(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        JSONObject r = head(o);
        JSONObject d = o.getJSONObject("delivery");
        JSONArray list = new JSONArray();
        for (JSONObject it : items(o)) {
            JSONObject c = new JSONObject();
            for (String f : new String[]{"productId", "productName", "unitPrice", "qty", "specifs"}) c.put(f, it.get(f));
            c.put("imgUrl", picPath(it)); // the screen puts its own host in front
            if (d != null) c.putAll(d); // the screens read the delivery from the first item
            list.add(c);
        }
        r.put("itemList", list);
        r.put("operations", o.getJSONArray("operations") == null ? new JSONArray() : o.getJSONArray("operations"));
        r.put("deliveryInfo", d);
        r.put("payment", o.get("payment"));
        r.put("isOperation", PENDING.contains(o.getString("orderStatus")) ? 1 : 0);
        return ShopBackend.reply("1", "成功", r);
    }

    static JSONObject confirm(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (!"待确认".equals(o.getString("orderStatus"))) return ShopBackend.reply("0", "订单已不是待确认状态", null);
        o.put("orderStatus", "待发货");
        o.put("handlerId", u.getString("userId"));
        log(u, o, p, "确认订单");
        return ShopBackend.reply("1", "接受订单成功", null);
    }

    static JSONObject close(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (empty(p.getString("note"))) return ShopBackend.reply("0", "请在订单备注填写关闭理由", null);
        if (!"待确认".equals(o.getString("orderStatus")) && !"待发货".equals(o.getString("orderStatus")))
            return ShopBackend.reply("0", "订单当前状态不能关闭", null);
        o.put("orderStatus", "已关闭");
        o.put("closeReason", p.getString("note").trim());
        log(u, o, p, "关闭订单");
        return ShopBackend.reply("1", "关闭订单成功", null);
    }

    static JSONObject ship(JSONObject u, JSONObject st, JSONObject p, String type) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (!"待发货".equals(o.getString("orderStatus"))) return ShopBackend.reply("0", "订单已不是待发货状态", null);
        JSONObject in = p.getJSONObject("deliveryInfo");
        boolean express = type.equals("Express");
        String[] need = express ? new String[]{"logisticsName", "logisticsNo", "deliveryDate", "deliveryTime"}
                : new String[]{"deliveryPersonName", "deliveryPersonTel", "deliveryDate", "deliveryTime"};
        for (String f : need) if (in == null || empty(in.getString(f))) return ShopBackend.reply("0", "请完善配送信息", null);
        if (express && "货到付款".equals(o.getString("payMethod"))) return ShopBackend.reply("0", "货到付款订单只能自营配送", null);
        JSONObject d = new JSONObject();
        d.put("deliveryType", type);
        for (String f : need) if (!f.equals("deliveryDate")) d.put(f, in.getString(f).trim());
        d.put("deliveryTime", when(in.getString("deliveryDate"), in.getString("deliveryTime")));
        o.put("delivery", d);
        o.put("orderStatus", "待收货");
        log(u, o, p, express ? "快递发货" : "自营配送");
        return ShopBackend.reply("1", "发货成功", null);
    }

    static JSONObject qrCode(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (!"待收货".equals(o.getString("orderStatus")) || o.get("payment") != null)
            return ShopBackend.reply("0", "订单当前状态不能收款", null);
        String amount = money(o);
        JSONArray codes = new JSONArray();
        for (String[] kt : new String[][]{{"WeChatQRCode", "QRCodeWeChat"}, {"AppQRCode", "AppQRCode"}}) {
            JSONObject c = new JSONObject();
            c.put("Key", kt[0]);
            c.put("Value", "http://pay.example/qr?order=" + o.getString("orderId") + "&amount=" + amount + "&type=" + kt[1]);
            codes.add(c);
        }
        JSONObject qr = new JSONObject();
        qr.put("businessCode", "GoodsOrder");
        qr.put("codeParameter", codes);
        JSONObject r = new JSONObject();
        r.put("QRCodesString", Base64.getEncoder().encodeToString(qr.toJSONString().getBytes(StandardCharsets.UTF_8)));
        r.put("orderFee", amount);
        r.put("orderId", o.getString("orderId"));
        return ShopBackend.reply("1", "成功", r);
    }

    /** UNPAID unless the test marked the order paid; a paid 待收货 order is then recorded and finished. */
    static JSONObject payStatus(ShopBackend b, JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        boolean paid = b.isPaid(o.getString("orderId"), o.getString("orderNum"));
        if (paid && "待收货".equals(o.getString("orderStatus"))) {
            o.put("payment", payment(o, "QRCodeWeChat"));
            o.put("orderStatus", "已完成");
            log(u, o, p, "扫码收款");
        }
        JSONObject r = new JSONObject();
        r.put("orderId", o.getString("orderId"));
        r.put("payStatus", paid ? "PAID" : "UNPAID");
        String c = code(o.getString("orderStatus"));
        r.put("orderStatusCode", paid ? "OrderFinished" : ("OrderFinished".equals(c) ? "Unpaid" : c));
        r.put("paymentMethodType", paid ? "QRCodeWeChat" : "");
        r.put("orderFee", money(o));
        return ShopBackend.reply("1", paid ? "已支付" : "未支付", r);
    }

    static JSONObject cash(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (!"待收货".equals(o.getString("orderStatus")) || o.get("payment") != null)
            return ShopBackend.reply("0", "订单当前状态不能收款", null);
        o.put("payment", payment(o, "CashPay"));
        o.put("orderStatus", "已完成"); // cash on delivery: paid at the door, the order is done
        log(u, o, p, "现金收款");
        return ShopBackend.reply("1", "现金收款成功", null);
    }

    static JSONObject finish(JSONObject u, JSONObject st, JSONObject p) {
        JSONObject o = find(u, st, p);
        if (o == null) return ShopBackend.reply("0", "订单不存在", null);
        if (!"待收货".equals(o.getString("orderStatus"))) return ShopBackend.reply("0", "订单已不是待收货状态", null);
        o.put("orderStatus", "已完成");
        log(u, o, p, "完成订单");
        return ShopBackend.reply("1", "完成订单成功", null);
    }

    // ---- helpers

    static List<JSONObject> orders(JSONObject st) {
        return all(st.getJSONArray("orders"));
    }

    static List<JSONObject> items(JSONObject o) {
        return all(o.getJSONArray("items"));
    }

    static List<JSONObject> all(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** The order named by orderId, if it belongs to the caller's organisation (any, for the billing query). */
    static JSONObject find(JSONObject u, JSONObject st, JSONObject p) {
        String org = u == null ? null : u.getString("orgId");
        for (JSONObject o : orders(st))
            if (o.getString("orderId").equals(p.getString("orderId")) && (org == null || org.equals(o.getString("orgId")))) return o;
        return null;
    }

    /** A picture path from the seed, or for an item without one the catalogue path by product id (which no host has). */
    static String picPath(JSONObject it) {
        return !empty(it.getString("imgUrl")) ? it.getString("imgUrl") : "/goods/" + it.getString("productId") + ".png";
    }

    static void log(JSONObject u, JSONObject o, JSONObject p, String what) {
        JSONObject e = new JSONObject();
        e.put("operation", what);
        e.put("userName", u == null ? "支付平台" : empty(u.getString("name")) ? u.getString("userId") : u.getString("name"));
        e.put("time", now());
        e.put("note", p.getString("note") == null ? "" : p.getString("note"));
        if (o.getJSONArray("operations") == null) o.put("operations", new JSONArray());
        o.getJSONArray("operations").add(e);
    }

    static JSONObject payment(JSONObject o, String type) {
        JSONObject pay = new JSONObject();
        pay.put("payType", type);
        pay.put("paidFee", money(o));
        pay.put("paidTime", now());
        return pay;
    }

    static String money(JSONObject o) {
        return new BigDecimal(o.getString("orderFee")).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String status(String code) {
        for (String[] c : CODES) if (c[0].equalsIgnoreCase(code) || c[1].equals(code)) return c[1];
        return code;
    }

    static String code(String status) {
        for (String[] c : CODES) if (c[1].equals(status)) return c[0];
        return status;
    }

    /** "2024-5-3" and "9:05" as sent by the screens -> "2024-05-03 09:05:00". */
    static String when(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-M-d H:m").parse(date.trim() + " " + time.trim()));
        } catch (Exception e) {
            return date.trim() + " " + time.trim();
        }
    }
}
