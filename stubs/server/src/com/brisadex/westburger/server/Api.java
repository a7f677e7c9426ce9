// Stand-in for the app's server (api.php): the answer to each ?do= request, read from the menu
// file and from / into the state file (users, codes, carts, orders, notifications).
package com.brisadex.westburger.server;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {
    private static final SecureRandom RND = new SecureRandom();
    private final JSONObject st, menu, in;
    private final String base, msg;
    private final Map<String, String> q;
    private final byte[] file;

    Api(JSONObject state, JSONObject menu, String base, String msg, Map<String, String> q, byte[] file) {
        this.st = state;
        this.menu = menu;
        this.base = base;
        this.msg = msg;
        this.q = q;
        this.file = file;
        this.in = msg.trim().startsWith("{") ? new JSONObject(msg) : new JSONObject();
        for (String k : new String[]{"users", "cart", "orders", "notifications"})
            if (!st.has(k)) st.put(k, new JSONArray());
        if (!st.has("codes")) st.put("codes", new JSONObject());
    }

    /** The reply (JSONObject, JSONArray or plain String), or null for an unknown request. */
    Object handle(String op) throws Exception {
        switch (op) {
            case "getpublickey": return Base64.getEncoder().encodeToString(Server.pk);
            case "login": return login();
            case "checkcode": return checkCode();
            case "registerinfo": return registerInfo();
            case "checklogin": return checkLogin();
            case "updateme": return updateMe();
            case "changenum": return changeNum();
            case "updateprofilepic": return profilePic();
            case "getslider": return slider(qi("brandid"));
            case "gethomeitems": return items("brandid", qi("brandid"), true);
            case "getcats": return cats();
            case "getitems": return items("catid", qi("catid"), false);
            case "getfullyitem": return addons(find(menu.getJSONArray("items"), "id", msg.trim()));
            case "addtocart": return addToCart();
            case "getcart": return cartOf(in.optInt("cid"));
            case "delcart": return delCart();
            case "getbranchs": return branches(false);
            case "getbranchsfull": return branches(true);
            case "updatedelivery": return updateDelivery();
            case "placeorder": return placeOrder();
            case "getorders": return orders();
            case "getorderdetails": return orderDetails();
            case "addtocartreorder": return reorder();
            case "cancel": return cancel();
            case "getorderupdates": return orderUpdates();
            case "driverloc": return driverLoc();
            case "notifications": return notifications();
            default: return null;
        }
    }

    // ---- users ----

    private Object login() {
        String phone = in.optString("phone");
        if (!validPhone(phone)) return ok(false);
        codes().put(norm(phone), new JSONObject().put("code", sms(phone)).put("uuid", in.optString("uuid")).put("uid", 0));
        return ok(true);
    }

    private Object checkCode() {
        String phone = in.optString("phone");
        JSONObject c = codes().optJSONObject(norm(phone));
        if (c == null || c.optInt("uid") != 0 || !c.optString("code").equals(in.optString("code"))) return ok(false);
        codes().remove(norm(phone));
        JSONObject u = byPhone(phone);
        if (u == null) {
            u = new JSONObject().put("id", nextId(arr("users"))).put("phone", phone)
                    .put("fullname", "").put("email", "").put("photo", "");
            arr("users").put(u);
        }
        u.put("uuid", c.optString("uuid"));
        return ok(true).put("id", u.getInt("id")).put("fullname", u.optString("fullname")).put("email", u.optString("email"));
    }

    private Object registerInfo() {
        JSONObject u = user(in.optInt("id"));
        if (u == null) return ok(false);
        u.put("fullname", in.optString("fullname")).put("email", in.optString("email"));
        return ok(true);
    }

    /** Accepted only when id, phone and the uuid sent at login all match. */
    private Object checkLogin() {
        JSONObject u = user(in.optInt("id"));
        if (u == null || !norm(u.optString("phone")).equals(norm(in.optString("phone")))
                || !u.optString("uuid").equals(in.optString("uuid"))) return ok(false);
        return ok(true).put("cart", cartOf(u.getInt("id")).length()).put("email", u.optString("email")).put("photo", photo(u));
    }

    private Object updateMe() {
        JSONObject u = user(in.optInt("id"));
        String v = in.optString("value");
        if (u == null) return ok(false);
        switch (in.optString("toedit")) {
            case "email": u.put("email", v); break;
            case "fullname": u.put("fullname", unb64(v)); break;
            case "phone": // only a number this user was sent a changenum code for, with that code
                JSONObject c = codes().optJSONObject(norm(v));
                if (c == null || c.optInt("uid") != u.getInt("id") || !c.optString("code").equals(in.optString("code")) || taken(v, u)) return ok(false);
                codes().remove(norm(v));
                u.put("phone", v);
                break;
            default: return ok(false);
        }
        return ok(true);
    }

    /** Sends the code by SMS only; the app sends it back with updateme phone. */
    private Object changeNum() {
        JSONObject u = user(in.optInt("id"));
        String phone = in.optString("value");
        if (u == null || !validPhone(phone) || taken(phone, u)) return ok(false);
        String code = sms(phone);
        codes().put(norm(phone), new JSONObject().put("code", code).put("uid", u.getInt("id")));
        return ok(true);
    }

    private Object profilePic() throws Exception {
        JSONObject u = user(in.optInt("id"));
        if (u == null || file == null || file.length == 0) return ok(false);
        String name = "u" + u.getInt("id") + "-" + System.currentTimeMillis() + ".png";
        Files.write(new File(Server.uploads, name).toPath(), file);
        u.put("photo", "uploads/" + name);
        return ok(true).put("photo", photo(u));
    }

    // ---- menu ----

    private Object slider(int brand) {
        JSONArray out = new JSONArray();
        for (JSONObject s : each(menu.getJSONArray("sliders")))
            if (s.optInt("brandid") == brand)
                out.put(new JSONObject().put("id", s.getInt("id")).put("title", s.getString("title"))
                        .put("img", img("slider-" + s.getInt("id"))).put("bgimg", img("sliderbg-" + s.getInt("id"))));
        return out;
    }

    private Object items(String key, int value, boolean homeOnly) {
        JSONArray out = new JSONArray();
        for (JSONObject it : each(menu.getJSONArray("items")))
            if (it.optInt(key) == value && (!homeOnly || it.optBoolean("home")))
                out.put(new JSONObject().put("id", it.getInt("id")).put("title_ar", it.getString("title_ar"))
                        .put("price", it.getInt("price")).put("picture", img("item-" + it.getInt("id")))
                        .put("descr_ar", it.optString("descr_ar")).put("size", it.optString("size")));
        return out;
    }

    private Object cats() {
        JSONArray out = new JSONArray();
        for (JSONObject c : each(menu.getJSONArray("categories")))
            out.put(new JSONObject().put("id", c.getInt("id")).put("title_ar", c.getString("title_ar")));
        return out;
    }

    private JSONArray addons(JSONObject item) {
        JSONArray out = new JSONArray();
        if (item != null)
            for (Object id : item.optJSONArray("addons", new JSONArray())) {
                JSONObject a = find(menu.getJSONArray("addons"), "id", id);
                if (a != null)
                    out.put(new JSONObject().put("id", a.getInt("id")).put("price", a.getInt("price"))
                            .put("title_ar", a.getString("title_ar")).put("img", img("addon-" + a.getInt("id"))));
            }
        return out;
    }

    private Object branches(boolean full) {
        JSONArray out = new JSONArray();
        for (JSONObject b : each(menu.getJSONArray("branches"))) {
            JSONObject o = new JSONObject().put("id", b.getInt("id")).put("title_ar", b.getString("title_ar"))
                    .put("address_ar", b.getString("address_ar")).put("phone1", b.getString("phone1"))
                    .put("lat", String.valueOf(b.getDouble("lat"))).put("lon", String.valueOf(b.getDouble("lon")));
            out.put(full ? o.put("image", img("branch-" + b.getInt("id"))) : o);
        }
        return out;
    }

    // ---- cart ----

    private Object addToCart() {
        int cid = in.optInt("cid");
        JSONObject item = find(menu.getJSONArray("items"), "id", in.optInt("itemid"));
        int quan = in.optInt("quan");
        if (user(cid) == null || item == null || quan < 1) return ok(false);
        JSONArray ids = new JSONArray();
        Set<Object> allowed = new LinkedHashSet<>(item.optJSONArray("addons", new JSONArray()).toList());
        for (Object a : in.optJSONArray("addons", new JSONArray())) {
            if (!allowed.contains(Integer.valueOf(a.toString()))) return ok(false);
            ids.put(Integer.valueOf(a.toString()));
        }
        arr("cart").put(new JSONObject().put("id", nextId(arr("cart"))).put("cid", cid).put("itemid", item.getInt("id"))
                .put("quan", quan).put("comments", unb64(in.optString("comments"))).put("addons", ids));
        return ok(true);
    }

    /** The user's cart lines as the app reads them, priced from the menu. */
    private JSONArray cartOf(int cid) {
        JSONArray out = new JSONArray();
        for (JSONObject line : each(arr("cart"))) {
            JSONObject it = find(menu.getJSONArray("items"), "id", line.optInt("itemid"));
            if (line.optInt("cid") != cid || it == null) continue;
            JSONArray ads = new JSONArray();
            for (Object id : line.optJSONArray("addons", new JSONArray())) {
                JSONObject a = find(menu.getJSONArray("addons"), "id", id);
                if (a != null)
                    ads.put(new JSONObject().put("addonid", a.getInt("id")).put("addonprice", a.getInt("price"))
                            .put("title_ar", a.getString("title_ar")).put("img", img("addon-" + a.getInt("id"))));
            }
            out.put(new JSONObject().put("id", line.getInt("id")).put("itemid", it.getInt("id"))
                    .put("title_ar", it.getString("title_ar")).put("unitprice", it.getInt("price"))
                    .put("picture", img("item-" + it.getInt("id"))).put("descr_ar", it.optString("descr_ar"))
                    .put("size", it.optString("size")).put("comments", line.optString("comments"))
                    .put("quan", line.getInt("quan")).put("addons", ads));
        }
        return out;
    }

    private Object delCart() {
        JSONArray cart = arr("cart");
        for (int i = 0; i < cart.length(); i++)
            if (cart.getJSONObject(i).optInt("id") == in.optInt("cartid") && cart.getJSONObject(i).optInt("cid") == in.optInt("cid")) {
                cart.remove(i);
                return ok(true);
            }
        return ok(false);
    }

    // ---- delivery and orders ----

    /** The branch nearest to lat/lon, with its distance put as "km" and the delivery "cost". */
    private JSONObject nearest(double lat, double lon) {
        JSONObject best = null;
        for (JSONObject b : each(menu.getJSONArray("branches"))) {
            b.put("km", km(lat, lon, b.getDouble("lat"), b.getDouble("lon")));
            if (best == null || b.getDouble("km") < best.getDouble("km")) best = b;
        }
        JSONObject d = menu.getJSONObject("delivery");
        double cost = d.getInt("base") + d.getInt("perkm") * best.getDouble("km");
        return best.put("cost", (int) Math.round(cost / 250) * 250);
    }

    private boolean tooFar(JSONObject branch) {
        return branch.getDouble("km") > menu.getJSONObject("delivery").getDouble("maxkm");
    }

    private Object updateDelivery() {
        JSONObject b = nearest(in.getDouble("lat"), in.getDouble("lon"));
        if (tooFar(b)) return ok(false);
        return ok(true).put("cost", b.getInt("cost")).put("branch", b.getString("title_ar")).put("branchid", b.getInt("id"));
    }

    /** Turns the user's cart into an order and empties the cart. */
    private Object placeOrder() {
        int cid = in.optInt("clientid");
        JSONArray lines = cartOf(cid);
        if (user(cid) == null || lines.isEmpty()) return ok(false);
        double lat = in.getDouble("lat"), lon = in.getDouble("lon");
        boolean delivery = in.optBoolean("delivery");
        JSONObject branch = delivery ? nearest(lat, lon) : find(menu.getJSONArray("branches"), "id", in.optInt("branchid"));
        if (branch == null || delivery && tooFar(branch)) return ok(false);
        int cost = delivery ? branch.getInt("cost") : 0, total = cost;
        Set<String> brands = new LinkedHashSet<>();
        for (JSONObject l : each(lines)) {
            int unit = l.getInt("unitprice");
            for (JSONObject a : each(l.getJSONArray("addons"))) unit += a.getInt("addonprice");
            total += unit * l.getInt("quan");
            JSONObject it = find(menu.getJSONArray("items"), "id", l.getInt("itemid"));
            brands.add(menu.getJSONObject("brands").optString(String.valueOf(it.optInt("brandid")), ""));
            l.put("id", l.remove("itemid")).remove("picture"); // order lines carry the item id as "id"
            for (JSONObject a : each(l.getJSONArray("addons"))) a.remove("img");
        }
        int id = nextId(arr("orders"));
        arr("orders").put(new JSONObject().put("id", id).put("cid", cid).put("ordertype", delivery ? 0 : 1)
                .put("branchid", branch.getInt("id")).put("branch", branch.getString("title_ar"))
                .put("brand", String.join(", ", brands)).put("lat", String.valueOf(lat)).put("lon", String.valueOf(lon))
                .put("items", lines).put("deliverycost", cost).put("discount", 0).put("total", total)
                .put("adddate", now()).put("deliverdate", "").put("approved", 0).put("ready", 0).put("pickedup", 0)
                .put("delivered", 0).put("cancelled", 0).put("reason", "")
                .put("driverlat", branch.getDouble("lat")).put("driverlon", branch.getDouble("lon")));
        JSONArray cart = arr("cart");
        for (int i = cart.length() - 1; i >= 0; i--)
            if (cart.getJSONObject(i).optInt("cid") == cid) cart.remove(i);
        notify(cid, "Order #" + id, "We received your order #" + id + ".");
        return ok(true);
    }

    private Object orders() {
        JSONArray out = new JSONArray();
        for (JSONObject o : each(arr("orders")))
            if (o.optInt("cid") == in.optInt("cid"))
                out.put(pick(o, "id", "total", "branch", "brand", "lat", "lon", "ordertype", "adddate",
                        "ready", "pickedup", "approved", "delivered", "cancelled").put("items", o.getJSONArray("items").length()));
        return reversed(out);
    }

    private JSONObject own(int id, int cid) {
        JSONObject o = find(arr("orders"), "id", id);
        return o != null && o.optInt("cid") == cid ? o : null;
    }

    private Object orderDetails() {
        JSONObject o = own(in.optInt("id"), in.optInt("cid"));
        if (o == null) return ok(false);
        JSONArray items = new JSONArray(o.getJSONArray("items").toString());
        for (JSONObject l : each(items)) l.put("picture", img("item-" + l.getInt("id")));
        return pick(o, "total", "branch", "brand", "lat", "lon", "adddate", "deliverycost", "discount").put("auth", true).put("items", items);
    }

    private Object reorder() {
        JSONObject o = own(in.optInt("orderid"), in.optInt("cid"));
        if (o == null) return ok(false);
        for (JSONObject l : each(o.getJSONArray("items"))) {
            if (find(menu.getJSONArray("items"), "id", l.getInt("id")) == null) continue;
            JSONArray ids = new JSONArray();
            for (JSONObject a : each(l.getJSONArray("addons"))) ids.put(a.getInt("addonid"));
            arr("cart").put(new JSONObject().put("id", nextId(arr("cart"))).put("cid", o.getInt("cid")).put("itemid", l.getInt("id"))
                    .put("quan", l.getInt("quan")).put("comments", l.optString("comments")).put("addons", ids));
        }
        return ok(true);
    }

    /** Refused once the order is approved (or already cancelled). */
    private Object cancel() {
        JSONObject o = own(in.optInt("id"), in.optInt("cid"));
        if (o == null || o.optInt("approved") == 1 || o.optInt("cancelled") == 1) return ok(false);
        o.put("cancelled", 1).put("reason", unb64(in.optString("reason")));
        notify(o.getInt("cid"), "Order #" + o.getInt("id"), "Your order #" + o.getInt("id") + " was cancelled.");
        return ok(true);
    }

    private Object orderUpdates() {
        JSONObject o = find(arr("orders"), "id", in.optInt("oid"));
        if (o == null) return ok(false);
        if (o.optInt("delivered") == 1 && o.optString("deliverdate").isEmpty()) o.put("deliverdate", now());
        return pick(o, "id", "lat", "lon", "adddate", "approved", "pickedup", "ready", "delivered", "deliverdate")
                .put("items", o.getJSONArray("items").length());
    }

    private Object driverLoc() {
        JSONObject o = find(arr("orders"), "id", in.optInt("oid"));
        return o == null ? ok(false) : new JSONObject().put("lat", o.getDouble("driverlat")).put("lon", o.getDouble("driverlon"));
    }

    private Object notifications() {
        JSONArray out = new JSONArray();
        for (JSONObject n : each(arr("notifications")))
            if (n.optInt("uid") == in.optInt("id")) out.put(pick(n, "id", "title", "adddate", "descr"));
        return reversed(out);
    }

    private void notify(int uid, String title, String descr) {
        arr("notifications").put(new JSONObject().put("id", nextId(arr("notifications"))).put("uid", uid)
                .put("title", title).put("descr", descr).put("adddate", now()));
    }

    // ---- helpers ----

    private static JSONObject ok(boolean auth) {
        return new JSONObject().put("auth", auth);
    }

    private JSONArray arr(String k) {
        return st.getJSONArray(k);
    }

    private JSONObject codes() {
        return st.getJSONObject("codes");
    }

    private int qi(String k) {
        return Integer.parseInt(q.getOrDefault(k, "0").trim());
    }

    private JSONObject user(int id) {
        return find(arr("users"), "id", id);
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : each(arr("users"))) if (norm(u.optString("phone")).equals(norm(phone))) return u;
        return null;
    }

    private boolean taken(String phone, JSONObject me) {
        JSONObject u = byPhone(phone);
        return u != null && u.getInt("id") != me.getInt("id");
    }

    private static boolean validPhone(String p) {
        return p.matches("0?7[0-9]{9}"); // the app's Utils.isPhoneValidateNum
    }

    private static String norm(String phone) {
        return phone.startsWith("0") ? phone.substring(1) : phone;
    }

    /** Makes a code and "sends" it: the SMS gateway stand-in prints it. */
    private static String sms(String phone) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < Server.codeLength; i++) code.append(RND.nextInt(10));
        Server.log("SMS to " + phone + ": " + code);
        return code.toString();
    }

    private String photo(JSONObject u) {
        return u.optString("photo").isEmpty() ? "" : base + u.optString("photo");
    }

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private static String unb64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), UTF_8);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Iterable<JSONObject> each(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject o : each(a)) if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
        return null;
    }

    private static int nextId(JSONArray a) {
        int max = 0;
        for (JSONObject o : each(a)) max = Math.max(max, o.optInt("id"));
        return max + 1;
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.get(k));
        return out;
    }

    private static JSONArray reversed(JSONArray a) {
        JSONArray out = new JSONArray();
        for (int i = a.length() - 1; i >= 0; i--) out.put(a.get(i));
        return out;
    }
}
