/*
 * Part of the stand-in for the shop's servers (see ShopServer): users and their tokens, and each
 * user's own cart, line items, orders, coupons, addresses and bookmarks, all kept in memory.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Shop {

    private static final long TOKEN_SECONDS = 3600;
    private static final List<String> OPEN_STATUSES = Arrays.asList("cart", "checkout_checkout", "checkout_review", "checkout_payment");

    private final JSONObject seed;
    private final Catalogue catalogue;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    /** token to {uid, expires} */
    private final Map<String, long[]> tokens = new LinkedHashMap<String, long[]>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, JSONObject> addresses = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> coupons = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> lineItems = new LinkedHashMap<String, JSONObject>();
    /** uid to product ids with their flag time */
    private final Map<String, Map<String, Long>> bookmarks = new LinkedHashMap<String, Map<String, Long>>();
    private long nextId = 100;

    Shop(JSONObject seed, Catalogue catalogue) {
        this.seed = seed;
        this.catalogue = catalogue;
    }

    void register(ShopServer server) {
        on(server, "POST /oauth2/token", this::token);
        on(server, "POST /rest/user/register", this::registerUser);
        on(server, "POST /rest/system/connect.json", request -> {
            JSONObject connect = new JSONObject();
            connect.put("user", users.get(uid(request)));
            return connect;
        });
        on(server, "PUT /rest/user/([^/]+)", this::updateUser);
        on(server, "POST /rest/file", this::saveFile);
        on(server, "GET /files/([^/]+)", request -> {
            byte[] file = files.get(request.part(1));
            if (file == null) {
                throw new ShopServer.ShopException(404, "no such file");
            }
            return new ShopServer.Response(200, "image/jpeg", file);
        });
        on(server, "POST /rest/user/request_new_password", request -> {
            String name = request.json().getString("name");
            JSONObject user = userNamed(name);
            if (user == null) {
                throw new ShopServer.ShopException(406, Collections.singletonList(name + " 不是已注册的用户名或邮箱。"));
            }
            return Collections.singletonList("重置密码的说明已发送到 " + user.getString("mail"));
        });

        on(server, "GET /rest/customer", request -> owned(addresses, uid(request)));
        on(server, "POST /rest/customer", request -> saveAddress(request, newId()));
        on(server, "PUT /rest/customer/([^/]+)", request -> saveAddress(request, mine(addresses, request.part(1), uid(request)).getString("profile_id")));
        on(server, "DELETE /rest/customer/([^/]+)", request -> {
            addresses.remove(mine(addresses, request.part(1), uid(request)).getString("profile_id"));
            return Collections.singletonList(true);
        });

        on(server, "POST /rest/flag/flag", request -> {
            Map<String, Long> marks = bookmarksOf(uid(request));
            String productId = catalogue.find("products", "product_id", request.form.get("entity_id")).getString("product_id");
            if ("unflag".equals(request.form.get("action"))) {
                marks.remove(productId);
            } else {
                marks.put(productId, System.currentTimeMillis() / 1000);
            }
            return flag("success", true);
        });
        on(server, "POST /rest/flag/is_flagged", request -> flag("flagged", bookmarksOf(uid(request)).containsKey(request.form.get("entity_id"))));
        on(server, "GET /rest/myproductbookmarks", this::bookmarkList);

        on(server, "GET /rest/coupon", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject coupon : owned(coupons, uid(request))) {
                list.add(couponView(coupon));
            }
            return Catalogue.page(list, request.query);
        });
        on(server, "POST /rest/coupon/([^/]+)/redeem", this::redeem);

        on(server, "GET /rest/cart", request -> orderView(cart(uid(request))));
        on(server, "GET /rest/order", this::orderList);
        on(server, "PUT /rest/order/([^/]+)", request -> {
            JSONObject order = mine(orders, request.part(1), uid(request));
            String shipping = request.json().getString("commerce_customer_shipping");
            order.put("shipping", mine(addresses, shipping, uid(request)).getString("profile_id"));
            return orderView(touch(order));
        });
        on(server, "POST /rest/order/([^/]+)/review", request -> {
            JSONObject order = open(mine(orders, request.part(1), uid(request)));
            if (order.getJSONArray("line_items").isEmpty()) {
                throw new ShopServer.ShopException(406, "订单中没有商品");
            }
            order.put("status", "checkout_review");
            return orderView(touch(order));
        });
        on(server, "POST /rest/order/([^/]+)/checkout", this::checkout);
        on(server, "POST /rest/order/([^/]+)/cancel", request -> {
            JSONObject order = open(mine(orders, request.part(1), uid(request)));
            order.put("status", "canceled");
            return orderView(touch(order));
        });
        on(server, "POST /rest/line-item", this::addLineItem);
        on(server, "PUT /rest/line-item/([^/]+)", request -> {
            JSONObject item = lineItem(request);
            int quantity = Catalogue.number(request.json().getString("quantity"), 0);
            if (quantity < 1) {
                throw new ShopServer.ShopException(406, "数量至少为 1");
            }
            item.put("quantity", quantity);
            touch(orders.get(item.getString("order_id")));
            return lineItemView(item);
        });
        on(server, "DELETE /rest/line-item/([^/]+)", request -> {
            JSONObject item = lineItem(request);
            lineItems.remove(item.getString("line_item_id"));
            touch(orders.get(item.getString("order_id"))).getJSONArray("line_items").remove(item.getString("line_item_id"));
            return Collections.singletonList(true);
        });
        on(server, "GET /rest/myorderscount", request -> {
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (JSONObject order : owned(orders, uid(request))) {
                counts.merge(order.getString("status"), 1, Integer::sum);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                JSONObject entry = new JSONObject(true);
                entry.put("status", count.getKey());
                entry.put("count", count.getValue());
                list.add(entry);
            }
            return list;
        });
    }

    /** Every route of the shop sees and changes its state one request at a time. */
    private void on(ShopServer server, String key, final ShopServer.Route route) {
        server.on(key, request -> {
            synchronized (Shop.this) {
                return route.handle(request);
            }
        });
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users and tokens

    private Object token(ShopServer.Request request) throws ShopServer.ShopException {
        JSONObject user = userNamed(request.form.get("username"));
        if (!"password".equals(request.form.get("grant_type")) || user == null
                || !passwords.get(user.getString("uid")).equals(request.form.get("password"))) {
            JSONObject error = new JSONObject(true);
            error.put("error", "invalid_grant");
            error.put("error_description", "Invalid username and password combination");
            throw new ShopServer.ShopException(401, error);
        }
        user.put("login", now());
        String token = UUID.randomUUID().toString();
        tokens.put(token, new long[]{user.getLongValue("uid"), now() + TOKEN_SECONDS});
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        answer.put("expires_in", TOKEN_SECONDS);
        answer.put("token_type", "Bearer");
        answer.put("scope", request.form.getOrDefault("scope", "basic"));
        answer.put("refresh_token", UUID.randomUUID().toString());
        return answer;
    }

    /** The signed-in user's uid; 401 without a live token. */
    private String uid(ShopServer.Request request) throws ShopServer.ShopException {
        long[] session = request.bearer == null ? null : tokens.get(request.bearer);
        if (session == null || session[1] < now()) {
            throw new ShopServer.ShopException(401, "Unauthorized: sign in first");
        }
        return String.valueOf(session[0]);
    }

    private JSONObject userNamed(String name) {
        for (JSONObject user : users.values()) {
            if (name != null && (name.equals(user.getString("name")) || name.equalsIgnoreCase(user.getString("mail")))) {
                return user;
            }
        }
        return null;
    }

    private Object registerUser(ShopServer.Request request) throws ShopServer.ShopException {
        String name = request.form.get("name");
        String mail = request.form.get("mail");
        JSONObject errors = new JSONObject(true);
        if (name == null || name.trim().isEmpty()) {
            errors.put("name", "用户名不能为空。");
        } else if (userNamed(name) != null) {
            errors.put("name", "用户名 " + name + " 已被使用。");
        }
        if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("mail", "邮箱地址 " + mail + " 无效。");
        } else if (userNamed(mail) != null) {
            errors.put("mail", "邮箱 " + mail + " 已被注册。");
        }
        String pass = request.form.get("pass");
        if (pass == null || pass.isEmpty()) {
            errors.put("pass", "密码不能为空。");
        }
        if (!errors.isEmpty()) {
            JSONObject refusal = new JSONObject();
            refusal.put("form_errors", errors);
            throw new ShopServer.ShopException(406, refusal);
        }
        String uid = newId();
        JSONObject user = new JSONObject(true);
        user.put("uid", uid);
        user.put("name", name);
        user.put("mail", mail);
        user.put("signature", "");
        user.put("status", "1");
        user.put("created", now());
        user.put("login", 0);
        user.put("picture", false);
        user.put("badges_count", 0);
        users.put(uid, user);
        passwords.put(uid, pass);
        for (Object template : seed.getJSONArray("coupons")) {
            JSONObject coupon = new JSONObject(true);
            coupon.putAll((JSONObject) template);
            coupon.put("id", newId());
            coupon.put("uid", uid);
            coupon.put("code", coupon.getString("code") + "-" + uid);
            coupon.put("usage", 0);
            coupons.put(coupon.getString("id"), coupon);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("uid", uid);
        answer.put("uri", "/rest/user/" + uid);
        return answer;
    }

    private Object updateUser(ShopServer.Request request) throws ShopServer.ShopException {
        String uid = uid(request);
        if (!uid.equals(request.part(1))) {
            throw new ShopServer.ShopException(403, "只能修改自己的资料");
        }
        JSONObject user = users.get(uid);
        JSONObject changes = request.json();
        String mail = changes.getString("mail");
        JSONObject mailOwner = userNamed(mail);
        if (mailOwner != null && mailOwner != user) {
            throw new ShopServer.ShopException(406, Collections.singletonList("邮箱 " + mail + " 已被注册。"));
        }
        for (String key : new String[]{"mail", "signature", "field_nickname", "field_sex", "field_mobile"}) {
            if (changes.containsKey(key)) {
                user.put(key, changes.get(key));
            }
        }
        if (changes.containsKey("picture")) {
            String fid = changes.getString("picture");
            if (!files.containsKey(fid)) {
                throw new ShopServer.ShopException(406, "no such file: " + fid);
            }
            JSONObject picture = new JSONObject(true);
            picture.put("fid", fid);
            picture.put("url", "/files/" + fid);
            user.put("picture", picture);
        }
        return user;
    }

    private Object saveFile(ShopServer.Request request) throws ShopServer.ShopException {
        uid(request);
        JSONObject upload = request.json();
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(upload.getString("file"));
        } catch (RuntimeException e) {
            throw new ShopServer.ShopException(406, "file is not base64");
        }
        String fid = newId();
        files.put(fid, bytes);
        JSONObject answer = new JSONObject(true);
        answer.put("fid", fid);
        answer.put("uri", "/files/" + fid);
        return answer;
    }

    // ---- things each user owns

    private static List<JSONObject> owned(Map<String, JSONObject> all, String uid) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject item : all.values()) {
            if (uid.equals(item.getString("uid"))) {
                mine.add(item);
            }
        }
        return mine;
    }

    /** The user's own item with that id; 404 for anyone else's. */
    private static JSONObject mine(Map<String, JSONObject> all, String id, String uid) throws ShopServer.ShopException {
        JSONObject item = id == null ? null : all.get(id);
        if (item == null || !uid.equals(item.getString("uid"))) {
            throw new ShopServer.ShopException(404, "no such item: " + id);
        }
        return item;
    }

    private Object saveAddress(ShopServer.Request request, String profileId) throws ShopServer.ShopException {
        String uid = uid(request);
        JSONObject body = request.json();
        JSONObject address = addresses.get(profileId);
        if (address == null) {
            address = new JSONObject(true);
            address.put("profile_id", profileId);
            address.put("type", "shipping");
            address.put("uid", uid);
            address.put("status", "1");
            address.put("created", now());
            address.put("commerce_customer_address", new JSONObject(true));
            address.put("field_is_default", owned(addresses, uid).isEmpty());
            addresses.put(profileId, address);
        }
        for (String key : new String[]{"country", "name_line", "administrative_area", "locality", "thoroughfare", "postal_code"}) {
            if (body.containsKey(key)) {
                address.getJSONObject("commerce_customer_address").put(key, body.getString(key));
            }
        }
        if (body.containsKey("field_mobile")) {
            address.put("field_mobile", body.getString("field_mobile"));
        }
        if (body.getBooleanValue("field_is_default")) {
            for (JSONObject other : owned(addresses, uid)) {
                other.put("field_is_default", false);
            }
            address.put("field_is_default", true);
        }
        address.put("changed", now());
        return address;
    }

    private Map<String, Long> bookmarksOf(String uid) {
        return bookmarks.computeIfAbsent(uid, key -> new LinkedHashMap<String, Long>());
    }

    private static JSONObject flag(String key, boolean value) {
        JSONObject answer = new JSONObject();
        answer.put(key, value);
        return answer;
    }

    private Object bookmarkList(ShopServer.Request request) throws ShopServer.ShopException {
        String uid = uid(request);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> mark : bookmarksOf(uid).entrySet()) {
            JSONObject product = catalogue.find("products", "product_id", mark.getKey());
            JSONObject bookmark = new JSONObject(true);
            bookmark.put("product_id", mark.getKey());
            bookmark.put("product_title", product.getString("title"));
            bookmark.put("product_status", product.getString("status"));
            bookmark.put("product_type", product.getString("type"));
            bookmark.put("product_category", product.getString("field_product_category"));
            bookmark.put("product_sku", product.getString("sku"));
            bookmark.put("product_color", product.getString("field_product_color"));
            bookmark.put("product_size", product.getString("field_size"));
            bookmark.put("product_image_url", product.getJSONArray("field_product_images_url"));
            bookmark.put("product_promoted_price", Catalogue.formatted(product.getLongValue("promoted")));
            bookmark.put("product_original_price", Catalogue.formatted(product.getLongValue("original")));
            bookmark.put("flagged", "1");
            bookmark.put("flag_time", mark.getValue());
            bookmark.put("flag_uid", uid);
            list.add(bookmark);
        }
        return list;
    }

    private static boolean expired(JSONObject coupon) {
        return LocalDate.parse(coupon.getString("end")).isBefore(LocalDate.now());
    }

    private static JSONObject couponView(JSONObject coupon) {
        JSONObject amount = Catalogue.amount(coupon.getLongValue("amount"));
        JSONObject offer = new JSONObject(true);
        offer.put("discount_offerId", coupon.getString("id"));
        offer.put("type", "fixed_amount");
        offer.put("commerce_fixed_amount", amount);
        JSONObject discount = new JSONObject(true);
        discount.put("discount_id", coupon.getString("id"));
        discount.put("name", "discount_" + coupon.getString("code"));
        discount.put("label", coupon.getString("title"));
        discount.put("component_title", coupon.getString("title"));
        discount.put("type", "order_discount");
        discount.put("status", "1");
        discount.put("commerce_discount_offer_entities", Collections.singletonList(offer));
        JSONObject settings = new JSONObject(true);
        settings.put("end", coupon.getString("end"));
        JSONObject condition = new JSONObject(true);
        condition.put("condition_name", "commerce_coupon_date_evaluate_date");
        condition.put("condition_negate", 0);
        condition.put("condition_settings", settings);
        JSONObject view = new JSONObject(true);
        view.put("coupon_id", coupon.getString("id"));
        view.put("code", coupon.getString("code"));
        view.put("type", "discount_coupon");
        view.put("status", "1");
        view.put("expired", expired(coupon));
        view.put("usage", coupon.getIntValue("usage"));
        view.put("commerce_discount_reference_entities", Collections.singletonList(discount));
        view.put("commerce_coupon_conditions", Collections.singletonList(condition));
        return view;
    }

    /** Takes the coupon off an order that is still being settled: once, before it runs out. */
    private Object redeem(ShopServer.Request request) throws ShopServer.ShopException {
        String uid = uid(request);
        JSONObject coupon = null;
        for (JSONObject candidate : owned(coupons, uid)) {
            coupon = candidate.getString("code").equals(request.part(1)) ? candidate : coupon;
        }
        JSONObject order = orders.get(request.json().getString("order_number"));
        boolean usable = coupon != null && !expired(coupon) && coupon.getIntValue("usage") < 1
                && order != null && uid.equals(order.getString("uid")) && OPEN_STATUSES.contains(order.getString("status"));
        if (usable) {
            coupon.put("usage", 1);
            order.getJSONArray("coupons").add(coupon.getString("id"));
            touch(order);
        }
        JSONObject answer = new JSONObject();
        answer.put("result", usable);
        return answer;
    }

    // ---- cart and orders

    private JSONObject cart(String uid) {
        for (JSONObject order : owned(orders, uid)) {
            if ("cart".equals(order.getString("status"))) {
                return order;
            }
        }
        JSONObject order = new JSONObject(true);
        order.put("order_id", newId());
        order.put("uid", uid);
        order.put("mail", users.get(uid).getString("mail"));
        order.put("status", "cart");
        order.put("created", now());
        order.put("line_items", new JSONArray());
        order.put("coupons", new JSONArray());
        orders.put(order.getString("order_id"), touch(order));
        return order;
    }

    private static JSONObject touch(JSONObject order) {
        order.put("changed", now());
        return order;
    }

    /** 406 unless the order is still in the cart or being settled. */
    private static JSONObject open(JSONObject order) throws ShopServer.ShopException {
        if (!OPEN_STATUSES.contains(order.getString("status"))) {
            throw new ShopServer.ShopException(406, "订单状态为 " + order.getString("status") + "，不能再修改");
        }
        return order;
    }

    private Object orderList(ShopServer.Request request) throws ShopServer.ShopException {
        String uid = uid(request);
        List<String> statuses = new ArrayList<String>();
        for (Map.Entry<String, String> query : request.query.entrySet()) {
            if (query.getKey().equals("status") || query.getKey().startsWith("filter[status]")) {
                statuses.add(query.getValue());
            }
        }
        boolean exclude = "NOT IN".equalsIgnoreCase(request.query.get("filter_op[status]"));
        List<JSONObject> mine = owned(orders, uid);
        mine.sort((a, b) -> Long.compare(b.getLongValue("changed"), a.getLongValue("changed")));
        JSONArray list = new JSONArray();
        for (JSONObject order : mine) {
            if (statuses.isEmpty() || statuses.contains(order.getString("status")) != exclude) {
                list.add(orderView(order));
            }
        }
        return Catalogue.page(list, request.query);
    }

    private Object checkout(ShopServer.Request request) throws ShopServer.ShopException {
        JSONObject order = open(mine(orders, request.part(1), uid(request)));
        if (order.getString("shipping") == null || !addresses.containsKey(order.getString("shipping"))) {
            throw new ShopServer.ShopException(406, "请选择收货地址");
        }
        String memo = request.json().getString("field_buyer_memo");
        if (memo != null) {
            order.put("memo", memo);
        }
        order.put("status", "checkout_payment");
        touch(order);
        JSONObject answer = new JSONObject();
        answer.put("order", "partner=\"meiye\"&out_trade_no=\"" + order.getString("order_id") + "\"&subject=\"美业订单\"&total_fee=\""
                + orderView(order).getJSONObject("commerce_order_total").getBigDecimal("amount").movePointLeft(2) + "\"");
        return answer;
    }

    private Object addLineItem(ShopServer.Request request) throws ShopServer.ShopException {
        JSONObject order = mine(orders, request.form.get("order_id"), uid(request));
        if (!"cart".equals(order.getString("status"))) {
            throw new ShopServer.ShopException(406, "只能向购物车添加商品");
        }
        JSONObject product = catalogue.find("products", "product_id", request.form.get("commerce_product"));
        int quantity = Catalogue.number(request.form.get("quantity"), 0);
        if (quantity < 1) {
            throw new ShopServer.ShopException(406, "数量至少为 1");
        }
        JSONObject item = new JSONObject(true);
        item.put("line_item_id", newId());
        item.put("order_id", order.getString("order_id"));
        item.put("uid", order.getString("uid"));
        item.put("product_id", product.getString("product_id"));
        item.put("quantity", quantity);
        item.put("created", now());
        lineItems.put(item.getString("line_item_id"), item);
        touch(order).getJSONArray("line_items").add(item.getString("line_item_id"));
        return lineItemView(item);
    }

    /** The user's line item, on an order that can still change. */
    private JSONObject lineItem(ShopServer.Request request) throws ShopServer.ShopException {
        JSONObject item = mine(lineItems, request.part(1), uid(request));
        open(orders.get(item.getString("order_id")));
        return item;
    }

    private JSONObject lineItemView(JSONObject item) throws ShopServer.ShopException {
        JSONObject product = catalogue.find("products", "product_id", item.getString("product_id"));
        int quantity = item.getIntValue("quantity");
        long unit = product.getLongValue("promoted");
        long discount = product.getLongValue("original") - unit;
        JSONObject view = new JSONObject(true);
        view.put("line_item_id", item.getString("line_item_id"));
        view.put("order_id", item.getString("order_id"));
        view.put("type", "product");
        view.put("line_item_label", product.getString("sku"));
        view.put("quantity", quantity);
        view.put("created", item.getLongValue("created"));
        view.put("changed", now());
        view.put("commerce_unit_price", Catalogue.price(unit, discount));
        view.put("commerce_total", Catalogue.price(unit * quantity, discount * quantity));
        view.put("commerce_product", product.getString("product_id"));
        view.put("line_item_title", product.getString("title"));
        view.put("commerce_unit_price_formatted", Catalogue.formatted(unit));
        view.put("commerce_total_formatted", Catalogue.formatted(unit * quantity));
        view.put("commerce_product_entities", Collections.singletonList(catalogue.product(product)));
        return view;
    }

    /** An order as the app reads it, its total made of the items' base prices and discounts and its coupons. */
    private JSONObject orderView(JSONObject order) throws ShopServer.ShopException {
        long base = 0;
        long discount = 0;
        JSONArray items = new JSONArray();
        for (Object id : order.getJSONArray("line_items")) {
            JSONObject item = lineItemView(lineItems.get(id));
            for (Object component : item.getJSONObject("commerce_total").getJSONObject("data").getJSONArray("components")) {
                long amount = ((JSONObject) component).getJSONObject("price").getLongValue("amount");
                base += "base_price".equals(((JSONObject) component).getString("name")) ? amount : 0;
                discount += "discount".equals(((JSONObject) component).getString("name")) ? amount : 0;
            }
            items.add(item);
        }
        JSONArray components = new JSONArray();
        components.add(Catalogue.component("base_price", base));
        if (discount != 0) {
            components.add(Catalogue.component("discount", discount));
        }
        long total = base + discount;
        for (Object couponId : order.getJSONArray("coupons")) {
            JSONObject coupon = coupons.get(couponId);
            long off = Math.min(total, coupon.getLongValue("amount"));
            components.add(Catalogue.component("discount|" + coupon.getString("code"), -off));
            total -= off;
        }
        JSONObject data = new JSONObject();
        data.put("components", components);
        JSONObject orderTotal = Catalogue.amount(total);
        orderTotal.put("data", data);

        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"order_id", "uid", "mail", "status", "created", "changed"}) {
            view.put(key, order.get(key));
        }
        view.put("order_number", order.getString("order_id"));
        view.put("revision_id", order.getString("order_id"));
        view.put("revision_uid", order.getString("uid"));
        view.put("type", "commerce_order");
        view.put("log", "");
        view.put("commerce_order_total", orderTotal);
        view.put("commerce_order_total_formatted", Catalogue.formatted(total));
        view.put("commerce_line_items", order.getJSONArray("line_items"));
        view.put("commerce_line_items_entities", items);
        if (order.getString("memo") != null) {
            view.put("field_buyer_memo", order.getString("memo"));
        }
        JSONObject shipping = order.getString("shipping") == null ? null : addresses.get(order.getString("shipping"));
        if (shipping != null) {
            view.put("commerce_customer_shipping", shipping.getString("profile_id"));
            view.put("commerce_customer_shipping_entities", Collections.singletonList(shipping));
        }
        return view;
    }
}
