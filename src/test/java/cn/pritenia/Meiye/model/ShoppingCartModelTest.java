package cn.pritenia.Meiye.model;

import static org.junit.Assert.assertEquals;

import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartModelTest extends StandInTest {

    /**
     * JUnit builds a fresh test instance for each test method, so every test gets its own model.
     */
    private final ShoppingCartModel cartModel = new ShoppingCartModel();

    @Test
    public void theCartNeedsASignedInUser() throws Exception {
        final Recorder refused = new Recorder();
        // No sign-in comes before this call, so the expected outcome is the Unauthorized failure
        // text asserted below.
        cartModel.addOrUpdateCartItem(refused, "1", 1);
        assertEquals("fail: Unauthorized: sign in first", refused.result());
    }

    @Test
    public void addingTheSameProductAgainRaisesItsQuantity() throws Exception {
        new UserModel().register("cart@example.cn", "SECRET-1", new Recorder());
        Recorder signedIn = new Recorder();
        LoginApi.login("cart@example.cn", "SECRET-1", signedIn);
        // The sign-in result is read and its value ignored, so login has answered before the cart
        // calls start.
        signedIn.result();
        addToCart("1", 2);
        // Product 1 is added as 2 and then 1 more, so the expected line is 1 x3. Lines are listed
        // in the order the products were first added.
        addToCart("1", 1);
        addToCart("5", 1);

        final List<Order> carts = new ArrayList<Order>();
        cartModel.loadCartOrders(new CartRecorder(carts));
        // loadCartOrders answers through the listener. The wait ends once onCartOrder has put an
        // order into carts. An empty cart goes to onEmptyCart instead, and the wait would time
        // out.
        idleUntil("the cart was loaded", () -> !carts.isEmpty());
        StringBuilder lines = new StringBuilder();
        for (CommerceLineItemsEntity line : carts.get(0).getCommerce_line_items_entities()) {
            lines.append(line.getCommerce_product()).append(" x").append((int) line.getQuantity()).append("; ");
        }
        assertEquals("1 x3; 5 x1; ", lines.toString());
        assertEquals("¥496.00", carts.get(0).getCommerce_order_total_formatted());
    }

    /**
     * Adds each order handed to onCartOrder to the caller's list, which the test polls.
     * onEmptyCart records nothing.
     */
    private static class CartRecorder extends Recorder implements ShoppingCartModel.CartOrderListener {
        private final List<Order> carts;

        CartRecorder(List<Order> carts) {
            this.carts = carts;
        }

        @Override
        public void onEmptyCart() {
        }

        @Override
        public void onCartOrder(Order order) {
            carts.add(order);
        }
    }
}
