/*
 * Manages the signed-in user's shopping cart over the shop REST service: finding the cart order,
 * adding or merging line items and changing quantities. Every request carries a bearer header
 * built from the token held in TokenStore, so a stored access token must exist before any method
 * is called. Adding chains requests: loadCartOrders looks for an order in cart status; if there is
 * one, updateOrAddLineItem either PUTs a raised quantity on the matching line item or POSTs a new
 * one, and if there is none, loadCart fetches the cart order first. parseOrder turns an order JSON
 * object, with its line items and product entities, into an Order.
 */
package cn.pritenia.Meiye.model;

import android.util.Pair;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.CommerceOrderPrice;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 购物车接口
 */

public class ShoppingCartModel {

    /**
     * Delegates entirely to addOrUpdateCartItem. If the cart already has a line for the product,
     * that line's quantity is raised and no second line is created.
     */
    public void addToCart(final SampleResponseListener1 listener, String productId, int qty){
        addOrUpdateCartItem(listener, productId, qty);
    }

    /**
     * Runs a chain of up to three requests and wraps the caller's listener at each stage. The
     * caller sees onRequestStart once per request, but normally only one onRequestFinish, coming
     * from the last request or sent right after a failure. Example: if the cart order holds
     * product 7 at quantity 2, adding 3 runs the lookup and then a PUT with quantity 5. With no
     * cart order, it runs the lookup, then loadCart, then the add. A null listener still performs
     * the add, just without callbacks.
     */
    public void addOrUpdateCartItem(final SampleResponseListener1 listener, final String productId, final int quantity) {

        loadCartOrders(new CartOrderListener() {

            @Override
            public void onCartOrder(final Order order) {
                // Cart order found: the inner wrapper forwards all four callbacks, so the
                // line-item request alone supplies the caller's success and finish.
                updateOrAddLineItem(new SampleResponseListener1() {

                    @Override
                    public void onRequestStart() {
                        if (listener != null)
                            listener.onRequestStart();
                    }

                    @Override
                    public void onRequestSuccess(Object data) {
                        if (listener != null)
                            listener.onRequestSuccess(data);
                    }

                    @Override
                    public void onRequestFail(ResponseException errorBean) {
                        if (listener != null)
                            listener.onRequestFail(errorBean);
                    }

                    @Override
                    public void onRequestFinish() {
                        if (listener != null)
                            listener.onRequestFinish();
                    }
                }, productId, quantity, order);
            }

            @Override
            public void onRequestStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            // loadCartOrders calls this with null before it chooses between onCartOrder and
            // onEmptyCart, so it is ignored here; the real outcome arrives through those two.
            @Override
            public void onRequestSuccess(Object data) {

            }

            // A failed lookup ends the add, so the caller gets its finish here.
            @Override
            public void onRequestFail(ResponseException errorBean) {
                if (listener != null) {
                    listener.onRequestFail(errorBean);
                    listener.onRequestFinish();
                }
            }

            // Not forwarded, so the caller's finish comes from the line-item request.
            @Override
            public void onRequestFinish() {

            }

            // No order in cart status: loadCart is asked for the cart order, and that order then
            // receives the line item exactly as in onCartOrder.
            @Override
            public void onEmptyCart() {
                loadCart(new SampleResponseListener1() {

                    @Override
                    public void onRequestStart() {
                        if (listener != null)
                            listener.onRequestStart();
                    }

                    @Override
                    public void onRequestSuccess(Object data) {
                        // loadCart reports success only with an Order, the first one it parsed, so
                        // this cast matches what it sends.
                        Order order = (Order) data;
                        updateOrAddLineItem(new SampleResponseListener1() {
                            @Override
                            public void onRequestStart() {
                                if (listener != null)
                                    listener.onRequestStart();
                            }

                            @Override
                            public void onRequestSuccess(Object data) {
                                if (listener != null)
                                    listener.onRequestSuccess(data);
                            }

                            @Override
                            public void onRequestFail(ResponseException errorBean) {
                                if (listener != null)
                                    listener.onRequestFail(errorBean);
                            }

                            @Override
                            public void onRequestFinish() {
                                if (listener != null)
                                    listener.onRequestFinish();
                            }
                        }, productId, quantity, order);
                    }

                    // A failed cart fetch ends the chain here, and that includes a reply with no
                    // orders. Finish is sent explicitly because the empty onRequestFinish below
                    // swallows loadCart's own.
                    @Override
                    public void onRequestFail(ResponseException errorBean) {
                        if (listener != null) {
                            listener.onRequestFail(errorBean);
                            listener.onRequestFinish();
                        }
                    }

                    // As with the lookup, the caller's finish comes from the line-item request.
                    @Override
                    public void onRequestFinish() {
                    }

                });
            }
        });
    }

