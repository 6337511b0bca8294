/*
 * Shows the checkout screen for an order passed in the intent, then sends the buyer's choices to
 * the server and starts payment. bindOrder fills the address, memo, price, freight and count views
 * from an Order; the address and coupon pickers return through onActivityResult, and each accepted
 * change is sent to OrderModel and then followed by loadOrder, which fetches the reviewed order
 * and binds it again. The activity is also the listener for checkoutOrder, whose OrderPayEntity is
 * paid on a background thread, and the raw result comes back to mHandler on the main thread. The
 * order and receivingAddress fields are shared by all these callbacks; submission is refused while
 * receivingAddress is null.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.OrderPayEntity;
import cn.pritenia.Meiye.entity.PriceComponent;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.entity.coupon.CommerceDiscountReferenceEntities;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.model.AddressModel;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.BottomMenu;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for two calls: addressModel.loadAddresses (the AddressListListener
 * methods) and orderModel.checkoutOrder (the SampleResponseListener1 methods). Other requests use
 * anonymous listeners, so the activity's onRequestSuccess only sees checkout replies.
 */
public class SettleAccountsActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1, AddressModel.AddressListListener {

    private OrderModel orderModel = new OrderModel();

    private LoadingDialog loadingDialog;

    private AddressModel addressModel = new AddressModel();

    private View addressLayout;

    private TextView userInfoText;

    private TextView addressText;

    private View couponsLayout;

    private TextView productAmountText;

    private TextView discountAmountText;

    private TextView freightText;

    private TextView productCountText;

    private TextView paymentText;

    private EditText buyerMessageEdit;

    private TextView couponsInfoText;

    private View noAddressView;

    /**
     * The order being settled; first read from the intent, then replaced whenever loadOrder gets a
     * reviewed copy from the server.
     */
    private Order order;
    /**
     * Address the server has accepted for this order, or null; submit_order checks it before
     * checkout.
     */
    private ReceivingAddressEntity receivingAddress;

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noAddressView = findViewById(R.id.order_user_no_receiving_info);
        noAddressView.setOnClickListener(this);
        addressLayout = findViewById(R.id.order_user_receiving_info_layout);
        addressLayout.setOnClickListener(this);
        userInfoText = (TextView) addressLayout.findViewById(R.id.order_user_info_tv);
        addressText = (TextView) addressLayout.findViewById(R.id.order_user_address_tv);

        buyerMessageEdit = (EditText) findViewById(R.id.buyer_message_edittext);

        couponsLayout = findViewById(R.id.order_coupons_layout);
        couponsLayout.setOnClickListener(this);
        couponsInfoText = (TextView) findViewById(R.id.order_coupons_info_tv);
        productAmountText = (TextView) findViewById(R.id.order_product_amount);
        freightText = (TextView) findViewById(R.id.order_freight);
        discountAmountText = (TextView) findViewById(R.id.order_discount_amount);
        productCountText = (TextView) findViewById(R.id.total_product_count);
        paymentText = (TextView) findViewById(R.id.real_payment);

