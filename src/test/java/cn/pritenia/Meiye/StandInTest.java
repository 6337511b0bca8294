package cn.pritenia.Meiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pritenia.Meiye.model.ShoppingCartModel;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import shopstub.ShopServer;

/**
 * Tests against the shop's stand-in server, started on a free port of this machine; the app is
 * pointed at it by the meiye.server setting before the application starts.
 */
public abstract class StandInTest {

    private static ShopServer shop;

    @BeforeClass
    public static void startShop() throws IOException {
        // Port 0 lets the system pick a free port; getPort gives the one it took.
        shop = ShopServer.start("127.0.0.1", 0);
        // Set once per class, before any test builds the application that reads it.
        System.setProperty("meiye.server", "http://127.0.0.1:" + shop.getPort());
    }

    @AfterClass
    public static void stopShop() {
        // Cleared so a later class doesn't reach this server after it stops.
        System.clearProperty("meiye.server");
        shop.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. The final assert names what never happened if it times out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Responses arrive on the main looper, which only runs here when idled.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives background threads time between idles.
            Thread.sleep(10);
        }
        assertTrue("never happened: " + what, condition.getAsBoolean());
    }

    /** What a model reports: "start", "finish", the failure's message or the result. */
    public static class Recorder implements SampleResponseListener1 {
        public final List<Object> events = new ArrayList<Object>();

        @Override
        public void onRequestStart() {
            events.add("start");
        }

        @Override
        public void onRequestSuccess(Object result) {
            events.add(result);
        }

        @Override
        public void onRequestFail(ResponseException e) {
            events.add("fail: " + e.getResultMsg());
        }

        @Override
        public void onRequestFinish() {
            events.add("finish");
        }

        /** Waits for the request to finish and gives what came between start and finish. */
        public Object result() throws InterruptedException {
            idleUntil("the request finished", () -> events.contains("finish"));
            // Returns the event just before the first "finish": either the result, or "fail: "
            // with the message. Only the first "finish" is looked at.
            return events.get(events.indexOf("finish") - 1);
        }
    }

    /** Registers an account at the stand-in and signs it in, as the sign-in screen does. */
    public static void signIn(String name) throws InterruptedException {
        Recorder registered = new Recorder();
        // Every account shares this password. Registering finishes before sign-in starts.
        new UserModel().register(name, "SECRET-1", registered);
        registered.result();
        Recorder signedIn = new Recorder();
        LoginApi.login(name, "SECRET-1", signedIn);
        signedIn.result();
    }

    /** Adds a product to the signed-in user's cart, as the product page does. */
    public static void addToCart(String productId, int quantity) throws InterruptedException {
        Recorder added = new Recorder();
        new ShoppingCartModel().addOrUpdateCartItem(added, productId, quantity);
        added.result();
    }

    /** Waits for the activity to start a screen and gives the Intent it sent; type, when given, is its class. */
    public static Intent started(Activity from, Class<?> type) throws InterruptedException {
        // Peeks first, so waiting takes nothing off the queue; the next line takes the Intent.
        idleUntil("a screen starts from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (type != null) {
            assertEquals(type.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** The screen that the activity starts next, built from the Intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        // setup runs create, start and resume; after that, pending main-looper work is run.
        T activity = Robolectric.buildActivity(type, started(from, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands what a finished screen set as its result back to the screen that started it. */
    public static void answer(Activity caller, Activity finished) {
        // The finished screen must have called finish.
        assertTrue(finished.isFinishing());
        ShadowActivity result = shadowOf(finished);
        // The finished screen's Intent picks out the request the caller made with it.
        shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows exactly this text. */
    public static View withText(View root, String text) {
        // The whole text must match. Children are searched depth first in order, so the first
        // match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        // The text may sit inside a clickable row, so the click goes to the nearest ancestor with
        // a listener. Such an ancestor must exist.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup window shown last, such as a bottom menu. */
    public static View popup() {
        // Null when no popup has been shown.
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** Taps a row of a pull-to-refresh list, counting its header views as the list does. */
    public static void tapRow(PullToRefreshAdapterViewBase<? extends AdapterView<?>> list, int row) {
        AdapterView<?> view = list.getRefreshableView();
        // Header views come before the rows, and BaseTutorialFragment subtracts them again.
        int position = row + (view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount() : 0);
        // The row view comes from the adapter rather than the laid-out list. Its position and id
        // are the ones the list would pass.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a pull-to-refresh list shows, without its header and footer views. */
    public static android.widget.Adapter rows(PullToRefreshAdapterViewBase<? extends AdapterView<?>> list) {
        android.widget.Adapter adapter = list.getRefreshableView().getAdapter();
        // Unwraps the header adapter so counts and items cover the data rows only.
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