    /**
     * Chooses between merging and adding by scanning the order's line items for one whose
     * commerce_product string equals productId; the first match wins. A match gets a PUT with the
     * stored quantity plus qty. No match, or an order without line items, falls through to
     * addLineItem using the order's id.
     */
    private void updateOrAddLineItem(final SampleResponseListener1 listener, final String productId, final int qty, Order order) {
        // result is assigned only when a match is found, and always with true, so a non-null
        // result means a matching line item.
        Pair<Boolean, CommerceLineItemsEntity> result = null;
        //查找是否已经存在相同的产品
        if (order.getCommerce_line_items_entities() != null && order.getCommerce_line_items_entities().size() > 0) {
            for (CommerceLineItemsEntity item : order.getCommerce_line_items_entities()) {
                if (item.getCommerce_product() != null && item.getCommerce_product().equals(productId)) {
                    result = new Pair<>(true, item);
                    break;
                }
            }
        }
        if (result != null && result.first) {
            //已存在此商品，更新它的数量+qty
            final CommerceLineItemsEntity entity = result.second;

            // The stored quantity is a float, so the sum is truncated toward zero: 2.0 plus 3
            // gives 5, and 2.5 plus 1 gives 3.
            final int newQuantity = (int) (entity.getQuantity() + qty);
            // Precondition: TokenStore must hold a token, because getAccess_token is called on it
            // directly.
            AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();
            InputBean inputBean = new InputBean();
            inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
            try {
                // The JSON body is built by concatenation, with productId inserted exactly as
                // given; product 7 with new quantity 5 gives {"commerce_product":7, "quantity":5}.
                inputBean.setHttpEntity(new StringEntity("{\"commerce_product\":" + productId + ", \"quantity\":" + newQuantity + "}", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (listener != null) {
                    ResponseException exception = new ResponseException(e);
                    exception.setResultMsg(Misc.getString(R.string.add_to_cart_fail));
                    listener.onRequestFail(exception);
                }
                return;
            }
            // The PUT targets the matched line item by its line_item_id and sends the absolute
            // merged quantity. The raw response text is passed to the caller without parsing.
            HttpClient.put("https://m.shop-api.example/rest/line-item/" + entity.getLine_item_id(), inputBean, new SampleHttpResponseListener(){
                @Override
                public void onStart() {
                    if (listener != null)
                        listener.onRequestStart();
                }

                @Override
                public void onSuccess(String data) {
                    if (listener != null)
                        listener.onRequestSuccess(data);
                }

                @Override
                public void onHttpException(HttpResponseException exception) {
                    if (listener != null)
                        listener.onRequestFail(exception);
                }

                @Override
                public void onBusinessException(BusinessException exception) {
                    if (listener != null)
                        listener.onRequestFail(exception);
                }

                @Override
                public void onOtherException(Throwable e) {
                    if (listener != null) {
                        ResponseException exception = new ResponseException(e);
                        exception.setResultMsg(Misc.getString(R.string.add_to_cart_fail));
                        listener.onRequestFail(exception);
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null)
                        listener.onRequestFinish();
                }
            });
        } else {
            //添加此商品到购物车已有的订单中
            addLineItem(qty, productId, order.getOrder_id(), listener);
        }
    }

    //更改单个实体商品数量
    public void updateLineItemQuantity(final SampleResponseListener1 listener, final String productId, String entityId, final int quantity) {
        // Sets line item entityId to exactly quantity, unlike the merge in updateOrAddLineItem,
        // which adds to the stored value. The reply is parsed into a CommerceLineItemsEntity
        // before it reaches the caller.
        AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();

        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));

        try {
            // Same hand-built body as the merge path, but quantity is the caller's absolute value;
            // for example, 4 sets the line to 4 whatever it held before.
            inputBean.setHttpEntity(new StringEntity("{\"commerce_product\":" + productId + ", \"quantity\":" + quantity + "}", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (listener != null) {
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.update_cart_product_quantity_fail));
                listener.onRequestFail(exception);
            }
            return;
        }

        HttpClient.put("https://m.shop-api.example/rest/line-item/" + entityId, inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // The updated line item is returned as an entity, so the caller can refresh its
                // price and totals without reloading the cart.
                CommerceLineItemsEntity entity = JSON.parseObject(data, CommerceLineItemsEntity.class);
                if (listener != null)
                    listener.onRequestSuccess(entity);
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onBusinessException(BusinessException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null) {
                    ResponseException exception = new ResponseException(e);
                    exception.setResultMsg(Misc.getString(R.string.update_cart_product_quantity_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }

        });

    }

    //向已有的订单中添加一个商品
    public void addLineItem(int quantity, final String productId, String orderId, final SampleResponseListener1 listener) {
        // Creates a new product line item in order orderId. Unlike the PUT calls, the fields go as
        // query parameters on a POST, with quantity converted to a string, and the raw reply is
        // forwarded unparsed.
        AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
        // type is fixed to product; productId and orderId are sent unchecked, so the caller must
        // pass ids of an existing product and cart order.
        inputBean.putQueryParam("type", "product");
        inputBean.putQueryParam("quantity", "" + quantity);
        inputBean.putQueryParam("commerce_product", productId);
        inputBean.putQueryParam("order_id", orderId);
        HttpClient.post("https://m.shop-api.example/rest/line-item", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null)
                    listener.onRequestSuccess(data);
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onBusinessException(BusinessException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null) {
                    ResponseException exception = new ResponseException(e);
                    exception.setResultMsg(Misc.getString(R.string.add_to_cart_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }

        });
    }

    //获取购物车订单
    public void loadCart(final SampleResponseListener1 listener) {

        // Fetches the cart and reports only its first order. An empty result is reported through
        // onRequestFail with the add-to-cart message, which is why addOrUpdateCartItem can treat
        // failure as the end of its chain.
        final AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();

        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
        HttpClient.get("https://m.shop-api.example/rest/cart", inputBean, new SampleHttpResponseListener() {

            @Override
            public void onSuccess(String data) {

                List<Order> orders = new ArrayList<>();
                String result = data;
                // The response may be a single object or an array.
                Object parsed = JSON.parse(result);
                if (parsed instanceof JSONObject) {
                    // A single object is treated as a one-order cart.
                    orders.add(parseOrder((JSONObject) parsed));
                } else {
                    JSONArray array = (JSONArray) parsed;
                    for (int i = 0; i < array.size(); i++) {
                        orders.add(parseOrder(array.getJSONObject(i)));
                    }
                }
                // The size check sends an empty array such as [] to onRequestFail rather than
                // success, because there is no order to return.
                if (orders != null && orders.size() > 0) {
                    if (listener != null)
                        listener.onRequestSuccess(orders.get(0));
                } else {
                    if (listener != null) {
                        // Built without a cause because nothing was thrown; the message alone
                        // tells the caller what went wrong.
                        ResponseException exception = new ResponseException();
                        exception.setResultMsg(Misc.getString(R.string.add_to_cart_fail));
                        listener.onRequestFail(exception);
                    }
                }
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onBusinessException(BusinessException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable error) {
                if (listener != null) {
                    ResponseException exception = new ResponseException(error);
                    exception.setResultMsg(Misc.getString(R.string.add_to_cart_fail));
                    listener.onRequestFail(exception);
                }
            }

            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }

        });

    }

    //获取购物车中全部{订单}
    public void loadCartOrders(final CartOrderListener listener) {

        // Queries orders filtered to the cart status defined in OrderModel, with expand_entities
        // sent as 2. parseOrder reads the embedded line-item and product arrays when the reply
        // includes them.
        InputBean inputBean = new InputBean();
        AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();

        inputBean.putQueryParam("expand_entities", "2");
        inputBean.putQueryParam("status", OrderModel.ORDER_STATUS.CART.getStatus()); //订单状态，购物车状态

        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));

