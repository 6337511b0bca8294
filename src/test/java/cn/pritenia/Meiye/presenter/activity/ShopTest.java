package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.model.ShoppingCartModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop's jobs: product page, cart, settling, coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends StandInTest {

    @Test
    public void productPageAddsTheChosenStyleAndBuysItAlone() throws Exception {
        signIn("buyer@example.cn");
        add("5", 1);
        final ProductDisplayActivity page = productPage();
        final TextView title = (TextView) page.findViewById(R.id.product_title);
        idleUntil("the product shows", () -> "真丝围巾 红色 大".equals(title.getText().toString()));

        page.findViewById(R.id.select_product_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = page.findViewById(R.id.product_display_container);
        click(panel, "蓝色");
        idleUntil("the blue scarf shows", () -> "真丝围巾 蓝色 大".equals(title.getText().toString()));
        panel.findViewById(R.id.btn_num_product_plus).performClick();
        click(panel, page.getString(R.string.add_to_cart));
        idleUntil("added", () -> page.getString(R.string.add_to_cart_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5 x1; 3 x2; ", lines(cart()));

        page.findViewById(R.id.direct_buying).performClick();
        idleUntil("settling starts", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent settle = shadowOf(page).getNextStartedActivity();
        assertEquals(SettleAccountsActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("3 x4; ", lines((Order) settle.getSerializableExtra("INTENT_extra_order")));
        idleUntil("the other line is back in a cart", () -> lines(cart()).equals("5 x1; "));
    }

    @Test
    public void cartSelectsChangesDeletesAndSettles() throws Exception {
        signIn("cart-screen@example.cn");
        add("1", 2);
        add("5", 1);
        final ShoppingCartActivity cart = myEntry(R.id.shopping_cart_btn, ShoppingCartActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) cart.findViewById(R.id.cars_fragment_listView);
        final TextView pay = (TextView) cart.findViewById(R.id.cart_go_pay);
        idleUntil("both lines listed", () -> rows(list).getCount() == 2);
        assertEquals("去结算(0)", pay.getText().toString());
        cart.findViewById(R.id.cart_product_check).performClick();
        assertEquals("去结算(3)", pay.getText().toString());
        assertEquals("合计：CN¥397.00", ((TextView) cart.findViewById(R.id.cart_total_tv)).getText().toString());

        row(list, 0).findViewById(R.id.cart_product_check_box).performClick();
        assertEquals("去结算(1)", pay.getText().toString());
        row(list, 1).findViewById(R.id.btn_num_product_plus).performClick();
        idleUntil("the quantity is saved", () -> "去结算(2)".equals(pay.getText().toString()));
        assertEquals("1 x2; 5 x2; ", lines(cart()));

        View bars = cart.getWindow().getDecorView();
        click(bars, "编辑");
        row(list, 0).findViewById(R.id.cart_product_check_box).performClick();
        cart.findViewById(R.id.cart_delete).performClick();
        click(popup(), "确定");
        idleUntil("the line is deleted", () -> rows(list).getCount() == 1);
        click(bars, "编辑");
        click(bars, "完成");
        assertEquals("去结算(2)", pay.getText().toString());

        pay.performClick();
        idleUntil("settling starts", () -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(SettleAccountsActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("5 x2; ", lines((Order) settle.getSerializableExtra("INTENT_extra_order")));
    }

    @Test
    public void couponTabsCountEachListFromTheStart() throws Exception {
        signIn("coupons@example.cn");
        final CouponListActivity coupons = myEntry(R.id.coupons_btn, CouponListActivity.class);
        idleUntil("the expired coupon is counted", () -> "已过期(1)".equals(((TextView) coupons.findViewById(R.id.coupon_tab_3)).getText().toString()));
        assertEquals("可用(2)", ((TextView) coupons.findViewById(R.id.coupon_tab_1)).getText().toString());
        assertEquals("已使用(0)", ((TextView) coupons.findViewById(R.id.coupon_tab_2)).getText().toString());
    }

    /** Opens an entry of the My tab, as a signed-in user taps it. */
    static <T extends android.app.Activity> T myEntry(int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        return follow(main, screen);
    }

    private static View row(PullToRefreshListView list, int row) {
        return rows(list).getView(row, null, list.getRefreshableView());
    }

    private static ProductDisplayActivity productPage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshListView topics = (PullToRefreshListView) main.findViewById(R.id.recycler_view);
        idleUntil("topics listed", () -> rows(topics).getCount() > 0);
        tapRow(topics, 0);
        final TopicActivity topic = follow(main, TopicActivity.class);
        idleUntil("items listed", () -> withText(topic.getWindow().getDecorView(), "真丝围巾") != null);
        click(topic.getWindow().getDecorView(), "真丝围巾");
        idleUntil("the product opens", () -> shadowOf(topic).peekNextStartedActivity() != null);
        return follow(topic, ProductDisplayActivity.class);
    }

    private static void add(String productId, int quantity) throws InterruptedException {
        Recorder added = new Recorder();
        new ShoppingCartModel().addOrUpdateCartItem(added, productId, quantity);
        added.result();
    }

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
        if (order.getCommerce_line_items_entities() != null) {
            for (CommerceLineItemsEntity line : order.getCommerce_line_items_entities()) {
                lines.append(line.getCommerce_product()).append(" x").append((int) line.getQuantity()).append("; ");
            }
        }
        return lines.toString();
    }
}
