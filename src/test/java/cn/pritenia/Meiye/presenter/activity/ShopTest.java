package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.CommerceCustomerAddress;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.AddressModel;
import cn.pritenia.Meiye.model.ShoppingCartModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shop's jobs: product page, cart, settling, coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends StandInTest {

    @Test
    public void productPageAddsTheChosenStyleAndBuysItAlone() throws Exception {
        signIn("buyer@example.cn");
        // The cart starts with one unit of product 5, so that line stays first in the expectations
        // below.
        addToCart("5", 1);
        final ProductDisplayActivity page = productPage();
        final TextView title = (TextView) page.findViewById(R.id.product_title);
        // The page opens on the red large scarf. The title is polled because it arrives
        // asynchronously.
        idleUntil("the product shows", () -> "真丝围巾 红色 大".equals(title.getText().toString()));

        page.findViewById(R.id.select_product_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = page.findViewById(R.id.product_display_container);
        // Choosing blue switches the page to another product, which appears in the cart as 3.
        click(panel, "蓝色");
        idleUntil("the blue scarf shows", () -> "真丝围巾 蓝色 大".equals(title.getText().toString()));
        // Plus raises the panel quantity from 1 to 2 before adding.
        panel.findViewById(R.id.btn_num_product_plus).performClick();
        click(panel, page.getString(R.string.add_to_cart));
        idleUntil("added", () -> page.getString(R.string.add_to_cart_success).equals(ShadowToast.getTextOfLatestToast()));
        // Product 5 keeps its line, and the blue scarf is added as 3 x2.
        assertEquals("5 x1; 3 x2; ", lines(cart()));

        // Direct buying sends only this product on to settling.
        page.findViewById(R.id.direct_buying).performClick();
        Intent settle = started(page, SettleAccountsActivity.class);
        // The settle order holds 3 x4: the two units already in the cart plus the two still chosen
        // on the panel.
        assertEquals("3 x4; ", lines((Order) settle.getSerializableExtra("INTENT_extra_order")));
        // Afterwards product 5 is left on its own in a cart.
        idleUntil("the other line is back in a cart", () -> lines(cart()).equals("5 x1; "));
    }

    @Test
    public void cartSelectsChangesDeletesAndSettles() throws Exception {
        signIn("cart-screen@example.cn");
        // The cart holds 1 x2 and 5 x1, three units in all.
        addToCart("1", 2);
        addToCart("5", 1);
        final ShoppingCartActivity cart = myEntry(R.id.shopping_cart_btn, ShoppingCartActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) cart.findViewById(R.id.cars_fragment_listView);
        final TextView pay = (TextView) cart.findViewById(R.id.cart_go_pay);
        idleUntil("both lines listed", () -> rows(list).getCount() == 2);
        // The pay button counts ticked units, and none are ticked at first.
        assertEquals("去结算(0)", pay.getText().toString());
        cart.findViewById(R.id.cart_product_check).performClick();
        // Select-all ticks both lines, so the count is 2 + 1 = 3 and the total covers both.
        assertEquals("去结算(3)", pay.getText().toString());
        assertEquals("合计：CN¥397.00", ((TextView) cart.findViewById(R.id.cart_total_tv)).getText().toString());
        refresh(list);
        // Pull-to-refresh reloads the lines unticked, so the count falls back to 0.
        idleUntil("the reloaded lines start unticked", () -> "去结算(0)".equals(pay.getText().toString()));
        // Ticks everything again before single rows are unticked.
        cart.findViewById(R.id.cart_product_check).performClick();

        // Unticking row 0, product 1 x2, leaves product 5 x1 ticked, so the count is 1.
        row(list, 0).findViewById(R.id.cart_product_check_box).performClick();
        assertEquals("去结算(1)", pay.getText().toString());
        // Plus on row 1 saves product 5 as 2 units, and the count becomes 2.
        row(list, 1).findViewById(R.id.btn_num_product_plus).performClick();
        idleUntil("the quantity is saved", () -> "去结算(2)".equals(pay.getText().toString()));
        assertEquals("1 x2; 5 x2; ", lines(cart()));

        View bars = cart.getWindow().getDecorView();
        // In edit mode, row 0 is ticked and deleted once the popup is confirmed.
        click(bars, "编辑");
        row(list, 0).findViewById(R.id.cart_product_check_box).performClick();
        cart.findViewById(R.id.cart_delete).performClick();
        click(popup(), "确定");
        idleUntil("the line is deleted", () -> rows(list).getCount() == 1);
        click(bars, "编辑");
        // Leaving edit mode shows the count for the remaining 5 x2.
        click(bars, "完成");
        assertEquals("去结算(2)", pay.getText().toString());

        pay.performClick();
        Intent settle = started(cart, SettleAccountsActivity.class);
        // Settling receives only the remaining line.
        assertEquals("5 x2; ", lines((Order) settle.getSerializableExtra("INTENT_extra_order")));
    }

    @Test
    public void aProductPageAsksToSignInForABookmarkAndWaitsForItsProduct() throws Exception {
        // Not signed in yet. The bookmark tap must open LoginActivity once the button accepts
        // taps.
        final ProductDisplayActivity page = productPage();
        idleUntil("the bookmark button takes a tap", () -> page.findViewById(R.id.bookmark_button).isClickable());
        page.findViewById(R.id.bookmark_button).performClick();
        started(page, LoginActivity.class);

        signIn("early@example.cn");
        // A page for product id 999, where neither buy button may start a screen.
        ProductDisplayActivity missing = Robolectric.buildActivity(ProductDisplayActivity.class, new Intent(page.getIntent()).putExtra("intent_extra_product_id", "999")).setup().get();
        Recorder after = new Recorder();
        new ShoppingCartModel().loadCart(after);
        after.result();
        missing.findViewById(R.id.add_to_shopping_cart).performClick();
        missing.findViewById(R.id.direct_buying).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither adding nor direct buying started a screen.
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void couponTabsCountEachListFromTheStart() throws Exception {
        signIn("coupons@example.cn");
        final CouponListActivity coupons = myEntry(R.id.coupons_btn, CouponListActivity.class);
        // Tab titles carry counts: 2 usable, 0 used and 1 expired.
        idleUntil("the expired coupon is counted", () -> "已过期(1)".equals(((TextView) coupons.findViewById(R.id.coupon_tab_3)).getText().toString()));
        assertEquals("可用(2)", ((TextView) coupons.findViewById(R.id.coupon_tab_1)).getText().toString());
        assertEquals("已使用(0)", ((TextView) coupons.findViewById(R.id.coupon_tab_2)).getText().toString());

        // Turned, the screen builds its pages again and each lists its own coupons.
        final CouponListActivity turned = Robolectric.buildActivity(CouponListActivity.class, coupons.getIntent()).setup().recreate().get();
        // listCounts sorts the row counts of the pages, so [0, 1, 2] means each tab lists its own
        // kind whatever the fragment order.
        idleUntil("the turned screen lists each kind", () -> listCounts(turned).equals("[0, 1, 2]"));
        assertEquals("可用(2)", ((TextView) turned.findViewById(R.id.coupon_tab_1)).getText().toString());
    }

    @Test
    public void aBookmarkMadeOnAProductPageIsListedAndOpensIt() throws Exception {
        signIn("bookmarks@example.cn");
        final ProductDisplayActivity page = productPage();
        idleUntil("the bookmark button is ready", () -> page.findViewById(R.id.bookmark_button).isClickable());
        page.findViewById(R.id.bookmark_button).performClick();
        // The bookmark is made on product 1's page before the favourites entry is opened.
        idleUntil("bookmarked", () -> page.getString(R.string.bookmark_flag_success).equals(ShadowToast.getTextOfLatestToast()));

        MyBookmarkListActivity bookmarks = myEntry(R.id.favourite_btn, MyBookmarkListActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) bookmarks.findViewById(R.id.cars_fragment_listView);
        idleUntil("the bookmark is listed", () -> rows(list).getCount() == 1);
        tapRow(list, 0);
        // Tapping the listed bookmark opens product 1's page again.
        assertEquals("1", follow(bookmarks, ProductDisplayActivity.class).getIntent().getStringExtra("intent_extra_product_id"));
    }

    @Test
    public void settlingTakesAnAddressACouponAndAMemoThenPays() throws Exception {
        signIn("settle@example.cn");
        addToCart("1", 2);
        final SettleAccountsActivity settle = settleCart();
        final TextView payment = (TextView) settle.findViewById(R.id.real_payment);
        idleUntil("the total shows", () -> payment.getText().length() > 0);
        String before = payment.getText().toString();
        settle.findViewById(R.id.submit_order).performClick();
        // Submitting with no address set is refused with a toast.
        assertEquals(settle.getString(R.string.please_select_address), ShadowToast.getTextOfLatestToast());

        // With no saved address, the empty-address area opens the create form directly.
        settle.findViewById(R.id.order_user_no_receiving_info).performClick();
        newAddress(settle, "王小美", "13800138000", "南京路 1 号");
        idleUntil("the address is set", () -> ((TextView) settle.findViewById(R.id.order_user_address_tv)).getText().toString().equals("南京路 1 号"));

        settle.findViewById(R.id.order_coupons_layout).performClick();
        SelectCouponForOrderActivity coupons = follow(settle, SelectCouponForOrderActivity.class);
        final PullToRefreshListView active = (PullToRefreshListView) coupons.findViewById(R.id.recycler_view);
        idleUntil("the usable coupons are listed", () -> rows(active).getCount() == 2);
        // The second of the two usable coupons is chosen.
        tapRow(active, 1);
        answer(settle, coupons);
        idleUntil("the coupon lowers the total", () -> !payment.getText().toString().equals(before));
        // With the coupon applied, the amount due reads ¥178.00.
        assertEquals("实付款：¥178.00", payment.getText().toString());

        ((android.widget.EditText) settle.findViewById(R.id.buyer_message_edittext)).setText("请尽快发货");
        settle.findViewById(R.id.submit_order).performClick();
        // This first payment is answered as cancelled, and settling stays open.
        idleUntil("the payment is left unpaid", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!settle.isFinishing());
        // Status 9000 lets the next payment go through, which finishes settling and opens
        // PayResultActivity. The finally block puts back 6001 so the change does not reach other
        // tests.
        com.alipay.sdk.app.PayTask.setResultStatusForTest("9000");
        try {
            settle.findViewById(R.id.submit_order).performClick();
            idleUntil("paid", settle::isFinishing);
        } finally {
            com.alipay.sdk.app.PayTask.setResultStatusForTest("6001");
        }
        follow(settle, PayResultActivity.class);
    }

    @Test
    public void addressesAreCreatedEditedMadeDefaultAndDeleted() throws Exception {
        signIn("addresses@example.cn");
        final AddressListActivity addresses = myEntry(R.id.address_btn, AddressListActivity.class);
        addresses.findViewById(R.id.add_address).performClick();
        CreateEditAddressActivity create = follow(addresses, CreateEditAddressActivity.class);
        // Saving an empty form is refused with the name prompt.
        create.findViewById(R.id.right_btn_frame).performClick();
        idleUntil("an empty form is refused", () -> create.getString(R.string.please_input_valid_name).equals(ShadowToast.getTextOfLatestToast()));
        // The form that is already open is filled through the overload that takes it.
        newAddress(addresses, create, "王小美", "13800138000", "南京路 1 号");
        addresses.findViewById(R.id.add_address).performClick();
        newAddress(addresses, "李小丽", "13900139000", "淮海路 2 号");
        final android.widget.ListView list = (android.widget.ListView) addresses.findViewById(R.id.address_list);
        idleUntil("both are listed", () -> list.getAdapter().getCount() == 2);

        // Row 1 is the second address. Its edit button opens the form filled with that address's
        // name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.edit_address).performClick();
        CreateEditAddressActivity edit = follow(addresses, CreateEditAddressActivity.class);
        assertEquals("李小丽", ((android.widget.EditText) edit.findViewById(R.id.receiving_name_edittext)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.receiving_detail_address_edittext)).setText("淮海路 3 号");
        edit.findViewById(R.id.right_btn_frame).performClick();
        idleUntil("saved", edit::isFinishing);
        answer(addresses, edit);
        idleUntil("the edit is listed", () -> address(list, 1).getThoroughfare().equals("淮海路 3 号"));

        // Making row 1 the default clears the flag on row 0.
        list.getAdapter().getView(1, null, list).findViewById(R.id.address_is_default).performClick();
        idleUntil("the second is the default", () -> ((ReceivingAddressEntity) list.getAdapter().getItem(1)).isField_is_default());
        assertTrue(!((ReceivingAddressEntity) list.getAdapter().getItem(0)).isField_is_default());
        // Deleting row 0 leaves only the edited second address.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_address).performClick();
        idleUntil("the first is deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("李小丽", address(list, 0).getName_line());

        addToCart("5", 1);
        final SettleAccountsActivity settle = settleCart();
        // From settling, the address area opens the list for picking. Tapping its single row and
        // answering returns that address.
        settle.findViewById(R.id.order_user_receiving_info_layout).performClick();
        AddressListActivity pick = follow(settle, AddressListActivity.class);
        final android.widget.ListView choices = (android.widget.ListView) pick.findViewById(R.id.address_list);
        idleUntil("the addresses are offered", () -> choices.getAdapter().getCount() == 1);
        choices.performItemClick(null, 0, 0);
        answer(settle, pick);
        idleUntil("the picked address is shown", () -> ((TextView) settle.findViewById(R.id.order_user_address_tv)).getText().toString().equals("淮海路 3 号"));
    }

    @Test
    public void ordersAreListedByStatusCancelledAndPaid() throws Exception {
        signIn("orders@example.cn");
        for (String product : new String[]{"1", "5"}) {
            addToCart(product, 1);
            Recorder reviewed = new Recorder();
            // Reviews the current cart with an empty list of lines to delete. After both passes,
            // two unpaid orders exist.
            new cn.pritenia.Meiye.model.OrderModel().deleteItemsThenReview(new ArrayList<CommerceLineItemsEntity>(), cart(), reviewed);
            idleUntil("the order is reviewed", () -> reviewed.events.size() > 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View unpaid = main.findViewById(R.id.order_unpay_btn);
        // The unpaid entry shows a count of 2.
        idleUntil("two orders are counted unpaid", () -> withText(unpaid, "2") != null);
        unpaid.performClick();
        final OrderListActivity orders = follow(main, OrderListActivity.class);
        PullToRefreshListView shown = null;
        for (android.support.v4.app.Fragment page : orders.getSupportFragmentManager().getFragments()) {
            // The visible page is the one whose user-visible hint is set. Its list is kept for the
            // checks below.
            shown = page.getUserVisibleHint() ? (PullToRefreshListView) page.getView().findViewById(R.id.recycler_view) : shown;
        }
        final PullToRefreshListView list = shown;
        // Four pages in all: two of them list both orders, the unpaid page among them, and the
        // other two list none.
        idleUntil("the unpaid orders are listed under all and unpaid only",
                () -> listCounts(orders).equals("[0, 0, 2, 2]") && rows(list).getCount() == 2);
        // Cancelling the first order leaves one row.
        click(row(list, 0), orders.getString(R.string.cancel_order));
        idleUntil("cancelled", () -> orders.getString(R.string.cancel_order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list).getCount());
        click(row(list, 0), orders.getString(R.string.payment));
        SettleAccountsActivity settle = follow(orders, SettleAccountsActivity.class);
        // Paying an existing order opens settling with the flag to review that order.
        assertTrue(settle.getIntent().getBooleanExtra("INTENT_extra_need_review_order", false));

        final OrderListActivity turned = Robolectric.buildActivity(OrderListActivity.class, orders.getIntent()).setup().recreate().get();
        // The recreated screen's pages list the one remaining unpaid order.
        idleUntil("the turned screen lists the unpaid order", () -> listCounts(turned).equals("[0, 0, 1, 1]"));
    }

    /** The cart's settle button, reached from the My tab with every line selected. */
    private static SettleAccountsActivity settleCart() throws InterruptedException {
        final ShoppingCartActivity cart = myEntry(R.id.shopping_cart_btn, ShoppingCartActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) cart.findViewById(R.id.cars_fragment_listView);
        idleUntil("the cart is listed", () -> rows(list).getCount() > 0);
        // Every line is selected before the settle button is tapped.
        cart.findViewById(R.id.cart_product_check).performClick();
        cart.findViewById(R.id.cart_go_pay).performClick();
        return follow(cart, SettleAccountsActivity.class);
    }

    private static void newAddress(android.app.Activity caller, String name, String mobile, String street) throws InterruptedException {
        // Takes the create form the caller has just started, then fills and saves it.
        newAddress(caller, follow(caller, CreateEditAddressActivity.class), name, mobile, street);
    }

    /** Fills the address form, picks 上海市 on the area wheel and saves. */
    private static void newAddress(android.app.Activity caller, final CreateEditAddressActivity form, String name, String mobile, String street) throws InterruptedException {
        ((android.widget.EditText) form.findViewById(R.id.receiving_name_edittext)).setText(name);
        ((android.widget.EditText) form.findViewById(R.id.receiving_mobile_edittext)).setText(mobile);
        ((android.widget.EditText) form.findViewById(R.id.receiving_detail_address_edittext)).setText(street);
        ((android.widget.EditText) form.findViewById(R.id.receiving_postcode_edittext)).setText("200001");
        // The postcode is fixed at 200001. Tapping the area field opens the wheel dialog.
        form.findViewById(R.id.receiving_shengshiqu_textview).performClick();
        // The province wheel is set to the index AddressModel gives for the 上海市 pair.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((cn.pritenia.Meiye.view.wheelview.WheelView) dialog.findViewById(R.id.id_province)).setCurrentItem(AddressModel.indexOfProvince(new android.util.Pair<String, String>("31", "上海市")));
        // Confirming copies the choice into the form's area field.
        click(dialog, "确定");
        assertEquals("上海市", ((TextView) form.findViewById(R.id.receiving_shengshiqu_textview)).getText().toString());
        form.findViewById(R.id.right_btn_frame).performClick();
        // Saving finishes the form, and answer hands its result back to the caller.
        idleUntil("the address is saved", form::isFinishing);
        answer(caller, form);
    }

    private static CommerceCustomerAddress address(android.widget.ListView list, int row) {
        // Each list row is a ReceivingAddressEntity that wraps the customer address.
        return ((ReceivingAddressEntity) list.getAdapter().getItem(row)).getCommerce_customer_address();
    }

    /** Opens an entry of the My tab, as a signed-in user taps it. */
    static <T extends android.app.Activity> T myEntry(int button, Class<T> screen) throws InterruptedException {
        // Builds a new MainActivity on each call and switches it to the My tab before the entry is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        return follow(main, screen);
    }

    /** How many rows each page of a paged screen lists, in order of size. */
    private static String listCounts(android.support.v4.app.FragmentActivity screen) {
        List<Integer> counts = new ArrayList<Integer>();
        for (android.support.v4.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // Pages that are null or have no view yet are skipped.
            if (page != null && page.getView() != null) counts.add(rows((PullToRefreshListView) page.getView().findViewById(R.id.recycler_view)).getCount());
        }
        // Sorting makes the result independent of fragment order.
        java.util.Collections.sort(counts);
        return counts.toString();
    }

    /**
     * Calls the pull-to-refresh view's private mOnRefreshListener directly, as a pull would
     * trigger it.
     */
    @SuppressWarnings("unchecked")
    private static void refresh(PullToRefreshListView list) {
        ((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh(list);
    }

    private static View row(PullToRefreshListView list, int row) {
        // Builds a fresh view for the row from the list's adapter.
        return rows(list).getView(row, null, list.getRefreshableView());
    }

    private static ProductDisplayActivity productPage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first topic on the home list leads to a page listing the scarf.
        final PullToRefreshListView topics = (PullToRefreshListView) main.findViewById(R.id.recycler_view);
        idleUntil("topics listed", () -> rows(topics).getCount() > 0);
        tapRow(topics, 0);
        final TopicActivity topic = follow(main, TopicActivity.class);
        idleUntil("items listed", () -> withText(topic.getWindow().getDecorView(), "真丝围巾") != null);
        click(topic.getWindow().getDecorView(), "真丝围巾");
        return follow(topic, ProductDisplayActivity.class);
    }

    /**
     * Loads the current cart order and waits for it. An interrupt becomes an AssertionError, so
     * callers need not declare it.
     */
    private static Order cart() {
        final List<Order> carts = new ArrayList<Order>();
        new ShoppingCartModel().loadCart(new Recorder() {
            @Override
            public void onRequestSuccess(Object result) {
                carts.add((Order) result);
            }
        });
        try {
            idleUntil("the cart loads", () -> !carts.isEmpty());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return carts.get(0);
    }

    private static String lines(Order order) {
        StringBuilder lines = new StringBuilder();
        // A null line list prints as an empty string.
        if (order.getCommerce_line_items_entities() != null) {
            for (CommerceLineItemsEntity line : order.getCommerce_line_items_entities()) {
                // Each line prints as product, " x", integer quantity and "; ", for example "3 x2;
                // ".
                lines.append(line.getCommerce_product()).append(" x").append((int) line.getQuantity()).append("; ");
            }
        }
        return lines.toString();
    }
}