        // Placeholder totals of 0, shown until bindOrder writes the real values a few lines later.
        productCountText.setText(String.format(getString(R.string.total_product_count), 0));
        paymentText.setText(String.format(getString(R.string.real_payment), 0));
        findViewById(R.id.submit_order).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // The "INTENT_extra_order" extra must be present, because bindOrder and every later
        // request read fields of order.
        order = (Order) getIntent().getSerializableExtra("INTENT_extra_order");
        bindOrder(order);
        // When the caller asks for a review, the locally bound order is shown first and then
        // replaced by the server's reviewed copy.
        if (this.getIntent().getBooleanExtra("INTENT_extra_need_review_order", false)) {
            loadOrder();
        }
    }


    /**
     * Writes one Order into the views; it runs on create and again after every successful
     * loadOrder, so each view it sets is overwritten with the newest server values.
     */
    private void bindOrder(Order order) {
        List<ReceivingAddressEntity> commerce_customer_shipping_entities = order.getCommerce_customer_shipping_entities();
        // Only the first shipping entity is used. With none, the address is filled in
        // asynchronously: loadAddresses calls back into onAddressesLoaded or onAddressesEmpty,
        // which go through showAddress.
        if (commerce_customer_shipping_entities != null && commerce_customer_shipping_entities.size() > 0) {
            receivingAddress = commerce_customer_shipping_entities.get(0);
            noAddressView.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            String name = receivingAddress.getCommerce_customer_address() == null ? "" : receivingAddress.getCommerce_customer_address().getName_line();
            String address = receivingAddress.getCommerce_customer_address() == null ? "" : receivingAddress.getCommerce_customer_address().getThoroughfare();
            userInfoText.setText(String.format(getString(R.string.receiving_name_mobile), name, receivingAddress.getField_mobile()));
            addressText.setText(address);
        } else {
            addressModel.loadAddresses(this);
        }

        if (!TextUtils.isEmpty(order.getField_buyer_memo())) {
            buyerMessageEdit.setText(order.getField_buyer_memo());
        }
        int totalProductCount = 0;
        // Discounts are added together across components, e.g. discount components of -10 and -5
        // show as -15; the currency code shown is that of the last component with a name. If no
        // component is named "base_price", productAmountText keeps its earlier text.
        if (order.getCommerce_order_total() != null && order.getCommerce_order_total().getData() != null && order.getCommerce_order_total().getData().getComponents() != null) {
            BigDecimal discountAmount = new BigDecimal(0.0);
            String CurrencyCode = null;
            for (PriceComponent component : order.getCommerce_order_total().getData().getComponents()) {
                String name = component.getName();
                // Components without a name are skipped entirely, so they neither set the currency
                // code nor count toward any total.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                CurrencyCode = component.getPrice().getCurrency_code();
                if ("base_price".equals(name)) {
                    productAmountText.setText(FormatUtil.formartCurrencyCodeAndAmount(component.getPrice().getCurrency_code(), component.getPrice().getAmount()));
                } else if (name.startsWith("discount")) {
                    discountAmount = discountAmount.add(component.getPrice().getAmount());
                }
            }
            discountAmountText.setText(FormatUtil.formartCurrencyCodeAndAmount(CurrencyCode, discountAmount));
        }

        // Freight is taken from the "shipping" line item (the last one wins if several exist);
        // product quantities are summed, e.g. items of 2 and 3 give a count of 5.
        List<CommerceLineItemsEntity> commerce_line_items_entities = order.getCommerce_line_items_entities();
        if (commerce_line_items_entities != null && commerce_line_items_entities.size() > 0) {
            for (CommerceLineItemsEntity item : commerce_line_items_entities) {
                if ("shipping".equals(item.getType())) {
                    freightText.setText(item.getCommerce_total_formatted());
                } else if ("product".equals(item.getType())) {
                    totalProductCount += item.getQuantity();
                }
            }
        }
        productCountText.setText(String.format(getString(R.string.total_product_count), totalProductCount));
        // The amount to pay is the server's preformatted order total, not one computed from the
        // components above.
        paymentText.setText(String.format(getString(R.string.real_payment), order.getCommerce_order_total_formatted()));
    }

    @Override
    public void onClick(View v) {
        // Request codes 100, 101 and 103 tell onActivityResult which picker is returning.
        switch (v.getId()) {
            case R.id.order_user_receiving_info_layout:
                Intent intent = new Intent(this, AddressListActivity.class);
                // Asks the address list to return the chosen entry rather than only manage
                // addresses.
                intent.putExtra("INTENT_EXTRA_need_return_data", true);
                startActivityForResult(intent, 101);
                break;
            case R.id.order_user_no_receiving_info:
                startActivityForResult(new Intent(this, CreateEditAddressActivity.class), 100);
                break;
            case R.id.order_coupons_layout:
                Intent intent2 = new Intent(this, SelectCouponForOrderActivity.class);
                startActivityForResult(intent2, 103);
                break;
            case R.id.submit_order:
                if (this.receivingAddress == null) {
                    ToastUtil.showToastShort(this, R.string.please_select_address);
                    return;
                }
                String buyerMessage = buyerMessageEdit.getText().toString();
                // The reply arrives in this activity's own listener methods; a successful one
                // carries the payment string used in onRequestSuccess.
                orderModel.checkoutOrder(order.getOrder_number(), buyerMessage, this);
                break;
        }
    }

    /**
     * Fetches the server's reviewed order and rebinds it; called after a coupon is redeemed or an
     * address is set, so totals reflect those changes. On failure the current views stay as they
     * were.
     */
    private void loadOrder() {
        orderModel.reviewOrder(order.getOrder_number(), new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                loadingDialog.showDialog(false);
            }

            @Override
            public void onRequestSuccess(Object obj) {
                order = (Order) obj;
                bindOrder(order);
            }

            @Override
            public void onRequestFail(ResponseException exception) {
                ToastUtil.showToastShort(SettleAccountsActivity.this, exception.getResultMsg());
            }

            @Override
            public void onRequestFinish() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the same confirmation menu as the top bar's return
        // button, so leaving always needs a second tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds a confirmation sheet: the cancel item finishes the activity, while the single menu
     * item only dismisses the sheet and keeps the user on checkout.
     */
    private void showCancelMenu() {
        BottomMenu bottomMenu = new BottomMenu(this) {
            @Override
            public String getTitle() {
                return getString(R.string.confirm_cancel_settle);
            }

            @Override
            public MenuItem getCancelItem() {
                return new MenuItem(1, getString(R.string.confirm_do_not_buy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        finish();
                    }
                });
            }

            @Override
            public ArrayList<MenuItem> getMenuItems() {
                ArrayList<MenuItem> items = new ArrayList<MenuItem>();
                items.add(new MenuItem(2, getString(R.string.confirm_bug), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
                return items;
            }
        };
        bottomMenu.setFocusable(true);
        bottomMenu.showMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result is used whenever data carries the expected extra for
        // its request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Codes 100 (new address) and 101 (picked address) are handled alike; showAddress
            // saves the address on the server before showing it.
            if (requestCode == 100 && data.hasExtra("ReceivingAddressEntity")) {
                showAddress((ReceivingAddressEntity) data.getSerializableExtra("ReceivingAddressEntity"));
            } else if (requestCode == 101 && data.hasExtra("ReceivingAddressEntity")) {
                showAddress((ReceivingAddressEntity) data.getSerializableExtra("ReceivingAddressEntity"));
            } else if (requestCode == 103 && data.hasExtra("Coupon")) {
                final Coupon coupon = (Coupon) data.getSerializableExtra("Coupon");
                // The coupon is applied on the server first; only after success is its title shown
                // and the order reloaded so the discount totals change.
                orderModel.redeemCoupon(new SampleResponseListener1() {
                    @Override
                    public void onRequestStart() {
                        loadingDialog.showDialog(false);
                    }

                    @Override
                    public void onRequestSuccess(Object obj) {
                        ArrayList<CommerceDiscountReferenceEntities> entities = coupon.getCommerce_discount_reference_entities();
                        // Uses the first discount reference's title, or an empty string when the
                        // coupon has none.
                        String couponTitle = entities != null && !entities.isEmpty() ? entities.get(0).getComponent_title() : "";
                        couponsInfoText.setText(String.format(getString(R.string.selected_coupon), couponTitle));
                        loadOrder();
                    }

                    @Override
                    public void onRequestFail(ResponseException exception) {
                        ToastUtil.showToastShort(SettleAccountsActivity.this, exception.getResultMsg());
                    }

                    @Override
                    public void onRequestFinish() {
                        loadingDialog.dismiss();
                    }
                }, coupon.getCode(), order.getOrder_number());
            }
        }
    }

    /**
     * 创建顶部栏
     */
    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showCancelMenu();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getString(R.string.settle);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

    /**
     * Listener methods below serve checkoutOrder, the only request that passes this activity as
     * its listener.
     */
    @Override
    public void onRequestStart() {
        loadingDialog.showDialog(false);
    }


    @Override
    public void onRequestSuccess(Object obj) {
        // Other reply types are ignored; only an OrderPayEntity starts payment.
        if (obj instanceof OrderPayEntity) {
            final String orderInfo = ((OrderPayEntity) obj).getOrder();
            // PayTask.pay blocks until the payment flow ends, so it runs on a new thread and its
            // raw result string is handed to mHandler with what=1024 for main-thread handling.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(SettleAccountsActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo);
                    Message msg = new Message();
                    msg.what = 1024;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


    @Override
    public void onRequestFail(ResponseException exception) {
        ToastUtil.showToastShort(this, exception.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
    }


    /**
     * Prefers the first address marked default, otherwise the first in the list. The list must
     * hold at least one entry, because an empty result arrives through onAddressesEmpty instead.
     */
    @Override
    public void onAddressesLoaded(List<ReceivingAddressEntity> addressList) {
        ReceivingAddressEntity address = null;
        for (ReceivingAddressEntity entity : addressList) {
            if (entity.isField_is_default()) {
                address = entity;
                break;
            }
        }
        if (address == null) {
            showAddress(addressList.get(0));
        } else {
            showAddress(address);
        }
    }

    @Override
    public void onAddressesEmpty() {
        showAddress(null);
    }

    /**
     * A null address is applied locally at once, with no request. A non-null address is sent to
     * the server with the order id and its profile id, and receivingAddress and the views change
     * only after the server accepts it, so a failed request keeps the previous address.
     */
    private void showAddress(final ReceivingAddressEntity address) {
        if (address == null) {
            receivingAddress = null;
            noAddressView.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        } else {
            orderModel.setOrderAddress(new SampleResponseListener1() {
                @Override
                public void onRequestStart() {
                    loadingDialog.showDialog(false);
                }

                @Override
                public void onRequestSuccess(Object obj) {
                    receivingAddress = address;
                    if (address == null) {
                        noAddressView.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                    } else {
                        noAddressView.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.VISIBLE);

                        String name = address.getCommerce_customer_address() == null ? "" : address.getCommerce_customer_address().getName_line();
                        String addressStr = address.getCommerce_customer_address() == null ? "" : address.getCommerce_customer_address().getThoroughfare();
                        userInfoText.setText(String.format(getString(R.string.receiving_name_mobile), name, address.getField_mobile()));
                        addressText.setText(addressStr);

                        // Setting the address can change the freight and totals, so the order is
                        // reviewed again and rebound.
                        loadOrder();
                    }
                }

                @Override
                public void onRequestFail(ResponseException exception) {
                    ToastUtil.showToastShort(SettleAccountsActivity.this, exception.getResultMsg());
                }

                @Override
                public void onRequestFinish() {
                    loadingDialog.dismiss();
                }
            }, order.getOrder_id(), address.getProfile_id());
        }
    }


    /**
     * Created with no looper argument while the activity is constructed, so it handles messages on
     * the main thread, where views and startActivity may be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1024: {
                    // PayResult parses the raw string from PayTask.pay; only its status code
                    // decides the outcome here.
                    cn.pritenia.Meiye.pay.PayResult payResult = new cn.pritenia.Meiye.pay.PayResult((String) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean success = false;
                    // Only status "9000" counts as success; "8000", "6001", "6002" and "4000" each
                    // show their own message, and any other status gets the same message as
                    // "4000".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        success = true;
                        ToastUtil.showToastShort(SettleAccountsActivity.this, "支付成功");
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToastShort(SettleAccountsActivity.this, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.showToastShort(SettleAccountsActivity.this, "取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtil.showToastShort(SettleAccountsActivity.this, "网络连接出错，请重试");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtil.showToastShort(SettleAccountsActivity.this, "支付失败");
                        } else {
                            ToastUtil.showToastShort(SettleAccountsActivity.this, "支付失败");
                        }
                    }
                    // Only a successful payment leaves checkout and opens PayResultActivity; for
                    // every other status the screen stays open so the order can be submitted
                    // again.
                    if (success) {
                        startActivity(new Intent(SettleAccountsActivity.this, PayResultActivity.class));
                        finish();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

}
