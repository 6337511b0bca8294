/*
 * Shows the cart's product lines in a pull-to-refresh list with two modes: display mode, where
 * selected lines are totalled and sent to checkout, and edit mode, where selected lines are
 * deleted. ShoppingCartModel loads the cart and calls back onCartOrder or onEmptyCart, which
 * refill the adapter and recompute the totals. The adapter reports per-line check and quantity
 * changes through onCheckChanged and onCountChanged. Selection is kept on each line entity as its
 * on-screen selected flag, which the adapter, the totals and both bottom bars all read. cartStatus
 * is assigned only in setCartStatus, which changes the mode, the visible bottom bar and the
 * default selection together.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ShoppingCartAdapter;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.CommerceOrderPrice;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.PriceComponent;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.model.ShoppingCartModel;
import cn.pritenia.Meiye.model.ShoppingCartModel.CART_STATUS;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.BottomMenu;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the whole-cart load, for the adapter's per-line events and for clicks
 * on both bottom bars.
 */
public class ShoppingCartActivity extends BaseActivity implements
        View.OnClickListener, ShoppingCartAdapter.OnCartItemListener,
        ShoppingCartModel.CartOrderListener {

    private LoadingDialog loadingDialog;
    private PullToRefreshListView cartListView;
    private LinearLayout bottomBar;
    private TextView totalTv;
    private TextView discountTv;
    private TextView goPayTv;
    /**
     * One model instance serves the first load, pull-to-refresh and the reload after a delete, and
     * each of these reports back to this activity as its CartOrderListener.
     */
    private ShoppingCartModel shoppingCartModel = new ShoppingCartModel();
    private ShoppingCartAdapter adapter;

    /**
     * Null until the first setCartStatus call in onCreate, so that call always sees a change and
     * applies the display layout.
     */
    private ShoppingCartModel.CART_STATUS cartStatus;
    private SampleTopBar2 topBar;
    /**
     * Cart order from the most recent onCartOrder; checkout hands it to OrderModel together with
     * the lines to drop.
     */
    private Order order;
    private ImageView checkBox;
    private ImageView deleteCheckBox;
    private LinearLayout editBottomBar;

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        cartListView = (PullToRefreshListView) findViewById(R.id.cars_fragment_listView);
        // Pulling reloads through the same listener as the first load, and onRequestFinish ends
        // the refresh indicator.
        cartListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                shoppingCartModel.loadCartOrders(ShoppingCartActivity.this);
            }
        });
        adapter = new ShoppingCartAdapter(ShoppingCartActivity.this);
        cartListView.setAdapter(adapter);
        adapter.setOnCartItemListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.cart_display_bottom_bar);
        checkBox = (ImageView) bottomBar
                .findViewById(R.id.cart_product_check_box);
        totalTv = (TextView) bottomBar.findViewById(R.id.cart_total_tv);
        discountTv = (TextView) bottomBar.findViewById(R.id.cart_discount_tv);
        goPayTv = (TextView) bottomBar.findViewById(R.id.cart_go_pay);
        goPayTv.setOnClickListener(this);// 结算
        bottomBar.findViewById(R.id.cart_product_check).setOnClickListener(
                this);// 选择全部产品
        editBottomBar = (LinearLayout) findViewById(R.id.cart_edit_bottom_bar);
        editBottomBar.setVisibility(View.GONE);
        deleteCheckBox = (ImageView) editBottomBar
                .findViewById(R.id.cart_product_check_box_delete);
        editBottomBar
                .findViewById(R.id.cart_product_check_delete)
                .setOnClickListener(this);
        editBottomBar.findViewById(R.id.cart_delete).setOnClickListener(this);
        // Applied before the first load, so the display bar, refresh mode and top-bar text are set
        // even if loading fails.
        setCartStatus(CART_STATUS.DISPLAY);
        shoppingCartModel.loadCartOrders(this);
    }

    @Override
    public void onRequestStart() {
        // The user may cancel the dialog during cart loads, unlike during checkout.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    public void onRequestSuccess(Object responsesuccess) {

    }

    @Override
    public void onRequestFail(ResponseException fail) {
        ToastUtil.showToastShort(this, fail.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        // Both steps are needed because this one listener serves the first load, pull-to-refresh
        // and the reload after a delete.
        loadingDialog.dismiss();
        cartListView.onRefreshComplete();
    }

    @Override
    public void onCartOrder(Order order1) {
        order = order1;
        adapter.clearItems();
        List<CommerceLineItemsEntity> list = new ArrayList();
        List<CommerceLineItemsEntity> list2 = order1
                .getCommerce_line_items_entities();
        // Only lines whose type is "product" reach the adapter, so totals and counts cover
        // products only; a null line list leaves the cart empty.
        if (list2 != null)
            for (CommerceLineItemsEntity entity : list2) {
                if ("product".equals(entity.getType())) {
                    list.add(entity);
                }
            }
        adapter.setItems(list);
        adapter.setCartStatus(cartStatus);
        adapter.notifyDataSetChanged();
        // Leaves edit mode when a reload arrives while editing, as after a delete; when already in
        // display mode this call changes nothing.
        setCartStatus(CART_STATUS.DISPLAY);
        // The reloaded lines start unselected, so the totals and pay count are worked out again.
        updateTotals();
        // check_box_select is shown only when every item is selected, or when the list is empty.
        if (!hasUnselectedItem())
            checkBox.setImageResource(R.drawable.check_box_select);
        else
            checkBox.setImageResource(R.drawable.check_box_unselect_white);
    }

    private void setCartStatus(CART_STATUS status) {
        // Does nothing when the mode is unchanged, so repeated calls do not reset the selection.
        if (cartStatus != status) {
            cartStatus = status;
            // Pull-to-refresh is turned off while editing, so a reload cannot replace the lines
            // being marked for deletion.
            if (cartStatus == CART_STATUS.EDIT) {
                cartListView.setMode(PullToRefreshBase.Mode.DISABLED);
                bottomBar.setVisibility(View.GONE);
                editBottomBar.setVisibility(View.VISIBLE);
                topBar.getRightButtonTV().setText(R.string.finish);
            } else {
                cartListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                editBottomBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                topBar.getRightButtonTV().setText(R.string.edit);
            }
            // Entering display mode selects every line and recomputes totals; entering edit mode
            // clears every selection so no line is marked for deletion by default.
            boolean isSelected = cartStatus != CART_STATUS.EDIT;
            for (CommerceLineItemsEntity entity : adapter.getItems()) {
                entity.setIsSelectedOnUI(isSelected);
            }
            if (isSelected)
                updateTotals();
            adapter.setCartStatus(cartStatus);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list and returns to display mode; updateTotals then shows zero totals and a pay
     * count of 0, so the pay button only shows a toast.
     */
    @Override
    public void onEmptyCart() {
        adapter.clearItems();
        setCartStatus(CART_STATUS.DISPLAY);
        updateTotals();
    }

    /**
     * Sums unit price times quantity over the selected lines only, along with each line's discount
     * and the item count. Example: line A at 10.00 with quantity 2 and no price components, and
     * line B at 5.00 with quantity 3 and a "discount" component of 1.00, both selected, give a
     * total of 35.00, a discount of 3.00 and a count of 5.
     */
    private void updateTotals() {
        List<CommerceLineItemsEntity> items = adapter.getItems();
        String currencyCode = null;
        // The currency code comes from the first line whether or not it is selected, and stays
        // null when the list is empty.
        if (!items.isEmpty()) {
            currencyCode = items.get(0).getCommerce_unit_price()
                    .getCurrency_code();
        }
        BigDecimal totalPrice = new BigDecimal(0);
        BigDecimal totalDiscount = new BigDecimal(0);
        int count = 0;
        for (CommerceLineItemsEntity entity : items) {
            if (entity.isSelectedOnUI()) {
                CommerceOrderPrice price = entity.getCommerce_unit_price();
                BigDecimal qty = new BigDecimal(entity.getQuantity());
                totalPrice = totalPrice
                        .add(price.getAmount().multiply(qty));
                if (price.getData() != null
                        && price.getData().getComponents() != null
                        && price.getData().getComponents().size() > 0) {
                    for (PriceComponent component : price.getData()
                            .getComponents()) {
                        // Only the first component named "discount" that has a price counts for a
                        // line; any later ones are skipped by the break.
                        if ("discount".equals(component.getName())
                                && component.getPrice() != null) {
                            totalDiscount = totalDiscount.add(component
                                    .getPrice().getAmount().multiply(qty));
                            break;
                        }
                    }
                }
                // Counts items by quantity, not lines, so one line with quantity 3 adds 3.
                count += entity.getQuantity();
            }
        }
        // Kept for the pay button, which reads this stored value instead of summing again.
        selectedCount = count;
        totalTv.setText(String.format(getString(R.string.total),
                FormatUtil.formartCurrencyCodeAndAmount(currencyCode,
                        totalPrice)));
        discountTv.setText(String.format(getString(R.string.discount),
                FormatUtil.formartCurrencyCodeAndAmount(currencyCode,
                        totalDiscount)));
        goPayTv.setText(String.format(getString(R.string.go_pay), count));
    }

    /**
     * Quantity sum of the selected lines from the last updateTotals. Edit mode does not refresh
     * it, but the pay button sits in the display bar, which is hidden while editing.
     */
    private int selectedCount;

    @Override
    public void onCheckChanged(final CommerceLineItemsEntity entity) {

        // In display mode a check change moves the totals and the select-all icon; in edit mode
        // only the delete select-all icon follows.
        if (cartStatus == CART_STATUS.DISPLAY) {
            updateTotals();
            if (!hasUnselectedItem())
                checkBox.setImageResource(R.drawable.check_box_select);
            else
                checkBox.setImageResource(R.drawable.check_box_unselect_white);
        } else {
            if (!hasUnselectedItem())
                deleteCheckBox.setImageResource(R.drawable.check_box_select);
            else
                deleteCheckBox
                        .setImageResource(R.drawable.check_box_unselect_white);
        }

    }

    /**
     * Sends the new quantity for one line. The reply updates the matching list entry, and a
     * failure puts the previous quantity back on the reported entity.
     */
    @Override
    public void onCountChanged(final CommerceLineItemsEntity lineItem,
            final int previousQuantity, int quantity) {
        SampleResponseListener1 listListener = new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                loadingDialog.showDialog(false);
            }

            @Override
            public void onRequestSuccess(Object data) {
                // A reply that arrives after the user has switched to edit mode is ignored, so
                // totals are not recomputed there.
                if (cartStatus == CART_STATUS.DISPLAY) {
                    List<CommerceLineItemsEntity> list = adapter.getItems();
                    CommerceLineItemsEntity updatedLineItem = (CommerceLineItemsEntity) data;
                    for (CommerceLineItemsEntity entity : list) {
                        // Matches on line item id; entries with a null id are never matched.
                        if (entity.getLine_item_id() != null
                                && entity.getLine_item_id().equals(
                                        lineItem.getLine_item_id())) {
                            // Quantity, unit price and line total all come from the server's line,
                            // so totals use the server's prices rather than the local ones.
                            entity.setQuantity(updatedLineItem.getQuantity());
                            entity.setCommerce_unit_price(updatedLineItem
                                    .getCommerce_unit_price());
                            entity.setCommerce_total(updatedLineItem
                                    .getCommerce_total());
                            break;
                        }
                    }
                    updateTotals();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFail(ResponseException fail) {
                ToastUtil.showToastShort(ShoppingCartActivity.this,
                        fail.getResultMsg());
                lineItem.setQuantity(previousQuantity);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFinish() {
                loadingDialog.dismiss();
            }
        };
        shoppingCartModel.updateLineItemQuantity(listListener,
                lineItem.getCommerce_product(), lineItem.getLine_item_id(),
                quantity);
    }

    /**
     * Stored in the topBar field because setCartStatus changes the right button text between edit
     * and finish.
     */
    protected SampleTopBar2 createTopBar() {
        topBar = new SampleTopBar2(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShoppingCartActivity.this.finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return ShoppingCartActivity.this.getString(R.string.shopping_cart);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return R.string.edit;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button toggles between the two modes.
                        if (cartStatus == CART_STATUS.EDIT)
                            setCartStatus(CART_STATUS.DISPLAY);
                        else
                            setCartStatus(CART_STATUS.EDIT);
                    }
                };
            }
        };

        return topBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cart_product_check:
            // Selects all while something is unselected. If everything was already selected, it
            // clears all.
            boolean isSelected = hasUnselectedItem();
            for (CommerceLineItemsEntity entity : adapter.getItems()) {
                entity.setIsSelectedOnUI(isSelected);
            }
            updateTotals();
            adapter.notifyDataSetChanged();
            if (isSelected)
                checkBox.setImageResource(R.drawable.check_box_select);
            else
                checkBox.setImageResource(R.drawable.check_box_unselect_white);
            break;
        case R.id.cart_product_check_delete:
            // Same toggle as select-all in display mode, but without updateTotals, because the
            // totals bar is hidden while editing.
            boolean isDeleteSelected = hasUnselectedItem();
            for (CommerceLineItemsEntity entity : adapter.getItems()) {
                entity.setIsSelectedOnUI(isDeleteSelected);
            }
            adapter.notifyDataSetChanged();
            if (isDeleteSelected)
                deleteCheckBox.setImageResource(R.drawable.check_box_select);
            else
                deleteCheckBox
                        .setImageResource(R.drawable.check_box_unselect_white);
            break;
        case R.id.cart_go_pay:

            // Guards against checkout with nothing selected, using the count from the last
            // updateTotals.
            if (selectedCount > 0) {
                // The unselected lines, not the selected ones, go to deleteItemsThenReview
                // together with the cart order; the Order returned on success is what
                // SettleAccountsActivity receives.
                List<CommerceLineItemsEntity> toBeDeleted = new ArrayList<CommerceLineItemsEntity>();
                for (CommerceLineItemsEntity entity : adapter.getItems()) {
                    if (!entity.isSelectedOnUI()) {
                        toBeDeleted.add(entity);
                    }
                }
                OrderModel orderModel = new OrderModel();
                orderModel.deleteItemsThenReview(toBeDeleted, order,
                        new SampleResponseListener1() {

                            @Override
                            public void onRequestStart() {
                                // Not cancelable during checkout, unlike during cart loads.
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }

                            @Override
                            public void onRequestSuccess(Object data) {
                                Order order1 = (Order) data;
                                Intent settleAccountsIntent = new Intent(
                                        ShoppingCartActivity.this,
                                        SettleAccountsActivity.class);
                                settleAccountsIntent
                                        .putExtra(
                                                "INTENT_extra_order",
                                                order1);
                                startActivity(settleAccountsIntent);
                            }

                            @Override
                            public void onRequestFail(ResponseException fail) {
                                ToastUtil
                                        .showToastShort(
                                                ShoppingCartActivity.this,
                                                fail.getResultMsg());
                            }

                            @Override
                            public void onRequestFinish() {
                                loadingDialog.dismiss();
                            }

                        });
            } else {
                ToastUtil
                        .showToastShort(this, R.string.select_one_product_first);
            }
            break;

        case R.id.cart_delete:
            // Collects the selected lines and sums their quantities for the confirmation title.
            // Example: selected lines with quantities 2 and 1 give a title with 3.
            final List<CommerceLineItemsEntity> data = adapter.getItems();
            final List<CommerceLineItemsEntity> selectedItems = new ArrayList();
            int count = 0;
            for (CommerceLineItemsEntity _entity : data) {
                if (_entity.isSelectedOnUI()) {
                    selectedItems.add(_entity);
                    count += _entity.getQuantity();
                }
            }

            if (selectedItems.size() > 0) {
                final int selectedTotal = count;
                new BottomMenu(this) {

                    @Override
                    public String getTitle() {
                        return String
                                .format(ShoppingCartActivity.this.getString(R.string.confirm_delete_these_products),
                                        selectedTotal);
                    }

                    @Override
                    public MenuItem getCancelItem() {
                        // Cancel only closes the menu; the selection stays as it is.
                        return new MenuItem(1,
                                ShoppingCartActivity.this.getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismiss();
                                    }
                                });
                    }

                    @Override
                    public ArrayList<MenuItem> getMenuItems() {
                        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
                        items.add(new MenuItem(2,
                                ShoppingCartActivity.this.getString(R.string.dialog_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Closes the menu before sending the delete request.
                                        dismiss();
                                        OrderModel orderModel = new OrderModel();
                                        orderModel.deleteLineItems(
                                                selectedItems,
                                                new SampleResponseListener1() {

                                                    @Override
                                                    public void onRequestStart() {
                                                        loadingDialog
                                                                .showDialog(false);
                                                    }

                                                    @Override
                                                    public void onRequestSuccess(
                                                            Object responseSuccess) {
                                                    }

                                                    @Override
                                                    public void onRequestFail(
                                                            ResponseException responseException) {
                                                        ToastUtil.showToastShort(ShoppingCartActivity.this, responseException.getResultMsg());
                                                    }

                                                    @Override
                                                    public void onRequestFinish() {
                                                        loadingDialog
                                                                .dismiss();
                                                        // Reloading in onRequestFinish runs after both
                                                        // success and failure, so the list is rebuilt from
                                                        // the server either way, and onCartOrder then
                                                        // returns the screen to display mode.
                                                        shoppingCartModel
                                                                .loadCartOrders(ShoppingCartActivity.this);
                                                    }
                                                });
                                    }
                                }));
                        return items;
                    }
                }.showMenu();
            } else {
                ToastUtil.showToastShort(this,
                        R.string.select_one_product_to_delete);
            }
            break;
        default:
            break;
        }
    }

    // true while at least one item is still unselected
    private boolean hasUnselectedItem() {
        List<CommerceLineItemsEntity> list = adapter.getItems();
        int checked = 0;
        for (CommerceLineItemsEntity entity : list) {
            checked = entity.isSelectedOnUI() ? checked + 1 : checked;
        }
        // On an empty list, checked is 0 and the size is 0, so this returns false. Example: 3
        // lines with 2 selected gives 2 < 3, which is true.
        return checked < list.size();
    }

}
