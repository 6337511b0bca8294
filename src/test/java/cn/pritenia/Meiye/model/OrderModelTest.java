package cn.pritenia.Meiye.model;

import static org.junit.Assert.assertEquals;

import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderModelTest extends StandInTest {

    private final OrderModel orderModel = new OrderModel();

    @Test
    public void countsGroupTheStatusesAsTheMyTabShowsThem() throws Exception {
        signIn("counts@example.cn");
        // review() adds a product, loads the cart and submits it for review, so each call yields
        // one order at checkout review.
        Order kept = review("1");
        Order cancelled = review("5");
        Recorder cancel = new Recorder();
        orderModel.cancelOrder(cancel, cancelled.getOrder_number());
        cancel.result();
        // Added after both orders exist, this item stays in the cart.
        addToCart("7", 1);

        final StringBuilder counts = new StringBuilder();
        orderModel.getOrderCount(new Counts(counts));
        // Waits for setCompletedCount, the last call in the expected sequence.
        idleUntil("the counts are in", () -> counts.toString().contains("completed"));
        // The expected text fixes both the five numbers and the order in which their setters run.
        assertEquals("cart 1, active 1, checkout 1, pending 0, completed 0", counts.toString());
        assertEquals("checkout_review", kept.getStatus());
    }

    private Order review(String productId) throws InterruptedException {
        addToCart(productId, 1);
        Recorder cart = new Recorder();
        new ShoppingCartModel().loadCart(cart);
        Recorder reviewed = new Recorder();
        // An empty list means no line items are deleted before the review.
        orderModel.deleteItemsThenReview(new ArrayList<CommerceLineItemsEntity>(), (Order) cart.result(), reviewed);
        return (Order) reviewed.result();
    }

    /**
     * Also a Recorder, so it can serve as the response listener that getOrderCount receives.
     */
    private static class Counts extends Recorder implements OrderModel.OrderCountListener {
        private final StringBuilder counts;

        Counts(StringBuilder counts) {
            this.counts = counts;
        }

        @Override
        public void setCartCount(int count) {
            counts.append("cart ").append(count);
        }

        @Override
        public void setActiveCount(int count) {
            counts.append(", active ").append(count);
        }

        @Override
        public void setCheckoutCount(int count) {
            counts.append(", checkout ").append(count);
        }

        @Override
        public void setPendingCount(int count) {
            counts.append(", pending ").append(count);
        }

        @Override
        public void setCompletedCount(int count) {
            counts.append(", completed ").append(count);
        }
    }
}