        HttpClient.get("https://m.shop-api.example/rest/order", inputBean, new SampleHttpResponseListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String data) {

                // Signals success with null before parsing. The outcome itself comes only through
                // onCartOrder or onEmptyCart below, and addOrUpdateCartItem ignores this call.
                listener.onRequestSuccess(null);
                List<Order> orders = new ArrayList<>();
                JSONArray array = JSON.parseArray(data);
                for (int i = 0; i < array.size(); i++) {
                    orders.add(parseOrder(array.getJSONObject(i)));
                }
                //取第一个订单作为购物车
                if (orders != null && orders.size() > 0){
                    Order order = orders.get(0);
                    // If several orders are in cart status, the rest are ignored, and later line
                    // items go into this one.
                    listener.onCartOrder(order);
                } else {
                    // An empty array is not treated as a failure. onEmptyCart lets the caller get
                    // the cart another way, as addOrUpdateCartItem does through loadCart.
                    listener.onEmptyCart();
                }

            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onBusinessException(BusinessException exception) {
                if (listener != null)
                    listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.retry_because_get_cart_list_info_fail));
                // Gives the caller the cart-list retry message when the failure is neither HTTP
                // nor business.
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }
        });
    }

    /**
     * Adds two outcome callbacks to the usual four. After a successful lookup, loadCartOrders
     * calls exactly one of them.
     */
    public interface CartOrderListener extends SampleResponseListener1 {
        void onEmptyCart(); //没有查询到购物车

        void onCartOrder(Order order);
    }

    /**
     * Builds an Order field by field from one order JSON object. Any exception is printed and
     * swallowed, so the caller receives an Order filled up to the field that failed, not an error.
     * For example, a missing commerce_order_total makes getJSONObject return null, and calling
     * toJSONString on it throws, which leaves the line items and every later field unset.
     */
    public static Order parseOrder(JSONObject object) {
        Order order = new Order();
        try {
            order.setOrder_number(object.getString("order_number"));
            order.setRevision_id(object.getString("revision_id"));
            order.setRevision_uid(object.getString("revision_uid"));
            order.setMail(object.getString("mail"));
            order.setStatus(object.getString("status"));
            order.setLog(object.getString("log"));
            order.setRevision_timestamp(object.getLongValue("revision_timestamp"));
            order.setRevision_hostname(object.getString("revision_hostname"));
            order.setOrder_id(object.getString("order_id"));
            order.setType(object.getString("type"));
            order.setUid(object.getString("uid"));
            order.setCreated(object.getLongValue("created"));
            order.setChanged(object.getLongValue("changed"));
            order.setHostname(object.getString("hostname"));
            order.setCommerce_order_total(JSON.parseObject(object.getJSONObject("commerce_order_total").toJSONString(), CommerceOrderPrice.class));
            order.setCommerce_order_total_formatted(object.getString("commerce_order_total_formatted"));
            List<CommerceLineItemsEntity> commerce_line_items_entities = new ArrayList<>();
            JSONArray array = object.getJSONArray("commerce_line_items_entities");
            if (array != null){
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CommerceLineItemsEntity entity = new CommerceLineItemsEntity();
                    entity.setLine_item_id(jsonObject.getString("line_item_id"));
                    entity.setOrder_id(jsonObject.getString("order_id"));
                    entity.setType(jsonObject.getString("type"));
                    entity.setLine_item_label(jsonObject.getString("line_item_label"));
                    // Quantity is read as a float. updateOrAddLineItem later adds to it and
                    // truncates the sum to an int.
                    entity.setQuantity(jsonObject.getFloatValue("quantity"));
                    entity.setCreated(jsonObject.getLongValue("created"));
                    entity.setChanged(jsonObject.getLongValue("changed"));
                    // Unit price and total must be present as objects. A missing one throws and
                    // aborts the rest of the parsing through the outer catch.
                    entity.setCommerce_unit_price(JSON.parseObject(jsonObject.getJSONObject("commerce_unit_price").toJSONString(), CommerceOrderPrice.class));
                    entity.setCommerce_total(JSON.parseObject(jsonObject.getJSONObject("commerce_total").toJSONString(), CommerceOrderPrice.class));
                    entity.setCommerce_product(jsonObject.getString("commerce_product"));
                    entity.setLine_item_title(jsonObject.getString("line_item_title"));
                    entity.setCommerce_unit_price_formatted(jsonObject.getString("commerce_unit_price_formatted"));
                    entity.setCommerce_total_formatted(jsonObject.getString("commerce_total_formatted"));
                    List<ProductEntity> commerce_product_entities = new ArrayList<>();
                    // Each embedded product is parsed by ProductModel. A missing array leaves an
                    // empty list rather than null.
                    JSONArray json = jsonObject.getJSONArray("commerce_product_entities");
                    if (json != null) {
                        for (int j = 0; j < json.size(); j++) {
                            commerce_product_entities.add(ProductModel.parseProductEntity(json.getJSONObject(j)));
                        }
                    }
                    entity.setCommerce_product_entities(commerce_product_entities);
                    commerce_line_items_entities.add(entity);
                }
                // The optional billing, shipping, tracking and memo fields are read only inside
                // this block, so an order without a commerce_line_items_entities array gets none
                // of them.
                order.setCommerce_line_items_entities(commerce_line_items_entities);
                // containsKey leaves absent fields unset, while a key that is present with JSON
                // null still stores null.
                if (object.containsKey("commerce_customer_billing")) {
                    order.setCommerce_customer_billing(object.getString("commerce_customer_billing"));
                }
                if (object.containsKey("commerce_customer_shipping")) {
                    order.setCommerce_customer_shipping(object.getString("commerce_customer_shipping"));
                }
                if (object.containsKey("field_tracking_url")) {
                    order.setField_tracking_url(object.getString("field_tracking_url"));
                }
                if (object.containsKey("field_tracking_number")) {
                    order.setField_tracking_number(object.getString("field_tracking_number"));
                }
                if (object.containsKey("field_tracking_note")) {
                    order.setField_tracking_note(object.getString("field_tracking_note"));
                }

                if (object.containsKey("field_tracking_carrier")) {
                    order.setField_tracking_carrier(object.getString("field_tracking_carrier"));
                }

                if (object.containsKey("field_buyer_memo")) {
                    order.setField_buyer_memo(object.getString("field_buyer_memo"));
                }
                // Each shipping entity is bound to ReceivingAddressEntity through a serialize and
                // re-parse round trip. A key present with a null value throws on size() and is
                // swallowed by the catch.
                if (object.containsKey("commerce_customer_shipping_entities")) {
                    List<ReceivingAddressEntity> commerce_customer_shipping_entities = new ArrayList<>();
                    JSONArray arrayReceiving = object.getJSONArray("commerce_customer_shipping_entities");
                    for (int i = 0; i < arrayReceiving.size(); i++) {
                        commerce_customer_shipping_entities.add(JSON.parseObject(arrayReceiving.getJSONObject(i).toJSONString(), ReceivingAddressEntity.class));
                    }
                    order.setCommerce_customer_shipping_entities(commerce_customer_shipping_entities);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Two cart display modes, each exposing its lowercase string code through getStatus.
     */
    public enum CART_STATUS {

        EDIT("edit"), DISPLAY("display");
        private String status;

        CART_STATUS(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

}
